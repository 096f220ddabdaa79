package jv.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsObject;
import jv.project.PgJvxSrc;
import jv.thirdParty.ruler.PgRuler;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** Painting a red triangle in a display, and picking its vertices on the screen. */
public class PvGeometryTest {
	/**
	 * SIZE is package-visible because PvDisplayTest builds its display and images with it.
	 */
	static final int SIZE = 200;
	private Frame			m_frame;
	private PvDisplay		m_disp;
	private PgElementSet	m_geom;

	@Before
	public void setUp() {
		m_frame	= new Frame();
		m_disp	= display(m_frame);
		m_geom	= triangle();
		m_geom.setGlobalElementColor(Color.red);
		m_disp.addGeometry(m_geom);
	}

	/** A display of SIZE x SIZE pixels in the frame, which gets peers for off-screen images but is not shown. */
	static PvDisplay display(Frame frame) {
		PsConfig.init(null, null);
		PvDisplay disp = new PvDisplay();
		// With no layout manager the frame keeps the size set below instead of resizing the
		// display.
		frame.setLayout(null);
		frame.add(disp);
		frame.addNotify();
		disp.setSize(SIZE, SIZE);
		return disp;
	}

	/** The triangle (-1,-1), (1,-1), (0,1) in the plane z = 0. */
	static PgElementSet triangle() {
		PgElementSet geom = new PgElementSet(3);
		geom.addVertex(new PdVector(-1., -1., 0.));
		geom.addVertex(new PdVector( 1., -1., 0.));
		geom.addVertex(new PdVector( 0.,  1., 0.));
		geom.setNumElements(1);
		geom.setElement(0, new PiVector(0, 1, 2));
		return geom;
	}

	@After
	public void tearDown() {
		m_frame.dispose();
	}

	/** Paint the display into an image and return the container of the triangle. */
	private PvGeometry paint(BufferedImage img) {
		paintOnEventThread(m_disp, img);
		PvGeometry geom = m_disp.m_scene.getGeometry(m_geom);
		assertNotNull(geom);
		return geom;
	}

	/** Paint the display into an image in the AWT event thread, where the repaints of the display run too. */
	static void paintOnEventThread(PvDisplay disp, BufferedImage img) {
		Graphics g = img.getGraphics();
		try {
			// invokeAndWait returns only after the paint has finished, so the image and
			// m_vertexTrans are complete when it returns. Its checked exceptions are rethrown to
			// fail the test.
			EventQueue.invokeAndWait(() -> disp.update(g));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		g.dispose();
	}

	/** Check whether the point lies inside the projected triangle, away from its edges. */
	private static boolean inside(PvGeometry geom, int x, int y) {
		int sign = 0;
		for (int k=0; k<3; k++) {
			int[] a = geom.m_vertexTrans[k].m_data, b = geom.m_vertexTrans[(k+1)%3].m_data;
			// Dividing by the edge length turns the cross product below into a distance in pixels.
			double len = Math.hypot(b[0]-a[0], b[1]-a[1]);
			// The 2D cross product of the edge and the point offset, over the edge length, is the
			// signed distance of (x,y) from the edge line. Its sign tells the side.
			double d = ((b[0]-a[0])*(double)(y-a[1])-(b[1]-a[1])*(double)(x-a[0]))/len;
			// Points within 3 pixels of an edge count as outside, so edge pixels never decide a
			// colour check.
			if (Math.abs(d) < 3.)
				return false;
			// Only agreement of the three signs is checked, so either winding of the projected
			// triangle works.
			if (sign != 0 && sign != (int)Math.signum(d))
				return false;
			sign = (int)Math.signum(d);
		}
		return true;
	}

	/** The element shows in its (shaded) colour, the background elsewhere; also with z-buffer. */
	@Test
	public void paintsElementColourOverBackground() {
		for (int pass=0; pass<2; pass++) {
			m_disp.setEnabledZBuffer(pass == 1);
			BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
			PvGeometry geom = paint(img);
			int cx = 0, cy = 0;
			for (int k=0; k<3; k++) {
				// Each third is divided as an integer, so the centroid is rounded down term by
				// term. The inside check below confirms it stays clear of the edges.
				cx += geom.m_vertexTrans[k].m_data[0]/3;
				cy += geom.m_vertexTrans[k].m_data[1]/3;
			}
			assertTrue(inside(geom, cx, cy));
			Color c = new Color(img.getRGB(cx, cy));
			// The thresholds allow for shading: red only has to dominate green and blue threefold.
			assertTrue("element colour "+c, c.getRed() > 60 && c.getRed() > 3*c.getGreen() && c.getRed() > 3*c.getBlue());

			int[][] probe = {{15, 15}, {SIZE-15, 15}, {15, SIZE-15}, {SIZE-15, SIZE-15}};
			// getRGB values carry alpha in the top byte, which the mask drops so only the colour
			// is compared.
			int bg = m_disp.getBackgroundColor().getRGB() & 0xFFFFFF, num = 0;
			for (int i=0; i<probe.length; i++) {
				// Probes that fall inside the triangle are skipped; num > 0 below makes sure at
				// least one corner was checked.
				if (inside(geom, probe[i][0], probe[i][1]))
					continue;
				assertEquals(bg, img.getRGB(probe[i][0], probe[i][1]) & 0xFFFFFF);
				num++;
			}
			assertTrue(num > 0);
		}
	}

	/** Picking at the screen position of a vertex returns and tags that vertex, elsewhere nothing. */
	@Test
	public void picksVertexAtItsScreenPosition() {
		PvGeometry geom = paint(new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB));
		for (int i=0; i<3; i++) {
			int[] p = geom.m_vertexTrans[i].m_data;
			// The pick is one pixel off the vertex, so it must work within a tolerance, not only
			// on the exact pixel.
			assertEquals(i, geom.pickVertex(p[0]+1, p[1]-1));
			assertTrue(m_geom.hasTagVertex(i, PsObject.IS_SELECTED));
			assertEquals(1, geom.getTaggedVertices().getSize());
			// The vertex is released so the next pick again finds exactly one tagged vertex.
			geom.releaseVertex(i);
			assertFalse(m_geom.hasTagVertex(i, PsObject.IS_SELECTED));
		}
		int[] a = geom.m_vertexTrans[0].m_data, b = geom.m_vertexTrans[1].m_data;
		// The midpoint of edge 0-1 lies away from every vertex, so nothing is picked there.
		assertEquals(-1, geom.pickVertex((a[0]+b[0])/2, (a[1]+b[1])/2));
	}

	/** A polygon name shows with the indices flag of the geometry, e.g. the title of a ruler. */
	@Test
	public void drawsRulerTitle() {
		PgRuler ruler = new PgRuler(3);
		ruler.setOrigin(new PdVector(-1., -1.5, 0.));
		ruler.setDirection(new PdVector(1., 0., 0.));
		// The ruler runs from x = -1 to 1 at y = -1.5, below the triangle's base at y = -1.
		ruler.setMinMax(0., 2.);
		ruler.setRulerName("XYZ", PgRuler.TITLE_ALIGN_RIGHT, false);
		// With labels off, only the title can add black pixels between the two images.
		ruler.showLabels(false);
		ruler.update(ruler);
		m_disp.addGeometry(ruler);
		BufferedImage a = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		paint(a);
		ruler.showRulerName(true);
		ruler.update(ruler);
		BufferedImage b = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		paint(b);
		// More than 10 new black pixels, not an exact count, so the test does not depend on the
		// font's rendering.
		assertTrue(changedPixels(a, b) > 10);
	}

	/** Count the pixels that turn into the black of labels on the light background. */
	private static int changedPixels(BufferedImage a, BufferedImage b) {
		int num = 0;
		for (int y=0; y<SIZE; y++)
			for (int x=0; x<SIZE; x++)
				if (a.getRGB(x, y) != b.getRGB(x, y) && (b.getRGB(x, y) & 0xFFFFFF) == 0)
					num++;
		return num;
	}

	/** The Labels switch of the material panel shows the indices of vertices without names. */
	@Test
	public void labelsShowIndices() {
		PgJvxSrc src = m_geom.getJvx();	// as from a loader, whose sources have no default labels
		// Default labels are disabled so any new text comes from showIndices alone.
		src.setDefaultLabelEnabled(false);
		m_geom.setJvx(src);
		BufferedImage a = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		paint(a);
		m_geom.showIndices(true);
		m_disp.update(m_geom);
		BufferedImage b = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		paint(b);
		assertTrue(changedPixels(a, b) > 10);
	}

	/** With z-buffer the edge aura does not hide the edge that it surrounds, also when it slopes in depth. */
	@Test
	public void edgeAuraKeepsEdgeInZBuffer() {
		// Vertex 0 moves to z = -1 and vertex 1 to z = 1, so edge 0-1 slopes in depth.
		m_geom.getVertex(0).setEntry(2, -1.);
		m_geom.getVertex(1).setEntry(2, 1.);
		m_disp.update(m_geom);
		m_disp.setEnabledZBuffer(true);
		m_disp.showEdgeAura(true);
		BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		PvGeometry geom = paint(img);
		int[] a = geom.m_vertexTrans[0].m_data, b = geom.m_vertexTrans[1].m_data;
		// Only the 19 interior points are sampled; the end points, where other edges meet, are
		// left out.
		for (int i=1; i<20; i++) {
			int x = (int)Math.round(a[0]+i*(b[0]-a[0])/20.), y = (int)Math.round(a[1]+i*(b[1]-a[1])/20.);
			// Exactly one black pixel in the three-wide window shows the edge is drawn, one pixel
			// wide, and not covered by its aura.
			assertEquals("edge at "+x+", "+y, 1, blackInRow(img, x, y));
		}
	}

	/** An edge between two elements of equal depth is drawn once the neighbours are known (edges once). */
	@Test
	public void drawsInteriorEdgeAtEqualDepth() {
		// Vertex 3 at (2,1,0) makes element 1 share edge 1-2 with element 0 in the same plane z =
		// 0, so both sides have equal depth.
		m_geom.addVertex(new PdVector(2., 1., 0.));
		m_geom.setNumElements(2);
		m_geom.setElement(1, new PiVector(1, 3, 2));
		// The neighbours tell which edge the two elements share.
		m_geom.makeNeighbour();
		// The view is straight down -z, so both elements lie at the same depth on screen.
		m_disp.getCamera().setViewDir(new PdVector(0., 0., -1.));
		m_disp.update(m_geom);
		BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		PvGeometry geom = paint(img);
		int[] a = geom.m_vertexTrans[1].m_data, b = geom.m_vertexTrans[2].m_data;
		assertEquals(1, blackInRow(img, (a[0]+b[0])/2, (a[1]+b[1])/2));
	}

	/** Count the black pixels of a 1 pixel wide edge at x-1, x, x+1 in row y. */
	private static int blackInRow(BufferedImage img, int x, int y) {
		int num = 0;
		// There is no bounds check, so x-1 and x+1 must lie inside the image.
		for (int dx=-1; dx<=1; dx++)
			if ((img.getRGB(x+dx, y) & 0xFFFFFF) == 0)
				num++;
		return num;
	}

	/** In the upper half model a point off the hyperboloid goes to height one, and later vertices keep their place. */
	@Test
	public void upperHalfModelKeepsLaterVertices() {
		PvGeometry geom = m_disp.m_scene.getGeometry(m_geom);
		geom.setAmbientSpace(4);		// hyperbolic 3-space
		geom.setAmbientProjection(2);	// upper half model
		double[] a = new double[3], b = new double[3];
		// Point a is computed before any ambient matrix is set, for the comparison at the end.
		geom.toR3(new PdVector(0.1, 0.2, 0.3), a);
		PdMatrix m = new PdMatrix(4);
		m.setIdentity();
		m.multScalar(-1.);				// maps the hyperboloid to its lower sheet
		geom.setAmbientMatrix(m, m);
		geom.toR3(new PdVector(0.1, 0.2, 0.3), b);
		assertArrayEquals(new double[] {0., 0., 1.}, b, 0.);
		// Removing the matrices must give the same result as before they were set.
		geom.setAmbientMatrix(null, null);
		geom.toR3(new PdVector(0.1, 0.2, 0.3), b);
		assertArrayEquals(a, b, 1.e-12);
	}
}
