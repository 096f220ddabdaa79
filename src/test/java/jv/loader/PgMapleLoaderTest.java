/*
 * Reads Maple plot text, both through PgLoader with the extension "mpl" and directly with
 * PgMapleLoader. A PLOT3D of polygons and curves gives an element set and then a polygon set.
 * Faces with corners at the same coordinates share one vertex, and writing the result out then
 * reading it again gives the same geometry. Further tests cover GRID heights, planar POINTS,
 * ANIMATE frames and input that cannot be parsed.
 */
package jv.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import jv.geom.PgElementSet;
import jv.geom.PgPolygonSet;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;
import jv.vecmath.PiVector;

import org.junit.Test;

public class PgMapleLoaderTest {
	/** Two triangles sharing an edge, and a curve with numbers written in several forms. */
	private static final String PLOT =
		"# Maple plot\n"
		+ "PLOT3D(POLYGONS([[0,0,0],[1,0,0],[0,1,0]], [[1,0,0],[1,1,.5],[0,1,0]]), COLOR(RGB,1,0,0),\n"
		+ "  CURVES([[0,0,1],[1.5e0,0,1],[-2.,0.25E-1,1]]), STYLE(PATCH), TITLE(\"test\"));\n";

	private static BufferedReader reader(String text) {
		return new BufferedReader(new StringReader(text));
	}

	/**
	 * Compares the count and the first three coordinates of each vertex, so planar input must come
	 * back with z filled in.
	 */
	private static void assertVertices(double[][] expected, PgJvxSrc geom) {
		assertEquals(expected.length, geom.getNumVertices());
		for (int i=0; i<expected.length; i++)
			for (int j=0; j<3; j++)
				assertEquals(expected[i][j], geom.getVertices()[i].m_data[j], 1e-12);
	}

	/**
	 * Only the first getSize entries of each cell are compared, so array capacity beyond the size
	 * does not matter.
	 */
	private static void assertCells(int[][] expected, PiVector[] cell, int numCells) {
		assertEquals(expected.length, numCells);
		for (int i=0; i<expected.length; i++)
			assertArrayEquals(expected[i], Arrays.copyOf(cell[i].m_data, cell[i].getSize()));
	}

	private static void checkPlot(PgGeometry[] geom) {
		assertEquals(2, geom.length);
		assertTrue(geom[0] instanceof PgElementSet);
		assertTrue(geom[1] instanceof PgPolygonSet);
		PgJvxSrc surface = geom[0].getJvx();
		// The faces share the vertices of identical coordinates.
		assertVertices(new double[][] {{0,0,0}, {1,0,0}, {0,1,0}, {1,1,.5}}, surface);
		// The second triangle (1,0,0),(1,1,.5),(0,1,0) reuses vertices 1 and 2 and adds (1,1,.5)
		// as vertex 3, which gives (1,3,2).
		assertCells(new int[][] {{0,1,2}, {1,3,2}}, surface.getElements(), surface.getNumElements());
		PgJvxSrc curve = geom[1].getJvx();
		// The forms 1.5e0, -2. and 0.25E-1 read as 1.5, -2 and 0.025.
		assertVertices(new double[][] {{0,0,1}, {1.5,0,1}, {-2,0.025,1}}, curve);
		assertCells(new int[][] {{0,1,2}}, curve.getPolygons(), curve.getNumPolygons());
	}

	/** Load through PgLoader, export as mpl, and load the export again. */
	@Test
	public void loadWriteAndLoadAgain() {
		// A null first argument together with an explicit extension loads the geometry from the
		// reader instead of from a file.
		PgGeometry[] geom = PgLoader.load(null, reader(PLOT), "mpl");
		assertNotNull(geom);
		checkPlot(geom);
		String text = PgLoader.saveToString(geom, "mpl");
		assertNotNull(text);
		assertTrue(text.startsWith("PLOT3D(POLYGONS("));
		PgGeometry[] again = PgLoader.load(null, reader(text), "mpl");
		assertNotNull(again);
		checkPlot(again);
	}

	/** GRID heights give quadrilaterals over the range, planar points get z=0, ANIMATE gives frames. */
	@Test
	public void gridPointsAndAnimation() throws Exception {
		PgMapleLoader loader = new PgMapleLoader();
		// The three rows of heights lie at x = 0, 1, 2 and the two columns at y = -1 and 1;
		// vertices are numbered in the order the quads first use them.
		PgJvxSrc[] geom = loader.read(reader("PLOT3D(GRID(0..2, -1..1, [[0,1],[2,3],[4,5]]))"));
		assertFalse(loader.isAnimation());
		assertEquals(1, geom.length);
		assertEquals(33, geom[0].getType());
		assertVertices(new double[][] {{0,-1,0}, {1,-1,2}, {1,1,3}, {0,1,1}, {2,-1,4}, {2,1,5}}, geom[0]);
		assertCells(new int[][] {{0,1,2,3}, {1,4,5,2}}, geom[0].getElements(), geom[0].getNumElements());

		geom = loader.read(reader("PLOT(POINTS([1,2],[3,-4]))"));
		assertEquals(30, geom[0].getType());
		assertVertices(new double[][] {{1,2,0}, {3,-4,0}}, geom[0]);
		StringWriter writer = new StringWriter();
		// The planar points are written and read back again, and keep z = 0.
		assertTrue(loader.write(writer, geom));
		assertVertices(new double[][] {{1,2,0}, {3,-4,0}}, loader.read(reader(writer.toString()))[0]);

		// Each bracket of ANIMATE is one frame; the second frame has its curve at z = 1.
		geom = loader.read(reader("PLOT3D(ANIMATE([CURVES([[0,0,0],[1,0,0]])], [CURVES([[0,0,1],[1,0,1]])]))"));
		assertTrue(loader.isAnimation());
		assertEquals(2, geom.length);
		assertVertices(new double[][] {{0,0,1}, {1,0,1}}, geom[1]);
	}

	/** Unbalanced brackets and files without a plot give no geometry. */
	@Test
	public void syntaxErrorGivesNull() {
		PgMapleLoader loader = new PgMapleLoader();
		// The closing parenthesis of PLOT3D is missing.
		assertNull(loader.read(reader("PLOT3D(POLYGONS([[0,0,0],[1,0,0],[0,1,0]])")));
		assertNull(loader.read(reader("x := 3;")));
	}
}
