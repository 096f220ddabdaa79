package jv.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygon;
import jv.geom.PgPolygonSet;
import jv.loader.PjImportModel;
import jv.loader.PsCategoryList_IP;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.viewer.PvMain;
import jv.viewer.PvViewer;

/** File > New and Add of the viewer: geometries of each registered type and registered projects. */
public class PjProjectTest {
	/** Opens the selection dialog of the viewer as the menu does, types the entry and presses OK. */
	private static void choose(final PvViewer viewer, final int dialogId, String entry) throws Exception {
		// The selection dialog blocks showDialog until it closes, so it is opened on its own
		// thread.
		Thread user = new Thread(() -> viewer.showDialog(dialogId));
		user.start();
		PsDialog dialog = null;
		// Polls up to 10 s for a showing PsDialog that holds a PsCategoryList_IP, which skips any
		// other dialogs.
		for (int i=0; dialog==null && i<200; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof PsDialog && w.isShowing() && find((Container)w, PsCategoryList_IP.class) != null)
					dialog = (PsDialog)w;
		assertNotNull(dialog);
		// The first text field and the first button are found depth first; the next check makes
		// sure that button is OK.
		final TextField selection = (TextField)find(dialog, TextField.class);
		final Button ok = (Button)find(dialog, Button.class);
		assertEquals(PsConfig.getMessage("bOk"), ok.getLabel());
		// The text is set and OK is pressed on the event thread, in that order, so OK sees the
		// typed entry.
		EventQueue.invokeAndWait(() -> {
			selection.setText(entry);
			for (ActionListener l : ok.getActionListeners())
				l.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
		});
		user.join(10000);
		// The opening thread must have ended, so the dialog has closed and the choice has been
		// handled.
		assertFalse(user.isAlive());
	}
	/**
	 * Returns the first component of the class depth first, or null; a match is returned before
	 * its own children are searched.
	 */
	private static Component find(Container c, Class cls) {
		for (Component k : c.getComponents()) {
			Component f = cls.isInstance(k) ? k : k instanceof Container ? find((Container)k, cls) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** New Geometry replaces the scene by an empty geometry of the chosen type; projects of missing classes are reported. */
	@Test
	public void newGeometryAndProject() throws Exception {
		PvMain.main(new String[] {"models/jvx/Tetrahedron.jvx"});
		PvViewer viewer = (PvViewer)PsConfig.getViewer();
		PvDisplayIf disp = viewer.getDisplay();
		// Names and classes are paired by index; the names are message keys.
		String[] name = {"Point Set", "Polygon", "Polygon Set", "Element Set"};
		Class[] type = {PgPointSet.class, PgPolygon.class, PgPolygonSet.class, PgElementSet.class};
		for (int i=0; i<name.length; i++) {
			choose(viewer, 29, PsConfig.getMessage(name[i]));
			// New replaces the scene, so exactly one geometry remains after each choice.
			assertEquals(1, disp.getGeometries().length);
			assertSame(type[i], disp.getSelectedGeometry().getClass());
		}
		// Add Geometry keeps the element set.
		choose(viewer, 30, PsConfig.getMessage("Point Set"));
		// Add keeps the geometries already in the scene, so there are now two.
		assertEquals(2, disp.getGeometries().length);

		choose(viewer, 27, PsConfig.getMessage("BrowseModels"));
		PjProject project = viewer.getCurrentProject();
		// Choosing a project makes it the current project.
		assertTrue(project instanceof PjImportModel);
		// The class of this registered project is not part of the program: the current project stays.
		choose(viewer, 28, PsConfig.getMessage("Game of Life"));
		// A registered project whose class cannot be loaded leaves the current project unchanged
		// and is not added.
		assertSame(project, viewer.getCurrentProject());
		assertFalse(viewer.hasProject(PsConfig.getMessage("Game of Life")));
		viewer.stop();
		viewer.getFrame().dispose();
	}
}
