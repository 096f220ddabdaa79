/*
 * Starts the viewer application through PvMain.main with a model file, then opens its windows and
 * checks that each one appears. A modal dialog blocks the thread that opens it, so openModal runs
 * the opening action on a separate thread, polls Window.getWindows for a showing dialog with the
 * expected title, presses its last button on the event thread and joins that thread. Menu items of
 * the control frame are looked up by their translated labels from PsConfig and fired directly. The
 * test reaches the viewer through PsConfig.getViewer and stops it and disposes its frame at the
 * end.
 */
package jv.object;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.junit.Test;

import jv.viewer.PvMain;
import jv.viewer.PvViewer;

/** Console, help, about, system properties and garbage collection windows of the viewer. */
public class PsConsoleTest {
	private static Dialog waitForDialog(String title) throws Exception {
		// Polls up to 200 times with 50 ms sleeps, about ten seconds in all, and returns null if
		// no showing dialog has that title; the sleep sits in the loop update, so the first check
		// happens at once.
		for (int i=0; i<200; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle()))
					return (Dialog)w;
		return null;
	}
	private static void press(Button b) throws Exception {
		// Listeners are called on the AWT event thread, and invokeAndWait blocks until they
		// return, as with a real button click.
		EventQueue.invokeAndWait(() -> {
			for (ActionListener l : b.getActionListeners())
				l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
		});
	}
	/** Runs the action of a modal window as a user does, checks that the window opens, and hides it. */
	private static void openModal(Runnable action, String title) throws Exception {
		Thread user = new Thread(action);
		user.start();
		Dialog dialog = waitForDialog(title);
		assertNotNull(title, dialog);
		Button hide = null;
		// The loop keeps the last component of the dialog's last container as the button that
		// hides it; a component there that is not a Button throws ClassCastException.
		for (Component c : ((Container)dialog.getComponent(dialog.getComponentCount()-1)).getComponents())
			hide = (Button)c;
		press(hide);
		// Waits at most ten seconds for the opening thread, whose call returns once the modal
		// dialog is hidden.
		user.join(10000);
		assertFalse(dialog.isShowing());
	}
	private static MenuItem item(MenuBar bar, String menu, String item) {
		for (int i=0; i<bar.getMenuCount(); i++)
			if (PsConfig.getMessage(menu).equals(bar.getMenu(i).getLabel())) {
				Menu m = bar.getMenu(i);
				for (int j=0; j<m.getItemCount(); j++)
					if (PsConfig.getMessage(item).equals(m.getItem(j).getLabel()))
						return m.getItem(j);
			}
		return null;
	}
	private static void fire(MenuItem it) {
		for (ActionListener l : it.getActionListeners())
			l.actionPerformed(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, it.getActionCommand()));
	}

	/** The windows open from the viewer and its control menu; garbage collection reports to the console. */
	@Test
	public void windowsOpen() throws Exception {
		PvMain.main(new String[] {"models/jvx/Tetrahedron.jvx"});
		PvViewer viewer = (PvViewer)PsConfig.getViewer();
		assertTrue(viewer.showDialog(25));
		assertTrue(PsDebug.getConsole().isShowing());
		assertTrue(viewer.showDialog(26));
		assertNotNull(waitForDialog("JavaView: " + PsConfig.getMessage("ViewerHelp")));
		openModal(() -> viewer.showDialog(21), PsConfig.getMessage("aboutJavaView"));

		viewer.showDialog(24);
		Frame control = null;
		// If several showing frames have titles ending in the Control text, the last one found is
		// kept; if none does, control stays null and getMenuBar throws.
		for (Window w : Window.getWindows())
			if (w instanceof Frame && w.isShowing() && ((Frame)w).getTitle().endsWith(PsConfig.getMessage("Control")))
				control = (Frame)w;
		MenuBar bar = control.getMenuBar();
		MenuItem props = item(bar, "mHelp", "mHelp_SystemProp");
		openModal(() -> fire(props), "System Properties and Applet Parameters");
		fire(item(bar, "mHelp", "mHelp_Garbage"));
		// Flushes queued messages so that the garbage collection report is in the console's text
		// area before it is read.
		PsDebug.flushMessages();
		assertTrue(PsDebug.getConsole().getTextArea().getText().contains("free memory (after gc)"));
		viewer.stop();
		viewer.getFrame().dispose();
	}
}
