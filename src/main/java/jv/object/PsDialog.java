package jv.object;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * The base class PsDialog for dialogs with a set of standard bottom buttons
 * which notify a parent object on changes.
 */
public class PsDialog extends Dialog implements PsUpdateIf, ActionListener,
		ItemListener, WindowListener {

	/**
	 * Object which may need to be updated.
	 */
	protected PsUpdateIf m_parent = null;

	// Buttons used by user
	public static final int BUTTON_CANCEL = 1;
	/**
	 * Powers of two, so they can be OR-ed into the mask for getBottomButtons:
	 * BUTTON_OK|BUTTON_CANCEL = 5.
	 */
	public static final int BUTTON_HIDE = 2;
	public static final int BUTTON_OK = 4;
	public static final int BUTTON_RESET = 8;
	public static final int BUTTON_CLOSE = 16;
	public static final int BUTTON_SAVE = 32;

	/**
	 * Defines which action was executed by the user. By default we use
	 * here action 'canceled'.
	 */
	protected int m_action = BUTTON_CANCEL;

	// GUI elements. 
	protected Button m_bCancel;
	protected Button m_bHide;
	protected Button m_bOk;
	protected Button m_bReset;
	protected Button m_bClose;
	protected Button m_bSave;
	protected Label m_lHeader;

public PsDialog(Frame frame, String name, boolean modal) {
	super( frame, name, modal);
	addWindowListener( this);
	setLayout( new PsStackLayout(5));
	// Only an exact PsDialog, or a class whose name ends with "PsDialog", runs init here. Other
	// subclasses must call init themselves once their own fields are set.
	if ( instanceOf( "PsDialog"))
		init();
}
/**
 * Constructor. 
 */
public PsDialog(Frame frame, boolean modal) {
	this( frame, null, modal);
}
/**
 * OK, Cancel, Close and Save dispose the dialog, Hide only hides it, and Reset keeps it open.
 * m_action records the choice for getUserAction.
 */
public void actionPerformed(ActionEvent event) {
	Object source = event.getSource();
	// Check for button events to terminate dialog.
	if ( source == m_bOk) {
		PsDebug.notify( "ok");
		m_action = BUTTON_OK;
		dispose();
	}
	else if (source == m_bCancel) {
		PsDebug.notify("cancel");
		m_action = BUTTON_CANCEL;
		dispose();
	}
	else if (source == m_bReset) { 	// Reset dialog.
		m_action = BUTTON_RESET;
		PsDebug.notify( "reset");
		reset();
	}
	else if (source == m_bHide) {
		m_action = BUTTON_HIDE;
		setVisible(false);
	}
	else if (source == m_bClose) {
		m_action = BUTTON_CLOSE;
		dispose();
	}
	else if (source == m_bSave) {
		m_action = BUTTON_SAVE;
		dispose();
	}
}
public Panel getBottomButtons( int mask) {
	// Create panel.
	Panel pBottomButtons = new Panel();
	pBottomButtons.setLayout( new FlowLayout( FlowLayout.CENTER));
	// Buttons always appear in the order OK, Cancel, Reset, Hide, Close, Save, whatever order the
	// bits were combined in. Each call creates new buttons and replaces the fields.
	if ( PsUtil.hasBits( mask, BUTTON_OK) ) {
		m_bOk = new Button( PsConfig.getMessage( "bOk"));
		m_bOk.addActionListener( this);
		pBottomButtons.add( m_bOk);
    }        
    if ( PsUtil.hasBits( mask, BUTTON_CANCEL) ) {
		m_bCancel = new Button( PsConfig.getMessage( "bCancel"));
		m_bCancel.addActionListener( this);
		pBottomButtons.add( m_bCancel);
    }        
    if ( PsUtil.hasBits( mask, BUTTON_RESET) ) {
		m_bReset = new Button( PsConfig.getMessage( "bReset"));
		m_bReset.addActionListener( this);
		pBottomButtons.add(m_bReset);
    }        
    if ( PsUtil.hasBits( mask, BUTTON_HIDE) ) {
		m_bHide = new Button( PsConfig.getMessage( "bHide"));
		m_bHide.addActionListener(this);
		pBottomButtons.add(m_bHide);
    }        
	if ( PsUtil.hasBits( mask, BUTTON_CLOSE) ) {
		m_bClose = new Button( PsConfig.getMessage( "bClose"));
		m_bClose.addActionListener(this);
		pBottomButtons.add(m_bClose);
    }        
	if ( PsUtil.hasBits( mask, BUTTON_SAVE) ) {
		m_bSave = new Button( PsConfig.getMessage( "Save"));
		m_bSave.addActionListener(this);
		// Saving is disabled when not running as an application.
		m_bSave.setEnabled( PsConfig.isApplication());	
		pBottomButtons.add(m_bSave);
    }
    return pBottomButtons;
}
public PsUpdateIf getFather() {
	return m_parent;
}
public Label setHeader(String header) {
	// The first call creates the label with the header font; later calls only change its text.
	if ( m_lHeader == null) {
		m_lHeader = new Label( header, Label.LEFT);
		m_lHeader.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	}
	else
		m_lHeader.setText( header);
	return m_lHeader;
}
public void init() {
	setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
}
public int getUserAction() {
	return m_action;
}
public void itemStateChanged(ItemEvent event) {
}
/**
 * Window is closing, so if we had an observer register an update.
 */
public void windowClosed(WindowEvent event) {
	if ( m_parent != null) {
	   // When a parent is set, this overwrites whatever action was recorded before dispose, so
	   // after closing getUserAction reports BUTTON_CLOSE.
	   m_action = BUTTON_CLOSE;
	   m_parent.update( this);
    }
}
public void windowClosing(WindowEvent event) {
	dispose();
}
/**
 * Reset the dialog by letting the parent update itself.
 */
public void reset() {
	if ( m_parent != null)
		m_parent.update( m_parent);
}
/**
 * Set location, coordinates outside the allowed range are reset to 10.
 */
public void setLocation(int x, int y) {
	// x must be 0..635 and y 0..475, otherwise it becomes 10: setLocation(700, 20) gives (10, 20).
	if ( (x< 0) || (x> 635) ) x = 10; 
	if ( (y< 0) || (y> 475) ) y = 10; 
	super.setLocation( x, y);
}
public void setParent(PsUpdateIf object) {
	m_parent = object;
}
/**
 * Pass request to parent object.
 */
public boolean update( Object event) {
	// Only update(null) is forwarded; the parent then receives this dialog.
	if ( event != null) {
		PsDebug.notify("could not handle event = "+event.toString()
			+ "\n\tmissing implementation of update(Object)");
	    return false;
    }
	if ( m_parent != null) {
		PsDebug.notify("update parent");
		return m_parent.update( this);
	}
	return false;
}
public void windowActivated(WindowEvent event) {
}
public void windowDeactivated(WindowEvent event) {
}
public void windowDeiconified(WindowEvent event) {
}
public void windowIconified(WindowEvent event) {
}
/**
 * Check to which class this dialog belongs. This is done because we want
 * to call 'init()' in the right order.
 */
public final boolean instanceOf(String aClassName) {
    String fullClassName = getClass().getName();
    // Suffix match, so "MyPsDialog" also matches "PsDialog".
    return fullClassName.endsWith(aClassName);
  }
public void windowOpened(WindowEvent event) {
}

}
