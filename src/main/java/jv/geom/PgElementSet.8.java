package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgElementSet extends PgPointSet {
	/** Number of vertices of each element. */
	protected int			m_dimOfElements;
	/** Number of element (simplices or higher polygons) */
	protected int			m_numElements;
	/** Maximum number of elements in m_element array. */
	protected int			m_maxNumElements;
	/** Element array. Usually the vertex indices of a simplex (triangle, tetrahedron). Higher element types possible.*/
	protected PiVector[]	m_element;
	/** Element colors. */
	protected Color[]		m_elementColor;
	/** Element back colors, i.e. colors for the back side of the elements. */
	protected Color[]		m_elementBackColor;
	/** Element normals. */
	protected PdVector[]	m_elementNormal;
	/** Element neighbors. */
	protected PiVector[]	m_neighbour;
	/** Boundary components. */
	protected PgBndPolygon[]	m_bndList;
	/** Flag whether the mesh is conforming. */
	protected boolean	m_bConforming = true;
	/** Texture coordinates for vertices of elements. */
	protected PdVector[][]	m_elementTexture;
	/** Artificial size of an edge. */
	protected PuDouble	m_globalEdgeSize;
	/** Artificial size of an element used for the rendering of normal vector on elements. */
	protected PuDouble	m_globalElementNormalSize;
	
	/**
	 * Generate element colors from height coordinate. Assign different color to each element.
	 * @return	 successful operation.
	 */
	public boolean makeElementColorsFromZ() {
		if(m_dim == 0)
			return false;
		if(m_numElements == 0)
			return true;
		
		int dim= Math.min(2, m_dim-1);		// Max RGB dim = 3. m_dim can be less.

		assureElementColors();	// Colors per element.
		Color[] color = getElementColors();
		PdVector[] bnd= getAmbientBounds();
		float diag= (float)(bnd[1].m_data[dim] - bnd[0].m_data[dim]);
		
		PdVector vec= new PdVector(m_dim);
		PdVector center= new PdVector(m_dim);
		for(int i=0; i< m_numElements; i++) {
			vec.sub(PgGeometry.getCenterOfElement(center, m_vertex, m_element[i].m_data),
					bnd[0]);
			float col= (float)vec.m_data[dim]/diag;
			color[i]= new Color(1-col, 0, col);
		}
		return true;
	}

	/**
	 * Identify interior boundaries. Generate all pairs of boundary segments and look for small
	 * distance of vertices or segments. Purge or join small boundaries with such identified
	 * others. Possibly shrink to vertex.
	 * @return	true on success.
	 */
	public boolean close() {
		// Check existence of m_bndList.
		if(m_bndList == null || m_bndList.length == 0) {
			PsDebug.notify("missing bndList in " + getName());
			return false;
		}
		if(m_numVertices < 2) {
			PsDebug.warning("less than 2 vertices in " + getName());
			return false;
		}
		double max_dist= 0.01;		// Allowed distance relative to boundary length.
		int shrink_small = 1;
		
		// Precompute scale (length) of boundaries.
		int nob = m_bndList.length;
		double[] len= new double[nob];
		int oActive= 0;
		int i;
		for(i = 0; i < nob; i++) {
			if(!m_bndList[i].hasTag(2)) {
				oActive++;				// count total number of active boundaries.
				len[i] = m_bndList[i].getLength();
				if(len[i] > 1)
					len[i] = 1;
			}
		}

		// First identify interior boundaries.
		PsDebug.notify("removing interior boundaries");
		int j, n;
		for(i = 0; i < nob; i++) {
			if(m_bndList[i].hasTag(2))
				continue;
			for(j = i+1; j < nob; j++) {
				if(m_bndList[j].hasTag(2))
					continue;
				n= m_bndList[i].bndcmp(
					m_bndList[j],
					Math.min(len[i], len[j]) * max_dist);
				if(n != 0) {
					PsDebug.notify("identifying boundary "+i+" and "+j);
					m_bndList[i].bnd_id(m_bndList[j], n);
					m_bndList[i].setTag(2);
					m_bndList[j].setTag(2);
				}
			}
		}

		// Now shrink small boundaries.
		if(shrink_small != 0) {
			PsDebug.notify("removing small boundaries");
			for(i = 0; i < nob; i++) {
				if(m_bndList[i].hasTag(2))
					continue;	
				if(m_bndList[i].bndtst(max_dist) == 1) {
					PsDebug.notify("removed "+i);
					m_bndList[i].bnd_shrink();
					m_bndList[i].setTag(2);
				}
			}
		}

		// Assign vertices: set indices of vertices lying on boundary.
		for(i = 0; i < nob; i++) {
			if(m_bndList[i] == null)
				continue;
			if(!m_bndList[i].hasTag(2))
				m_bndList[i].assignVertices();
		}

		// Paste similar boundaries.
		PsDebug.notify("pasting boundaries");
		int type;
		for(i = 0; i < nob; i++) {
			if(m_bndList[i].hasTag(2))
				continue;
			for(j = 0; j < i; j++) {
				if(m_bndList[j].hasTag(2))
					continue;
				type= m_bndList[i].bnd_cmp_paste(
					m_bndList[j],
					Math.min(len[i], len[j]) * max_dist);
				if(type != 0) {
					PsDebug.notify("pasting "+i+" and "+j);
					if(m_bndList[i].bnd_paste(m_bndList[j], type))
						m_bndList[j].setTag(2);
				}
			}
		}	
		
		// Again assign vertices: set indices of vertices lying on boundary.
		for(i = 0; i < nob; i++) {
			if(m_bndList[i] == null)	// may be possible still.
				continue;
			if(!m_bndList[i].hasTag(2))
				m_bndList[i].assignVertices();
		}

		// Compress m_bndList as well.
		n = nob;
		for(i = 0; i < nob; i++) {
			if(m_bndList[i] == null)
				continue;
			if(m_bndList[i].hasTag(2)) {
				n--;
			}
		}
		if(n < nob) {
			PgBndPolygon[] newBnd = new PgBndPolygon[n];
			int ind= 0;
			for(i = 0; i < nob; i++) {
				if(m_bndList[i] == null)
					continue;
				if(!m_bndList[i].hasTag(2)) {
					newBnd[ind++] = m_bndList[i];
				}
			}
			m_bndList = newBnd;
		}
		if(n != oActive)
			PsDebug.notify((oActive-n) + " boundaries removed");

		removeUnusedVertices();
		return true;
	}

	/**
	 * Generate rotational symmetric surface by rotating the given meridian polygon
	 * with the given number of lines, and build quadrilateral connectivity and boundary.
	 * @param meridian polygon to be rotated.
	 * @param numULines number of meridians used.
	 */
	public void computeRotation(PgPolygon meridian, int numULines) {
		if(m_dim < 3) {
			PsDebug.warning("vertex dimension = "+m_dim+" too small.");
			return;
		}
		super.computeRotation(meridian, numULines);
		int numVLines = meridian.getNumVertices();
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd(numULines, numVLines);
	}

	/**
	 * Generate element colors from height coordinate.
	 * Assign different color to each element.
	 * @return	 successful operation.
	 */
	public boolean makeElementColorsFromZHue() {
		if(m_dim == 0)
			return false;
		if(m_numElements == 0)
			return true;
		
		int dim= Math.min(2, m_dim-1);		// Max RGB dim = 3. M_dim can be less.

		assureElementColors();	// Colors per element.
		Color[] color = getElementColors();
		PdVector[] bnd= getAmbientBounds();
		float diag= (float)(bnd[1].m_data[dim] - bnd[0].m_data[dim]);
		
		PdVector vec= new PdVector(m_dim);
		PdVector center= new PdVector(m_dim);
		for(int i=0; i< m_numElements; i++) {
			vec.sub(PgGeometry.getCenterOfElement(center, m_vertex, m_element[i].m_data),
					bnd[0]);
			float col= (float)vec.m_data[dim]/diag;			
			color[i]= new Color(Color.HSBtoRGB(1-col, 1, 1));
		}
		return true;
	}

	/**
	 * Check if geometry has element back colors.
	 * @return true, if geometry has element back colors.
	 */
	public boolean hasElementBackColors() {
		if (m_elementBackColor!=null && m_elementBackColor.length==m_maxNumElements)
			return true;
		else
			return false;
	}

	/**
	 * Blend element set together.
	 * @param s scaling factor for 'ag'.
	 * @param ag element set to be merged.
	 * @param t scaling factor for 'bg'.
	 * @param bg element set to be merged.
	 * @return true, on successful operation.
	 */
	public boolean blend(double s, PgGeometry ag, double t, PgGeometry bg) {
		if (!super.blend(s, ag, t, bg))
			return false;
		if (!(ag instanceof PgElementSet))
			return false;
		PgElementSet a = (PgElementSet) ag;
		PgElementSet b = (PgElementSet) bg;
		// Check number of elements and allocate arrays.
		if (a.m_numElements != b.m_numElements) {
			PsDebug.warning("unequal number of elements");
			return false;
		}
		setNumElements(a.m_numElements);
		int i;
		for (i = 0; i < m_numElements; i++) {
			m_element[i].copy(a.m_element[i]);
			if (a.m_neighbour != null)
				m_neighbour[i].copy(a.m_neighbour[i]);
		}
		if (a.m_elementNormal != null && b.m_elementNormal != null) {
			m_elementNormal =
				PdVector.realloc(
					m_elementNormal,
					m_numElements,
					m_dim);
			for (i = 0; i < m_numElements; i++) {
				m_elementNormal[i].blend(
					s,
					a.m_elementNormal[i],
					t,
					b.m_elementNormal[i]);
				m_elementNormal[i].normalize();
			}
		}
		if (a.m_elementColor != null && b.m_elementColor != null) {
			m_elementColor = PdColor.realloc(m_elementColor, m_numElements);
			for (i = 0; i < m_numElements; i++)
				m_elementColor[i] =
					PdColor.blend(s, a.m_elementColor[i], t, b.m_elementColor[i]);
		}
		if (a.m_elementBackColor != null && b.m_elementBackColor != null) {
			m_elementBackColor = PdColor.realloc(m_elementBackColor, m_numElements);
			for (i = 0; i < m_numElements; i++)
				m_elementBackColor[i] =
					PdColor.blend(
						s,
						a.m_elementBackColor[i],
						t,
						b.m_elementBackColor[i]);
		}
		// Blend boundary components.
		if (a.hasBoundary() && b.hasBoundary()) {
			assureBoundary(a.m_bndList.length);
			for (i = 0; i < m_bndList.length; i++)
				m_bndList[i].blend(s, a.m_bndList[i], t, b.m_bndList[i]);
		}
		m_bConforming = a.m_bConforming;
		return true;
	}

	/**
	 * Generate regular parameter space grid as texture coordinates for the vertices. The
	 * resulting grid is a quadrilateral grid.
	 * @param uDiscr	 number of discretization points in u direction. Must be at least 2.
	 * @param vDiscr	 number of discretization points in v direction. Must be at least 2.
	 */
	public void makeQuadrVertexTexture(int uDiscr, int vDiscr) {
		if(uDiscr < 2 || vDiscr < 2)
			return;
		assureVertexTextures();
		double uFac = 1.0 / (uDiscr-1.0);
		double vFac = 1.0 / (vDiscr-1.0);
		double u, v;
		int ind = 0;
		for (int i = 0; i < uDiscr; i++) {
			u = uFac * i;
			for (int j = 0; j < vDiscr; j++) {
				v = vFac * j;
				m_vertexTexture[ind].m_data[0] = u;
				m_vertexTexture[ind].m_data[1] = v;
				ind++;
			}
		}
	}

	/**
	 * Generate regular parameter space grid as texture coordinates for each element.
	 * @param uDiscr	 number of discretization points in u direction. Must be at least 2.
	 * @param vDiscr	 number of discretization points in v direction. Must be at least 2.
	 */
	public void makeQuadrElementTexture(int uDiscr, int vDiscr) {
		if(uDiscr < 2 || vDiscr < 2)
			return;
		assureElementTextures();
		double uFac = 1.0 / (uDiscr-1);
		double vFac = 1.0 / (vDiscr-1);
		int i, j, ind;
		if(m_dimOfElements == 3) {
			ind = 0;
			for (i = 0; i < uDiscr-1; i++) {
				for (j = 0; j < vDiscr-1; j++) {
					m_elementTexture[ind][0].m_data[0] = i * uFac;
					m_elementTexture[ind][0].m_data[1] = j * vFac;
					m_elementTexture[ind][1].m_data[0] = (i+1) * uFac;
					m_elementTexture[ind][1].m_data[1] = j * vFac;
					m_elementTexture[ind][2].m_data[0] = i * uFac;
					m_elementTexture[ind][2].m_data[1] = (j+1) * vFac;
					ind ++;					
					m_elementTexture[ind][0].m_data[0] = i * uFac;
					m_elementTexture[ind][0].m_data[1] = (j+1) * vFac;
					m_elementTexture[ind][1].m_data[0] = (i+1) * uFac;
					m_elementTexture[ind][1].m_data[1] = j * vFac;
					m_elementTexture[ind][2].m_data[0] = (i+1) * uFac;
					m_elementTexture[ind][2].m_data[1] = (j+1) * vFac;
					ind ++;
				}
			}
			return;
		}
		setDimOfElements(4);
		setNumElements((uDiscr-1)*(vDiscr-1));
		ind = 0;
		for (i = 0; i < uDiscr-1; i++) {
			for (j = 0; j < vDiscr-1; j++) {
				m_elementTexture[ind][0].m_data[0] = i * uFac;
				m_elementTexture[ind][0].m_data[1] = j * vFac;
				m_elementTexture[ind][1].m_data[0] = (i+1) * uFac;
				m_elementTexture[ind][1].m_data[1] = j * vFac;
				m_elementTexture[ind][2].m_data[0] = (i+1) * uFac;
				m_elementTexture[ind][2].m_data[1] = (j+1) * vFac;
				m_elementTexture[ind][3].m_data[0] = i * uFac;
				m_elementTexture[ind][3].m_data[1] = (j+1) * vFac;
				ind ++;					
			}
		}
	}


	/**
	 * Build surface from boundary curves. The boundary curves consist of four
	 * polygons defining a quadrilateral surface. Interior vertices are the mean of
	 * the linear interpolations in u and v direction between opposite curves.
	 * @param curve			 2D or 3D boundary polygon curves.
	 * @param bndConstr		 associated boundary constraints.
	 */
	public void buildQuadrFromCurve(PgPolygon[] curve, PgBndConstraint[] bndConstr) {
		if(curve == null || bndConstr == null){
			PsDebug.warning("missing argument" ,this);
			return;
		}
		if(curve.length != 4 || bndConstr.length != 4){
			PsDebug.warning("wrong argument array list" ,this);
			return;
		}

		int uDiscr= curve[0].getNumVertices();
		int vDiscr= curve[1].getNumVertices();

		// Analyze input and create arrays. compute number of elements of subdivision.
		int uSub= 0;
		int vSub= 0;
		int nov= (1+(uDiscr-1)*(uSub+1))*(1+(vDiscr-1)*(vSub+1)); // number of vertices
		int noePerPatch = 4+2*uSub+2*vSub - 2;
		int noe= (uDiscr-1)*(vDiscr-1)*noePerPatch;	// Number of elements.
		setNumVertices(nov);
		setNumElements(noe);

		int i, j, k, ind;
		double u, v, umean, vmean;
		PdVector pu, qu, p, q;
		ind= 0;
		for (i= 0; i < uDiscr; i++) {
			u= i/(uDiscr-1.0);
			pu= curve[0].m_vertex[i];
			qu= curve[2].m_vertex[uDiscr-1-i];
			for (j= 0; j < vDiscr; j++) {
				v= j/(vDiscr-1.0);
				p= curve[1].m_vertex[j];
				q= curve[3].m_vertex[vDiscr-1-j];
				for (k= 0; k < m_dim; k++){
					umean= pu.m_data[k]  + v*(qu.m_data[k]-pu.m_data[k]);
					vmean=  q.m_data[k] + u*(p.m_data[k]-q.m_data[k]);
					if (i == 0 || i == (uDiscr-1))
						m_vertex[ind].m_data[k]= vmean; // linear in v direction
					else if (j == 0 || j == (vDiscr-1))
						m_vertex[ind].m_data[k]= umean; // linear in u direction
					else
						m_vertex[ind].m_data[k]= (umean+vmean)/2;
				}
				ind++;
			}
		}
		
		// Allocate and Generate Connectivity of Quad Grid.
		makeQuadrConn(uDiscr, vDiscr);
		makeQuadrBnd(uDiscr, vDiscr);
		
		// Assign boundary curve segments.
		for(i=0; i< bndConstr.length; i++) {
			m_bndList[i].m_bndConstraint= bndConstr[i];
		}
	}

	/**
	 * Not implemented, only reports an error.
	 * @param curve			 boundary polygon curves.
	 */
	public void buildPolygonFromCurve(PgPolygon[] curve) {
		PsDebug.error("empty method", this);
	}

	/** Get artificial length for element normal vector. */
	public double getGlobalElementNormalSize() {
		return m_globalElementNormalSize.getValue();
	}

	/** Set artificial length for element normal vector. */
	public void setGlobalElementNormalSize(double size) {
		m_globalElementNormalSize.setValue(size);
	}

	/** Get artificial length for edge width. */
	public double getGlobalEdgeSize() {
		return m_globalEdgeSize.getValue();
	}

	/** Set artificial length for edge width. */
	public void setGlobalEdgeSize(double size) {
		m_globalEdgeSize.setValue(size);
	}


	/**
	 * Compute angle of edges of a 2D element at a vertex specified by elemInd and locInd.
	 * @param elemInd	  index of element.
	 * @param locInd	  local index of vertex.
	 * @return			  angle at vertex.
	 */
	public double getVertexAngle(int elemInd, int locInd) {
		int elemLen= m_element[elemInd].getSize();
		PdVector p= m_vertex[m_element[elemInd].m_data[locInd]];
		PdVector q= m_vertex[m_element[elemInd].m_data[(locInd+1)%elemLen]];
		PdVector r= m_vertex[m_element[elemInd].m_data[(locInd-1+elemLen)%elemLen]];
		return PdVector.angle(p, q, r);
	}

	/**
	 * Compute mass matrix for L2 dot product on space of piecewise linear vertex functions
	 * of a triangle mesh. The matrix is a PdMatrix of size m_numVertices.
	 * Each triangle adds area/6 to the diagonal entries of its vertices and area/12 to
	 * the off-diagonal entries of its edges. The result is checked against getL2Norm().
	 * @param mat	L2 matrix which is resized if size does not match.
	 * @return		mass matrix, or null if elements are not triangles.
	 */
	public PdMatrix getL2Matrix(PdMatrix mat) {
		if(m_dimOfElements != 3) {
			PsDebug.warning("elements must be triangular.");
			return null;
		}
		if(mat == null)
			mat= new PdMatrix(m_numVertices);
		else if (mat.getSize() != m_numVertices) {
			mat.setSize(m_numVertices);
		}
		
		int i, j, k;
		int[] elemData;
		double triArea;
		double norm= 0.;
		for(i=0; i< m_numElements; i++) {
			triArea= getAreaOfElement(i)/12.;
			elemData= m_element[i].m_data;
			for(j=0; j< 3; j++) {
				mat.m_data[elemData[j]][elemData[j]]+= (triArea+triArea);
				mat.m_data[elemData[j]][elemData[(j+1)%3]]+= triArea;
				mat.m_data[elemData[(j+1)%3]][elemData[j]]+= triArea;
			}
		}
		// Check on integral
		double[] vec= new double[3];
		for(i=0; i< m_numVertices; i++) {
			for(k=0; k< 3; k++) vec[k]= 0.;
			for(j=0; j< m_numVertices; j++)
				for(k=0; k< 3; k++)
					vec[k]+= mat.m_data[i][j]*m_vertex[j].m_data[k];
			for(k=0; k< 3; k++) norm+= m_vertex[i].m_data[k]*vec[k];
		}
		if(Math.abs(norm-getL2Norm()) > 1.e-10)
			PsDebug.warning("different L2-norms:"
				+"\n\t getL2Norm()   = "+getL2Norm()
				+"\n\t getL2Matrix() = "+norm);
		return mat;
	}


}
