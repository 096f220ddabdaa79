package jv.thirdParty.ruler;

import java.awt.Color;

import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* Coordinate axes of a bounding box. Each axis is a ruler (see getAxes()) with title,
* major and minor hashings and labels showing the coordinate values. The axes cross
* at the origin (clamped into the box), at the corner of the box farthest from the
* viewer, or at the minimum corner of the box, depending on the mode. Modes with two
* axes show only the axes of one coordinate plane.
* <p>
* The axes geometry itself consists of the optional grid lines in the XY, YZ and ZX
* coordinate planes through the crossing point of the axes, drawn at the major hashings.
* Hashing units or numbers of partitions, and the visibility flags apply to all axes.
*/
public final class PgAxes extends PgJvxSrc {
	/** Mode: all axes cross at the origin, clamped into the bounding box. */
	public static final int AXES_CENTER		= 0;
	/** Mode: all axes start at the corner of the bounding box farthest from the viewer. */
	public static final int AXES_CORNER		= 1;
	/** Mode: all axes start at the minimum corner of the bounding box. */
	public static final int AXES_BNDBOX		= 2;
	/** Modes: x and y, y and z, or z and x axes crossing at the clamped origin. */
	public static final int AXES_XY_CENTER	= 3;
	public static final int AXES_YZ_CENTER	= 4;
	public static final int AXES_ZX_CENTER	= 5;
	/** Modes: x and y, y and z, or z and x axes at the corner farthest from the viewer. */
	public static final int AXES_XY_CORNER	= 6;
	public static final int AXES_YZ_CORNER	= 7;
	public static final int AXES_ZX_CORNER	= 8;

	private static final String[]	TITLE = {"x", "y", "z"};
	/** Coordinate axes of the XY, YZ and ZX planes. */
	private static final int[][]	PLANE = {{0, 1}, {1, 2}, {2, 0}};

	protected int			m_mode;
	protected boolean		m_bFixedMode;
	protected boolean		m_bMajorMode;
	protected boolean		m_bMinorMode;
	protected boolean		m_bShowLabels;
	protected boolean		m_bShowTitles;
	protected boolean		m_bShowXYGrid;
	protected boolean		m_bShowYZGrid;
	protected boolean		m_bShowZXGrid;

	/** Rulers of the x, y (and z) axis. */
	protected PgRuler[]	m_axis;
	/** Minimum and maximum of the bounding box, always three coordinates. */
	protected double[]	m_min = new double[3], m_max = new double[3];
	protected boolean		m_bHasBounds;
	/** Viewing direction of the camera. */
	protected PdVector	m_viewDir = new PdVector(0., 0., -1.);
	/** Largest extent of the box for which the hashing units were chosen. */
	private double			m_unitExtent;

	protected PuDouble	m_majorHashUnits;
	protected PuDouble	m_minorHashUnits;
	protected PuInteger	m_numMajorHashings;
	protected PuInteger	m_numMinorHashings;
	protected Color		m_gridColor = new Color(192, 192, 192);

	/**
	* Create axes in dimension 2 or 3.
	*/
	public PgAxes(int dim) {
		super(dim);
		setTag(HAS_CONFIG_PANEL);
		if (dim != 2 && dim != 3)
			PsDebug.warning("axes are only available in dimension 2 or 3, dim = "+dim);
		setName("Axes");
		m_mode = AXES_BNDBOX;
		// PgRuler supports only three-dimensional vectors, two-dim. axes lie in the plane z=0.
		m_axis = new PgRuler[dim==2 ? 2 : 3];
		for (int i=0; i<m_axis.length; i++)
			m_axis[i] = new PgRuler(3);
		m_majorHashUnits		= new PuDouble("Major Units", this);
		m_minorHashUnits		= new PuDouble("Minor Units", this);
		m_numMajorHashings	= new PuInteger("Major Hashings", this);
		m_numMinorHashings	= new PuInteger("Minor Hashings", this);
		init();
	}

	/** Reset flags, hashings and rulers, keeps the mode. */
	public void init() {
		super.init();
		setDimOfPolygons(2);
		m_bFixedMode	= true;
		m_bMajorMode	= true;
		m_bMinorMode	= true;
		m_bShowLabels	= true;
		m_bShowTitles	= false;
		m_bShowXYGrid	= false;
		m_bShowYZGrid	= false;
		m_bShowZXGrid	= false;
		m_majorHashUnits.setDefBounds(0.1, 10., 0.1, 1.);
		m_majorHashUnits.setDefValue(5.);
		m_majorHashUnits.init();
		m_minorHashUnits.setDefBounds(0.1, 10., 0.1, 1.);
		m_minorHashUnits.setDefValue(1.);
		m_minorHashUnits.init();
		m_numMajorHashings.setDefBounds(0, 20, 1, 5);
		m_numMajorHashings.setDefValue(5);
		m_numMajorHashings.init();
		m_numMinorHashings.setDefBounds(0, 10, 1, 2);
		m_numMinorHashings.setDefValue(2);
		m_numMinorHashings.init();
		for (int i=0; i<m_axis.length; i++) {
			m_axis[i].init();
			m_axis[i].setRulerName(TITLE[i], PgRuler.TITLE_ALIGN_RIGHT, m_bShowTitles);
		}
		showVertices(false);
		showPolygons(true);
		setGlobalPolygonColor(m_gridColor);
		setGlobalPolygonSize(1.);
		m_unitExtent = 0.;
		if (m_bHasBounds) {
			assureUnits();
			update(this);
		}
	}

	/** Get the rulers of the axes, two or three depending on the dimension. */
	public PgRuler[] getAxes() {
		return m_axis;
	}

	/**
	* Place the axes in the bounding box of the given minimum and maximum vector.
	* In corner modes the axes start at the corner farthest from the viewer.
	* @param bounds		minimum and maximum vector of the box
	* @param viewDir	viewing direction of the camera, may be null to keep the previous one
	*/
	public void configure(PdVector[] bounds, PdVector viewDir) {
		if (bounds == null || bounds.length < 2 || bounds[0] == null || bounds[1] == null) {
			PsDebug.warning("missing bounding box");
			return;
		}
		for (int i=0; i<3; i++) {
			double a = i<bounds[0].getSize() ? bounds[0].getEntry(i) : 0.;
			double b = i<bounds[1].getSize() ? bounds[1].getEntry(i) : 0.;
			m_min[i] = Math.min(a, b);
			m_max[i] = Math.max(a, b);
		}
		// Widen flat directions to keep each ruler an interval.
		double ext = Math.max(m_max[0]-m_min[0], m_max[1]-m_min[1]);
		if (m_axis.length == 3) ext = Math.max(ext, m_max[2]-m_min[2]);
		double w = ext > 0. ? 0.05*ext : 0.5;
		for (int i=0; i<m_axis.length; i++)
			if (m_max[i]-m_min[i] <= 1.e-8*ext) { m_min[i] -= w; m_max[i] += w; }
		if (viewDir != null)
			for (int i=0; i<3; i++)
				m_viewDir.m_data[i] = i<viewDir.getSize() ? viewDir.getEntry(i) : 0.;
		m_bHasBounds = true;
		assureUnits();
		computeAxes();
		for (int i=0; i<m_axis.length; i++)
			m_axis[i].computeHashings();
	}

	/** Choose hashing units for the box, unless they were chosen for a box of the same size. */
	private void assureUnits() {
		double ext = 0.;
		for (int i=0; i<m_axis.length; i++)
			ext = Math.max(ext, m_max[i]-m_min[i]);
		if (Math.abs(ext-m_unitExtent) <= 1.e-8*ext)
			return;
		m_unitExtent = ext;
		// Nice unit 1, 2 or 5 times a power of ten, about five major hashings along the longest axis.
		double p = Math.pow(10., Math.floor(Math.log10(ext/5.)));
		double f = ext/5./p;
		int m = f<1.5 ? 1 : f<3.5 ? 2 : f<7.5 ? 5 : 10;
		double major = m*p;
		double minor = major/(m==2 ? 4 : 5);
		m_majorHashUnits.setBounds(major/10., 10.*major, major/10., major);
		m_majorHashUnits.setValue(major);
		m_minorHashUnits.setBounds(minor/10., 10.*minor, minor/10., minor);
		m_minorHashUnits.setValue(minor);
	}

	/** Is axis i shown in the current mode. */
	private boolean isAxisVisible(int i) {
		if (i >= m_axis.length) return false;
		switch (m_mode) {
		case AXES_XY_CENTER: case AXES_XY_CORNER: return i != 2;
		case AXES_YZ_CENTER: case AXES_YZ_CORNER: return i != 0;
		case AXES_ZX_CENTER: case AXES_ZX_CORNER: return i != 1;
		default: return true;
		}
	}

	/** Compute the crossing point of the axes in the current mode. */
	private double[] crossPoint() {
		double[] p = new double[3];
		for (int i=0; i<3; i++) {
			switch (m_mode) {
			case AXES_CORNER: case AXES_XY_CORNER: case AXES_YZ_CORNER: case AXES_ZX_CORNER:
				p[i] = m_viewDir.m_data[i] > 0. ? m_max[i] : m_min[i];
				break;
			case AXES_BNDBOX:
				p[i] = m_min[i];
				break;
			default:
				p[i] = Math.max(m_min[i], Math.min(0., m_max[i]));
			}
		}
		return p;
	}

	/** Copy bounds and value of a number into the number of a ruler. */
	private static void assign(PuDouble dst, PuDouble src) {
		dst.setBounds(src.getMin(), src.getMax(), src.getLineIncr(), src.getPageIncr());
		dst.setValue(src.getValue());
	}
	private static void assign(PuInteger dst, PuInteger src) {
		dst.setBounds(src.getMin(), src.getMax(), src.getLineIncr(), src.getPageIncr());
		dst.setValue(src.getValue());
	}

	/**
	* Set origin, direction, range, hash direction and flags of the rulers,
	* and compute the grid lines at the major hashings.
	*/
	protected void computeAxes() {
		if (!m_bHasBounds) return;
		double[] p = crossPoint();
		double ext = 0.;
		PdVector toCenter = new PdVector(3);
		for (int i=0; i<3; i++) {
			ext = Math.max(ext, m_max[i]-m_min[i]);
			toCenter.m_data[i] = (m_min[i]+m_max[i])/2.-p[i];
		}
		for (int i=0; i<m_axis.length; i++) {
			PgRuler r = m_axis[i];
			r.setVisible(isAxisVisible(i));
			PdVector dir = new PdVector(3);
			dir.m_data[i] = 1.;
			PdVector orig = new PdVector(p[0], p[1], p[2]);
			orig.m_data[i] = 0.;
			r.setOrigin(orig);
			r.setDirection(dir);
			r.setMinMax(m_min[i], m_max[i]);
			// Hashings perpendicular to axis and viewing direction, pointing into the box.
			PdVector n = PdVector.crossNew(m_viewDir, dir);
			if (n.length() < 1.e-6) {
				n = new PdVector(3);
				n.m_data[(i+1)%3] = 1.;
			}
			if (n.dot(toCenter) < 0.)
				n.multScalar(-1.);
			r.setNormal(n);
			r.setUpVector(PdVector.crossNew(dir, n));
			r.setMajorHashSize(0., 0.02*ext, PgRuler.NORMAL_DIRECTION);
			r.setMinorHashSize(0., 0.01*ext, PgRuler.NORMAL_DIRECTION);
			r.showHashingsInNormalDir(true);
			r.showHashingsInUpDir(false);
			r.showMajorHashings(m_bMajorMode);
			r.showMinorHashings(m_bMinorMode);
			r.showLabels(m_bShowLabels);
			r.showRulerName(m_bShowTitles);
			r.showFixedMode(m_bFixedMode);
			assign(r.m_majorHashUnits, m_majorHashUnits);
			assign(r.m_minorHashUnits, m_minorHashUnits);
			assign(r.m_numMajorHashings, m_numMajorHashings);
			assign(r.m_numMinorHashings, m_numMinorHashings);
		}
		// Grid lines at the bounds and the major hashings of the two axes of each plane, but not on the axes.
		boolean[] show = {m_bShowXYGrid, m_bShowYZGrid && m_axis.length==3, m_bShowZXGrid && m_axis.length==3};
		double[][] pos = new double[3][];
		int numLines = 0;
		for (int k=0; k<3; k++) {
			show[k] = show[k] && isAxisVisible(PLANE[k][0]) && isAxisVisible(PLANE[k][1]);
			if (!show[k]) continue;
			for (int j=0; j<2; j++) {
				int i = PLANE[k][j];
				if (pos[i] == null) pos[i] = gridPositions(i, p[i]);
				numLines += pos[i].length;
			}
		}
		setNumVertices(2*numLines);
		setNumPolygons(numLines);
		PdVector[] vertex = getVertices();
		PiVector[] polygon = getPolygons();
		int ind = 0;
		double[] x = new double[3];
		for (int k=0; k<3; k++) {
			if (!show[k]) continue;
			for (int j=0; j<2; j++) {
				int a = PLANE[k][j], b = PLANE[k][1-j];
				System.arraycopy(p, 0, x, 0, 3);
				for (int l=0; l<pos[a].length; l++) {
					x[a] = pos[a][l];
					x[b] = m_min[b];
					setVertex(vertex[2*ind], x);
					x[b] = m_max[b];
					setVertex(vertex[2*ind+1], x);
					polygon[ind].set(2*ind, 2*ind+1);
					ind++;
				}
			}
		}
	}

	/**
	* Parameter values of the grid lines along axis i: bounds and interior major hashings,
	* except the crossing point of the axes where the other axis of the plane lies.
	*/
	private double[] gridPositions(int i, double cross) {
		double[] h = new double[1000];
		int n;
		if (m_bFixedMode)
			n = PgRuler.hashInterval(0, h, m_majorHashUnits.getValue(), m_min[i], true, m_max[i], true);
		else
			n = m_axis[i].partitionInterval(0, h, m_numMajorHashings.getValue(), m_min[i], false, m_max[i], false);
		double[] pos = new double[n+2];
		double eps = 1.e-8*(m_max[i]-m_min[i]);
		int num = 0;
		for (int l=-1; l<=n; l++) {
			double t = l < 0 ? m_min[i] : l < n ? h[l] : m_max[i];
			if (Math.abs(t-cross) > eps)
				pos[num++] = t;
		}
		double[] res = new double[num];
		System.arraycopy(pos, 0, res, 0, num);
		return res;
	}

	private void setVertex(PdVector v, double[] x) {
		for (int k=0; k<v.getSize() && k<3; k++)
			v.m_data[k] = x[k];
	}

	/**
	* Recompute axes and grids when this geometry or one of its hashing numbers changed.
	*/
	public boolean update(Object event) {
		if (event == this) {
			computeAxes();
			for (int i=0; i<m_axis.length; i++)
				m_axis[i].update(m_axis[i]);
			return super.update(this);
		}
		if (event == m_majorHashUnits || event == m_minorHashUnits
			 || event == m_numMajorHashings || event == m_numMinorHashings)
			return update(this);
		return super.update(event);
	}

	/** Get the mode of the axes, one of the AXES_* constants. */
	public int getMode() { return m_mode; }
	/** Set the mode of the axes, one of the AXES_* constants. */
	public void setMode(int mode) {
		if (mode < AXES_CENTER || mode > AXES_ZX_CORNER) {
			PsDebug.warning("unknown axes mode = "+mode);
			return;
		}
		m_mode = mode;
	}
	/** Switch between hashings with fixed units (true) and a fixed number of partitions. */
	public void showFixedMode(boolean flag) { m_bFixedMode = flag; }
	public boolean isShowingMajorHashings() { return m_bMajorMode; }
	public void showMajorHashings(boolean flag) { m_bMajorMode = flag; }
	public boolean isShowingMinorHashings() { return m_bMinorMode; }
	public void showMinorHashings(boolean flag) { m_bMinorMode = flag; }
	/** Labels with the coordinate values at the major hashings. */
	public boolean isShowingLabels() { return m_bShowLabels; }
	public void showLabels(boolean flag) { m_bShowLabels = flag; }
	/** Titles x, y, z at the end of the axes. */
	public boolean isShowingTitles() { return m_bShowTitles; }
	public void showTitles(boolean flag) { m_bShowTitles = flag; }
	public boolean isShowingXYGrid() { return m_bShowXYGrid; }
	public void showXYGrid(boolean flag) { m_bShowXYGrid = flag; }
	public boolean isShowingYZGrid() { return m_bShowYZGrid; }
	public void showYZGrid(boolean flag) { m_bShowYZGrid = flag; }
	public boolean isShowingZXGrid() { return m_bShowZXGrid; }
	public void showZXGrid(boolean flag) { m_bShowZXGrid = flag; }
}
