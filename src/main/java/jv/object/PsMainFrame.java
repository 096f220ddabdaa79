package jv.object;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.util.Properties;

/**
 * jv.object.PsMainFrame is the main frame for any Java applications. It handles the events
 * related to main panels and some events like window events.
 *
 */

public class PsMainFrame extends Frame 
							implements WindowListener, Serializable {

/**
 * Constructor with given title. 
 */
public PsMainFrame(String title, String[] args) {
	this( null, title, args);
}
/**
 * Constructor with given component. 
 */
public PsMainFrame(Component comp, String[] args) {
	this( comp, PsConfig.getProgram()+" v"+PsConfig.getVersion(), args);
}
/**
 * Constructor with given component and title.
 */
public PsMainFrame( Component comp, String title, String[] args) {
	super( title);
	// Arguments are written into the system properties, where getParameter reads them.
	if (args != null)
	  parseArgs( args, System.getProperties() );
	  
	if ( comp != null)
		add( "Center", comp);
	
	// Enable window events, i.e. windowClosing will be called via processEvent method.
	enableEvents( AWTEvent.WINDOW_EVENT_MASK);
}
public static void parseArgs(String[] args, Properties props) {
	if (args == null || args.length == 0) {
	  PsDebug.notify("empty argument list");
	  return;
	}
    for (int i = 0; i < args.length; i++) {
	  String arg = args[i]; 
	  PsDebug.notify("arg = "+arg); 
	  
	  // Find first equal sign.
	  int ind = arg.indexOf('=');
	  
	  // An argument without '=' is stored as "model", so a later one overwrites an earlier one.
	  // Keys are lowercased but values are not: "Width=300" gives "width"→"300", and "a=b=c" gives
	  // "a"→"b=c".
	  if ( ind == -1)
	  	props.put( "model", arg); 
	  else 
		props.put( arg.substring( 0, ind).toLowerCase(), arg.substring( ind+1));
	}
}
public void windowActivated(WindowEvent event) {
	// The viewer gets keys only while this frame is active; windowDeactivated removes the listener
	// again.
	if ( PsConfig.getViewer() != null)
		addKeyListener( PsConfig.getViewer());
}
/**
 * Event triggered when window is closing. Disposes the frame.
 */
public void windowClosing(WindowEvent event) {
	dispose();
}
public void windowClosed(WindowEvent event) {
}
public void windowDeactivated(WindowEvent event) {
	if ( PsConfig.getViewer() != null)
		removeKeyListener( PsConfig.getViewer());
}
/**
 * Get information from system properties. The given string describes the keyword for
 * the searched property, it is converted to lower case.
 *
 * return  String     The value of the property if found, otherwise null.
 * param   name        The property name.
 */
public static String getParameter(String name) {
	// Lowercased to match the keys written by parseArgs.
	return System.getProperty(name.toLowerCase());
}
public void setBounds( Rectangle rect) {
   Insets insets = getInsets();
   int ver = insets.bottom + insets.top;
   int hor = insets.left + insets.right;
   // The rectangle gives the inner size. With insets of 20 at the top and 4 elsewhere, 400x300
   // becomes 408x324.
   super.setBounds( new Rectangle( rect.x, rect.y, 
   								   rect.width+hor, rect.height+ver));
}
/**
 * Set location, coordinates outside the allowed range are reset to 10.
 */
public void setLocation(int x, int y) {
	if ( (x< 0) || (x> 635) ) x = 10; 
	if ( (y< 0) || (y> 475) ) y = 10; 
    super.setLocation( x, y);
}
public void windowIconified(WindowEvent event) {
}
public void windowOpened(WindowEvent event) {
}
/**
 * Process Window events. The event are triggered through a special event mask which is
 * enabled in the constructor.
 */
protected void processWindowEvent(WindowEvent event) {
	if ( event.getID() == WindowEvent.WINDOW_CLOSING) {
		windowClosing( event);
	} else if ( event.getID() == WindowEvent.WINDOW_ACTIVATED) {
		windowActivated( event);
	} else if ( event.getID() == WindowEvent.WINDOW_DEACTIVATED) {
		windowDeactivated( event);
	} else if ( event.getID() == WindowEvent.WINDOW_OPENED) {
		windowOpened( event);
	} else if ( event.getID() == WindowEvent.WINDOW_CLOSED) {
		windowClosed( event);
	} else if ( event.getID() == WindowEvent.WINDOW_ICONIFIED) {
		windowIconified( event);
	} else if ( event.getID() == WindowEvent.WINDOW_DEICONIFIED) {
		windowDeiconified( event);
	}
	// Still passed on so that registered WindowListeners are called as well.
	super.processWindowEvent( event);
}
public void windowDeiconified(WindowEvent event) {
}

}
