package jv.geom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

import jv.project.PgJvxSrc;
import jv.project.PvPickEvent;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** Jobs of the point set menu on point sets and polygons. */
public class PgPointSetTest {
	private static final double EPS = 1.e-12;

	/**
	 * Bounding box [0,1] x [0,2] x [0,4].
	 */
	private static PgPointSet points() {
		PgPointSet ps = new PgPointSet(3);
		ps.addVertex(new PdVector(0., 0., 0.));
		ps.addVertex(new PdVector(1., 2., 4.));
		ps.addVertex(new PdVector(.5, 1., 1.));
		return ps;
	}

	/** Bounding box, its center, and moving the center to the origin. */
	@Test
	public void boundingBoxAndMoveToOrigin() {
		PgPointSet ps = points();
		PdVector[] bnd = ps.getBounds();
		assertArrayEquals(new double[] {0., 0., 0.}, bnd[0].m_data, EPS);
		assertArrayEquals(new double[] {1., 2., 4.}, bnd[1].m_data, EPS);
		assertArrayEquals(new double[] {.5, 1., 2.}, ps.getCenterOfBndBox().m_data, EPS);
		// This agrees with the box center, not with the vertex mean (.5, 1, 5/3).
		assertArrayEquals(new double[] {.5, 1., 2.}, ps.getCenter().m_data, EPS);
		// Moving the center to the origin shifts every vertex by (-.5, -1, -2).
		ps.setCenterOfBndBox(new PdVector(3));
		bnd = ps.getBounds();
		assertArrayEquals(new double[] {-.5, -1., -2.}, bnd[0].m_data, EPS);
		assertArrayEquals(new double[] {.5, 1., 2.}, bnd[1].m_data, EPS);
		// A set without vertices has no bounds.
		assertNull(new PgPointSet(3).getBounds());
	}

	/** Colors from the position in the bounding box: red, green, blue from x, y, z. */
	@Test
	public void vertexColorsFromXYZ() {
		PgPointSet ps = points();
		assertFalse(ps.hasVertexColors());
		assertTrue(ps.makeVertexColorsFromXYZ());
		assertTrue(ps.hasVertexColors());
		assertEquals(new Color(0, 0, 0), ps.getVertexColor(0));
		assertEquals(new Color(255, 255, 255), ps.getVertexColor(1));
		// Vertex 2 at (.5, 1, 1) lies at (.5, .5, .25) of the box extent.
		assertEquals(new Color(.5f, .5f, .25f), ps.getVertexColor(2));
		// Ramp over z: bottom red, top blue.
		ps.makeVertexColorsFromZ();
		// Vertex 0 is at z=0 and vertex 1 at z=4.
		assertEquals(Color.red, ps.getVertexColor(0));
		assertEquals(Color.blue, ps.getVertexColor(1));
	}

	/** Texture coordinates from the x and z coordinates in the bounding box. */
	@Test
	public void textureFromBndBox() {
		PgPointSet ps = points();
		assertTrue(ps.makeVertexTextureFromBndBox(0, 2));
		assertTrue(ps.hasVertexTextures());
		// Vertex 2: x .5 of [0,1] gives .5, and z 1 of [0,4] gives .25.
		assertArrayEquals(new double[] {.5, .25}, ps.getVertexTextures()[2].m_data, EPS);
	}

	/** Marked vertices go away with their colors; the index map tells the new places. */
	@Test
	public void removeMarkedVertices() {
		PgPointSet ps = points();
		ps.makeVertexColorsFromXYZ();
		Color last = ps.getVertexColor(2);
		ps.setTagVertex(1, 2);
		int[] index = ps.removeMarkedVertices();
		// The old vertex 2 moves to index 1, and -1 marks the removed vertex.
		assertArrayEquals(new int[] {0, -1, 1}, index);
		assertEquals(2, ps.getNumVertices());
		assertArrayEquals(new double[] {.5, 1., 1.}, ps.getVertex(1).m_data, EPS);
		assertEquals(last, ps.getVertexColor(1));
		// The mark does not carry over to the vertex that moved into index 1.
		assertFalse(ps.hasTagVertex(1, 2));
	}

	/** A vertex based vector field gives colors by its vector lengths. */
	@Test
	public void colorFromVectorLength() {
		PgPointSet ps = points();
		// Without a vector field there is nothing to color by.
		assertFalse(ps.makeColorFromVectorLength());
		PgVectorField vf = new PgVectorField(3);
		vf.setGeometry(ps);
		vf.setVector(0, 0., 0., 1.);
		vf.setVector(1, 0., 0., 3.);
		vf.setVector(2, 0., 2., 0.);
		ps.addVectorField(vf);
		assertTrue(ps.makeColorFromVectorLength());
		// The lengths are 1, 3 and 2: the shortest gets hue 2/3 and the longest hue 0.
		assertEquals(Color.getHSBColor(2f/3f, 1f, 1f), ps.getVertexColor(0));
		assertEquals(Color.getHSBColor(0f, 1f, 1f), ps.getVertexColor(1));
	}

	/** A polygon projected to a sphere has all vertices at the radius, its normals flip. */
	@Test
	public void polygonProjectAndFlip() {
		PgPolygon poly = new PgPolygon(3);
		poly.computeCircle(8, 3.);
		PdVector center = new PdVector(3);
		poly.projectToSphere(center, 2.);
		for (int i=0; i<poly.getNumVertices(); i++)
			assertEquals(2., poly.getVertex(i).length(), EPS);
		// Eight chords of 2*2*sin(pi/8) on radius 2, a total of about 12.25.
		assertEquals(2.*8.*2.*Math.sin(Math.PI/8.), poly.getLength(), 1.e-10);
		// Cloned so the flip cannot change the saved normal.
		PdVector n = (PdVector)poly.getVertexNormal(0).clone();
		poly.flipOrientation();
		assertEquals(-n.m_data[0], poly.getVertexNormal(0).m_data[0], EPS);
	}

	/** The vertex nearest to a ray is picked, far rays pick nothing. */
	@Test
	public void pickVertex() {
		PgPointSet ps = points();
		// The ray straight down through (1,2) meets vertex 1 at z=4, a distance of 10 - 4 = 6.
		PvPickEvent ev = ps.intersectionWithLine(new PdVector(1., 2., 10.), new PdVector(0., 0., -1.));
		assertEquals(1, ev.getVertexInd());
		assertEquals(6., ev.getDistance(), EPS);
		// The ray at (5,5) is too far from every vertex.
		assertNull(ps.intersectionWithLine(new PdVector(5., 5., 10.), new PdVector(0., 0., -1.)));
	}

	/** The exchange with PgJvxSrc keeps vertices, colors and flags. */
	@Test
	public void jvxRoundTrip() {
		PgPointSet ps = points();
		ps.makeVertexColorsFromXYZ();
		ps.showVertexColors(true);
		PgJvxSrc jvx = ps.getJvx();
		assertEquals(30, jvx.getType());
		PgPointSet copy = new PgPointSet(3);
		copy.setJvx(jvx);
		assertEquals(3, copy.getNumVertices());
		assertArrayEquals(new double[] {1., 2., 4.}, copy.getVertex(1).m_data, EPS);
		assertEquals(ps.getVertexColor(2), copy.getVertexColor(2));
		assertTrue(copy.isShowingVertexColors());
	}

	/** A ray through the closing edge of a closed polygon picks it. */
	@Test
	public void pickClosingEdge() {
		PgPolygon poly = new PgPolygon(3);
		poly.addVertex(new PdVector(0., 0., 0.));
		poly.addVertex(new PdVector(1., 0., 0.));
		poly.addVertex(new PdVector(1., 1., 0.));
		poly.addVertex(new PdVector(0., 1., 0.));
		poly.setClosed(true);
		// The ray at (0, .5) meets only the edge from the last vertex back to the first, at z=0, a
		// distance of 10.
		PvPickEvent ev = poly.intersectionWithLine(new PdVector(0., .5, 10.), new PdVector(0., 0., -1.));
		assertNotNull(ev);
		assertEquals(10., ev.getDistance(), EPS);
	}

	/** A doubled vertex on a straight part does not spoil the normals before the bend, in a polygon and a polygon set. */
	@Test
	public void normalsWithDoubledVertex() {
		// Vertices 1 and 2 coincide, giving a zero length edge, and the bend is at (2,0,0). The
		// normal at vertex 1 must still be (0,1,0).
		double[][] v = {{0., 0., 0.}, {1., 0., 0.}, {1., 0., 0.}, {2., 0., 0.}, {2., 1., 0.}, {2., 2., 0.}};
		PgPolygon poly = new PgPolygon(3);
		PgPolygonSet set = new PgPolygonSet(3);
		for (int i=0; i<v.length; i++) {
			poly.addVertex(new PdVector(v[i]));
			set.addVertex(new PdVector(v[i]));
		}
		poly.setClosed(false);
		poly.makeNormals(poly.NORMAL, 1.);
		set.setNumPolygons(1);
		// The set has one open polygon through the same six vertices.
		set.setPolygon(0, new PiVector(new int[] {0, 1, 2, 3, 4, 5}));
		set.makeNormals(set.NORMAL, 1.);
		assertArrayEquals(new double[] {0., 1., 0.}, poly.getVertexNormal(1).m_data, EPS);
		assertArrayEquals(new double[] {0., 1., 0.}, set.getVertexNormal(1).m_data, EPS);
	}

	/** Making an element based field tangent in 4-space projects it into the plane of its element. */
	@Test
	public void tangentFieldIn4Space() {
		// A triangle in the x-y plane of 4-space, so projecting (1,2,3,4) keeps (1,2,0,0).
		PgElementSet es = new PgElementSet(4);
		es.addVertex(new PdVector(0., 0., 0., 0.));
		es.addVertex(new PdVector(1., 0., 0., 0.));
		es.addVertex(new PdVector(0., 1., 0., 0.));
		es.setDimOfElements(3);
		es.setNumElements(1);
		es.setElement(0, new PiVector(0, 1, 2));
		PgVectorField vf = new PgVectorField(4, PgVectorField.ELEMENT_BASED);
		vf.setGeometry(es);
		vf.setVector(0, new PdVector(1., 2., 3., 4.));
		vf.makeTangent();
		assertArrayEquals(new double[] {1., 2., 0., 0.}, vf.getVector(0).m_data, EPS);
	}
}
