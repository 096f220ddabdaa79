package jv.geom;

import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PvGeometryIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

//------------------------------------ CLASS SPECIFICATION ----------------------------------------

/**
 * PgBndPolygon, PgPolygon extension with additional data from element set.
 */
public class PgBndPolygon extends PgPolygon {

	//______________________________ CLASS VARIABLES ______________________________

	/**
	 * Maximal deviation from 180 degrees when pasting two boundaries. Angle is 180 degree
	 * when two pieces match up without a gap.
	 */
	protected static double 	MAX_PASTE_ANGLE 	= 50.0;
	/**
	 * Maximum angle for logical comparison of two polygons by their end segments.
	 */
	protected static double 	MAX_LOGIC_ANGLE 	= 20.0;
	
	
    //_____________________________ INSTANCE VARIABLES ____________________________

    // Common data of bnd and triang.

    /** 
    * Pointer to element set.
    */
    protected PgElementSet		m_triang;
    
    /**
    * Indices of vertices of bnd in vertex list of elementSet.
    */
    protected PiVector			m_vertexInd = new PiVector();

    /**
    * Indices of elements that contain sub edge. Equals -1 if not assigned.
    */
    protected PiVector			m_elementInd = new PiVector();

    /**
    * Indices of neighbour location of element that contains sub edge at this edge.
    */
    protected PiVector			m_neighbourLocInd = new PiVector();

    /** 
    * Flag telling whether polygon is conforming to the elementSet, or geometry possibly differs.
    * This flag is only valid if a pointer to an element set exists.
    */
    protected boolean			m_bConforming = true;

    /**
    * Constraint for boundary vertices.
    */
    protected PgBndConstraint	m_bndConstraint;


    //________________________________ CONSTRUCTORS ______________________________

 	/**
	* Construct a new boundary with empty elemented set.
	*/
	public PgBndPolygon(int aVertexDim) {
		super(aVertexDim);
	  	// Enforces initialization in instance.
  		if (getClass() == PgBndPolygon.class) init();
	}

    //________________________________ INITIALIZATION ______________________________

	/**
	* Initialize boundary, clear tag 2 and remove boundary constraint.
	*/
	public void init() {
		// Tag 2 marks a boundary whose vertex indices were merged away by bnd_id or bnd_shrink, or
		// found invalid by assignVertices, so a reused boundary starts unmarked.
		super.init();
		clearTag(2);
		m_bndConstraint = null;
	}

	/**
	* Copy boundary data from another geometry, if it is a boundary polygon.
	*/
	public void copy(PgGeometry aGeom) {
		super.copy(aGeom);
		if (!(aGeom instanceof PgBndPolygon)) {
			return;
		}
		PgBndPolygon geom = (PgBndPolygon) aGeom;
		// Vertex indices hold one entry per vertex; element and neighbour location indices hold
		// one entry per edge, so they are one shorter.
		m_vertexInd.copy(geom.getVertexInd());
		m_elementInd.copy(geom.getElementInd());
		m_neighbourLocInd.copy(geom.getNeighbourLocInd());
		m_bConforming = geom.isConforming();
		// An existing constraint object is reused and overwritten rather than replaced. copy never
		// takes the element set from aGeom, so the closing assignVertices reloads coordinates from
		// this boundary's own element set.
		PgBndConstraint bndConstr = geom.getBndConstraint();
		if (bndConstr!=null) {
			if (m_bndConstraint==null) {
				m_bndConstraint = new PgBndConstraint(bndConstr.m_dim);
			} m_bndConstraint.copy(bndConstr);
		} else {
			m_bndConstraint = null;
		} assignVertices();
	}

    //_______________________________ INQUIRING ______________________________

	/**
 	* Get vertex indices.
 	*/
 	public PiVector getVertexInd() {
 		return m_vertexInd;
 	}
 	
	/**
 	* Get element indices.
 	*/
 	public PiVector getElementInd() {
 		return m_elementInd;
 	}

	/**
 	* Get indices of neighbour locations.
 	*/
 	public PiVector getNeighbourLocInd() {
 		return m_neighbourLocInd;
 	}
 	
	/**
	* get boundary constraint
	*/
	public	PgBndConstraint	getBndConstraint() {
		return m_bndConstraint;
	}
	
	/**
	* set boundary constraint
	*/
	public	void setBndConstraint(PgBndConstraint bndConstraint) {
		m_bndConstraint	= bndConstraint;
	}

	/**
	* Get associated element set.
	*/
	public PgElementSet getElementSet() {
		return m_triang;
	}

	/**
	* Set associated element set.
	*/
	public void setElementSet(PgElementSet aTriang) {
		m_triang = aTriang;
	}

	/**
	* Check whether polygon is conforming to the elementSet.
	*/
	public boolean isConforming() {
		return m_bConforming;
	}

	public void paint(PvGeometryIf dc) {
		super.paint(dc);
	}
 	
	//____________________________ GEOMETRY FUNCTIONS ______________________________

	/**
	* Project vertices of boundary onto shape of boundary constraint.
	*/
	public boolean constrain() {
		// A missing constraint or element set counts as nothing to do and returns true. Only an
		// unsupported shape returns false.
		if (m_bndConstraint==null) {
			PsDebug.notify("boundary has no constraint");
			return true;
		} if (m_triang==null) {
			PsDebug.warning("missing element set.");
			return true;
		}
		PdVector start	= m_bndConstraint.m_start;
		PdVector dir	= m_bndConstraint.m_dir;
		PdVector vec1	= m_bndConstraint.m_vec1;
		PdVector vec2	= m_bndConstraint.m_vec2;
		// Each projection writes in place into the element set's vertices, so neighbouring
		// elements move too. assignVertices then copies the results into this polygon.
		PdVector [] vertex = m_triang.getVertices();
		int j;
		if (m_bndConstraint.hasShape(4)) {
			// project onto line
			for (j=0; j<m_numVertices; j++) {
				PuVectorGeom.projectPointToLine(vertex[m_vertexInd.m_data[j]], vertex[m_vertexInd.m_data[j]],
												start, dir);
			}
		} else if (m_bndConstraint.hasShape(5)) {
			// project onto plane
			for (j=0; j<m_numVertices; j++) {
				PuVectorGeom.projectPointToPlane(vertex[m_vertexInd.m_data[j]], vertex[m_vertexInd.m_data[j]],
												 start, dir);
			}
		} else if (m_bndConstraint.hasShape(11)) {
			// project onto circle
			double radius = vec1.dist(start);
			for (j=0; j<m_numVertices; j++) {
				PuVectorGeom.projectPointToCircle(vertex[m_vertexInd.m_data[j]], vertex[m_vertexInd.m_data[j]],
												  vec1, vec2, radius);
			}
		} else {
			PsDebug.warning("not implemented for this shape");
			return false;
		} assignVertices();
		return true;
	}

	/**
	* Blend two boundaries; index data is taken from 'a'.
	*/
	public boolean blend(double s, PgBndPolygon a, double t, PgBndPolygon b) {
		if (a==null || a.m_numVertices==0) {
			PsDebug.warning("empty first argument", this);
			return false;
		} if (b==null || a.m_numVertices!=b.m_numVertices) {
			PsDebug.warning("wrong second argument", this);
			return false;
		} if (Math.abs(s)<1e-10) {
			s = 0.0;
		} if (Math.abs(t)<1e-10) {
			t = 0.0;
		} if (!super.blend(s, a, t, b)) {
			return false;
		}
		// All index data comes from 'a'. The indices of 'b' and both constraints are ignored, so
		// 'a' and 'b' must index the same element set in the same order.
		m_vertexInd.copy(a.m_vertexInd);
		m_elementInd.copy(a.m_elementInd);
		m_neighbourLocInd.copy(a.m_neighbourLocInd);
		if (a.m_bndConstraint!=null && b.m_bndConstraint!=null) {
			// constraints are not blended
		}
		return true;
	}

    /**
    * Check whether end points of this and 'b' meet and the adjacent segments form an angle
    * close to 180 degrees.
    * @return 11, 12, 21 or 22 telling which ends meet (1 is start, 2 is end), or 0 otherwise.
    */
    protected int bnd_cmp_paste(PgBndPolygon b, double maxDist) {
		// Every failure, including arguments that do not fit, returns 0, the same value as "no
		// ends meet".
		if (b==null) {
			PsDebug.error("missing argument", this);
			return 0;
		} if (m_triang!=b.m_triang) {
			PsDebug.error("bnd's associated to different elementSets", this);
			return 0;
		} if (m_numVertices<2 || b.m_numVertices<2) {
			PsDebug.error("bnd's less than 2 points", this);
			return 0;
		} 
		int 		a_nop			= m_numVertices;
		int 		b_nop			= b.m_numVertices;
		int[] 		av				= m_vertexInd.m_data;
		int[] 		bv				= b.m_vertexInd.m_data;
    	int			type			= 0;
    	PdVector 	p, r, q;
    	
    	// Ends are tested in the order 11, 12, 21, 22 and the first pair within maxDist wins. p is
    	// the shared end, r its neighbour on this boundary and q its neighbour on 'b'.
    	if (PdVector.dist(m_triang.m_vertex[av[0]], m_triang.m_vertex[bv[0]])<maxDist) {
      		type = 11;
      		p 	 = m_triang.m_vertex[av[0]];
      		r 	 = m_triang.m_vertex[av[1]];
      		q 	 = m_triang.m_vertex[bv[1]];
    	} else if (PdVector.dist(m_triang.m_vertex[av[0]], m_triang.m_vertex[bv[b_nop-1]])<maxDist) {
      		type = 12;
      		p = m_triang.m_vertex[av[0]];
      		r = m_triang.m_vertex[av[1]];
      		q = m_triang.m_vertex[bv[b_nop-2]];
    	} else if (PdVector.dist(m_triang.m_vertex[av[a_nop-1]], m_triang.m_vertex[bv[0]])<maxDist) {
      		type = 21;
      		p = m_triang.m_vertex[av[a_nop-1]];
     		r = m_triang.m_vertex[av[a_nop-2]];
      		q = m_triang.m_vertex[bv[1]];
    	} else if (PdVector.dist(m_triang.m_vertex[av[a_nop-1]], m_triang.m_vertex[bv[b_nop-1]])<maxDist) {
      		type = 22;
      		p = m_triang.m_vertex[av[a_nop-1]];
      		r = m_triang.m_vertex[av[a_nop-2]];
      		q = m_triang.m_vertex[bv[b_nop-2]];
    	} else {
      		return 0;
    	} 
		double angle = PdVector.angle(p, q, r);
		// With MAX_PASTE_ANGLE at 50, an angle of 130 degrees still passes and 120 fails.
		if (Math.abs(angle-180.0)>MAX_PASTE_ANGLE) {
			return 0;
		} return type;
    	
    }

    /**
    * Compute geometrical distance between two polygons.
    * @return geometrical distance between two polygons.
    */
	public double bnd_dist(PgBndPolygon b) {
		// 1000 is returned as a large distance for unusable arguments and for different vertex
		// counts.
		if (b==null) {
			PsDebug.error("missing argument", this);
			return 1000.;
		} if (m_triang!=b.m_triang) {
			PsDebug.error("bnd's associated to different elementSets", this);
			return 1000.;
		} if (m_numVertices!=b.m_numVertices) {
			return 1000.;
		} if (m_numVertices<2 || b.m_numVertices<2) {
			PsDebug.error("bnd's less than 2 points", this);
			return 1000.;
		} 
		int 	 nop 	= m_numVertices;
		int []	 av 	= m_vertexInd.m_data;
		int []	 bv 	= b.m_vertexInd.m_data;
		double maxDist	= PdVector.sqrDist(m_triang.m_vertex[av[0]],
									m_triang.m_vertex[bv[0]]);
		double dist 	= PdVector.sqrDist(m_triang.m_vertex[av[0]],
										m_triang.m_vertex[bv[nop-1]]);
		int i;
		// Orientation is chosen by comparing squared distances from this start to b's start and to
		// b's end, with ties going to same direction. Same direction pairs i with i; otherwise i
		// pairs with nop-1-i. The result is the largest pairwise distance, negated for the
		// reversed pairing. Example: squared 4 to b's start and 1 to b's end selects the reversed
		// pairing.
		if (maxDist<=dist) {
			for (i=1; i<nop; i++) {
    			dist 	= PdVector.sqrDist(m_triang.m_vertex[av[i]],
										m_triang.m_vertex[bv[i]]);
				maxDist	= Math.max(maxDist, dist);
			} dist = Math.sqrt(maxDist);
		} else {
			maxDist	= dist;
			for (i=1; i<nop; i++) {
				dist 	= PdVector.sqrDist(m_triang.m_vertex[av[i]],
										m_triang.m_vertex[bv[nop-1-i]]);
				maxDist	= Math.max(maxDist, dist);
			} dist = -Math.sqrt(maxDist);
		} return dist;
    }    

    /**
    * Compute logical distance between two polygons (test if wrong end).
    * @return is equal to 1 if bnd is equal, -1 if it 
    * is inverted and equal and 0 otherwise
    */
	public int bnd_cmp_logic(PgBndPolygon b, double maxDist) {
		if (b==null) {
			PsDebug.error("missing argument", this);
			return 0;
		} if (m_triang!=b.m_triang) {
			PsDebug.error("bnd's associated to different elementSets", this);
			return 0;
		} if (m_numVertices!=b.m_numVertices) {
			return 0;
		} if (m_numVertices<2 || b.m_numVertices<2) {
			PsDebug.error("bnd's less than 2 points", this);
			return 0;
		} 
		int 	 nopa 	= m_numVertices;
		int 	 nopb 	= b.m_numVertices;
		int []	 av 	= m_vertexInd.m_data;
		int []	 bv 	= b.m_vertexInd.m_data;
		double angle;
		PdVector p, a1, b1;
		// Both ends must match within maxDist before the angle between the first segments decides.
		// The reversed case compares against b's second-to-last vertex.
		if (PdVector.sqrDist(m_triang.m_vertex[av[0]], m_triang.m_vertex[bv[0]])<maxDist &&
			PdVector.sqrDist(m_triang.m_vertex[av[nopa-1]], m_triang.m_vertex[bv[nopb-1]])<maxDist) {
			p 	  = m_triang.m_vertex[av[0]];
			a1 	  = m_triang.m_vertex[av[1]];
			b1	  = m_triang.m_vertex[bv[1]];
			angle = PdVector.angle(p, a1, b1);
			if (Math.abs(angle)<MAX_LOGIC_ANGLE) {
				return 1;
			}
		} else if (PdVector.sqrDist(m_triang.m_vertex[av[0]], m_triang.m_vertex[bv[nopb-1]])<maxDist &&
			PdVector.sqrDist(m_triang.m_vertex[av[nopa-1]], m_triang.m_vertex[bv[0]])<maxDist) {
			p 	  = m_triang.m_vertex[av[0]];
			a1 	  = m_triang.m_vertex[av[1]];
			b1	  = m_triang.m_vertex[bv[nopb-2]];
			angle = PdVector.angle(p, a1, b1);
			if (Math.abs(angle)<MAX_LOGIC_ANGLE) {
				return -1;
			}
		} return 0;
    }    

	/**
	* Append boundary 'b' to this boundary. The first vertex of 'b' is assumed to coincide
	* with the last vertex of this boundary.
	*/
	public boolean merge(PgBndPolygon b) {
		if (b==null) {
			PsDebug.warning("missing argument", this);
			return false;
		} if (m_triang!=b.m_triang) {
			PsDebug.warning("bnd's associated to different elementSets", this);
			return false;
		} if (m_numVertices<2 || b.m_numVertices<2) {
			PsDebug.warning("bnd's less than 2 points", this);
			return false;
		}
		// The shared vertex is stored once. Example: 3 vertices plus 4 vertices gives 6. b's
		// vertices 1..3 go to 3..5 and b's edges 0..2 go to 2..4.
		int oldNov	= m_numVertices;
		int newNov	= m_numVertices+b.m_numVertices;
		super.merge(b);
		setNumVertices(newNov-1);
		m_vertexInd.copy(oldNov, b.m_vertexInd, 1, b.m_numVertices-1);
		m_elementInd.copy(oldNov-1, b.m_elementInd, 0, b.m_numVertices-1);
		m_neighbourLocInd.copy(oldNov-1, b.m_neighbourLocInd, 0, b.m_numVertices-1);
		return true;
	}

    /**
    * Pastes boundary 'b' to this boundary, inverting either of them as required by type.
    * @param type 11, 12, 21 or 22 as returned by bnd_cmp_paste.
    * @return true if successful, false otherwise.
    */
	public boolean bnd_paste(PgBndPolygon b, int type) {
		if (b==null) {
			PsDebug.error("missing argument", this);
			return false;
		} if (m_triang!=b.m_triang) {
			PsDebug.error("bnd's associated to different elementSets", this);
			return false;
		} if (m_numVertices<2 || b.m_numVertices<2) {
			PsDebug.error("bnd's less than 2 points", this);
			return false;
		} boolean bType = (type==11 || type==12 || type==21 || type==22) ? true : false;
		if (!bType) {
			PsDebug.error("type must be 11, 12, 21 or 22", this);
			return false;
		} if (type==11 || type==12) {
			invert();
		} if (type==12 || type==22) {
			b.invert();
		} if (!merge(b)) {
			return false;
		} return true;
	}
    
    /**
    * Make bnds 'a' and 'b' identical in elementSet.
    * @param orient orientation of paste, equal 1 or -1.
    */
	public boolean bnd_id(PgBndPolygon b, int orient) {
		if (b==null) {
			PsDebug.error("missing argument", this);
			return false;
		} if (m_triang!=b.m_triang) {
			PsDebug.error("bnd's associated to different elementSets", this);
			return false;
		} if (m_numVertices!=b.m_numVertices) {
			return false;
		} if (m_numVertices<2 || b.m_numVertices<2) {
			PsDebug.error("bnd's less than 2 points", this);
			return false;
		} 
		int 	 nop 	= m_numVertices;
		int []	 av 	= m_vertexInd.m_data;
		int []	 bv 	= b.m_vertexInd.m_data;
		// After inversion, index j of both boundaries refers to matching vertices.
		if (orient<0) {
			b.invert();
		}
		// Set correct neighbours.
		int j;
		// Across each edge j, the element of this boundary and the element of 'b' become each
		// other's neighbour, gluing the two sides.
		for (j=0; j<nop-1; j++) {
			int a_triang_ind = m_elementInd.m_data[j];
			int b_triang_ind = b.m_elementInd.m_data[j];
			int opp_ind;
			opp_ind = m_triang.getNeighbourLocInd(b_triang_ind, bv[j], bv[j+1]);
			m_triang.m_neighbour[b_triang_ind].m_data[opp_ind] 
										= m_elementInd.m_data[j];
			opp_ind = m_triang.getNeighbourLocInd(a_triang_ind, av[j], av[j+1]);
			m_triang.m_neighbour[a_triang_ind].m_data[opp_ind] 
										= b.m_elementInd.m_data[j];
		} // Set vertex indices for all elements
		int i;
		// Every element reference to b's vertex j is renamed to this boundary's vertex j. b's
		// vertices are tagged 2 as no longer referenced.
		for (j=0; j<nop; j++) {
			for (i=0; i<m_triang.m_numElements; i++) {
				m_triang.m_element[i].changeValue(bv[j], av[j]);
			} m_triang.m_vertex[bv[j]].setTag(2);
		} // Change other boundaries to point correctly.
		PgBndPolygon 	bndList[] 	= m_triang.getBoundaries();
		for (i=0; i<bndList.length; i++) {
			// Other boundaries already tagged 2 are skipped. Both this boundary and 'b' end up
			// tagged 2.
			if (bndList[i]!=null && 
				bndList[i]!=this &&
				bndList[i]!=b && 
				!bndList[i].hasTag(2)) {	
				for (j=0; j<nop; j++) {
			  		bndList[i].m_vertexInd.changeValue(bndList[i].m_numVertices, bv[j], av[j]);
			 	}
			}
		} setTag(2);
		b.setTag(2);
		return true;
	}
	
	//____________________________  ELEMENTSET SPECIFICATION ______________________________

	/**
	* Shrink boundary in element set to one point.
	*/
	public boolean bnd_shrink() {
		if (m_triang==null) {
			PsDebug.error("missing associated elementSet", this);
			return false;
		} if (m_numVertices<2) {
			PsDebug.error("bnd has less than 2 points", this);
			return false;
		} 
		int 	 nop 	= m_numVertices;
		int []	 av 	= m_vertexInd.m_data;
		boolean bHasDeleted 	= false;
		int     i,j;
		for (i=0; i<nop-1; i++) {
			int a_triang_ind 	= m_elementInd.m_data[i];
			PiVector a_elem 	= m_triang.getElement(a_triang_ind);
			PiVector a_neigh 	= m_triang.getNeighbour(a_triang_ind);
			int elemLen 		= a_elem.getSize();
			// Elements with fewer than 3 vertices stop the whole shrink, possibly after earlier
			// edges were already changed.
			if (elemLen<3) {
				PsDebug.error("elementSet corrupt with element size < 3", this);
				return false;
			} 
			int node1_ind 		= a_elem.getIndexOf(av[i]);
			int node2_ind 		= a_elem.getIndexOf(av[i+1]);
			if (elemLen!=3) {
				// delete edge from element
				int edge;
				// 'edge' is the local position where the boundary edge starts in element order.
				// That vertex is dropped, and its neighbour entry moves to the preceding slot,
				// cyclically, before entries shift down.
				if ((node1_ind+1)%elemLen==node2_ind) {
					edge 	= node1_ind;
				} else {
					edge 	= node2_ind;
				} a_neigh.m_data[(edge-1+elemLen)%elemLen] 	
									= a_neigh.m_data[edge];
				for (j=edge; j<elemLen-1; j++) {
					a_elem.m_data[j]   	= a_elem.m_data[j+1];
					a_neigh.m_data[j] 	= a_neigh.m_data[j+1];
				} 
				// Neighbour entries are taken before the element is resized and written back
				// afterwards, so the shifted values survive setDimOfElement.
				int []	neigh 		= a_neigh.getEntries();
				m_triang.setDimOfElement(a_triang_ind, elemLen-1);
				for (j=0; j<elemLen-1; j++) {
					a_neigh.m_data[j] 	= neigh[j];
				}
			} else {
				// merge neighbours and delete element
				int node1_tri_ind 	= a_neigh.m_data[node1_ind];
				int node2_tri_ind 	= a_neigh.m_data[node2_ind];
				if (node1_tri_ind!=-1) {
					m_triang.m_neighbour[node1_tri_ind].changeValue(a_triang_ind, 
																	      node2_tri_ind);
				}
				if (node2_tri_ind!=-1) {
					m_triang.m_neighbour[node2_tri_ind].changeValue(a_triang_ind, 
										      						  node1_tri_ind);
				}
				a_elem.setConstant(av[0]);
				a_elem.setTag(2);
				a_neigh.setConstant(-1);
				a_neigh.setTag(2);
				bHasDeleted = true;
			} 
		} // Set vertex indices of all elements and boundaries
		int numElem = m_triang.getNumElements();		
		// All boundary vertices after the first are renamed to av[0], which is how the boundary
		// collapses to one point.
		for (j=1; j<nop; j++) {
			for (i=0; i<numElem; i++) {
				m_triang.m_element[i].changeValue(av[j], av[0]);
			} m_triang.m_vertex[av[j]].setTag(2);
		} // Change other boundaries to point correctly.
		PgBndPolygon 	bndList[] 	= m_triang.getBoundaries();
		for (i=0; i<bndList.length; i++) {
			if (bndList[i]!=null && bndList[i]!=this && !bndList[i].hasTag(2)) {	
				for (j=1; j<nop; j++) {
			  		bndList[i].m_vertexInd.changeValue(bndList[i].m_numVertices, av[j], av[0]);
			 	}
			}
		} setTag(2);
		// Marked elements are removed only at the end, so element indices used above stay valid
		// throughout.
		if (bHasDeleted) {
			m_triang.removeMarkedElements();
		} return true;
	}

    /**
    * Compare vertex positions of this boundary and 'b' in elementSet.
    * @return  is equal to 1 if bnd is equal, -1 if it
    * is inverted and equal and 0 otherwise.
    */
	public int bndcmp(PgBndPolygon b, double maxDist) {
		if (b==null) {
			PsDebug.warning("missing argument");
			return 0;
		} if (m_triang!=b.m_triang) {
			PsDebug.warning("bnd's associated to different elementSets");
			return 0;
		} if (m_numVertices!=b.m_numVertices) {
			return 0;
		} if (m_numVertices<2 || b.m_numVertices<2) {
			PsDebug.warning("bnd with less than 2 points");
			return 0;
		} 
		int 	 nop 	= m_numVertices;
		PdVector [] triangVertex = m_triang.m_vertex; 
		int []	 av 	= m_vertexInd.m_data;
		int []	 bv 	= b.m_vertexInd.m_data;
		// Besides both ends, the second vertex is compared too, which needs at least 2 vertices.
		// Unlike bnd_dist, true distances are used here.
		if (PdVector.dist(triangVertex[av[0]], triangVertex[bv[0]])<maxDist
			&& PdVector.dist(triangVertex[av[nop-1]], triangVertex[bv[nop-1]])<maxDist
			&& PdVector.dist(triangVertex[av[1]], triangVertex[bv[1]])<maxDist) { 
			return 1;
		} else if (PdVector.dist(triangVertex[av[0]], triangVertex[bv[nop-1]])<maxDist
			&& PdVector.dist(triangVertex[av[nop-1]], triangVertex[bv[0]])<maxDist
			&& PdVector.dist(triangVertex[av[1]], triangVertex[bv[nop-2]])<maxDist) {
			return -1;
		} else {
			return 0;
		}		
    }

	/**
	* Query number of boundary elements.
	* @return number of elements.
	*/
	public int getNumElements() {
		// The polygon is open, so it has one edge fewer than vertices.
		return getNumVertices()-1;
	}

	/**
	* Test how many vertices lie within distance maxDist of the first vertex.
	* @return is -1 if no other vertex lies within maxDist, 1 if all vertices do,
	* and 0 otherwise.
	*/
	public int bndtst(double maxDist) {
		// -1 is also returned on error. With 2 vertices the result is never 0.
		if (m_triang ==null) {
			PsDebug.error("missing associated elementSet", this);
			return -1;
		} if (m_numVertices<2) {
			PsDebug.error("bnd has less than 2 points", this);
			return -1;
		} 
		int 	nop 		= m_numVertices;
		int 	count  		= 0;
		PdVector []	triang_vertex	= m_triang.m_vertex;
		int []	av 			= m_vertexInd.m_data;
		for  (int i=1; i<nop; i++) {
    		if (PdVector.dist(triang_vertex[av[0]], triang_vertex[av[i]])<maxDist) {
				count++;
			}
		} if (count==0) {
			return -1;
		} else if (count==nop-1) {
			return  1;
		} else {
			return  0;
		}
	}
 
    /**
    * Determine element and neighbour location indices of the boundary edges.
    */
	public boolean makeElementInd() {
		if (m_triang==null) {
			PsDebug.warning("missing element set");
			return false;
		} for (int i=0; i<m_numVertices-1; i++) {
			// Side 0 of the edge is taken, which for a boundary edge is its only element.
			PgElementEdge edge = m_triang.getEdge(m_vertexInd.m_data[i], m_vertexInd.m_data[i+1]);	
			if (edge==null) {
				PsDebug.warning("edge not found between vertices v0="+m_vertexInd.m_data[i]+
									" and v1="+m_vertexInd.m_data[i+1]);
				return false;
			} else {
				m_elementInd.m_data[i]		= edge.getElementInd(0);
				m_neighbourLocInd.m_data[i]	= edge.getNeighbourLocInd(0);
			}
		} assignVertices();
		return true;
	} 

	/**
	* Copy vertex coordinates from element set into polygon vertices.
	* Tags the boundary with 2 if a vertex index is invalid.
	*/
	public boolean assignVertices() {
		if (m_triang==null) {
			PsDebug.warning("missing element set");
			return false;
		}
		int num = m_triang.getNumVertices();
		// This stops at the first invalid index, leaving earlier vertices already updated.
		for (int i=0; i<m_numVertices; i++) {
			if (m_vertexInd.m_data[i]==-1 || m_vertexInd.m_data[i]>=num) {
				setTag(2);
				return false;
			} m_vertex[i].copy(m_triang.m_vertex[m_vertexInd.m_data[i]]);
		} return true;
	}
	
	/**
	* Invert vertex and element entries of boundary.
	*/
	public boolean invert() {
		if (m_numVertices<2) {
			PsDebug.error("invert: bnd has less than 2 points", this);
			return false;
		} m_vertexInd.invert(m_numVertices);
		m_elementInd.invert(m_numVertices-1);
		m_neighbourLocInd.invert(m_numVertices-1);
		for (int i=0; i<m_numVertices/2; i++) {
			PdVector tmp = m_vertex[i];
			m_vertex[i] = m_vertex[m_numVertices-1-i];
			m_vertex[m_numVertices-1-i] = tmp;
		}
		return true;
	}

	/**
	* Make boundary non-conforming with the element set.
	*/
	public void makeNonConforming() {
		if (!isConforming()) {
			return;
		} if (m_triang==null) {
			PsDebug.warning("missing element set");
			return;
		} // reduce to non-comforming
		// A conforming boundary with n vertices stores n-1 values, one per edge: the element
		// vertex at position locInd. Example: in triangle (a,b,c) with locInd 0, edge b to c
		// stores a. A neighbour above -1 in that slot means the slot is not a boundary side.
		setNumVertices(m_numVertices-1);
		for (int j=0; j<m_numVertices; j++) {
			int elemInd		= m_elementInd.m_data[j];
			PiVector elem 	= m_triang.m_element[elemInd];
			int locInd		= m_neighbourLocInd.m_data[j];
			m_vertexInd.m_data[j] 	= elem.m_data[locInd];
			if (m_triang.m_neighbour[elemInd].m_data[locInd]>-1) {
				PsDebug.warning("neighbourLocInd wrong");
			}
		} m_bConforming = false;
		assignVertices();			
	}

	/**
	* Make boundary conforming with the element set.
	*/
	public void makeConforming() {
		if (isConforming()) {
			return;
		} if (m_triang==null) {
			PsDebug.warning("missing element set");
			return;
		} setNumVertices(m_numVertices+1);
		PiVector elem 	= null;
		int locInd		= 0;
		for (int j=0; j<m_numVertices-1; j++) {
			int elemInd		= m_elementInd.m_data[j];
			elem 			= m_triang.m_element[elemInd];
			locInd			= m_neighbourLocInd.m_data[j];
			m_vertexInd.m_data[j] 	
							= elem.m_data[(locInd+1)%elem.getSize()];
			if (m_triang.m_neighbour[elemInd].m_data[locInd]>-1) {
				PsDebug.warning("neighbourLocInd wrong");
			}
		} m_vertexInd.m_data[m_numVertices-1] 	
							= elem.m_data[(locInd+2)%elem.getSize()];
		m_bConforming = true;
		assignVertices();
	}

	//____________________________  UTILITY FUNCTIONS ______________________________

    /**
    * Copy nedges+1 vertex indices and nedges element indices from bnd 'a' into bnd 'b'.
    * No bounds are checked.
    * @param from : Offset in bnd a at which to start copying.
    * @param to : Offset in bnd b at which to start copying.
    * @param nedges : Number of edges to copy.
    */
	public static void bndcp(int from, int to, int nedges, PgBndPolygon a, PgBndPolygon b) {
		int i;
  		// nedges edges span nedges+1 vertices. bndcpy copies only nedges of each.
  		for (i=0; i<nedges+1; i++) {
  			b.m_vertexInd.m_data[to+i]   	= a.m_vertexInd.m_data[from+i];
  		} for (i=0; i<nedges; i++) {
    		b.m_elementInd.m_data[to+i] 	= a.m_elementInd.m_data[from+i];
  		}		
	}

    /**
    * Copy nedges vertex and element indices from bnd 'a' into bnd 'b'.
    * It copies the entries a[from..from+nedges[ to b[to..to+nedges[.
    * No bounds are checked.
    * @param from : Offset in bnd a at which to start copying.
    * @param to : Offset in bnd b at which to start copying.
    * @param nedges : Number of edges to copy.
    */
	public static void bndcpy(int from, int to, int nedges, PgBndPolygon a, PgBndPolygon b) {
		int i;
  		for (i=0; i<nedges; i++) {
    		b.m_vertexInd.m_data[to+i] 		= a.m_vertexInd.m_data[from+i];
  		} for (i=0; i<nedges; i++) {
    		b.m_elementInd.m_data[to+i] 	= a.m_elementInd.m_data[from+i];
  		}
	}
	
    /**
    * Copy entries of bnd 'a' starting at offset 'from' in reverse order into bnd 'b',
    * ending at offset 'to'.
    * @param from : Offset in bnd a at which to start copying.
    * @param to : Offset in bnd b of the first copied entry.
    * @param nedges : Number of entries to copy.
    * @return : true if copy is successful, false otherwise.
    */
	public static boolean bndinv(int from, int to, int nedges, PgBndPolygon a, PgBndPolygon b) {
		// The check keeps to-i at 0 or above. Example: from 0, to 4, nedges 5 writes a0..a4 into
		// b4..b0 and edges a0..a3 into b3..b0.
		if (from+nedges>a.m_numVertices || to<nedges-1) {
			PsDebug.error("bndinv: invalid offsets", a);
			return false;
		} int	i;
  		for (i=0; i<nedges; i++) {
    		b.m_vertexInd.m_data[to-i] 		= a.m_vertexInd.m_data[from+i];
  		} for (i=0; i<nedges-1; i++) {
    		b.m_elementInd.m_data[to-1-i] 	= a.m_elementInd.m_data[from+i];
  		} return true;
	}

	/**
	* Shift vertex and element indices towards the end by n positions and
	* mark the first n element indices as unassigned.
	*/
	public boolean bndsh(int n) {
		if (m_numVertices<2) {
			PsDebug.error("bndsh: bnd has less than 2 points", this);
			return false;
		}
		// Copying runs from the end so no entry is overwritten before it is read. Example: 5
		// vertices with n 2 moves vertices 0..2 to 2..4, edges 0..1 to 2..3, and sets edges 0..1
		// to -1. n must not exceed m_numVertices-1.
		int nov	= m_numVertices;
		int k	= nov-1-n;
		int i;
		for (i=0; i<=k; i++) {
			m_vertexInd.m_data[nov-1-i]		= m_vertexInd.m_data[k-i];
		} for (i=1; i<=k; i++) {
			m_elementInd.m_data[nov-1-i]	= m_elementInd.m_data[k-i];
		} for (i=n-1; i>=0; i--) {
			m_elementInd.m_data[i]			= -1;
		} return true;
	}
	
	/**
	* Set maximum storage size for boundary. This is the maximum number of vertices this
	* polygon can contain.
	*/
	protected void setMaxNumVertices(int aNumVertices) {
		if (m_maxNumVertices==aNumVertices) {
			return;
		} super.setMaxNumVertices(aNumVertices);
		m_vertexInd.setSize(aNumVertices);
		// The per-edge vectors are one entry shorter than the vertex capacity.
		m_elementInd.setSize(aNumVertices-1);
		m_neighbourLocInd.setSize(aNumVertices-1);
	}

    /**
    * Duplicate boundary. The clone is not associated to an element set.
    */
	public Object clone() {
		PgBndPolygon clone = (PgBndPolygon)super.clone();
		if (clone==null) {
			return null;
		} clone.m_triang = null;
		if (m_vertexInd!=null) {
    		clone.m_vertexInd		= (PiVector) m_vertexInd.clone();
		} if (m_elementInd!=null) {
    		clone.m_elementInd		= (PiVector) m_elementInd.clone();
		} if (m_neighbourLocInd!=null) {
    		clone.m_neighbourLocInd	= (PiVector) m_neighbourLocInd.clone();
		} if (m_bndConstraint!=null) {
			clone.m_bndConstraint 	= (PgBndConstraint) m_bndConstraint.clone();
		} return clone;
	}

	/**
 	* Outputs variables of polygon.
 	*/
 	public String	toString() {
 		StringBuffer 	strBuf = new StringBuffer("");
 		strBuf.append(super.toString());
 		strBuf.append("\t ******* PgBndPolygon *********\n");
 		strBuf.append("\t MAX_PASTE_ANGLE = "+MAX_PASTE_ANGLE+"\n");
 		strBuf.append("\t MAX_LOGIC_ANGLE = "+MAX_LOGIC_ANGLE+"\n");
 		strBuf.append("\t is conforming = "+isConforming()+"\n");
 		strBuf.append("\t ******* m_vertexInd *******\n");
 		if (m_vertexInd==null) {
			strBuf.append("\t m_vertexInd = null\n");
		} else {
			strBuf.append("\t m_vertexInd"+m_vertexInd.toShortString());
		} strBuf.append("\t ******* m_elementInd *******\n");
 		if (m_elementInd==null) {
			strBuf.append("\t m_elementInd = null\n");
		} else {
			strBuf.append("\t m_elementInd = "+m_elementInd.toShortString());
		} strBuf.append("\t ******* m_neighbourLocInd *******\n");
 		if (m_neighbourLocInd==null) {
			strBuf.append("\t m_neighbourLocInd = null\n");
		} else {
			strBuf.append("\t m_neighbourLocInd = "+m_neighbourLocInd.toShortString());
		} strBuf.append("\t ******* m_bndConstraint *******\n");	
		if (m_bndConstraint==null) {
			strBuf.append("\t m_bndConstraint = null\n");
		} else {
			strBuf.append("\t "+m_bndConstraint.toString());
		} return strBuf.toString();
	}

} // End of class PgBndPolygon
