package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * This class defines a polygon.
 * A polygon is a sequence of vertices where two consecutive vertices constitute
 * an edge. The polygon can be closed or open (default = open).
 * PgPolygon is derived from PgPointSet.
 */
public class PgPolygon extends PgPointSet {

    /**	Flag showing if edge labels should be shown. */
    protected boolean	m_bShowEdgeLabels;

    /**	Flag showing if polygon is a closed polygon. */
    protected boolean	m_bClosed;

    /**	Flag showing if edges should be shown.  */
    protected boolean	m_bShowEdges;

    /**	Flag showing if tagged edges should be shown. */
    protected boolean	m_bShowTaggedEdges;

    /**	Flag showing arrowhead at the first edge. */
    protected boolean	m_bShowPolygonStartArrow;

    /**	Flag showing arrowhead at the last edge. */
    protected boolean	m_bShowPolygonEndArrow;

    /**	Flag showing if edge normals should be shown. */
    protected boolean	m_bShowEdgeNormals;

    /**	Flag showing if edge colors should be shown. */
    protected boolean	m_bShowEdgeColors;

    /** Flag showing if polygon colors should be shown. */
    protected boolean	m_bShowPolygonColors;

    /**	Flag for using a global polygon size. */
    protected boolean	m_useGlobalPolygonSize;

    /**	PdColor representing the global polygon color. */
    protected PdColor	m_globalPolygonColor;

    /**	PdColor representing the global polygon tag color. */
    protected PdColor	m_globalPolygonTagColor;

    /**	PuDouble representing global polygon size. */
    protected PuDouble	m_globalPolygonSize;

    /**	Constant for initializing edge normal vector at vertices, i.e.
     * vertices have normals drawn pointing 'outside'. */
	public int NORMAL = 100;

    /**	Constant for initializing bi-normal vector at vertices, i.e.
     * vertices have normals drawn pointing 'up'. */
	public int BINORMAL = 101;

    /**	Constant for initializing offset-normals at vertices. */
	public int OFFSET_NORMAL = 102;

    /**	Constant for initializing curvature vectors at vertices. */
	public int CURVATURE_NORMAL = 103;

//----------------------------------------------------------------------------
// PgPolygon Methods
//----------------------------------------------------------------------------

    /**
    * Compute point-set polygon for a circle with given number of points and radius.
    * Vertex normals are set in the directions of the corresponding vertices.
	* @param   numPoints - scalar parameter giving the number of vertices of
	* the polygonal approximation of the circle.
	* The larger the more accurate.
	* @param   radius - scalar parameter giving the radius of the circle.
	* @see PgPolygon#computeEight
     */
	public void computeCircle(int numPoints, double radius) {

		setNumVertices(numPoints);
        assureVertexNormals();
		// Only x and y are written below, so in 3D all entries are cleared first to leave z at
		// zero.
		if (m_dim > 2) {                       // 3D
			PdVector.setConstant(m_vertex, 0.0);
			if (m_vertexNormal != null)
				PdVector.setConstant(m_vertexNormal, 0.0);
		}
		// Angle step; 4 points give π/2 and the vertices (r,0), (0,r), (-r,0), (0,-r).
		double uFac = 2.0 * Math.PI / (double)m_numVertices;
		for (int i = 0; i < m_numVertices; i++) {
			m_vertex[i].m_data[0] = radius * Math.cos(uFac*(double)i);
			m_vertex[i].m_data[1] = radius * Math.sin(uFac*(double)i);
		}
		// The normals are unit radial directions, independent of radius.
		if (m_vertexNormal != null) {
			for (int i = 0; i < m_numVertices; i++) {
				m_vertexNormal[i].m_data[0] = Math.cos(uFac*(double)i);
				m_vertexNormal[i].m_data[1] = Math.sin(uFac*(double)i);
			}
		}
		m_bClosed = true;
	}

    /**
    * Compute polygon for a 'leminiscate' or 'figure eight'.
	* @param   numPoints - scalar parameter giving the number of vertices of the polygonal
	* approximation of the 'leminiscate'. The larger the more accurate.
	* @see PgPolygon#computeCircle
     */
	public void computeEight(int numPoints) {

		setNumVertices(numPoints);
        if (m_dim > 2) {                       // 3D
			PdVector.setConstant(m_vertex, 0.0);
			if (m_vertexNormal != null)
				PdVector.setConstant(m_vertexNormal, 0.0);
        }
		double uFac = 2.0 * Math.PI / (double)m_numVertices;
		for (int i = 0; i < m_numVertices; i++) {
			m_vertex[i].m_data[0] = 2.0 * Math.cos(uFac*(double)i);
			// x = 2cos u, y = 2sin 2u passes through the origin at u = π/2 and 3π/2, which forms
			// the crossing of the eight.
			m_vertex[i].m_data[1] = 2.0 * Math.sin(2.0*uFac*(double)i);
		}
		// Must precede makeNormals, which reads the closed flag to decide whether the normals wrap
		// around.
		setClosed(true);
        makeNormals();
	}

    /**
    * Make edge normals of unit length at vertices.
    */
	public void makeNormals() {

		makeNormals(NORMAL, 1.0);
	}

    /**
    * Make binormals.
    * Use this function to define edge vectors perpendicular to the edges.
    */
	public void makeBiNormals() {

		makeNormals(BINORMAL, 1.0);
	}

    /**
    * Make offset normals.
    */
	public void makeOffsetNormals() {

		makeNormals(OFFSET_NORMAL, 1.0);
	}

    /**
    * Make curvature normals.
    * Use this function to display the curvature at vertices.
    */
	public void makeCurvatureNormals() {

		makeNormals(CURVATURE_NORMAL, 1.0);
	}

    /**
    * Check whether no other polygon vertex lies inside the triangle formed by the
    * vertices at 'vertexInd - 1', 'vertexInd' and 'vertexInd + 1'.
    */
	public boolean checkTriangleCut(int vertexInd, PdVector normal) {

		PdVector p[] = new PdVector[3];
		PdVector triEdge[] = new PdVector[3];
		PdVector planeNor[] = new PdVector[3];
		double d[] = new double[3];

		int ind;
		int i;
		// Step back one vertex so p[0..2] are the two neighbours and the vertex itself. Adding
		// m_numVertices keeps the index non-negative; e.g. with 5 vertices, index 0 becomes 4.
		// With zero vertices the modulo throws ArithmeticException.
		vertexInd = (vertexInd + m_numVertices - 1) % m_numVertices;
		for (i = 0; i < 3; i++) {
			p[i] = m_vertex[(vertexInd + i) % m_numVertices];
		}
		for (i = 0; i < 3; i++) {
			triEdge[i] = PdVector.subNew	(p[(i + 1) % 3],
											p[i]);
			// Each plane contains one triangle edge and the given normal. With unit planeNor and d
			// below, dot(planeNor, x) + d is the signed distance of x from that edge's line.
			planeNor[i] = PdVector.crossNew(normal, triEdge[i]);
			boolean ok = planeNor[i].normalize();
			// A zero cross product comes from a zero-length edge or an edge parallel to normal;
			// the check then reports a cut.
			if (!ok) {
				PsDebug.warning("two vertices may be identical");
				return false;
			}
			d[i] = -PdVector.dot(planeNor[i], p[i]);
		}

		// Starts after the triangle and stops on returning to its first vertex, so every vertex
		// outside the triangle is tested. With exactly 3 vertices nothing is tested and the result
		// is true.
		for (ind = (vertexInd + 3) % m_numVertices; ind != vertexInd;
			ind = (ind + 1) % m_numVertices) {

			// Only vertices strictly on the positive side of all three edges count; a vertex on an
			// edge line does not. Which side is positive depends on the triangle's orientation
			// relative to normal.
			if (			PdVector.dot(m_vertex[ind], planeNor[0]) + d[0] > 0.0
						&&	PdVector.dot(m_vertex[ind], planeNor[1]) + d[1] > 0.0
						&&	PdVector.dot(m_vertex[ind], planeNor[2]) + d[2] > 0.0)	{
				return false;
			}
		}
		return true;
	}

    /**
     * Sequential array of vertex indices describing the polygon.
     * For a closed polygon the first index is repeated at the end.
     */
	public PiVector getPolygon() {
		int num = m_numVertices;
		// A closed 4-vertex polygon yields [0,1,2,3,0]; an open one yields [0,1,2,3].
		if (isClosed())
			num++;
		PiVector polygon = new PiVector(num);
		for (int i = 0; i < m_numVertices; i++)
			polygon.m_data[i] = i;
		if (isClosed())
			polygon.m_data[num-1] = 0;
		return polygon;
	}

    /**
    * Get parameters of geometry as JVX XML data structure.
    * @return jvx - returns the XML geometry data which is defined by
    * its polygon data for drawing.
    * For all remaining data see PgPointSet.
    * @see    PgGeometry#setJvx
    */
	public PgJvxSrc getJvx() {
		PgJvxSrc jvx = super.getJvx();
		jvx.setType(31);
		jvx.showEdgeLabels(isShowingEdgeLabels());
		jvx.showPolygons(m_bShowEdges);
		jvx.showPolygonStartArrow(isShowingPolygonStartArrow());
		jvx.showPolygonEndArrow(isShowingPolygonEndArrow());
		jvx.setDimOfPolygons(getNumVertices());
		jvx.setNumPolygons(1);
		jvx.setPolygon(0, getPolygon());
		// The single polygon's color array holds the global polygon color.
		jvx.setPolygonColors(new Color[]{getGlobalPolygonColor()});
		jvx.setGlobalPolygonColor(getGlobalPolygonColor());
		jvx.setGlobalPolygonTagColor(getGlobalPolygonTagColor());
		jvx.setGlobalPolygonSize(getGlobalPolygonSize());
        return jvx;
	}

    /**
     * Length of all edges.
     * @return  the sum of all edge lengths.
     */
	public double getLength() {

		double length = 0.0;

		for (int i = 1; i < m_numVertices; i++) {
            length += m_vertex[i-1].dist(m_vertex[i]);
        }
		// Adds the closing edge from the last vertex back to vertex 0; e.g. a closed unit square
		// gives 3 + 1 = 4.
		if (isClosed()) {
			length += PdVector.dist(m_vertex[0], m_vertex[m_numVertices-1]);
        }
		return length;
	}

    /**
    * Get color for drawing polygon tags.
    */
    public Color getGlobalPolygonTagColor() {
		return m_globalPolygonTagColor.getColor();
	}

    /**
    * Get status whether edge labels should be shown.
    */
    public boolean isShowingEdgeLabels() {
		return m_bShowEdgeLabels;
	}

    /**
    * Get color for drawing polygons.
    */
    public Color getGlobalPolygonColor() {
		return m_globalPolygonColor.getColor();
	}

    /**
    * Get polygon size for drawing polygons.
    */
    public double getGlobalPolygonSize() {
		return m_globalPolygonSize.getValue();
	}

    /**
    * Get status whether edges should be shown.
    */
    public boolean isShowingEdges() {
		return m_bShowEdges;
	}

    /**
    * Get status whether edge colors should be shown.
    */
    public boolean isShowingEdgeColors() {
		return m_bShowEdgeColors;
	}

    /**
    * Get status whether arrowheads should be drawn at the start of the polygon.
    */
    public boolean isShowingPolygonStartArrow() {
        return m_bShowPolygonStartArrow;
    }

    /**
    * Get status whether arrowheads should be drawn at the end of the polygon.
    */
    public boolean isShowingPolygonEndArrow() {
        return m_bShowPolygonEndArrow;
    }

    /**
    * Get status whether edge normals should be shown.
    */
    public boolean isShowingEdgeNormals() {
		return m_bShowEdgeNormals;
	}

    /**
    * Get status whether polygon colors should be shown.
    */
    public boolean isShowingPolygonColors() {
		return m_bShowPolygonColors;
	}

    /**
    * Set status whether polygon colors should be shown.
    */
    public void showPolygonColors(boolean flag) {
		m_bShowPolygonColors = flag;
	}

    /**
    * Set color for drawing polygons.
    */
    public void setGlobalPolygonColor(Color globalPolygonColor) {
		m_globalPolygonColor.setColor(globalPolygonColor);
	}

    /**
    * Set color for drawing polygons tag.
    */
    public void setGlobalPolygonTagColor(Color globalPolygonTagColor) {
		m_globalPolygonTagColor.setColor(globalPolygonTagColor);
	}

    /**
     * Set status whether edge labels should be shown.
     */
	public void showEdgeLabels(boolean flag) {
		m_bShowEdgeLabels = flag;
	}

    /**
     * Set status whether an arrowhead should be drawn at the start of the polygon.
     */
	public void showPolygonStartArrow(boolean flag) {
		m_bShowPolygonStartArrow = flag;
	}

    /**
     * Set status whether an arrowhead should be drawn at the end of the polygon.
     */
	public void showPolygonEndArrow(boolean flag) {
		m_bShowPolygonEndArrow = flag;
	}

    /**
    * Set status whether edges should be shown.
    */
    public void showEdges(boolean flag) {
		m_bShowEdges = flag;
	}

    /**
    * Enable edge colors.
    */
    public void showEdgeColors(boolean flag) {
		m_bShowEdgeColors = flag;
	}

    /**
    * Set polygon size for drawing polygons.
    */
    public void setGlobalPolygonSize(double globalPolygonSize) {
		m_globalPolygonSize.setValue(globalPolygonSize);
	}

    /**
     * Set status whether edge normals should be shown.
     */
	public void showEdgeNormals(boolean flag) {
		m_bShowEdgeNormals = flag;
	}


    /**
     * Initialisation.
     */
	public void init() {

		super.init();

        // Initialize polygon parameters.
        m_bClosed = false;
        m_bShowEdges = true;
        m_bShowTaggedEdges = true;
        m_bShowEdgeNormals = false;
        m_bShowEdgeColors = false;
        m_bShowPolygonStartArrow = false;
        m_bShowPolygonEndArrow = false;
        m_bShowPolygonColors = false;

        m_useGlobalPolygonSize = true;
        m_globalPolygonColor.setColor(Color.black);
        m_globalPolygonTagColor.setColor(Color.red);
        m_globalPolygonSize.setDefBounds(1.0, 10.0, 1.0, 2.0);
        m_globalPolygonSize.setDefValue(1.0);

		m_globalPolygonSize.init();
	}

    /**
     * Copy polygon.
     * @param    aGeom   PgGeometry to be copied into this polygon
     * @see      PgGeometry#copy
     */
	public void copy(PgGeometry aGeom) {

		super.copy(aGeom);

		// For other geometries only the inherited part is copied, and the closed flag keeps its
		// value.
		if (!(aGeom instanceof PgPolygon)) {
			return;
        }
		PgPolygon geom = (PgPolygon)aGeom;

		m_bClosed = geom.m_bClosed;
	}

    /**
     * Duplicate polygon including its global polygon size and colors.
     */
	public Object clone() {
		PgPolygon clone = (PgPolygon)super.clone();
		if (clone == null)
			return null;
		// The clone gets its own size and color objects instead of sharing the original's, and
		// setParent below links each one to the clone.
		clone.m_globalPolygonSize		= (PuDouble)m_globalPolygonSize.clone();
		clone.m_globalPolygonColor		= (PdColor)m_globalPolygonColor.clone();
		clone.m_globalPolygonTagColor	= (PdColor)m_globalPolygonTagColor.clone();
		clone.m_globalPolygonSize.setParent(clone);
		clone.m_globalPolygonColor.setParent(clone);
		clone.m_globalPolygonTagColor.setParent(clone);
		return clone;
	}

    /**
     * Blend two polygons with same number of vertices, this = s*a + t*b.
     * The result is closed only if both polygons are closed.
     * @return false if arguments are empty or of different size.
     */
	public boolean blend(double s, PgPolygon a, double t, PgPolygon b) {
		if (a == null || a.m_numVertices == 0) {
			PsDebug.warning("empty first argument", this);
			return false;
		}
		if (b == null || a.m_numVertices != b.m_numVertices) {
			PsDebug.warning("wrong second argument", this);
			return false;
		}
		// Coefficients below 1e-10 in magnitude are treated as exactly zero.
		if (Math.abs(s) < 1e-10)
			s = 0.0;
		if (Math.abs(t) < 1e-10)
			t = 0.0;
		if (!super.blend(s, a, t, b))
			return false;
		// Mixed closed and open inputs give an open result.
		if (a.m_bClosed == b.m_bClosed)
			m_bClosed = a.m_bClosed;
		else
			m_bClosed = false;
		return true;
	}

    /**
     * Determine if polygon is closed.
     */
	public boolean isClosed() {
		return m_bClosed;
	}

    /**
     * Compute polygon triangulation.
     * @return array with elements of size 3 describing the triangulation, or null
     * if the polygon has less than 3 vertices or the triangulation failed.
     */
    public PiVector[] triangulate() {
        // Fewer than 3 vertices returns null without calling PgUtil.
        if (m_numVertices < 3) {
            PsDebug.warning("number of vertices < 3");
            return null;
        }
        PiVector elemList[] = PgUtil.triangulate(m_vertex);
        if (elemList == null) {
            PsDebug.warning("triangulation failed");
            return null;
        }
        return elemList;
    }

    /**
    * Set flag for using a global polygon size.
    */
    public void useGlobalPolygonSize(boolean flag) {
		m_useGlobalPolygonSize = flag;
	}

    /**
    * Use global polygon color.
    */
    public void useGlobalPolygonColor(boolean flag) {
		// The global color and per-polygon colors are mutually exclusive.
		showPolygonColors(!flag);
	}

    /**
     * Compute intersection of line with polygon edges.
     * @param rayBase vector with coordinates of the base point of the line.
     * @param rayDir vector with coordinates of the direction in which to look for an intersection.
     */
	public PvPickEvent intersectionWithLine(PdVector rayBase, PdVector rayDir) {

		if (m_dim != 2 && m_dim != 3) {
		    return null;
        }

		PdVector polygonDir     = new PdVector(m_dim);
		PdVector minPolygonDir  = new PdVector(m_dim);
		int      vertexInd      = -1;
		int      minElem        = -1;
		int      minSubElem     = -1;
		double   dist           = Double.MAX_VALUE;
		double   minDist        = Double.MAX_VALUE;
		double   horDist        = Double.MAX_VALUE;
		double   minHorDist     = Double.MAX_VALUE;
		PdVector pos            = new PdVector(3);
		PdVector pos2D;
		if (m_dim==2)
			pos2D = new PdVector(2);
		else
			pos2D = pos;
		PdVector minPos         = new PdVector(3);
		PdBary   bary           = new PdBary(2);
		PdBary   minBary        = new PdBary(2);
		PdVector polyBase3D     = null;
		PdVector polyTip3D      = null;
		if (m_dim==2) {
			polyBase3D = new PdVector(3);
			polyTip3D  = new PdVector(3);
		}
		PdVector polyDir3D      = null;
		if (m_dim==2)
			polyDir3D = new PdVector(3);

		// Normalizes the caller's direction vector in place; the same vector is stored in the
		// returned event.
		rayDir.normalize();
		PdVector v[] = m_vertex;
		// A closed polygon gets one extra edge end, and j = m_numVertices wraps jTip to 0. E.g. 4
		// vertices give the edges (0,1), (1,2), (2,3), (3,0).
		int numEdgeEnds = isClosed() ? m_numVertices+1 : m_numVertices;
		for (int j=1; j<numEdgeEnds; j++) {
			int jTip = j % m_numVertices;
			polygonDir.sub(v[jTip], v[j-1]);
			if (polygonDir.sqrLength()<1e-10)
				continue;

			// In 2D the vertices are copied into preallocated 3D vectors to meet the 3D ray; in 3D
			// the vertex objects are used directly.
			if (m_dim==2) {
				polyBase3D.copyArray(v[j-1]);
				polyTip3D.copyArray(v[jTip]);
				polyDir3D.copyArray(polygonDir);
			} else {
				polyBase3D = v[j-1];
				polyTip3D  = v[jTip];
				polyDir3D  = polygonDir;
			}
			// In 3D polyDir3D is polygonDir itself, so polygonDir becomes unit length. In 2D only
			// the copy is normalized, and the stored edge direction keeps its length.
			polyDir3D.normalize();

			// Determine distance of edge to view line.
			horDist = PuVectorGeom.distOfLineToLine(rayBase, rayDir, polyBase3D, polyDir3D);
			// Keeps only edges within 0.1 of the ray that are strictly nearer than the best so
			// far. The result is the edge nearest to the ray, not the first one along it.
			if (horDist>=minHorDist || horDist>0.1)
				continue;

			// Determine intersection point of edge with view line.
			dist = PuVectorGeom.intersectionOfLineAndLine(pos,
				rayBase, rayDir,			// ray with base and direction
				polyBase3D, polyDir3D);		// edge with base and direction
			if (m_dim==2) {
				pos2D.m_data[0] = pos.m_data[0];
				pos2D.m_data[1] = pos.m_data[1];
			}

			// Determine barycentric coordinates of intersection point.
			PdBary.getBary(bary, pos, polyBase3D, polyTip3D);
			boolean bInside = bary.isInside();

			// Tolerate point within small margin outside of edge (10% of edge).
			if (	bInside ||
					Math.abs(1.0 - bary.getEntry(0))<0.1 ||
					Math.abs(1.0 - bary.getEntry(1))<0.1)
			{
				minHorDist = horDist;
				minDist = dist;
				// The edge is identified by j, the index of its end, so edge j runs from vertex
				// j-1; the closing edge has index m_numVertices.
				minElem = j;
				minPolygonDir.copyArray(polygonDir);
				vertexInd = -1;
				// A hit inside the edge is never snapped, even close to an endpoint, and vertexInd
				// stays -1.
				if (bInside) {
					minBary.copy(bary);
					minPos.blend(
							bary.getEntry(0), polyBase3D,
							bary.getEntry(1), polyTip3D);
				} else if (Math.abs(1.0 - bary.getEntry(0))<0.1) {
					minBary.setEntry(0, 1);	minBary.setEntry(1, 0);
					minPos.copyArray(polyBase3D);
					vertexInd = j-1;
				} else if (Math.abs(1.0 - bary.getEntry(1))<0.1) {
					minBary.setEntry(0, 0);	minBary.setEntry(1, 1);
					minPos.copyArray(polyTip3D);
					vertexInd = jTip;
				}
			}
		}

		// No edge passed the distance and margin tests.
		if (minElem==-1) {
			return null;
        }
		PvPickEvent point = new PvPickEvent(m_dim);
		point.setVertex(minPos);
		point.setDistance(minDist);
		point.setElementInd(minElem);
		point.setElementSubInd(minSubElem);
		point.setBary(minBary);
		point.setVertexInd(vertexInd);
		point.setViewBase(rayBase);
		point.setViewDir(rayDir);
		point.setNormal(minPolygonDir);
		return point;
	}

    /**
     * Set to closed polygon.
     */
	public void setClosed(boolean flag) {
		m_bClosed = flag;
	}

//------------------------------------------------------------------------------
// Methods inherited from PgPointSet
//------------------------------------------------------------------------------

	/**
	 * Update of geometry is called with some arbitrary data object.
	 * The method can be used to signal to other objects, that this
	 * geometry has been renewed. A simple application is when
	 * this geometry is graphically displayed within a viewer
	 * and the viewer should be redisplayed with new data
	 * without quitting the viewer.
	 * @return whether update was successfull or not.
	 */
	public boolean update(Object event) {
		PsDebug.notify("called");
		if (event==null)
			return super.update(null);
		else if (event == m_globalPolygonSize) {
			PsDebug.notify("called with event=m_globalPolygonSize");
			return super.update(null);
		} else if (event == m_globalPolygonColor) {
			PsDebug.notify("called with event=m_globalPolygonColor");
			return super.update(null);
		} else
			return super.update(event);
	}

    /**
     * Paint with viewer dc.
     * @param     dc     viewer to draw polygon
     */
	public void paint(PvGeometryIf dc) {

		super.paint(dc);

		dc.setState(83, isShowingEdgeLabels());
		dc.setState(54,		m_bShowEdges);
		dc.setState(52,	m_bShowEdges);

		dc.setState(53, m_bShowTaggedEdges);
		dc.setState(88, m_bShowPolygonStartArrow);
		dc.setState(89, m_bShowPolygonEndArrow);
		dc.setState(92,	m_bShowPolygonColors);

		// Size and colors reach the viewer only while edges are shown.
		if (m_bShowEdges) {
			if (m_globalPolygonSize!=null)
				dc.setGlobalPolygonSize(m_globalPolygonSize.getValue());
			if (m_globalPolygonColor!=null)
				dc.setGlobalPolygonColor(m_globalPolygonColor.getColor());
			if (m_globalPolygonTagColor!=null)
				dc.setGlobalPolygonTagColor(m_globalPolygonTagColor.getColor());
		}

		// Always a single polygon; the closing edge of a closed polygon comes from the repeated
		// index 0.
		dc.setNumPolygons(1);
		dc.setPolygon(0, getPolygon());
	}

    /**
    * String describing object.
    */
    public String toString() {
        StringBuffer strBuf = new StringBuffer("");
        strBuf.append(super.toString());
		strBuf.append("\t ******* PgPolygon ***********\n");
        strBuf.append("\t m_bClosed = " + m_bClosed + "\n");
        return strBuf.toString();
    }

//-----------------------------------------------------------------------------
// Normal field computation
//-----------------------------------------------------------------------------

    /**
     * Compute vertex normals of the polygon and store them in the vertex normal field.
     * Vertex normals are allocated if missing.
     * @param type    type of vertex normals to set: NORMAL, BINORMAL, OFFSET_NORMAL
     * or CURVATURE_NORMAL.
     * @param scaling scalar factor to be used for scaling normals.
     */
    public void makeNormals(int type, double scaling) {

        assureVertexNormals();

		PdVector eDir				= new PdVector(m_dim);
		PdVector w			        = new PdVector(m_dim);
		PdVector normal				= new PdVector(m_dim);
		PdVector normalPrev			= new PdVector(m_dim);
		PdVector binormal			= new PdVector(3);
		PdVector binormalPrev		= new PdVector(3);
		int ind, indPrev, indNext, locInd, locIndNext, locIndPrev, firstLocInd;

        int size = getNumVertices();
        boolean bClosed = isClosed();
        PiVector polygon = new PiVector(size);
        int i;
        for (i = 0; i < size; i++) {
            polygon.setEntry(i, i);
        }

		if (polygon==null || size < 3) {
			PsDebug.warning("polygon[" + i + "] null or less than 3 vertices");
			return;
		}

		// Find two vertices not on a common line.
		locInd = 0;
		locInd++;
		locIndPrev = 0;
		indPrev = polygon.getEntry(locIndPrev);
		do {
			ind				= polygon.getEntry(locInd);
			eDir.sub(m_vertex[ind], m_vertex[indPrev]);
		} while(eDir.sqrLength()<1e-10 && ++locInd<size);

		// All vertices coincide, so every normal becomes the unit vector along the last coordinate
		// axis, e.g. (0,0,1) in 3D.
		if (locInd>=size) {
			PsDebug.warning("polygon[" + i + "] is degenerated to a point");
			normal.setEntry(m_dim-1, 1.);
			PdVector.setConstant(m_vertexNormal, normal);
			return;
		}

		// Find three general-position vertices for setting initial tangent and normal vectors.
		firstLocInd					= size-2;
		if (bClosed)
			firstLocInd				= locInd - 1;
		normal.normalToVector(eDir);

		// Only the last vertex differs from vertex 0. The polygon is then one segment, and all
		// vertices share one unscaled normal perpendicular to it.
		if (locInd>=size-1) {
			PsDebug.warning("polygon is a line");
			PdVector.setConstant(m_vertexNormal, normal);
			return;
		}
		normalPrev.copy(normal);
		eDir.normalize();
		// Reference binormal for the orientation test inside the loop.
		binormalPrev.cross(eDir, normal);
		normal.setLength(scaling);

		int firstEqualVertex = -1;
		boolean bRecentZeroEdge = false;
		boolean bRecentZeroAngle = false;
		// An open polygon starts as if after a straight section, so the vertices before its first
		// bend are filled once a bend is found.
		if (!bClosed)
			bRecentZeroAngle = true;

		locIndNext = locInd;
		indNext = ind;

		while(true) {

			if (locInd == firstLocInd) {
				// Open polygon: assign the final normal to all remaining vertices up to the end.
				if (!bClosed) {
					int firstUnusedInd = (locIndPrev + 1) % size;
					if (firstUnusedInd < size) {
						normalPrev.cross(binormalPrev, eDir);
						normalPrev.normalize();
						if (type == NORMAL)
							normalPrev.setLength(scaling);
						else if (type == BINORMAL) {
							normalPrev.copy(binormal);
							normalPrev.setLength(scaling);
						} else if (type == OFFSET_NORMAL) {
							normalPrev.setLength(scaling);
						} else if (type == CURVATURE_NORMAL) {
							normalPrev.setConstant(0.);
						}
						for (int k=firstUnusedInd; k < size; k++) {
							m_vertexNormal[polygon.getEntry(k)].copy(normalPrev);
						}
						return;
					}
				}
				return;
            }

			// Loop goal: extend normal field from locIndPrev to locInd (excluding) along the
			// current tangent.

			// Update index to current index.
			locInd = locIndNext;
			locIndNext = (locIndNext + 1) % size;
			ind = indNext;
			indNext = polygon.getEntry(locIndNext);

			w.sub(m_vertex[indNext], m_vertex[ind]);
			// A zero-length edge marks the first of a run of coincident vertices. The run later
			// receives the normal of the next vertex that has a distinct successor.
			if (w.sqrLength() < 1e-10) {
				bRecentZeroEdge = true;
				if (firstEqualVertex==-1)
					firstEqualVertex = locInd;
				continue;
			}
			else {
				w.sub(m_vertex[indNext], m_vertex[ind]);
				w.normalize();
				// The difference of the unit outgoing and incoming tangents points into the bend;
				// e.g. eDir (1,0) and w (0,1) give (-1,1)/√2. It is zero for collinear edges of
				// the same direction, so normalize fails and the vertex is left for the
				// straight-section fill.
				normal.sub(w, eDir);
				if (!normal.normalize()) {
					firstEqualVertex = -1;
					bRecentZeroEdge = false;
					bRecentZeroAngle = true;
					continue;
				} else {
					binormal.cross(eDir, normal);
					if (type == NORMAL)
						normal.setLength(scaling);
					else if (type == BINORMAL) {
						normal.copy(binormal);
						normal.setLength(scaling);
					} else if (type == OFFSET_NORMAL) {
						double angle = PdVector.angleWithOrientation(eDir, w, binormal);
						// Mitre length: a 90° turn gives scaling/cos 45°, about 1.414·scaling. The
						// length grows as the turn approaches 180°.
						double len = scaling/Math.cos(angle/2);
						normal.setLength(len);
					} else if (type == CURVATURE_NORMAL) {
						double angle = PdVector.angleWithOrientation(eDir, w, binormal);
						// The length is proportional to the turning angle; e.g. a 90° turn gives
						// scaling·π/2.
						double len = scaling*angle;
						normal.setLength(len);
					}
					// Keeps the binormal on the same side as at the previous vertex and flips the
					// normal with it, so the orientation does not jump where the turning direction
					// changes.
					if (PdVector.dot(binormal, binormalPrev) < 0) {
						normal.multScalar(-1);
						binormal.multScalar(-1);
					}
				}

				// After a straight section, fill the normals of the skipped vertices
				// with a normal perpendicular to the current edge.
				if (bRecentZeroAngle) {
					int firstUnusedInd = (locIndPrev + 1) % size;
					// For an open polygon whose first bend comes after vertex 0, vertex 0 is
					// included in the fill.
					if (bClosed == false && locIndPrev == 0)
						firstUnusedInd = 0;

					bRecentZeroAngle = false;

					// Vertices of a straight section get a normal perpendicular to the incoming
					// edge, in the plane of the next bend. Curvature normals there are zero
					// because the section does not turn.
					normalPrev.cross(binormal, eDir);
					normalPrev.normalize();
					if (type == NORMAL)
						normalPrev.setLength(scaling);
					else if (type == BINORMAL) {
						normalPrev.copy(binormal);
						normalPrev.setLength(scaling);
					} else if (type == OFFSET_NORMAL) {
						normalPrev.setLength(scaling);
					} else if (type == CURVATURE_NORMAL) {
						normalPrev.setConstant(0.);
					}

					// Runs modulo size, so a straight section of a closed polygon may wrap past
					// index 0.
					for (int k=firstUnusedInd; k != locInd; k = (k+1) % size) {
						m_vertexNormal[polygon.getEntry(k)].copy(normalPrev);
					}
				}

				// normalPrev now holds the normal of vertex locInd, which is written below; normal
				// is kept for the next step.
				normalPrev.copy(normal);
				if (type == NORMAL)
					normalPrev.setLength(scaling);
				else if (type == BINORMAL) {
					normalPrev.copy(binormal);
					normalPrev.setLength(scaling);
				} else if (type == OFFSET_NORMAL) {
					double angle = PdVector.angleWithOrientation(eDir, w, binormal);
					double len = scaling/Math.cos(angle/2);
					normalPrev.setLength(len);
				} else if (type == CURVATURE_NORMAL) {
					double angle = PdVector.angleWithOrientation(eDir, w, binormal);
					double len = scaling*angle;
					normalPrev.setLength(len);
				}
			}

			if (bRecentZeroEdge) {
				bRecentZeroEdge = false;
				int k=firstEqualVertex;
				firstEqualVertex = -1;
				for (; k != locInd; k = (k+1) % size) {
					m_vertexNormal[polygon.getEntry(k)].copy(normalPrev);
                }
			}
			m_vertexNormal[polygon.getEntry(locInd)].copy(normalPrev);
			// The outgoing edge becomes the incoming edge of the next vertex.
			eDir.copy(w);
			normalPrev.copy(normal);
			binormalPrev.copy(binormal);
			indPrev = ind;
			locIndPrev = locInd;
		}
	}

    /**
    * Set parameters of geometry from JVX XML data structure.
    * @param src - jvx data for this geometry to be set
    * @see    jv.project.PgGeometry#setJvx
    */
    public void setJvx(PgJvxSrc src) {
        super.setJvx(src);
        showEdgeLabels(src.isShowingEdgeLabels());
        showEdges(src.isShowingPolygons());
        showPolygonStartArrow(src.isShowingPolygonStartArrow());
        showPolygonEndArrow(src.isShowingPolygonEndArrow());
        // All polygons with same color
        showPolygonColors(false);
		if (src.getGlobalPolygonColor() != null)
			setGlobalPolygonColor(src.getGlobalPolygonColor());
		if (src.getGlobalPolygonTagColor() != null)
			setGlobalPolygonTagColor(src.getGlobalPolygonTagColor());
		// A size of 0 counts as unset and keeps the current size.
		if (src.getGlobalPolygonSize() != 0)
			setGlobalPolygonSize(src.getGlobalPolygonSize());
    }

//------------------------------------------------------------------------------
// Constructors
//------------------------------------------------------------------------------

    /**
     * Constructs a default 3D polygon.
     */
	public PgPolygon() {
		this(3);     // Default is 3 dimensional.
	}

    /**
     * Construct with specific vertex dimension.
     * @param aVertexDim specific dimension of vertices.
     */
	public PgPolygon(int aVertexDim) {
		super(aVertexDim);

		setDimOfSimplex(1);

		m_globalPolygonColor	= new PdColor(PsConfig.getMessage("globalPolygonColor"), this);
		m_globalPolygonTagColor	= new PdColor(PsConfig.getMessage("globalPolygonTagColor"), this);
		m_globalPolygonSize		= new PuDouble(PsConfig.getMessage("globalPolygonSize"), this);

		// init is overridable, so it runs here only for an exact PgPolygon. Calling it here for a
		// subclass would run that subclass's init before its fields are initialized.
		if (getClass() == PgPolygon.class)
			init();
	}
}
