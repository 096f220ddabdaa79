package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** 	
 *	 
 *		PgElementSet is point set geometry combined with element lists. Element
 * 		types can be arbitrary, set dimension is also arbitrary. A vertex
 *		list describes the position of vertices. 
 *		It supports tagged points and tagged elements, and boundaries.  
 */
public class PgElementSet extends PgPointSet {

	protected boolean m_bShowEdgeLabels;
	protected boolean m_bShowElementLabels;
	protected int m_dimOfElements;
	protected int m_numElements;
	protected int m_maxNumElements;
	protected PiVector[] m_element;
	protected Color[] m_elementColor;
	protected Color[] m_elementBackColor;
	protected PdVector[] m_elementNormal;
	protected PiVector[] m_neighbour;
	protected PgBndPolygon[] m_bndList;
	protected boolean m_bShowBoundaries;
	protected boolean m_bShowTaggedBoundaries;
	protected PdColor m_globalBndColor;
	protected PdColor m_globalBndTagColor;
	protected PuDouble m_globalBndSize;
	protected boolean m_bConforming = true;
	protected boolean m_bShowElementTexture;
	protected PdVector[][] m_elementTexture;
	protected boolean m_bShowOutline;
	protected int m_numEdges;
	protected PiVector[] m_edge;
	protected boolean m_bShowEdges;
	protected boolean m_bShowTaggedEdges;
	protected Color[] m_edgeColor;
	protected boolean m_bShowEdgeColors;
	protected PdColor m_globalEdgeColor;
	protected PdColor m_globalEdgeTagColor;
	protected PuDouble m_globalEdgeSize;
	protected boolean m_bShowElements;
	protected boolean m_bShowTaggedElements;
	protected boolean m_bShowBackface;
	protected boolean m_bShowElementNormals;
	protected boolean m_bShowElementNormalArrow;
	protected PuDouble m_globalElementNormalLength;
	protected PuDouble m_globalElementNormalSize;
	protected PdColor m_globalElementNormalColor;
	protected boolean m_bShowElementColors;
	protected PdColor m_globalElementColor;
	protected PdColor m_globalElementTagColor;
	protected PdColor m_globalElementBackColor;
	protected boolean m_bShowElementBackColor;
	protected boolean m_bShowElementBackColors;

/**
 * Create triangle or quadrilateral grid over quadrilateral
 */
public void makeQuadrConn(int uDiscr, int vDiscr) {
	if (uDiscr<2 || vDiscr<2)	return;
	int i,j, ind=0, end;
	// Build elements array for triangle elements.
	if(m_dimOfElements == 3) {
		setNumElements(2*(uDiscr-1)*(vDiscr-1));
		ind = 0;
		end = 0;
		for(i=0; i<uDiscr-1; i++) {
			for(j=0; j<vDiscr-1; j++) {
				m_element[ind++].set(	i*vDiscr   +  j, 
										(i+1)*vDiscr +  j, 
										i*vDiscr   +  j+1);
				m_element[ind++].set( 	i*vDiscr   +  j+1, 
										(i+1)*vDiscr +  j, 
										(i+1)*vDiscr +  j+1);
				m_neighbour[end].set(end+1, end-2*(vDiscr-1)+1, end-1);
				end++;
				m_neighbour[end].set(end+2*(vDiscr-1)-1, end+1, end-1);
				end++;
			}
		}
		end = 0;
		for(i=0; i<uDiscr-1; i++) {
			m_neighbour[end].m_data[2] = -1;
			end += 2*(vDiscr-1)-1;
			m_neighbour[end].m_data[1] = -1;
			end++;
		}
		end = 0;
		for(j=0; j<vDiscr-1; j++) {
			m_neighbour[end].m_data[1] = -1;
			end += 2;
		}
		end = 2*(vDiscr-1)*(uDiscr-2)+1;
		for(j=0; j<vDiscr-1; j++) {
			m_neighbour[end].m_data[0] = -1;
			end += 2;
		}
		return;
	}
	// Otherwise build quadrilateral elements.
	setDimOfElements(4);
	setNumElements((uDiscr-1)*(vDiscr-1));
	ind = 0; 
	end = 0;
    for(i=0; i<uDiscr-1; i++) {
    	for(j=0; j<vDiscr-1; j++) {
    		m_element[ind++].set(	i*vDiscr + j, 
    								(i+1)*vDiscr+j, 
    								(i+1)*vDiscr+j+1, 
    								i*vDiscr + j+1);
    		m_neighbour[end].set(	end+(vDiscr-1), 
    								end+1, 
    								end-(vDiscr-1), 
    								end-1);
    		end++;
    	}
  	}
    end = 0;
    for(i=0; i<uDiscr-1; i++) {
    	m_neighbour[end].m_data[3] = -1;
    	end += vDiscr-1 - 1;
    	m_neighbour[end].m_data[1] = -1;
    	end++;
    }
    end = 0;
    for(j=0; j<vDiscr-1; j++) {
    	m_neighbour[end].m_data[2] = -1;
    	end++;
    }
    end = (vDiscr-1)*(uDiscr-2);
    for(j=0; j<vDiscr-1; j++) {
    	m_neighbour[end].m_data[0] = -1;
    	end++;
    }
}

/**
 * Create triangle grid over quadrilateral with alternating diagonals.
 */
public void makeAlternatingQuadrConn(int uDiscr, int vDiscr, boolean alternateUDir ) {
	if (uDiscr < 2 || vDiscr < 2) return ;
	int i, j, ind;
	setDimOfElements(3);
	setNumElements(2*(uDiscr-1)*(vDiscr-1));
	ind = 0;
	for(i = 0; i < uDiscr-1; i++)
		for(j = 0; j < vDiscr-1; j++) {
			if(!alternateUDir) {
				if( j % 2 == 0 ) {
					m_element[ind++].set(	i*vDiscr   +  j, 
											(i+1)*vDiscr +  j, 
											i*vDiscr   +  j+1);
					m_element[ind++].set( 	i*vDiscr   +  j+1, 
											(i+1)*vDiscr +  j, 
											(i+1)*vDiscr +  j+1);
				}
				else {
					m_element[ind++].set(	i*vDiscr   +  j, 
											(i+1)*vDiscr +  j + 1, 
											i*vDiscr   +  j+1);
					m_element[ind++].set( 	i*vDiscr   +  j, 
											(i+1)*vDiscr +  j, 
											(i+1)*vDiscr +  j+1);
				}  
			}
			else {
				if(i % 2 == 0 ) {
					m_element[ind++].set(	i*vDiscr   +  j, 
											(i+1)*vDiscr +  j, 
											i*vDiscr   +  j+1);
					m_element[ind++].set( 	i*vDiscr   +  j+1, 
											(i+1)*vDiscr +  j, 
											(i+1)*vDiscr +  j+1);
				}
				else {
					m_element[ind++].set(	i*vDiscr   +  j, 
											(i+1)*vDiscr +  j + 1, 
											i*vDiscr   +  j+1);
					m_element[ind++].set( 	i*vDiscr   +  j, 
											(i+1)*vDiscr +  j, 
											(i+1)*vDiscr +  j+1);
				}
			}
		}
	makeNeighbour();
}

/**
 * Return flag for display of tagged boundaries
 */
public boolean isShowingTaggedBoundaries() {
	return m_bShowTaggedBoundaries;
}
/**
 * Enable/disable display of tagged boundary components
 */
public void showTaggedBoundaries(boolean flag) {
	m_bShowTaggedBoundaries = flag;
}		  

/**
 * Not implemented, only reports an error.
 */
public void buildPolygon(PdVector polygon[], int discr) {
	PsDebug.error("empty method", this);
}

/**
 * Get number of boundary components.
 */
public int getNumBoundaries() {
	if(m_bndList == null) return 0;
	return m_bndList.length;
}

public void computeSnail(int numULines, int numVLines, double numWindings) {
	if(m_dim < 3) {
		PsDebug.warning("vertex dimension = "+m_dim+" too small.");
		return;
	}
	super.computeSnail(numULines, numVLines, numWindings);
	makeQuadrConn(numULines, numVLines);
	makeQuadrBnd (numULines, numVLines);
}

/**
 * Mark boundary vertices with the boundary tag (13).
 */
public void markBoundary() {
	int i, j;
	for(i=0; i<m_numVertices; i++)
		m_vertex[i].clearTag(13);
	if(m_neighbour == null || m_neighbour.length != m_element.length ) {
		PsDebug.warning("void neighbour connectivity", this);
		return;
	}
	for(i=0; i<m_numElements; i++) {
		int len = m_neighbour[i].getSize();
		for(j=0; j<len; j++) {
			if(m_neighbour[i].m_data[j] < 0) {
				if(isConforming()) {
					m_vertex[m_element[i].m_data[(j+1) % len]].setTag(13);
					m_vertex[m_element[i].m_data[(j+2) % len]].setTag(13);
				}
				else
					m_vertex[m_element[i].m_data[j]].setTag(13);
			}
		}
	}
}


/**
 * Construct neighbour list from element list
 */
public boolean makeNeighbour() {
	// Nothing to do for empty or non-conforming element sets.
	if(m_numElements < 1 || !m_bConforming) return true;

	assureNeighbours();
	PgElementEdge edge[] = getEdgeList();
	if(edge == null)	{
		PsDebug.notify("missing edge list");
		return false;
	}
	for(int i=0; i<edge.length; i++)	{
		int edgeElem[] = edge[i].getElements();
		if(edgeElem== null)	 {
			continue;
		}
		else	{
			int len = edge[i].getSize();
			if(len == 1)	{
				m_neighbour[edgeElem[0]].m_data[edge[i].m_neighbourLocInd[0]] = -1;
			}
			else if(len == 2) {
				m_neighbour[edgeElem[0]].m_data[edge[i].m_neighbourLocInd[0]] = edgeElem[1];
				m_neighbour[edgeElem[1]].m_data[edge[i].m_neighbourLocInd[1]] = edgeElem[0];
			}
			else if(len > 2)  {
				for(int j=0; j<len; j++)
					m_neighbour[edgeElem[j]].m_data[edge[i].m_neighbourLocInd[j]] = -1;
			}
		}
	}
	return true;
}

/**
 * Compute number of boundary components.
 */
public int getNumBoundaryComponents()	{
	int v = m_numVertices;
	int f = m_numElements;
	// For triangle elements.
	if(m_dimOfElements==3)	{
		int v_b = getNumBoundaryEdges();
		int v_i = v - v_b;
		return (f - 2* v_i - v_b + 2)/2 + 1;
	}
	else	{
		// For other element types, via Euler characteristic.
		int e = getNumEdges();
		return 2 - (v - e + f);
	}
}
/**
 * Transform geometry with the given matrix.
 * Orient defines transformation type rotation/reflection.
 * bVector decides whether direction vectors get inverted or not.
 */
public PgGeometry reflect(PdMatrix mat, boolean bOrient, boolean bVector) {
	if(mat == null || mat.getSize() != getDimOfVertices()+1) {
		PsDebug.warning("missing or wrong transformation matrix mat = "+mat);
		return null;
	}

	PgElementSet reflGeom  = (PgElementSet) super.reflect(mat, bOrient, bVector);

	if(!bOrient) {
		// Reverse orientation of elements
		PiVector reflElement[] = reflGeom.getElements();
		// Invert vertex indices in triangles and also in neighbour array.
		int i;
		for(i=0; i<m_numElements; i++)
			reflElement[i].invert();

		// Invert neighbour indices if available. Reflect the neighbour in 1st place.
		PiVector reflNeighbour[] = reflGeom.getNeighbours();
		if(reflNeighbour != null) {
            for (i = 0; i < m_numElements; i++) {
                reflNeighbour[i].invert();
                int elemLen = reflNeighbour[i].getSize();
                for(int k = 3; k < elemLen; k++)
					reflNeighbour[i].shift(1);
            }
		}
	}

	if(hasElementNormals()) {
		// Reverse element normal vector in case of reflection.
		PdVector normal[] = getElementNormals();
		PdVector reflNormal[] = reflGeom.getElementNormals();
		for(int i=0; i<m_numElements; i++) {
			reflNormal[i].leftMultAffin(mat, normal[i], false);
			if(!bVector)	
				reflNormal[i].multScalar(-1.0);
			reflNormal[i].normalize();
		}
	}

	if(!bOrient && hasElementTextures()) {
		// Reverse order of texture coordinates of element.
		PdVector reflTex[][] = reflGeom.getElementTextures();
		for (int i=0; i<m_numElements; i++) {
			int len = reflTex[i].length;
			int nop = len/2;
			for (int k=0; k < nop; k++) {
				PdVector tmp = reflTex[i][k];
				reflTex[i][k] = reflTex[i][len-1- k];
				reflTex[i][len-1- k] = tmp;
			}
		}
		return reflGeom;
	}
	return reflGeom;
}

/**
 * Add a single edge to edge list
 */
public int addEdge(PiVector anEdge) {
	setEdge(m_numEdges, anEdge);
	return m_numEdges-1;
}


/** 
 * Compute area of all 2-d elements.
 */
public double getArea() {
	double area = 0.0;
	for(int i=0; i<m_numElements; i++)
		area += getAreaOfElement(i);
	return area;
}

/**
 * Check whether element texture coordinates are present.
 */
public boolean hasElementTextures() {
	if(m_elementTexture != null && m_elementTexture.length == m_maxNumElements) return true;
	else return false;
}

/**
 * Get array of per edge colors.
 */
public Color[] getEdgeColors() {
	return m_edgeColor;
}

/** 
 * Initialize geometry, set boolean, init size and color.
 */
public void init() {

	super.init();

	m_bShowEdgeLabels		= false;
	m_bShowElementLabels	= false;
	
	// deactivate display of vertices
	m_bShowVertices = false;

	// Reset element normals and colors
	m_elementNormal 		= null;
	m_elementColor 		    = null;
	m_elementBackColor 		= null;
	m_bShowElementColors	= false;
	m_bShowElementBackColor = false;
	m_bShowElementBackColors= false;

	m_edgeColor				= null;
	m_bShowEdgeColors		= false;
	m_edge					= null;

	m_dimOfElements			= -1;
	setMaxNumElements(0);

	// Show 2-D elements ?
	m_bShowElements			= true;
	m_bShowTaggedElements	= true;
	m_bShowBackface			= true;
	m_globalElementColor.setColor(new Color(200, 255, 0));
	m_globalElementBackColor.setColor(new Color(255, 200, 0));
	m_globalElementBackColor.setEnabled(m_bShowElementBackColor);
	m_globalElementTagColor.setColor(Color.magenta);

	// Draw element normals.
	m_bShowElementNormals = false;
	m_bShowElementNormalArrow = false;
	m_globalElementNormalSize.setDefBounds(1.0,10.0,1.0,2.0);
	m_globalElementNormalSize.setDefValue(1.0);
	m_globalElementNormalSize.init();
	m_globalElementNormalLength.setDefBounds(0.0,5.0,0.1,1.0);
	m_globalElementNormalLength.setDefValue(0.5);
	m_globalElementNormalLength.init();
	m_globalElementNormalColor.setColor(Color.yellow);

	// Element outline
	m_bShowOutline = false;

	//	Show element edges ?
	m_bShowEdges = true;
	m_bShowTaggedEdges = false;
	m_globalEdgeColor.setColor(Color.black);
	m_globalEdgeTagColor.setColor(Color.red);
	m_globalEdgeSize.setDefBounds( 1.0, 10.0, 1.0, 2.0);
	m_globalEdgeSize.setDefValue( 1.0);
	m_globalEdgeSize.init();

	// Show separate boundary curves?
	m_bShowBoundaries = false;
	m_bShowTaggedBoundaries = false;
	m_bndList = null;
	m_globalBndColor.setColor(Color.blue);
	m_globalBndTagColor.setColor(Color.magenta);
	m_globalBndSize.setDefBounds( 1.0, 10.0, 1.0, 2.0);
	m_globalBndSize.setDefValue( 3.0);
	m_globalBndSize.init();

	// Show element texture coordinates
	m_bShowElementTexture = false;
}

/**
 * Assure allocation of edge colors. If not enough it allocates a new array and shifts old
 * colors. The new part of color array is allocated to default color.
 */
public void assureEdgeColors() {
	if(m_edgeColor == null || m_edgeColor.length != m_numEdges) {
		m_edgeColor = PdColor.realloc(m_edgeColor, m_numEdges);
	}
}
/**
 * Set array of edge colors.
 */
public void setEdgeColors(Color color[]) {
	if(color == null) {
		m_edgeColor = null;
		return;
	}
	if(color.length < m_numEdges) {
		PsDebug.warning("void length of color array");
		return;
	}
	assureEdgeColors();
	PdColor.copy(m_edgeColor, 0, color, 0, m_numEdges);
}

/**
 * Get array of per element colors.
 */
public Color[] getElementColors() {
	return m_elementColor;
}

/**
 * Set array of boundaries.
 */
public void setBoundary(PgBndPolygon newBnd[]) {
	m_bndList = newBnd;
	int num = getNumBoundaries();
	for(int i=0; i<num; i++)
		m_bndList[i].setElementSet(this);
}

/**
 * Assure allocation of boundary components. If not enough it allocates a new array and shifts old
 * components. The new part of boundary is allocated to default component.
 */
public void assureBoundary(int num) {
	if(m_bndList != null && m_bndList.length == num) return;
	PgBndPolygon tmp[] = m_bndList;
	m_bndList = new PgBndPolygon[num];
	int i, origLength=0;
	if(tmp != null) {
		origLength = tmp.length;
		for(i = 0; i < Math.min( origLength, num); i++)
			m_bndList[i] = tmp[i];
	}
	for(i=origLength; i<num; i++) {
		m_bndList[i] = new PgBndPolygon(m_dim);
		m_bndList[i].setElementSet(this);
		m_bndList[i].setDimOfVectors(getDimOfVectors());
	}
}

/**
 * Return flag for display of element colors.
 */
public boolean isShowingElementColors() {
	return m_bShowElementColors;
}

/**
 * Return flag for display of edge colors.
 */
public boolean isShowingEdgeColors() {
	return m_bShowEdgeColors;
}

/**
 * Enable / disable display of colors
 */
public void showElementColors(boolean flag) {
	m_bShowElementColors= flag;
}

/**
 * Enable / disable display of edge colors
 */
public void showEdgeColors(boolean flag) {
	m_bShowEdgeColors= flag;
}

/**
 * Enable / disable display of texture coordinates
 */
public void showElementTexture(boolean flag)  {
	m_bShowElementTexture = flag;
}

/** 
 * Set dimension of colors
 */
public void setDimOfColors(int aSize)  {
	if(aSize >= 0 && m_dimOfColors != aSize)	{
		super.setDimOfColors(aSize);
	}
}

/** 
 * Set dimension of vectors of all geometries.
 */
public void setDimOfVectors(int aSize)  {
	if(aSize < 0 || aSize == m_dim) return;
	super.setDimOfVectors(aSize);
  	
	// Set dimension of element local vector properties
	int i;
	if(m_elementNormal != null)
		for(i = 0; i < m_maxNumElements; i++)
			m_elementNormal[i] .setSize( aSize);
	
	// Set dimension of boundary components.
	if(hasBoundary())	 	{
		for(int j=0; j < m_bndList.length; j++)
			if(m_bndList[j] != null)
				m_bndList[j].setDimOfVectors(aSize);
	}
}


/**
 * Assure allocation of element colors. If not enough it allocates a new array and
 * shifts old colors. The new part of color array is allocated to default color.
 */
public void assureElementColors() {
    if(m_elementColor == null || m_elementColor.length != m_maxNumElements) {
		m_elementColor =  PdColor.realloc(m_elementColor, m_maxNumElements);
	}
}

/**
 * Build triangulation from curve. Arguments are three polygon segments.
 */
public void buildTriangleFromCurve(PgPolygon curve[], PgBndConstraint bndConstr[]) {
    if(curve == null || bndConstr == null)  {
		PsDebug.warning("missing argument", this);
		return;
	}
    
    if(curve.length !=3 || bndConstr.length!=3) {
		PsDebug.warning("wrong argument array list", this);
		return;
	}

    // Get discretization from first polygon.
    int discr = curve[0].getNumVertices();
    int nov = discr*(discr+1)/2, noe = (discr-1)*(discr-1);
	int i, j, k;
	// Set number of vertices and elements.
	setNumVertices(nov);
	setNumElements(noe);

	int idx = discr, jdx;
	PdVector p, q;
	double v;
	// Interpolate between 0-1 edge and 1-2 edge.
	for(i=1; i<discr-1; i++)	{
		p = curve[0].m_vertex[i];
		q = curve[1].m_vertex[discr-1-i];
		jdx = 1;
		for(j=1; j<discr-1-i; j++)	{
			v = j/(discr-1.0-i);
			for(k=0; k<m_dim; k++)
				m_vertex[idx+jdx].m_data[k] = p.m_data[k] + v*(q.m_data[k] - p.m_data[k]);
			jdx++;
		}
		idx += (discr-i);
	}
	idx--;
	// Interpolate between 1-2 edge and 2-0 edge.
	for(i=1; i<discr-1; i++)	{
		p = curve[1].m_vertex[i];
		q = curve[2].m_vertex[discr-1-i];
		jdx = -i-2;
		for(j=1; j<discr-1-i; j++)	{
			v = j/(discr-1.0-i);
			for(k=0; k<m_dim; k++)
				m_vertex[idx+jdx].m_data[k] += p.m_data[k] + v*(q.m_data[k] - p.m_data[k]);
			jdx -= (i+j+2);
		}
		idx -= (i+1);
	}
	idx--;
	// Interpolate between 2-0 edge and 0-1 edge.
	for(i=1; i<discr-1; i++)	{
		p = curve[2].m_vertex[i];
		q = curve[0].m_vertex[discr-1-i];
		jdx = discr-1;
		for(j=1; j<discr-1-i; j++)	{
			v = j/(discr-1.0-i);
			for(k=0; k<m_dim; k++)
				m_vertex[idx+jdx].m_data[k] += p.m_data[k] + v*(q.m_data[k] - p.m_data[k]);
			jdx += (discr-1-j);
		}
		idx--;
	}

	// Average the three interpolations of interior vertices.
	idx = discr;
	for(i=1; i<discr-1; i++)	{
		jdx = 1;
		for(j=1; j<discr-i-1; j++)	{
			for(k=0; k<m_dim; k++)
				m_vertex[idx+jdx].m_data[k] /= 3;
			jdx++;
		}
		idx += (discr-i);
	}
 	// Put polygon 0 to boundary vertices
	idx = 0;
	for(i=0; i<discr; i++) {
		m_vertex[idx].copy(curve[0].m_vertex[i]);
		idx += discr - i;
	}
 	// Put polygon 1 to boundary vertices
	idx--;
	for(i=0; i<discr; i++) {
		m_vertex[idx].
			copy(curve[1].m_vertex[i]);
		idx -= i+1;
	}
	// Put polygon 2 to boundary vertices
	idx += discr;
	for(i=0; i<discr; i++) {
		m_vertex[idx].copy(curve[2].m_vertex[i]);
		idx--;
	}
	// Make triangle element list
	makeTriangleConn(discr);
	// Make triangle boundary info
	makeTriangleBnd(discr);

	// Set boundary constraints.
	for(i=0; i<bndConstr.length; i++)
		m_bndList[i].m_bndConstraint=bndConstr[i];
}

/**
 * Set element texture coordinates.
 */
public boolean setElementTexture( int anIndex, PdVector aTexture[]){
	if(!(anIndex >= 0 && anIndex < m_numElements)) {
		PsDebug.warning("index="+anIndex+" out of range");
		return false;
	}
	if(aTexture == null) {
		PsDebug.warning("missing argument");
		return false;
	}

	if(m_elementTexture == null || anIndex >= m_elementTexture.length)
		assureElementTextures();

	m_elementTexture[anIndex] = PdVector.copyNew(aTexture, aTexture.length);
	return true;
}

/**
 * Set color array.
 */
public void setElementColors(Color color[]) {
	if(color == null) {
		m_elementColor = null;
		return;
	}
	if(color.length < m_numElements) {
		PsDebug.warning("void length of color array");
		return;
	}
	if(m_elementColor == null || m_numElements > m_elementColor.length)
		assureElementColors();
	PdColor.copy(m_elementColor, 0, color, 0, m_numElements);
}

}
