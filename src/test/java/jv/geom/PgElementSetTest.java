package jv.geom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** Jobs of the point set menu on element sets. */
public class PgElementSetTest {
	private static final double EPS = 1.e-12;

	/** Unit square of two triangles (0,1,2) and (0,2,3). */
	private static PgElementSet square() {
		PgElementSet es = new PgElementSet(3);
		es.addVertex(new PdVector(0., 0., 0.));
		es.addVertex(new PdVector(1., 0., 0.));
		es.addVertex(new PdVector(1., 1., 0.));
		es.addVertex(new PdVector(0., 1., 0.));
		es.setDimOfElements(3);
		es.setNumElements(2);
		es.setElement(0, new PiVector(0, 1, 2));
		es.setElement(1, new PiVector(0, 2, 3));
		return es;
	}

	/** Area, and neighbours across the shared diagonal. */
	@Test
	public void areaAndNeighbours() {
		PgElementSet es = square();
		// Two triangles of area 0.5 each.
		assertEquals(1., es.getArea(), EPS);
		es.makeNeighbour();
		PiVector[] nb = es.getNeighbours();
		// Entry i names the element across the edge opposite vertex i, or -1 on the boundary. For
		// (0,1,2) that is edge 2-0, the shared diagonal.
		assertArrayEquals(new int[] {-1, 1, -1}, nb[0].m_data);
		assertArrayEquals(new int[] {-1, -1, 0}, nb[1].m_data);
	}

	/** Flipping reverses the vertex order of the elements. */
	@Test
	public void flipOrientation() {
		PgElementSet es = square();
		es.makeNeighbour();
		es.flipOrientation();
		assertArrayEquals(new int[] {2, 1, 0}, es.getElement(0).m_data);
		assertArrayEquals(new int[] {3, 2, 0}, es.getElement(1).m_data);
	}

	/** Removing a marked vertex removes the elements that used it and renumbers the rest. */
	@Test
	public void removeMarkedVertices() {
		PgElementSet es = square();
		es.setTagVertex(1, 2);
		int[] index = es.removeMarkedVertices();
		// Index map from old to new vertex numbers, with -1 for removed vertices. Element (0,1,2)
		// used vertex 1 and is gone, and (0,2,3) becomes (0,1,2).
		assertArrayEquals(new int[] {0, -1, 1, 2}, index);
		assertEquals(3, es.getNumVertices());
		assertEquals(1, es.getNumElements());
		assertArrayEquals(new int[] {0, 1, 2}, es.getElement(0).m_data);
		assertEquals(.5, es.getArea(), EPS);
	}

	/** A plane grid of 3x3 vertices on [0,2]x[0,2] has four quads and colors from its position. */
	@Test
	public void planeGridAndColors() {
		PgElementSet es = new PgElementSet(3);
		// A grid of 3x3 vertices gives 2x2 quads over an area of 2*2 = 4.
		es.computePlane(3, 3, 0., 0., 2., 2.);
		assertEquals(9, es.getNumVertices());
		assertEquals(4, es.getNumElements());
		assertEquals(4., es.getArea(), EPS);
		// Vertex 7 = 2*3+1 lies at x=2, y=1, so y runs fastest within each x.
		assertArrayEquals(new double[] {2., 1., 0.}, es.getVertex(7).m_data, EPS);
		es.makeVertexColorsFromXYZ();
		// Vertex 8 is the corner (2,2,0): green is full at the largest y, and the plane is flat in
		// z so blue stays 0.
		assertEquals(255, es.getVertexColor(8).getGreen());
		assertEquals(0, es.getVertexColor(8).getBlue());
	}

	/** The L2 norm integrates |x|^2 over the surface, of a quad as of its two triangles. */
	@Test
	public void l2Norm() {
		PgElementSet es = square();
		// Integral of x^2 + y^2 over the unit square: 1/3 + 1/3 = 2/3.
		assertEquals(2./3., es.getL2Norm(), EPS);
		// The same square as one quad must give the same integral.
		es.setDimOfElements(4);
		es.setNumElements(1);
		es.setElement(0, new PiVector(0, 1, 2, 3));
		assertEquals(2./3., es.getL2Norm(), EPS);
	}

	/** Vertex texture coordinates of a PgJvxSrc, as a .jvx file gives them, stay per vertex. */
	@Test
	public void vertexTexturesFromJvx() {
		PgElementSet es = square();
		// Texture coordinates from x and y in the box, so vertex 2 at (1,1) gets (1,1).
		es.makeVertexTextureFromBndBox(0, 1);
		PgJvxSrc jvx = es.getJvx();
		PgElementSet copy = new PgElementSet(3);
		copy.setJvx(jvx);
		assertTrue(copy.hasVertexTextures());
		assertArrayEquals(new double[] {1., 1.}, copy.getVertexTextures()[2].m_data, EPS);
	}

	/** Merging keeps the element textures of both sets and leaves the boundaries of the merged set alone. */
	@Test
	public void mergeKeepsTexturesAndOtherBoundaries() {
		PgElementSet a = new PgElementSet(3);
		a.computePlane(3, 3, 0., 0., 2., 2.);
		a.makeQuadrElementTexture(3, 3);
		PgElementSet b = new PgElementSet(3);
		b.computePlane(3, 3, 0., 0., 2., 2.);
		b.makeQuadrElementTexture(3, 3);
		// Copied so the expected value cannot change with the data of a.
		double[] tex = a.getElementTextures()[3][2].m_data.clone();
		assertArrayEquals(new double[] {1., 1.}, tex, EPS);
		// Copied before the merge to check that the boundaries of b keep their vertex numbers.
		int[] bnd = b.getBoundaries()[0].getVertexInd().m_data.clone();
		assertTrue(a.merge(b));
		// 4 quads of a plus 4 of b.
		assertEquals(8, a.getNumElements());
		assertArrayEquals(tex, a.getElementTextures()[3][2].m_data, EPS);
		assertArrayEquals(tex, a.getElementTextures()[7][2].m_data, EPS);
		assertEquals(8, a.getNumBoundaries());
		assertArrayEquals(bnd, b.getBoundaries()[0].getVertexInd().m_data);
	}

	/** A copy has the explicit edges of the original. */
	@Test
	public void copyKeepsEdges() {
		PgElementSet es = square();
		es.addEdge(new PiVector(0, 2));
		PgElementSet copy = new PgElementSet(3);
		copy.copy(es);
		assertEquals(1, copy.getEdges().length);
		assertArrayEquals(new int[] {0, 2}, copy.getEdges()[0].m_data);
	}
}
