/*
 * Collects message, notify, warning and error text in a shared static buffer and shows it in a
 * lazily created PsConsole window. Each reporting method first checks its on/off flag, usually
 * tags the text with the caller's stack-trace line, then hands it to append(), which buffers it
 * and, once a console exists, starts a single thread running that console. flushMessages() moves
 * the buffered text into the console and clears the buffer. The console can only be created after
 * PsConfig supplies a frame, and text buffered before that is flushed as soon as it appears.
 * disposeConsole() discards the console, thread and buffer and restores the default flags.
 */
package jv.object;

import java.applet.Applet;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public final class PsDebug {
	public static final boolean NOTIFY = true;
	public static final boolean WARNING = true;
	// Debug console frame.
	protected static PsConsole m_console;
	/**
	 * Bounds given to the console the first time error() or message() creates it: origin (10,10),
	 * size 500 by 350.
	 */
	protected static Rectangle m_consoleSize = new Rectangle(10, 10, 500, 350);

	// Default parameters for switching notify, warning, and error messages.
	protected static boolean m_bMessage = true;
	/**
	 * Notify text is off by default; disposeConsole() restores exactly these four defaults.
	 */
	protected static boolean m_bNotify = false;
	protected static boolean m_bWarning = true;
	protected static boolean m_bError = true;
	protected final static boolean m_bTrace = false;

	/**
	 * Milliseconds timestamp taken at console creation and at each successful flush.
	 */
	private static long m_lastCall;
	/**
	 * Null means no text is pending, which is what hasMessages() reports.
	 */
	private static StringBuffer m_messageBuffer = null;
	private static long m_flushInterval = 500;
	/**
	 * Non-null while a flusher thread is pending, so append() starts at most one; flushMessages()
	 * and disposeConsole() clear it.
	 */
	private static transient Thread m_thread = null;
	/**
	 * Type codes that pick which PsDebug method name getMethodName() searches for in the trace.
	 */
	private static final int MSG_MESSAGE = 1;
	private static final int MSG_NOTIFY = 2;
	private static final int MSG_WARNING = 3;
	private static final int MSG_ERROR = 4;

	/**
	 * Information for notifying errors.
	 */
	public static final synchronized void error(String aString) {
		if (!m_bError)
			return;

		// Passes a null object so the two-argument version does not prefix the already formatted
		// text a second time.
		error(PsConfig.getMessage("Error") + ": " + aString + "\n\t"
				+ getMethodName(null, MSG_ERROR), null);

	}

	/**
	 * notify of errors.
	 */
	public static final synchronized void error(String aString, Object what) {
		if (!m_bError)
			return;

		if (aString == null)
			return;

		if (what != null)
			aString = PsConfig.getMessage("Error") + ": " + aString + "\n\t"
					+ getMethodName(null, MSG_ERROR);

		beep(aString);
		append(aString);

		// The text is already buffered, so if no console can be made yet it is printed to stdout
		// now and still flushed later by getConsole().
		if (!hasConsole()) {

			if (getConsole() == null) {
				System.out
						.println("PsDebug.error: "
								+ PsConfig
										.getMessage("couldNotCreateJavaViewConsole"));
				System.out.println("\t" + PsConfig.getMessage("ErrorMessage")
						+ ": " + aString);
				new Throwable().printStackTrace();
				return;
			}
			m_console.setBounds(m_consoleSize);
		}

		if (!m_console.isShowing())
			m_console.setVisible(true);

		// The object's toString() is appended after the message as a separate indented line.
		if (what != null)
			append("\n\tObject = " + what.toString());

	}

	public static final synchronized void message(String aString) {
		message(aString, true);
	}

	public static final synchronized void message(String aString,
			boolean bShowConsole) {
		if (!m_bMessage)
			return;

		if (aString == null)
			return;

		// Unlike error(), text is buffered only after the console check, so it is lost if no
		// console can be created.
		if (!hasConsole()) {
			if (getConsole() == null) {
				System.out
						.println("PsDebug.error: "
								+ PsConfig
										.getMessage("couldNotCreateJavaViewConsole"));
				System.out.println("\t" + PsConfig.getMessage("ErrorMessage")
						+ ": " + aString);
				new Throwable().printStackTrace();
				return;
			}

			m_console.setBounds(m_consoleSize);
		}

		// Passing false buffers the text without raising a hidden console window.
		if (bShowConsole && !m_console.isShowing())
			m_console.setVisible(true);

		append(aString);
	}

	/**
	 * notify of warnings.
	 */
	public static final synchronized void warning(String aString) {
		if (!m_bWarning)
			return;

		warning(PsConfig.getMessage("Warning") + ": " + aString + "\n\t"
				+ getMethodName(null, MSG_WARNING), null);
	}

	/**
	 * notify of warnings.
	 */
	public static final synchronized void warning(Exception ex, String aString) {
		if (!m_bWarning)
			return;

		warning(PsConfig.getMessage("Warning") + ": " + aString + "\n\t"
				+ getMethodName(ex, MSG_WARNING), null);
	}

	/**
	 * notify of warnings.
	 */
	public static final synchronized void warning(String aString, Object what) {
		if (!m_bWarning)
			return;

		if (aString == null)
			return;

		if (what != null)
			aString = PsConfig.getMessage("Warning") + ": " + aString + "\n\t"
					+ getMethodName(null, MSG_WARNING);

		// Warnings beep and buffer, but never create or show the console themselves.
		beep(aString);
		append(aString);

		if (what != null)
			append("\n\tObject = " + what.toString());

	}

	/**
	 * Query whether errors are active.
	 */
	public static boolean isError() {
		return m_bError;
	}

	/**
	 * Switch warning messages on.
	 */
	public static synchronized void setWarning(boolean aFlag) {
		m_bWarning = aFlag;
		if (hasConsole())
			getConsole().update();
	}

	public static PsConsole getConsole() {

		// Returns null until PsConfig provides a frame; callers then fall back to stdout.
		if (m_console == null && PsConfig.getFrame() != null) {

			m_console = new PsConsole(PsConfig.getFrame());
			m_lastCall = (new Date()).getTime();
			// Pushes out any text buffered before the console existed.
			flushMessages();
		}

		return m_console;
	}

	public static void setConsole(PsConsole console) {
		m_console = console;
	}

	public static void setMessage(boolean aFlag) {
		m_bMessage = aFlag;
	}

	public static boolean isMessage() {
		return m_bMessage;
	}

	// Current number of beeps; used to avoid that Java emits too many beeps.
	private static int m_numBeeps = 0;
	// Max number of allowed beeps; a value of 0 would stop beeping.
	// The here predefined value may be readjusted with method setMaxNumBeeps.
	private static int m_maxNumBeeps = 10;

	public static void beep(String message) {
		// The post-increment counts suppressed calls too: with the limit 10, counter values 0 to 9
		// beep and the eleventh call returns silently; nothing here resets the counter.
		if (m_numBeeps++ >= m_maxNumBeeps)
			return;

		System.out.println(message);

		Toolkit tk = Toolkit.getDefaultToolkit();

		if (tk != null)
			tk.beep();

	}

	public static boolean isWarning() {
		return m_bWarning;
	}

	public static int getMaxNumBeeps() {
		return m_maxNumBeeps;
	}

	/**
	 * Switch notify messages on. By default we do not show notify messages.
	 */
	public static synchronized void setNotify(boolean aFlag) {
		m_bNotify = aFlag;
		if (hasConsole())
			getConsole().update();
	}

	/**
	 * Set maximum number of beeps you want to allow.
	 */
	public static void setMaxNumBeeps(int num) {

		m_maxNumBeeps = num;
	}

	public static boolean hasConsole() {
		if (m_console == null)
			return false;

		return true;
	}

	public static boolean hasMessages() {

		if (m_messageBuffer != null)
			return true;

		return false;
	}

	public static Rectangle getConsoleSize() {
		return m_consoleSize;
	}

	public static final synchronized void flushMessages() {

		// Cleared before the early returns so the next append() can start a fresh flusher thread.
		m_thread = null;

		if (m_messageBuffer == null)
			return;

		long currCall = (new Date()).getTime();

		// Without a console, the buffer is kept intact for a later flush.
		if (hasConsole() == false)
			return;

		m_console.append(m_messageBuffer);

		m_messageBuffer = null;
		m_lastCall = currCall;

	}

	public static final synchronized void showStatus(String aString) {

		if (aString == null)
			return;

		// Status text is only shown in applet mode when an applet context is available.
		if (!PsConfig.isApplication()) {
			Applet applet = PsConfig.getApplet();

			if ((applet != null) && (applet.getAppletContext() != null))
				applet.showStatus(aString);
		}

	}

	protected static final synchronized void append(String aString) {

		if (m_messageBuffer == null)
			m_messageBuffer = new StringBuffer();

		m_messageBuffer.append(aString + "\n");

		// A thread is started only once a console exists and no flusher is pending.
		if (hasConsole() && m_thread == null) {
			m_thread = new Thread(m_console, "JavaView: Console Flusher");
			m_thread.start();
		}

	}

	public static boolean isNotify() {
		return m_bNotify;
	}

	/**
	 * Switch error messages on.
	 */
	public static synchronized void setError(boolean aFlag) {
		m_bError = aFlag;
		if (hasConsole())
			getConsole().update();
	}

	public static long getFlushInterval() {
		return m_flushInterval;
	}

	public final static synchronized void notify(String aString) {

		if (!m_bNotify)
			return;

		if (aString == null)
			return;

		append(PsConfig.getMessage("Notify") + ": " + aString + "\n\t"
				+ getMethodName(null, MSG_NOTIFY));

	}

	/**
	 * The flags are reset even when no console was ever created.
	 */
	public static synchronized void disposeConsole() {
		if (m_console != null) {
			m_console.stop();
			m_console.dispose();
			m_console = null;
			m_thread = null;
			m_messageBuffer = null;

		}

		m_bMessage = true;
		m_bNotify = false;
		m_bWarning = true;
		m_bError = true;

	}

	/////////////////////////////////////////////
	// INTERNAL METHODS //
	/////////////////////////////////////////////

	/**
	 * Get the stack trace line of the caller of the given message method.
	 */
	private final static String getMethodName(Exception ex, int msgType) {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		// With an exception, its own trace is searched instead of the current call stack.
		if (ex != null) {
			ex.printStackTrace(pw);
		} else {
			new Throwable().printStackTrace(pw);
		}

		String msg = sw.toString();

		if (msg == null)
			return "";

		int ind = -1;

		// The frame after the matching PsDebug frame belongs to its caller. In "at
		// jv.object.PsDebug.warning(PsDebug.java:126)\n\tat Foo.bar(Foo.java:12)", the next "at "
		// after the match starts the Foo.bar frame, and the result is "at Foo.bar(Foo.java:12)".
		switch (msgType) {
		case MSG_MESSAGE:
			ind = msg.indexOf("PsDebug.message");
			break;
		case MSG_NOTIFY:
			ind = msg.indexOf("PsDebug.notify");
			break;
		case MSG_WARNING:
			ind = msg.indexOf("PsDebug.warning");
			break;
		case MSG_ERROR:
			ind = msg.indexOf("PsDebug.error");
			break;

		}

		// default, just return the message
		if (ind == -1)
			return msg;

		int indStart = msg.indexOf("at ", ind);

		// An empty string is returned when the trace has no further frame after the match.
		if (indStart == -1)
			return "";

		int indEnd = msg.indexOf(")", indStart);

		if (indEnd == -1)
			return "";

		// Adding one keeps the closing parenthesis of the frame.
		return msg.substring(indStart, indEnd + 1);

	}

}
