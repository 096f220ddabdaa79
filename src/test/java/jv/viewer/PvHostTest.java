package jv.viewer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Window;

import org.junit.After;
import org.junit.Test;

import jv.object.PsConfig;

/** File > Submit opens the dialog of the model submission stand-in jvx.rsrc.PsModelInfo. */
public class PvHostTest {

	@After
	public void clearParameters() {
		System.getProperties().remove("model");
	}

	@Test
	public void submitOpensModelInfoDialog() {
		PvMain.main(new String[] {"models/byu/Brezel_96.byu"});
		PvViewer viewer = (PvViewer)PsConfig.getViewer();
		assertTrue(viewer.hasArchive("jvx"));
		viewer.submit();
		Dialog dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing() && "Submit Model".equals(((Dialog)w).getTitle()))
				dialog = (Dialog)w;
		assertNotNull(dialog);
		boolean bNamesGeometry = false;
		for (Component c : dialog.getComponents())
			if (c instanceof Label && ((Label)c).getText().endsWith("Brezel_96"))
				bNamesGeometry = true;
		assertTrue(bNamesGeometry);
		dialog.dispose();
		viewer.getFrame().dispose();
	}
}
