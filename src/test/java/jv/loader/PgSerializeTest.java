package jv.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsObject;
import jv.project.PgGeometryIf;
import jv.viewer.PvDisplay;

import org.junit.Test;

/**
 * File > Export > Serialize and File > Import > Deserialize: PvViewer writes the display
 * or its selected geometry with an object stream, and adds a clone of a read geometry.
 */
public class PgSerializeTest {

	/**
	 * Closing the output stream flushes it before its bytes are read back.
	 */
	private static Object writeAndRead(Object obj) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void geometryAndDisplayComeBackFromObjectStream() throws Exception {
		// PsConfig.init must run before any geometry, display or panel is built.
		PsConfig.init(null, null, null);
		String jvx = "<jvx-model><geometries><geometry name=\"Roof\">"
			+ "<pointSet dim=\"3\"><points><p>0 0 0</p><p>2 0 0</p><p>2 2 0</p><p>1 1 1.5</p></points></pointSet>"
			+ "<faceSet face=\"show\" color=\"show\"><faces><f>0 1 3</f><f>1 2 3</f></faces>"
			+ "<colors><c>255 0 0</c><c>0 0 255</c></colors></faceSet></geometry></geometries></jvx-model>";
		// Face 1 is "1 2 3" with colour "0 0 255", which must read back as Color.blue.
		PgElementSet geom = (PgElementSet)PgLoader.load(null, jvx, "jvx")[0];
		PvDisplay disp = new PvDisplay();
		Frame frame = new Frame();
		frame.add(disp);
		// addNotify creates the native peers without showing the frame; the frame is disposed in
		// the finally block.
		frame.addNotify();
		try {
			disp.addGeometry(geom);
			disp.selectGeometry(geom);
			// The viewer's control window shows the inspector of the geometry; the control
			// window is written along with the display through the viewer, a listener of the display.
			assertTrue(writeAndRead(geom.getInfoPanel()) != null);

			// Serialize Geometry, then Deserialize adds a clone of the read geometry.
			PgGeometryIf read = (PgGeometryIf)((PsObject)writeAndRead(disp.getSelectedGeometry())).clone();
			assertTrue(read instanceof PgElementSet);
			PgElementSet res = (PgElementSet)read;
			assertNotSame(geom, res);
			assertEquals("Roof", res.getName());
			assertEquals(4, res.getNumVertices());
			for (int i=0; i<4; i++)
				assertArrayEquals(geom.getVertex(i).m_data, res.getVertex(i).m_data, 0.);
			assertArrayEquals(new int[] {1, 2, 3}, res.getElement(1).getEntries());
			assertEquals(Color.blue, res.getElementColor(1));

			// Serialize Display: the read display holds the geometry.
			PvDisplay dispRead = (PvDisplay)writeAndRead(disp);
			assertEquals(1, dispRead.getGeometries().length);
			assertEquals("Roof", dispRead.getSelectedGeometry().getName());
		} finally {
			frame.dispose();
		}
	}
}
