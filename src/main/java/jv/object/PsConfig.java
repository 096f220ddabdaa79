package jv.object;

import java.applet.Applet;
import java.awt.Font;
import java.awt.Frame;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Configuration object of this application. Defines information like the current program
 * version, topic and language. Further this class can be used to query system specific
 * default values like fonts as well as method which depend on the applet/application
 * status of the current application.
 */
public final class PsConfig {

/*
 **********************************************
 *  Static constants
 **********************************************
 */

	protected final static String PROGRAM   = "JavaView";
	protected final static String PROJECT   = "Visual Geometry Pages";
	/**
	 * getVersion strips a trailing ".000" from this value; "2.12.001" has none, so it is returned
	 * whole.
	 */
	protected final static String VERSION   = "2.12.001";
	protected final static String TOPIC     = "Reduce number of dialogs.";
	protected final static String COPYRIGHT = "Copyright 1999-2001";
	public final static String[] AUTHOR = {
									"Anna Berg",
									"Jonas Feld",
									"Lena Winter",
									"Paul Stein"};
	/**
	 * Stays null until getContributors fills it, and is rebuilt on every call of that method.
	 */
	public static String[] CONTRIBUTOR;
	public final static String HOMEPAGE = "http://www.geometry-viewer.example/";
	public final static String EMAIL    = "support@geometry-viewer.example";
	public final static String HELP_HTML  = "jars/help.html";
	public final static String FONTS_HTML = "jars/systemFonts.html";

	// Used for loading localized messages from the java properties files.
	protected static ResourceBundle m_messages;
	// Code base as a string.
	protected static String m_codeBase             = null;
	// File separator character.
	protected static char   m_fileSeparator        = '/';
	// Set to true for the stand alone version.
	protected static boolean m_bStandAlone         = false;
	// If this is the Applet version this variable will be != null.
	protected static Applet  m_applet;
	// The Frame.
	protected static Frame   m_frame               = null;
	// The viewer, if one was passed to init.
	protected static PsViewerIf  m_viewer          = null;

/*
 **********************************************
 *  Static public constants
 **********************************************
 */

	public static final  int OS_WIN          = 0;
	/**
	 * These ids are the row indices of m_fontName, m_fontStyle and m_fontSize, so they must stay 0
	 * to 4 in this order.
	 */
	public static final  int OS_IRIX         = 1;
	public static final  int OS_SOLARIS      = 2;
	public static final  int OS_LINUX        = 3;
	public static final  int OS_OTHER        = 4;

	/**
	 * Indexes the first dimension of the font tables, so any value must stay within 0..OS_OTHER.
	 * It defaults to Windows when os.name cannot be read or matches no known prefix.
	 */
	public static  int m_osId = OS_WIN;
	// Store OS name (derived of system property "os.name").
	protected static String m_osName         = null;

/*
 **********************************************
 *  Fonts section
 **********************************************
 */
	/** Number of system fonts. */
	protected static final int m_numFonts = 5;
	/** Text font, index of font array. */
	public static final int FONT_TEXT = 0;
	/** Fixed width font, index of font array. */
	public static final int FONT_FIXED = 1;
	/** Menu and button text font, index ofo font array. */
	public static final int FONT_MENU = 2;
	/** Header font of level 2, index of font array. */
	public static final int FONT_HEADER2 = 3;
	/** Header font of level 4, index of font array. */
	public static final int FONT_HEADER4 = 4;

	/** Fonts used as text, fixed font, menu and button text. Index is enumerated by
	 * FONT_TEXT, FONT_FIXED, FONT_MENU.
	 */
	protected static Font[] m_font;

	/** Default font names. Sorted by OS_WIN, OS_IRIX, OS_SOLARIS, OS_LINUX, OS_OTHER and font type
	 * FONT_TEXT, FONT_FIXED, FONT_MENU, FONT_HEADER2 and FONT_HEADER4.
	 */
	protected static String[][] m_fontName =
		{
			{"Helvetica", // default text font on Windows
			 "Courier",   // fixed width font like Price or Courier
			 "Helvetica", // Menu and button text font
			 "Helvetica", // Header font of level 2
			 "Helvetica"},// Header font of level 4
			{"Helvetica", // default text font on IRIX
			 "Courier",   // fixed width font like Price or Courier
			 "Helvetica", // Menu and button text font
			 "Helvetica", // Header font of level 2
			 "Helvetica"},// Header font of level 4
			{"Helvetica", // default text font on Solaris
			 "Courier",   // fixed width font like Price or Courier
			 "Helvetica", // Menu and button text font
			 "Helvetica", // Header font of level 2
			 "Helvetica"},// Header font of level 4
			{"Helvetica", // default text font on Linux
			 "Courier",   // fixed width font like Price or Courier
			 "Helvetica", // Menu and button text font
			 "Helvetica", // Header font of level 2
			 "Helvetica"},// Header font of level 4
			{"Helvetica", // default text font for unknown operation system
			 "Courier",   // fixed width font like Price or Courier
			 "Helvetica", // Menu and button text font
			 "Helvetica", // Header font of level 2
			 "Helvetica"} // Header font of level 4
		};
	/** Default font styles. Sorted by OS_WIN, OS_IRIX, OS_SOLARIS, OS_LINUX, OS_OTHER and
	 *  font type FONT_TEXT, FONT_FIXED, FONT_MENU, FONT_HEADER2 and FONT_HEADER4.
	 *  Font styles can be one of <br>
	 *  Font.PLAIN = 0              one of <br>
	 *  Font.ITALIC = 2				one of or <br>
	 *  Font.BOLD = 1				a combination
	 */
	protected static int[][] m_fontStyle = {
			{Font.PLAIN, // default text font on Windows
			 Font.PLAIN, // fixed width font like Price or Courier
			 Font.BOLD, // Menu and button text font
			 Font.BOLD, // Header font of level 2
			 Font.BOLD}, // Header font of level 4
			{Font.PLAIN, // default text font on IRIX
			 Font.PLAIN, // fixed width font like Price or Courier
			 Font.BOLD, // Menu and button text font
			 Font.BOLD, // Header font of level 2
			 Font.BOLD}, // Header font of level 4
			{Font.PLAIN, // default text font on Solaris
			 Font.PLAIN, // fixed width font like Price or Courier
			 Font.BOLD, // Menu and button text font
			 Font.BOLD, // Header font of level 2
			 Font.BOLD}, // Header font of level 4
			{Font.PLAIN, // default text font on Linux
			 Font.PLAIN, // fixed width font like Price or Courier
			 Font.BOLD, // Menu and button text font
			 Font.BOLD, // Header font of level 2
			 Font.BOLD}, // Header font of level 4
			{Font.PLAIN, // default text font for unknown operation system
			 Font.PLAIN, // fixed width font like Price or Courier
			 Font.BOLD, // Menu and button text font
			 Font.BOLD, // Header font of level 2
			 Font.BOLD}  // Header font of level 4
		};
	/** Default font sizes. Sorted by OS_WIN, OS_IRIX, OS_SOLARIS, OS_LINUX, OS_OTHER and
	 *  font type FONT_TEXT, FONT_FIXED, FONT_MENU, FONT_HEADER2 and FONT_HEADER4.
	 */
	protected static int[][] m_fontSize = {
			{12, // default text font on Windows
			 12, // fixed width font like Price or Courier
			 14, // Menu and button text font
			 14, // Header font of level 2
			 12}, // Header font of level 4
			{8, // default text font on IRIX
			 8, // fixed width font like Price or Courier
			 10, // Menu and button text font
			 10, // Header font of level 2
			 8}, // Header font of level 4
			{10, // default text font on Solaris
			 10, // fixed width font like Price or Courier
			 12, // Menu and button text font
			 12, // Header font of level 2
			 10}, // Header font of level 4
			{10, // default text font on Linux
			 10, // fixed width font like Price or Courier
			 12, // Menu and button text font
			 12, // Header font of level 2
			 10}, // Header font of level 4
			{8, // default text font for unknown operation system
			 8, // fixed width font like Price or Courier
			 10, // Menu and button text font
			 10, // Header font of level 2
			 8}  // Header font of level 4
		};

/*
 ********************************************
 *  Configuration values
 ********************************************
 */

/*
 ********** Get/Set methods ****************
 */


	public static int getOSId() {
		// The value is set by parseSystemProperties during init; before that it is OS_WIN.
		return m_osId;
	}

	public static String getHomepage() {
		return PsConfig.HOMEPAGE;
	}

	public static String getProject() {
		return PsConfig.PROJECT;
	}

	public static String getTopic() {
		return PsConfig.TOPIC;
	}

	public static String getProgram() {
		return PsConfig.PROGRAM;
	}

	/** Builds the list of contributors with localized descriptions of their work. */
	public static String[] getContributors() {
		// Rebuilt on each call so the descriptions follow the language active at call time.
		CONTRIBUTOR = new String[] {
									"Peter Holm <peter.holm@mail.example> "
										+getMessage("UnfoldingOfSurfaces"),
									"Mark Ruiz / Lab One <mark.ruiz@lab-one.example, www.lab-one.example> "
										+getMessage("CoordinateAxes")+", "
										+getMessage("Ruler")+", Maple",
									"Ivan Orlov <ivan.orlov@mail.example> "
										+getMessage("ClippingOfSurfaces")+", "
										+getMessage("Booknot"),
									"Oleg Marin <oleg.marin@mail.example> "
										+getMessage("ClippingOfSurfaces")+", "
										+getMessage("Booknot"),
									"Tim Vogel <tim.vogel@mail.example> "
										+getMessage("AdaptiveRefinement"),
									"Ben Kraus <ben.kraus@mail.example> "
										+getMessage("VRMLFilter"),
									"Carl Moore / Lab Two < > "
										+getMessage("PSGrPostScriptGraphics"),
									"Dan Fisher <dan.fisher@mail.example> "
										+getMessage("ExpressionParsing"),
									"Roy Adams <roy.adams@mail.example> "
										+getMessage("GuiStackLayoutManager"),
									"Sam Lowe <sam.lowe@tools.example, www.tools.example/java> "
										+getMessage("ImageExport")+", "
										+getMessage("MessageBoxes"),
									"Eva Quinn <eva.quinn@mail.example, www.mail.example/~quinn> "
										+getMessage("ImageLabel")+", "
										+getMessage("ThickEdges")
					};
		return CONTRIBUTOR;
	}

	/**
	 * Get the current applet version.
	 */
	public static Applet getApplet() {
		return m_applet;
	}

	/**
	 * Get the current viewer object.
	 */
	public static PsViewerIf getViewer() {
		return m_viewer;
	}

/*
 ********** System configuration checks *************
 */
	/** Parses system properties to get code base and operation system. */
	private static void parseSystemProperties(String aCodeBase) {
		// Only replaces the code base when a different one is given, so a repeated call with the
		// current value does not re-run setCodeBase.
		if(aCodeBase!=null && (m_codeBase==null || !m_codeBase.equals(aCodeBase)))
			setCodeBase(aCodeBase);
		try {
			// do some potentially illegal operation ...
			m_osName = System.getProperty("os.name"); // maybe does not work
			// security police on JV client side
			if(m_osName!= null) {
				// Matching is by lower-cased prefix; for example "SunOS" matches "sun" and becomes
				// OS_SOLARIS. An unmatched name keeps the previous id, and this method never
				// assigns OS_OTHER.
				m_osName = m_osName.toLowerCase();
				if(m_osName.startsWith("win"))
					m_osId = OS_WIN;
				else if(m_osName.startsWith("irix"))
					m_osId = OS_IRIX;
				else if(m_osName.startsWith("sun"))
					m_osId = OS_SOLARIS;
				else if(m_osName.startsWith("linux"))
					m_osId = OS_LINUX;
			}
			// user.dir is only a fallback when no code base has been set yet.
			if(m_codeBase==null && System.getProperty("user.dir")!=null)
				// Use the user directory as default code base
				setCodeBase(System.getProperty("user.dir"));

		} catch (SecurityException se) {
			// On a security exception the OS name may stay null and the code base may stay unset.
			System.out.println("... not succeeded to access OS.NAME !!!");
			PsDebug.notify("cannot access a system property");
		}
	}

/*
 ********** Application configuration checks *************
 */

	public static Frame getFrame() {
		if(m_frame==null) {
			// Created on demand when init received no frame, with a title such as "JavaView
			// v2.12.001".
			m_frame = new Frame(PsConfig.getProgram()+" v"+PsConfig.getVersion());
		}
		return m_frame;
	}


	/** Message dictionary for different languages controlled by java properties
	 * files Messages_de (German), Messages_fr (French). Default are English messages
	 * that are taken from PsResource.
	 */
	public static String getMessage(String key) {
		String message = null;
		// A missing key or any other bundle failure is swallowed, so the lookup falls through to
		// PsResource.
		if(m_messages!=null) try {
			message = m_messages.getString(key);
		} catch(Exception e) {
		}
		if(message == null)
			message = PsResource.getString(key);
		return message;
	}

	/**
	 * Return current version of JavaView, e.g. "1.1.1"
	 */
	public static String getVersion() {
		// lastIndexOf finds ".000" anywhere, not only at the end; for example "1.1.000" gives
		// "1.1".
		int ind = VERSION.lastIndexOf(".000");
		if (ind==-1)
			return VERSION;
		else
			return VERSION.substring(0, ind);
	}

	/**
	 * Returns base path of code files.
	 * It is used as the base to find files like jars/help.html and rsrc/...
	 * Code base is a string since it may contain a URL, too.
	 * Note, code base must end with a file separator prior to any further path entry.
	 */
	public static String getCodeBase() {
		return m_codeBase;
	}

	/** Set code base.
	 * Note that code base must end with a file separator to have to entries path separated
	 * like "jars/help.html"
	 */
	public static void setCodeBase(String aCodeBase) {
		// Backslashes are turned into slashes first, so the separator check below only has to look
		// for '/'.
		m_codeBase = aCodeBase;
		if(m_codeBase!=null) {
			// replace backslashes by slashes
			m_codeBase = m_codeBase.replace('\\','/');

			if(m_codeBase.startsWith("file:")) {
				String cb = "";
				int last = 0;
				int next = 0;
				// Replaces each "%20" with a blank; for example "file:/a%20b/" becomes "file:/a
				// b/". The loop stops at the first match that does not lie after the previous one.
				while((next = m_codeBase.indexOf("%20", last))>last) {
					// replace '%20' by single blank ' '
					cb += m_codeBase.substring(last,next)+" ";
					last = next+3;
				}
				// The tail is appended only after at least one replacement. A "%20" at the very
				// end leaves no tail.
				if(last>0 && last<m_codeBase.length())
					cb += m_codeBase.substring(last,m_codeBase.length());
				// With no "%20" found, cb stays empty and the code base is kept unchanged.
				if(!"".equals(cb))
					m_codeBase = cb;
			}

			// Only the application gets a trailing separator, so m_bStandAlone must be set before
			// this is called. An applet code base is kept as given.
			if(isApplication()&& m_codeBase!=null) {
				char[] sep = {m_fileSeparator};
				if(!m_codeBase.endsWith(new String(sep))) {
					// Add ending file separator
					m_codeBase += m_fileSeparator;
				}
			}
		}
		PsDebug.append("codeBase = "+m_codeBase);
	}

	/**
	 * Returns the language to be used in messages by names (en=English,
	 * de=German, fr=French, pt=Portuguese, ru=Russian).
	 */
	public static String getLanguage() {
		// A non-null bundle has passed the "_language" check in setLanguage, so the key is
		// present.
		if (m_messages==null)
			return "en";
		else
			return m_messages.getString("_language");
    }

	/**
	 * Sets the language to be used in messages by names (en=English, de=German,
	 * fr=French, pt=Portuguese, ru=Russian).
	 */
	public static void setLanguage(String language) {
		// A null language throws in equalsIgnoreCase; the catch below turns that into English.
		Locale locale = Locale.ENGLISH; // default (m_messages==null)
		try {
			if (language.equalsIgnoreCase("de")) {
				locale = Locale.GERMAN;
				m_messages = ResourceBundle.getBundle("rsrc/Messages", locale);
			} else if (language.equalsIgnoreCase("fr")) {
				locale = Locale.FRENCH;
				m_messages = ResourceBundle.getBundle("rsrc/Messages", locale);
			} else if (language.equalsIgnoreCase("pt")) {
				locale = new Locale("pt","");
				m_messages = ResourceBundle.getBundle("rsrc/Messages", locale);
			} else if (language.equalsIgnoreCase("ru")) {
				locale = new Locale("ru","");
				m_messages = ResourceBundle.getBundle("rsrc/Messages", locale);
			} else if (language.equalsIgnoreCase("en")) {
				// English uses no bundle. Because locale becomes null here, the check below must
				// stay guarded by m_messages != null.
				locale = null;
				m_messages = null;
			}
		} catch(Exception e) {
			m_messages = null;
		}
		if(m_messages!=null) {
			// getBundle may fall back to another locale's or the base bundle. A bundle whose
			// "_language" or "_country" differs from the requested locale is dropped, leaving
			// English.
			if(!locale.getLanguage().equals(m_messages.getString("_language"))
				|| !locale.getCountry().equals(m_messages.getString("_country")))
				 m_messages = null;
		}
	}

	/**
	 * Returns one of the default fonts of the current operating system version.
	 */
	public static Font getFont(int type) {
		// An out-of-range type is logged and served as FONT_TEXT instead of failing.
		if(type<0 || type>= m_numFonts) {
			PsDebug.warning("type = "+type+" out of bounds.");
			type = FONT_TEXT;
		}
		if(m_font==null)
			m_font = new Font[m_numFonts];
		// Each font is built once from the tables for the current m_osId and then cached. Later
		// setFont calls or OS id changes do not rebuild an already cached font.
		if(m_font[type] == null) {
			m_font[type] = new Font(m_fontName[m_osId][type],
											   m_fontStyle[m_osId][type],
											   m_fontSize[m_osId][type]);
		}
		return m_font[type];
	}
	/**
	 * Changes the OS specific default fonts.
	 * The font attributes name, style and size are specified by parameter.
	 * A value of -1 ignores the specified value, null ignores the specified name.
	 */
	public static boolean setFont(int os, int type, String name, int style, int size) {
		// The type is checked first; on any invalid argument false is returned and no table is
		// changed.
		if(type<0 || type>= m_numFonts) {
			PsDebug.warning("type = "+type+" out of bounds.");
			return false;
		}
		// -1 selects the OS detected at init.
		if(os ==-1)
			os = m_osId;
		if(os <0 || os>= m_fontName.length) {
			PsDebug.warning("os = "+os+" out of bounds.");
			return false;
		}
		// A null name, style -1 or size -1 leaves that attribute unchanged.
		if(name!= null)
			m_fontName[os][type] = name;
		if(style!= -1)
			m_fontStyle[os][type] = style;
		if(size!= -1)
			m_fontSize[os][type] = size;
		return true;
	}

/*
 **********************************************
 *  Properties
 **********************************************
 */

	/**
	 * Return a hashed table that contains keywords and values about the current state
	 * of the application.
	 */
	public static Hashtable getProperties() {
		Hashtable prop = new Hashtable();
		String propName = null;
		try {
			// Keys are stored lower-cased while values are looked up by the original name. A
			// security exception stops the loop and returns the entries gathered so far.
			Hashtable sysProp = System.getProperties();
			for (Enumeration keys = sysProp.keys()
							 ; keys.hasMoreElements();) {
			  propName = (String)keys.nextElement();
			  prop.put(propName.toLowerCase(), System.getProperty(propName));
			}
		} catch (SecurityException se) {
			PsDebug.notify("cannot access a system property"
							+" = "+propName);
		}
		prop.put("is_application", String.valueOf(isApplication()));
		// A system property named "codebase" in any case takes precedence over the configured code
		// base.
		if(!prop.containsKey("codebase"))
			prop.put("codebase", getCodeBase());

		return prop;
	}

/*
 **********************************************
 *  Information output
 **********************************************
 */

	/** Returns true if the current application runs as stand alone application. The stand
	  * alone version is the application version in contrast to the applet version.
	  */
	public static boolean isApplication() {
		return m_bStandAlone;
	}

	/**
	 * Return copyright information of JavaView.
	 */
	public static String getCopyright() {
		return PsConfig.COPYRIGHT;
	}

	/**
	 * Return OS of JavaView's machine.
	 */
	public static String getOSName() {
		return m_osName;
	}

/*
 **********************************************
 *  Initialization
 **********************************************
 */

	/**
	 * Initialization always needed after program start.
	 */
	public static void init(Applet applet, PsViewerIf viewer, Frame frame) {
		m_viewer = viewer;
		init(applet, frame);
	}

	/**
	 * Initialization always needed after program start.
	 */
	public static void init(Applet applet, Frame frame) {
		// Applet mode requires an applet and no frame; an applet passed together with a frame is
		// treated as a stand-alone application.
		m_applet = applet;
		m_frame  = frame;
		String language = null;
		
		if(m_frame==null && applet!=null) { // Applet
			// Must be set before setCodeBase so the applet code base gets no trailing separator.
			m_bStandAlone = false;
			// get applet info and display it
			String tmp = m_applet.getAppletInfo();
			if(tmp!=null) {
					tmp = tmp.replace('\n','\t');
					tmp = tmp.replace('\r','\n');
				PsDebug.append("*** Info of Current Applet ***\n\t"+tmp);
			}
			StringBuffer strBuf = new StringBuffer("");
			URL cbURL = m_applet.getCodeBase();
			setCodeBase(cbURL.toString());
			strBuf.append("codeBase = "+m_codeBase+"\n");
			strBuf.append("codeBase.getFile() = "+cbURL.getFile()+"\n");
			strBuf.append("codeBase.getHost() = "+cbURL.getHost()+"\n");
			strBuf.append("codeBase.getProtocol() = "+cbURL.getProtocol()+"\n");
			strBuf.append("docBase = "+m_applet.getDocumentBase()+"\n");
			PsDebug.notify(strBuf.toString());
			// Passes the code base just set, so parseSystemProperties does not set it again and
			// only detects the OS.
			parseSystemProperties((m_codeBase).toString());

			PsDebug.notify("found codeBase = "+m_codeBase);

			// The language comes from the applet parameter "language"; without it English is used.
			language = applet.getParameter("language");
		} else { // Standalone
			// Set before parseSystemProperties so the user.dir code base gets its trailing
			// separator.
			m_bStandAlone = true;
			parseSystemProperties(null);
			PsDebug.notify("use user.dir as codeBase = "+m_codeBase);
			try {
				language = System.getProperty("language");
			} catch (SecurityException se) {
				PsDebug.notify("cannot access JavaView language.");
			}
		}

		if(language!=null) {
			PsDebug.append("User defined language = "+ language);
		} else {
			language = "en";
		}
		// Runs last, after language resolution, and defaults to "en".
		setLanguage(language);
	}

	/** Returns the program authors. */
	public static String getAuthors() {
		// AUTHOR is a fixed non-empty array, so index 0 is valid; the result is the names joined
		// by ", ".
		String tmp = AUTHOR[0];
		for(int i = 1; i<AUTHOR.length; i++)
			tmp += ", "+AUTHOR[i];
		return tmp;
	}

	/** Returns email address. */
	public static String getEmail() {
		return EMAIL;
	}

	/** Returns the file separator. */
	public static char getFileSeparator() {
		return m_fileSeparator;
	}

}
