package jv.thirdParty.ruler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jv.object.PsConfig;
import jv.object.PsObject;
import jv.vecmath.PdVector;

/** Placement of the axes in a bounding box and their grids. */
public class PgAxesTest {
	private static final double EPS = 1.e-12;

	private static PdVector[] box() {
		// The first vector is the minimum corner and the second the maximum: x from -1 to 4, y
		// from -2 to 5, z from -3 to 6.
		return new PdVector[] {new PdVector(-1., -2., -3.), new PdVector(4., 5., 6.)};
	}

	/** In corner mode the axes start at the box corner farthest from the viewer and span the box. */
	@Test
	public void cornerAxesSpanBoxFromBackCorner() {
		PgAxes axes = new PgAxes(3);
		axes.setMode(PgAxes.AXES_CORNER);
		// Looking towards -z, the far side is at z = -3. Every axis starts at the corner
		// (-1,-2,-3) and ends at the maximum of its own coordinate, e.g. x ends at 4.
		axes.configure(box(), new PdVector(0., 0., -1.));
		PgRuler[] r = axes.getAxes();
		assertEquals(3, r.length);
		assertArrayEquals(new double[] {-1., -2., -3.}, r[0].getVertex(0).m_data, EPS);
		assertArrayEquals(new double[] { 4., -2., -3.}, r[0].getVertex(1).m_data, EPS);
		assertArrayEquals(new double[] {-1.,  5., -3.}, r[1].getVertex(1).m_data, EPS);
		assertArrayEquals(new double[] {-1., -2.,  6.}, r[2].getVertex(1).m_data, EPS);
		// Looking towards +z, the far side of the box is at z = max.
		axes.configure(box(), new PdVector(0., 0., 1.));
		assertArrayEquals(new double[] {-1., -2., 6.}, r[0].getVertex(0).m_data, EPS);
		// In centered mode the axes cross at the origin.
		axes.setMode(PgAxes.AXES_CENTER);
		// No view direction is given in centered mode, as no far corner is needed.
		axes.configure(box(), null);
		// The x-axis still spans the box in x, from -1 to 4, but at y = z = 0.
		assertArrayEquals(new double[] {-1., 0., 0.}, r[0].getVertex(0).m_data, EPS);
	}

	/** The XY grid has lines at the box bounds and at every interior major hashing, but not on the axes. */
	@Test
	public void gridLinesAtMajorHashings() {
		PgAxes axes = new PgAxes(3);
		axes.setMode(PgAxes.AXES_BNDBOX);
		axes.showXYGrid(true);
		axes.configure(box(), new PdVector(0., 0., -1.));
		axes.m_majorHashUnits.setValue(1.);
		// The changed parameter itself is passed to update, which makes the axes rebuild their
		// grid.
		axes.update(axes.m_majorHashUnits);
		// x: 0..3, 4 gives 5 lines, y: -1..4, 5 gives 7 lines; the axes lie at x = -1 and y = -2.
		assertEquals(12, axes.getNumPolygons());
		assertEquals(24, axes.getNumVertices());
		// Partitioned hashings: 5 interior partitions plus the far bounds on both axes.
		axes.showFixedMode(false);
		axes.update(axes);
		assertEquals(12, axes.getNumPolygons());
		// Centered axes cross at the origin: x: -1, 1..3, 4 and y: -2, -1, 1..4, 5.
		axes.setMode(PgAxes.AXES_CENTER);
		axes.showFixedMode(true);
		axes.update(axes);
		assertEquals(12, axes.getNumPolygons());
		// The XY mode hides the z-axis and allows no YZ grid.
		axes.setMode(PgAxes.AXES_XY_CENTER);
		// The XY grid is switched off and the YZ grid on, and XY mode forbids the YZ grid, so no
		// grid polygon remains.
		axes.showXYGrid(false);
		axes.showYZGrid(true);
		axes.update(axes);
		assertFalse(axes.getAxes()[2].isVisible());
		assertEquals(0, axes.getNumPolygons());
	}

	/** Inspector > Configuration of the control panel opens PgAxes_CP for the axes. */
	@Test
	public void configurationPanel() {
		PsConfig.init(null, null);
		PgAxes axes = new PgAxes(3);
		assertTrue(axes.isConfigurable(PsObject.HAS_CONFIG_PANEL));
		// The inspector is built on demand and returned, which gives its type for the check.
		assertTrue(axes.assureInspector("Control", "_CP") instanceof PgAxes_CP);
	}
}
