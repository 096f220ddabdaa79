/*
 * Writes PvDisplayOption objects to a JVD file in a temporary folder with PgLoader.saveDisplay,
 * reads them back through PgLoader.loadDisplay and compares each setting. The read helper opens
 * the file with PsUtil.open, parses it as jvd and closes the reader. PsConfig.init runs first in
 * each test, before anything is saved. The second test also reads a hand-written file to check the
 * values a camera gets when the file names no current camera or projection.
 */
package jv.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;

import jv.object.PsConfig;
import jv.object.PsUtil;
import jv.vecmath.PdVector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Saving a display setup to JVD and reading it back into a display option. */
public class PvDisplayLoaderTest {
	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so the saved jvd
	 * files of the two tests never meet.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/** Read the display options of a jvd file. */
	private static PvDisplayOption[] read(String fileName) throws Exception {
		BufferedReader in = PsUtil.open(fileName);
		// The format name jvd selects the display parser; the tests check the result for null
		// before they use it.
		PvDisplayOption[] res = PgLoader.loadDisplay(in, "jvd");
		in.close();
		return res;
	}

	@Test
	public void savedDisplaySetupReadsBackIntoDisplayOption() throws Exception {
		PsConfig.init(null, null); // application mode: PgLoader.save writes files
		PvDisplayOption option = new PvDisplayOption();
		// The title holds <, > and &, so the round trip also shows that these are escaped on write
		// and decoded on read.
		option.setTitle("Main <Display> & more");
		option.setOption(PvDisplayOption.SHOW_AXES, true);
		option.setOption(PvDisplayOption.SHOW_DEPTHCUE, false);
		option.setNumCameras(1);
		option.setCurrentCamera(1);
		option.setCameraProjection(0, 1);
		// Non-integer and negative coordinates show that vector entries keep their exact values,
		// since the arrays are compared with a tolerance of 0.
		option.setCameraPosition(0, new PdVector(1., 2., 3.5));
		option.setCameraInterest(0, new PdVector(0., 0., -1.));
		option.setCameraFieldOfView(0, 30.);
		option.setNumLights(1);
		option.setLightType(0, PvDisplayOption.LIGHT_SUN);
		option.setLightColor(0, Color.yellow);
		// Three distinct channels, 12, 34 and 56, show that red, green and blue are not swapped on
		// read.
		option.setBackgroundColor(new Color(12, 34, 56));
		option.setForegroundColor(Color.white);
		option.setWindowPosition(10, 20);
		option.setWindowSize(300, 200);

		String fileName = new File(m_folder.getRoot(), "setup.jvd").getPath();
		// The save must report success before the file is read back.
		assertTrue(PgLoader.saveDisplay(new PvDisplayOption[] {option}, fileName));
		PvDisplayOption[] res = read(fileName);

		assertNotNull(res);
		assertEquals(1, res.length);
		PvDisplayOption opt = res[0];
		assertEquals("Main <Display> & more", opt.getTitle());
		assertTrue(opt.getOption(PvDisplayOption.SHOW_AXES));
		assertFalse(opt.getOption(PvDisplayOption.SHOW_DEPTHCUE));
		assertEquals(1, opt.getNumCameras());
		assertEquals(1, opt.getCurrentCamera());
		assertEquals(1, opt.getCameraProjection(0));
		assertArrayEquals(new double[] {1., 2., 3.5}, opt.getCameraPosition(0).m_data, 0.);
		assertArrayEquals(new double[] {0., 0., -1.}, opt.getCameraInterest(0).m_data, 0.);
		assertEquals(30., opt.getCameraFieldOfView(0), 0.);
		assertEquals(1, opt.getNumLights());
		assertEquals(PvDisplayOption.LIGHT_SUN, opt.getLightType(0));
		assertEquals(Color.yellow, opt.getLightColor(0));
		assertEquals(new Color(12, 34, 56), opt.getBackgroundColor());
		assertEquals(Color.white, opt.getForegroundColor());
		assertEquals(new Point(10, 20), opt.getWindowPosition());
		assertEquals(new Dimension(300, 200), opt.getWindowSize());
	}

	/** A camera in the Klein ball model keeps its perspective, cameras without select or projection read as the first. */
	@Test
	public void cameraPerspectiveAndCamerasWithoutNames() throws Exception {
		PsConfig.init(null, null);
		PvDisplayOption option = new PvDisplayOption();
		option.setNumCameras(1);
		// Perspective 2 is written and must come back as 2 rather than as a default value.
		option.setCameraPerspective(0, 2);
		String fileName = new File(m_folder.getRoot(), "klein.jvd").getPath();
		assertTrue(PgLoader.saveDisplay(new PvDisplayOption[] {option}, fileName));
		PvDisplayOption[] res = read(fileName);
		assertEquals(2, res[0].getCameraPerspective(0));

		File file = m_folder.newFile("plain.jvd");
		java.io.FileWriter out = new java.io.FileWriter(file);
		// A minimal file written by hand: its only camera gives a position, but nothing names a
		// current camera or a projection.
		out.write("<?xml version=\"1.0\"?>\n<jvd-display><displays><display name=\"d\">"
			+ "<cameras><camera><position>1 2 3</position></camera></cameras></display></displays></jvd-display>\n");
		out.close();
		res = read(file.getPath());
		assertNotNull(res);
		// Missing entries read as 0 for both the current camera and the projection, while the
		// given position 1 2 3 is kept.
		assertEquals(0, res[0].getCurrentCamera());
		assertEquals(0, res[0].getCameraProjection(0));
		assertArrayEquals(new double[] {1., 2., 3.}, res[0].getCameraPosition(0).m_data, 0.);
	}
}
