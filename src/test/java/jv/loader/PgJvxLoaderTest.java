/*
 * Writes element sets to JVX files in a temporary folder with PgLoader.save and reads them back
 * with PgLoader.load. Each test first calls PsConfig.init. A hand-written JVX text is used when
 * the file must lack or mangle a part. The checks cover vertices, faces, element colours and the
 * flag that shows them, neighbours computed on load, face textures that do not fit, and the
 * classification, keywords and software of the geometry info.
 */
package jv.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.rsrc.PsGeometryInfo;
import jv.vecmath.PdVector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Saving an element set to JVX and loading it again. */
public class PgJvxLoaderTest {
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so file names can repeat
	 * across tests.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/** Write the text into a file of the given name in the temporary folder, return its path. */
	private String write(String name, String text) throws Exception {
		File file = m_folder.newFile(name);
		FileWriter out = new FileWriter(file);
		out.write(text);
		// The writer is closed before the path is returned, so the whole text is on disk when the
		// loader opens it.
		out.close();
		return file.getPath();
	}

	@Test
	public void savedElementSetLoadsWithSameVerticesElementsAndColors() throws Exception {
		PsConfig.init(null, null); // application mode: PgLoader.save writes files
		PgElementSet geom = new PgElementSet(3);
		geom.setName("square");
		geom.setNumVertices(4);
		geom.setVertex(0, new PdVector(0., 0., 0.));
		geom.setVertex(1, new PdVector(1., 0., 0.));
		// The two last vertices have different nonzero z values, so the exact comparison below
		// also covers the third coordinate.
		geom.setVertex(2, new PdVector(1., 1., 0.5));
		geom.setVertex(3, new PdVector(0., 1., -0.25));
		geom.setNumElements(2);
		geom.setElement(0, 0, 1, 2);
		geom.setElement(1, 0, 2, 3);
		// The colour array is created before single colours are set into it.
		geom.assureElementColors();
		geom.setElementColor(0, Color.red);
		geom.setElementColor(1, new Color(10, 200, 30));
		geom.showElementColors(true);

		String fileName = new File(m_folder.getRoot(), "square.jvx").getPath();
		assertTrue(PgLoader.save(new PgGeometryIf[] {geom}, fileName));
		PgGeometry[] loaded = PgLoader.load(fileName);

		assertNotNull(loaded);
		assertEquals(1, loaded.length);
		assertTrue(loaded[0] instanceof PgElementSet);
		PgElementSet res = (PgElementSet)loaded[0];
		assertEquals(4, res.getNumVertices());
		// A delta of zero requires every coordinate to come back exactly as it was saved.
		for (int i=0; i<4; i++)
			assertArrayEquals(geom.getVertex(i).m_data, res.getVertex(i).m_data, 0.);
		assertEquals(2, res.getNumElements());
		// getEntries gives the indices of a face, which must keep their order as well as their
		// values.
		assertArrayEquals(new int[] {0, 1, 2}, res.getElement(0).getEntries());
		assertArrayEquals(new int[] {0, 2, 3}, res.getElement(1).getEntries());
		assertEquals(Color.red, res.getElementColor(0));
		assertEquals(new Color(10, 200, 30), res.getElementColor(1));
		assertTrue(res.isShowingElementColors());
	}

	/** Without <neighbours> in the file the element set computes them: only outer edges are on the boundary. */
	@Test
	public void neighboursComputedWhenFileHasNone() throws Exception {
		PsConfig.init(null, null);
		String fileName = write("two.jvx", "<?xml version=\"1.0\"?>\n<jvx-model><geometries><geometry name=\"two\">"
			+ "<pointSet dim=\"3\"><points><p>0 0 0</p><p>1 0 0</p><p>1 1 0</p><p>0 1 0</p></points></pointSet>"
			+ "<faceSet><faces><f>0 1 2</f><f>0 2 3</f></faces></faceSet></geometry></geometries></jvx-model>\n");
		PgElementSet res = (PgElementSet)PgLoader.load(fileName)[0];
		// In face 0 = (0,1,2), slot 1 lies across the edge 0-2 opposite corner 1, which is the
		// diagonal shared with face 1; the other two edges are outer edges, marked -1.
		assertArrayEquals(new int[] {-1, 1, -1}, res.getNeighbours()[0].m_data);
	}

	/** Texture coordinates fewer than the corners of the faces are dropped with a warning, the model loads. */
	@Test
	public void tooFewElementTexturesAreDropped() throws Exception {
		PsConfig.init(null, null);
		// Four texture coordinates are given for the six corners of two triangles.
		String fileName = write("tex.jvx", "<?xml version=\"1.0\"?>\n<jvx-model><geometries><geometry name=\"tex\">"
			+ "<pointSet dim=\"3\"><points><p>0 0 0</p><p>1 0 0</p><p>1 1 0</p><p>0 1 0</p></points></pointSet>"
			+ "<faceSet><faces><f>0 1 2</f><f>0 2 3</f></faces>"
			+ "<textures dim=\"2\"><t>0 0</t><t>1 0</t><t>1 1</t><t>0 0</t></textures></faceSet></geometry></geometries></jvx-model>\n");
		PgGeometry[] geom = PgLoader.load(fileName);
		assertNotNull(geom);
		PgElementSet res = (PgElementSet)geom[0];
		assertEquals(2, res.getNumElements());
		// The textures are dropped as a whole while both faces stay.
		assertNull(res.getElementTextures());
	}

	/** Classification, keywords and software of a description without detail text are saved and read. */
	@Test
	public void descriptionWithoutDetailKeepsKeywords() throws Exception {
		PsConfig.init(null, null);
		PgElementSet geom = new PgElementSet(3);
		geom.setName("dot");
		geom.setNumVertices(1);
		geom.setVertex(0, new PdVector(0., 0., 0.));
		// Only the abstract is set, with no detail text, together with a primary class, one
		// keyword and a software name.
		PsGeometryInfo info = new PsGeometryInfo();
		info.setAbstract("A point.");
		info.setPrimary("53A05");
		info.setKeywords(new String[] {"point"});
		info.setSoftware("JavaView");
		geom.setGeometryInfo(info);
		String fileName = new File(m_folder.getRoot(), "dot.jvx").getPath();
		assertTrue(PgLoader.save(new PgGeometryIf[] {geom}, fileName));
		// The info is read from the first geometry of the loaded file.
		PsGeometryInfo read = PgLoader.load(fileName)[0].getGeometryInfo();
		assertEquals("53A05", read.getPrimary());
		assertArrayEquals(new String[] {"point"}, read.getKeywords());
		assertEquals("JavaView", read.getSoftware());
	}
}
