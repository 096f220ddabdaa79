package jv.object;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The console class to debug JavaView. It collects warning, errors
 * and notifications by the debugging class <A HREF="jv.object.PsDebug.html">PsDebug</A>.
 * During the output of these information it should be displayed
 * if only a desktop pane is used as container. In this case we must
 * be careful not to use user driven methods like showStatus(), alert()
 * or repaint() since they will make the machine unusable until user confirmation.<br>
 */
public final class PsConsole extends PsDialog implements Runnable, ItemListener {

/*
 **********************************************
 *  Static Members
 **********************************************
 */
	protected final static String HEADER_TEXT
		= "*** "+PsConfig.getMessage("InfoOf")
			 +" "+PsConfig.getProgram()
			 +" *********\n"
			 +"\t"+PsConfig.getProgram()
				 +" v"+PsConfig.getVersion()
				 +" "+PsConfig.getMessage("by")
				 +" "+PsConfig.getAuthors()+"\n"
			 +"\t"+PsConfig.getMessage("TopicOfThisVersion")
					 +" = "+PsConfig.getTopic()+"\n"+"\n";

/*
 **********************************************
 *  Class Members
 **********************************************
 */
	/** Check box to enable/disable JavaView's notifications. */
	protected Checkbox m_cNotify;
	/** Check box to enable/disable JavaView's warnings. */
	protected Checkbox m_cWarning;
	/** Check box to enable/disable JavaView's errors. */
	protected Checkbox m_cError;
	/** Text area showing the collected messages. */
	protected TextArea m_textArea;
	/** Clear console button. */
	protected Button   m_bClear;

/*
 **********************************************
 *  Implementation
 **********************************************
 */

	/** Remove all content of the console.
	 */
	public void removeAll() {
		// Clears everything, including the header; the Clear button instead restores HEADER_TEXT.
		m_textArea.setText("");
	}
	protected void stop() {
		bRunning = false;
	}

	public TextArea getTextArea() {
		if(m_textArea==null) {
			// Created on demand with the header text, 50 rows and 80 columns. It is read-only, so
			// only appended messages change it.
			m_textArea = new TextArea(HEADER_TEXT, 50, 80, TextArea.SCROLLBARS_BOTH);
			m_textArea.setFont(new Font("Courier", Font.PLAIN, 12));
			m_textArea.setEditable(false);
		}
		return m_textArea;
	}


/*
 **********************************************
 *  Constructors
 **********************************************
 */

	public PsConsole(Frame aFrame) {
		// Non-modal, so the console can stay open while the application continues.
		super(aFrame, "JavaView "+PsConfig.getMessage("Console"), false);
		init();
	}

/*
 **********************************************
 *  Interfaces
 **********************************************
 */

	/** Interface of interface <I>ItemListener<I>. */
	public void itemStateChanged(ItemEvent event) {
		Object source = event.getSource();

		// Mirrors each check box into the matching PsDebug switch.
		if (source == m_cNotify)
			PsDebug.setNotify(m_cNotify.getState());
		else if (source == m_cWarning)
			PsDebug.setWarning(m_cWarning.getState());
		else if (source == m_cError)
			PsDebug.setError(m_cError.getState());
	}

	/** Updates the status of all installed GUI Components.
	 */
	public boolean update() {
		// Pulls the current PsDebug switches into the check boxes, for example after they were
		// changed elsewhere.
		m_cNotify.setState(PsDebug.isNotify());
		m_cWarning.setState(PsDebug.isWarning());
		m_cError.setState(PsDebug.isError());
		return true;
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source == m_bClear) {
			PsDebug.notify("clear");
			// Resets to the header instead of to empty text.
			m_textArea.setText(HEADER_TEXT);
		}
		else
			super.actionPerformed(event);
	}

	//
	// *** Runnable Interface ***
	//

	/** Runnable interface. Waits for the flush interval of
	 * <I>PsDebug</I> and then lets it flush its messages.
	 */
	private boolean bRunning;
	public void run() {
		bRunning = true;
		// ** Check if thread should terminate. **
		if(!bRunning)
			return;

		try {
			// An interrupt only shortens the wait; messages are still flushed.
			Thread.sleep(PsDebug.getFlushInterval());
		} catch(InterruptedException e) { ;}
		PsDebug.flushMessages();
	}

/*
 **********************************************
 *  GUI specifig methods (override Container)
 **********************************************
 */

	public void init() {
		// PsDialog is initialized first, before this layout is set up.
		super.init();
		setLayout(new BorderLayout(5,5));

		Panel m_pErrorLevel = new Panel();
		// One row with three cells, for the notify, warning and error check boxes.
		m_pErrorLevel.setLayout(new GridLayout(1,3));
		add("North",m_pErrorLevel);

		m_cNotify  = new Checkbox(PsConfig.getMessage("cNotify"));
		m_cNotify.addItemListener(this);
		m_cNotify.setState(PsDebug.isNotify());
		m_pErrorLevel.add(m_cNotify);

		m_cWarning = new Checkbox(PsConfig.getMessage("cWarning"));
		m_cWarning.addItemListener(this);
		m_cWarning.setState(PsDebug.isWarning());
		m_pErrorLevel.add(m_cWarning);

		m_cError   = new Checkbox(PsConfig.getMessage("cError"));
		m_cError.addItemListener(this);
		m_cError.setState(PsDebug.isError());
		m_pErrorLevel.add(m_cError);

		// Reuses an area already created by an early append, so messages arriving before init are
		// kept.
		m_textArea = getTextArea();
		add("Center", m_textArea);

		Panel pBottom = getBottomButtons(2);
		m_bClear = new Button(PsConfig.getMessage("bClear"));
		m_bClear.addActionListener(this);
		pBottom.add(m_bClear);
		add("South", pBottom);

		pack();
	}

	public void append(StringBuffer messageBuffer) {
		if(getTextArea()==null) {
			System.out.println("PdDebug.append(): missing text area, msg = "
				+messageBuffer.toString());
			return;
		}
		// getTextArea above creates the area if needed, so text is appended after the header.
		m_textArea.append(messageBuffer.toString());
	}

}
