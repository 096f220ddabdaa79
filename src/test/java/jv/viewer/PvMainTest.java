package jv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.loader.PjImportModel;
import jv.object.PsConfig;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;

public class PvMainTest {
	/** The start loads the model of its argument into the viewer's display, where it is selected. */
	@Test
	public void startLoadsModelIntoDisplay() {
		PvMain.main(new String[] {"models/byu/Brezel_96.byu", "Axes=Show"});
		// The start registers its viewer in PsConfig, which is how the test reaches it.
		PvViewer viewer = (PvViewer)PsConfig.getViewer();
		PvDisplayIf disp = viewer.getDisplay();
		PgGeometryIf geom = disp.getSelectedGeometry();
		assertTrue(geom instanceof PgElementSet);
		assertEquals(768, ((PgElementSet)geom).getNumVertices());
		assertTrue(disp.isShowingAxes());

		// A project loads a model into the display, and removing the project takes it out again.
		PjImportModel project = new PjImportModel();
		viewer.addProject(project);
		assertTrue(viewer.selectProject(project.getName()));
		assertTrue(project.load("models/jvx/Tetrahedron.jvx"));
		PgGeometryIf tetra = project.getGeometry();
		assertNotNull(tetra);
		assertTrue(disp.containsGeometry(tetra));
		assertTrue(viewer.removeProject(project.getName()));
		// Removing the project takes out its geometry but keeps the model loaded by the start.
		assertTrue(!disp.containsGeometry(tetra));
		assertTrue(disp.containsGeometry(geom));
		// The frame is disposed so the window does not stay open after the test.
		viewer.getFrame().dispose();
	}

	/** File > Export > EPS writes the display of the model with PostScript drawing commands. */
	@Test
	public void exportsDisplayAsEps() throws Exception {
		PvMain.main(new String[] {"models/jvx/Tetrahedron.jvx"});
		PvViewer viewer = (PvViewer)PsConfig.getViewer();
		File file = File.createTempFile("display", ".eps");
		assertTrue(viewer.export(46, file.getPath()));
		String eps = new String(Files.readAllBytes(file.toPath()));
		// Every EPS file must begin with this header line.
		assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
		// A filled path shows that polygons were written, not only a header.
		assertTrue(eps.contains("closepath fill"));
		assertTrue(eps.contains("setrgbcolor"));
		// The temporary file is removed so runs do not leave files behind.
		file.delete();
		viewer.getFrame().dispose();
	}
}
