package jv.loader;

import java.util.BitSet;

import jv.geom.PgBndConstraint;
import jv.geom.PgElementSet;
import jv.geom.PgPolygon;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 *  MacroPatch contains information to build a polygon
 *  from a vertex list, vertex type list, element and
 *  edge shape type list (including a list of additional points).
 */
public class PgMacroPatch extends PsObject {

	///////////////////////////////////////////////////////////////////////////
	// Variables

	/** Type information for each vertex in vertex array.*/
	protected PiVector[] m_vertexType;
	/** Vertex list of patch.*/
	protected PdVector[] m_vertex;
	/** Element (vertex index list) of patch containing indices on
	 *  vertex list.*/
	protected PiVector m_element;
	/** Array of bits describing the shape of each edge of
	 *  polygon boundary. */
	protected BitSet[] m_bndShapeBits;
	/** Auxiliary vertex list for definition of shape of each polygon edge.*/
	protected PiVector[] m_bndShape;

	/** Dimension of macro patch.*/
 	protected int m_dim;

	/** Type of boundary.*/
 	protected int m_bndType;

	/** Orientation of face of polygon.
	 */
	protected int m_orientation;

	/** Number of vertices in element in U direction or along first component of
	 *  polygon.
	 */
	protected int m_numULines;
	/** Number of vertices in element in V direction or along second component
	 *  of polygon.
	 */
	protected int m_numVLines;
	/** Number of subdivisions in U direction.
	 */
	protected int m_numUSubs;
	/** Number of subdivisions in V direction.
	 */
	protected int m_numVSubs;

	///////////////////////////////////////////////////////////////////////////
	// Constructors

	/** Constructor creating an empty macro patch of given dimension.
	 */
	 public PgMacroPatch(int aDim) {
		// Set the dimension.
		 m_dim = aDim;
		// Invoke the init method if the object is from this class, not a child.
		if (getClass() == PgMacroPatch.class) {
			// init runs only when the exact class is PgMacroPatch, so a subclass constructor must
			// call init itself; until then m_element is null and getNumVertices throws a
			// NullPointerException.
			init();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods

	/** Set orientation of curve.
	 */
	public void setOrientation(int aNum) {
		m_orientation = aNum;
	}

	/** Evaluates the index-th edge of the macropatch.
	 * @return evaluated polygon edge.
	 */
	public PgPolygon makePolygon(PgPolygon aPolygon, int anInd) {
		// Edge anInd starts at element vertex anInd; an out-of-range index returns the passed
		// polygon unchanged, which may be null.
		if (anInd < 0 || getNumVertices() <= anInd) {
			PsDebug.warning("polygon index="+anInd+" out of range");
			return aPolygon;
		}
		PdVector[] aVertex;
		int bndLen;
		int nov;
		double v;
		PdVector p;
		PdVector q;
		PiVector shapeVec;

		nov= m_element.getSize ();
		// On a four-sided element the odd edges 1 and 3 run along V and take m_numVLines samples;
		// every other edge, and every edge of other element sizes, takes m_numULines.
		if (nov == 4 && anInd % 2 == 1) {
			bndLen= m_numVLines;
		} else {
			bndLen= m_numULines;
		}
		if (aPolygon == null) {
			aPolygon= new PgPolygon(m_dim);
		}
		aPolygon.setNumVertices(bndLen);
		p= m_vertex[m_element.m_data[anInd]];
		// The edge ends at the next element vertex and wraps after the last one, so on a triangle
		// edge 2 joins vertex 2 to vertex 0.
		q= m_vertex[m_element.m_data[(anInd+1)%nov]];
		// Slots 1 and 2 of this index vector name auxiliary points in m_vertex that the circle and
		// helix branches read; slot 0 is not read here.
		shapeVec= m_bndShape[anInd];
		// The shape bits are tested in the order 7, 8, 9, 10, so the first set bit decides the
		// curve; with bit 10, or none of them, the vertices are not evaluated.
		aVertex=aPolygon.getVertices();

		// evaluate curve: bit 7 line, 8 circle, 9 helix, 10 spline
		if (m_bndShapeBits[anInd].get(7)) {
			for (int j=0; j < bndLen; j++) {
				// bndLen must be at least 2, since one sample would divide zero by zero; with
				// bndLen 5, v runs 0, 0.25, 0.5, 0.75, 1 from p to q.
				v= j/(bndLen-1.0);
				aVertex[j].blend(1.0-v, p, v, q);
			}
		} else if (m_bndShapeBits[anInd].get(8)) {
			PdVector mid= m_vertex[shapeVec.m_data[1]];
			PdVector orient= m_vertex[shapeVec.m_data[2]];
			for (int j=0; j < bndLen; j++) {
				v= j/(bndLen-1.0);
				PuVectorGeom.evalCircle(aVertex[j], mid, orient, p, q, v);
			}

		} else if (m_bndShapeBits[anInd].get(9)) {
			PdVector bot= m_vertex[shapeVec.m_data[1]];
			PdVector axisDir= m_vertex[shapeVec.m_data[2]];
			for (int j=0; j < bndLen; j++) {
				v= j/(bndLen-1.0);
				PuVectorGeom.evalHelix(aVertex[j], bot, axisDir, p, q, v);
			}
		} else if (m_bndShapeBits[anInd].get(10)) {
			PsDebug.warning("evalSpline not yet written, use line instead");
		} else {
			PsDebug.warning("unrecognized edge type");

		}
		return aPolygon;
	}

	/** Get macro patch boundary type.
	 */
	public int getBndType() {
		return m_bndType;
	}

	/** Get number of vertices of element.
	 */
	public int getNumVertices() {
		return m_element.getSize ();
	}

	/** Set macro patch boundary type.
	 */
	public void setBndType(int aNum) {
		m_bndType= aNum;
	}

	/** Set number of vertices of element and allocate the edge shape arrays.
	 */
	public void setNumVertices(int aNum) {
		// All edge shape bits and shape indices are reallocated here, so shape data has to be
		// filled in after this call.
		m_element.setSize(aNum);
		m_bndShapeBits= new BitSet[aNum];
		for (int i=0; i<aNum; i++) {
			m_bndShapeBits[i]= new BitSet(32);
		}
		m_bndShape= PiVector.realloc(m_bndShape, aNum, 3);
	}

	/** Return the index-th boundary constraint of the macropatch.
	 * return evaluated boundary Constraint
	 */
	public PgBndConstraint makeBndConstraint(PgBndConstraint aBndConstraint, int anInd) {
		if (anInd < 0 || getNumVertices() <= anInd) {
			PsDebug.warning("BndConstraint index="+anInd+ " out of range");
			return aBndConstraint;
		}
		int nov= m_element.getSize ();
		if (aBndConstraint == null) {
			aBndConstraint= new PgBndConstraint(m_dim);
		}
		// Start and end are assigned by reference, so they are the patch's own vertex objects.
		aBndConstraint.m_start=   m_vertex[m_element.m_data[anInd]];
		aBndConstraint.m_end= m_vertex[m_element.m_data[(anInd+1)%nov]];
		aBndConstraint.setShape(m_bndShapeBits[anInd]);
		aBndConstraint.m_vec1 = m_vertex[m_bndShape[anInd].m_data[1]];
		aBndConstraint.m_vec2 = m_vertex[m_bndShape[anInd].m_data[2]];
		if (aBndConstraint.m_startDir == null)
			aBndConstraint.m_startDir= new PdVector(m_dim);
		// Both end directions are zeroed on every call so that a reused constraint keeps nothing
		// from an earlier edge.
		aBndConstraint.m_startDir.setConstant(0.0);
		if (aBndConstraint.m_endDir == null)
			aBndConstraint.m_endDir= new PdVector(m_dim);
		aBndConstraint.m_endDir.setConstant(0.0);
		// Bit 4 gives the unit direction from start to end; bit 5 takes the direction from shape
		// slot 2.
		if (m_bndShapeBits[anInd].get(4)) {
			aBndConstraint.m_dir= PdVector.subNew(aBndConstraint.m_end, aBndConstraint.m_start);
			aBndConstraint.m_dir.normalize();
		} else if (m_bndShapeBits[anInd].get(5)) {
			aBndConstraint.m_dir= m_vertex[m_bndShape[anInd].m_data[2]];
			// normalize acts on the vector stored in m_vertex, so that vertex stays rescaled for
			// every later user.
			aBndConstraint.m_dir.normalize();
			// The previous edge index wraps, so for anInd 0 on a quad it is 3; the start direction
			// is set only when that neighbour also has bit 5.
			if (m_bndShapeBits[(anInd-1+nov)%nov].get(5)) {
				PdVector otherDir=   m_vertex[m_bndShape[(anInd-1+nov)%nov].m_data[2]];
				aBndConstraint.m_startDir= PdVector.crossNew(aBndConstraint.m_dir, otherDir);
				aBndConstraint.m_startDir.normalize();
			}
			if (m_bndShapeBits[(anInd+1)%nov].get(5)) {
				PdVector otherDir=   m_vertex[m_bndShape[(anInd+1)%nov].m_data[2]];
				aBndConstraint.m_endDir= PdVector.crossNew(aBndConstraint.m_dir, otherDir);
				aBndConstraint.m_endDir.normalize();
			}
		} else if (m_bndShapeBits[anInd].get(11)) {
		} else if (m_bndShapeBits[anInd].get(12)) {
		} else if (m_bndShapeBits[anInd].get(3)) {
			// Bit 3 gives a zero direction of the patch dimension.
			aBndConstraint.m_dir= new PdVector(m_dim);
			aBndConstraint.m_dir.setConstant(0.0);
		} else {
			PsDebug.warning("unrecognized edge type");
			aBndConstraint.m_dir.setConstant(0.0);
		}

		return aBndConstraint;
	}

	/** Construct geometry from macro patch. This routine creates the elements
	 *  boundary constraints and joins it to a polygon.
	 *
	 * @return PgElementSet built from the boundary curves
	 */
	public PgElementSet buildElementSet(PgElementSet geom) {
		if (geom == null) {
			PsDebug.notify("geom created");
			geom= new PgElementSet(3);
		}

		// set polygons for edges
		int i, numVertices;

		numVertices= getNumVertices();
		PgPolygon[] curve= new PgPolygon[numVertices];
		for (i=0; i<numVertices; i++) {
			curve[i]= new PgPolygon(m_dim);
			// makePolygon returns the polygon it was given, so the fresh polygon is kept for
			// in-range indices.
			curve[i]= makePolygon(curve[i], i);
		}
		PgBndConstraint[] bndConstraint= new PgBndConstraint[numVertices];
		for (i=0; i<numVertices; i++) {
			bndConstraint[i]= new PgBndConstraint(m_dim);
			bndConstraint[i]= makeBndConstraint(bndConstraint[i], i);
		}
		// construct geometry from boundary data
		switch (numVertices) {
		// Triangles and quads are built from curves plus constraints; any other vertex count uses
		// the curves alone.
		case 3:
			geom.buildTriangleFromCurve(curve, bndConstraint);
			break;
		case 4:
			geom.buildQuadrFromCurve(curve, bndConstraint);
			break;
		default:
			geom.buildPolygonFromCurve(curve);
			break;
		}
		return geom;
	}

	/**  Set vertices for macro patch.
	 */
	public void setVertex(PdVector[] vertex) {
		this.m_vertex= vertex;
	}

	/**  Set vertex types for macro patch.
	 */
	public void setVertexType(PiVector[] vertexType) {
		this.m_vertexType= vertexType;
	}

	/**  Get orientation of curve.
	 */
	public int getOrientation() {
		return m_orientation;
	}

	/** Default initialization.
	 */
	public void init() {
		super.init();
		m_orientation= 0;
		m_vertexType= null;
		m_vertex = null;
		m_element= new PiVector();
		m_bndShapeBits= null;
		m_bndShape= null;
	}
}
