/*
 * Launches the viewer on a model file, opens the control window and switches between its inspector
 * panels, checking which panel is showing and that toggling a checkbox in a panel changes the
 * geometry or the display. click finds a checkbox by its label through a recursive search and
 * hands the state change to its listeners on the event thread.
 */
package jv.object;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.project.PvDisplayIf;
import jv.viewer.PvMain;
import jv.viewer.PvViewer;

/** Inspector panels of the control panel. */
public class PsPanelTest {
	/** Clicks the checkbox with the given label in the panel, as AWT does. */
	private static void click(Container panel, String label) throws Exception {
		Checkbox box = find(panel, label);
		assertNotNull(label, box);
		EventQueue.invokeAndWait(() -> {
			// setState does not notify item listeners, so the test flips the state and then sends
			// an ItemEvent that carries the new state itself.
			box.setState(!box.getState());
			ItemEvent ev = new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, label,
				box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
			for (ItemListener l : box.getItemListeners())
				l.itemStateChanged(ev);
		});
	}
	private static Checkbox find(Container c, String label) {
		// Components are checked in order, each one before its own children, and the first match
		// is returned; null means that no label matched anywhere below c.
		for (Component k : c.getComponents()) {
			if (k instanceof Checkbox && label.equals(((Checkbox)k).getLabel()))
				return (Checkbox)k;
			Checkbox f = k instanceof Container ? find((Container)k, label) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** The control panel shows the material, camera and display panels; their switches act on geometry and display. */
	@Test
	public void controlShowsInspectorPanels() throws Exception {
		PvMain.main(new String[] {"models/byu/Brezel_96.byu"});
		PvViewer viewer = (PvViewer)PsConfig.getViewer();
		PvDisplayIf disp = viewer.getDisplay();
		PgElementSet geom = (PgElementSet)disp.getSelectedGeometry();
		assertTrue(viewer.showDialog(24));

		assertTrue(viewer.showPanel(13));
		Panel material = geom.getMaterialPanel();
		assertTrue(material.isShowing());
		assertFalse(geom.isShowingVertices());
		// The label is the translated message, so the lookup follows the current language.
		click(material, PsConfig.getMessage("cVertex"));
		assertTrue(geom.isShowingVertices());

		assertTrue(viewer.showPanel(16));
		assertTrue(disp.getCameraPanel().isShowing());
		// Once the camera panel is selected, the material panel no longer shows.
		assertFalse(material.isShowing());

		assertTrue(viewer.showPanel(17));
		Panel display = disp.getInfoPanel();
		assertTrue(display.isShowing());
		assertFalse(disp.isShowingBndBox());
		click(display, PsConfig.getMessage("cBndbox0"));
		assertTrue(disp.isShowingBndBox());
		viewer.stop();
		viewer.getFrame().dispose();
	}
}
