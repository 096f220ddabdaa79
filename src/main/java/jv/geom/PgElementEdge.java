package jv.geom;

import jv.vecmath.P_Vector;
import jv.vecmath.PuData;

/**
*   Class PgElementEdge handles edges of element based geometries.
*   @see jv.geom.PgElementSet
*/

public class PgElementEdge extends P_Vector {
	
	/** Number of incident elements. */
	private int m_size;
	/** Index of first vertex. */
	protected int m_vertInd0;
	/** Index of second vertex. */
	protected int m_vertInd1;
	/** Index of incident elements. */
	protected int []m_elemInd;
	/** Local index of opposite vertex for the incident elements. */
	protected int []m_neighbourLocInd;

public String toString() {
	StringBuffer strBuf= new StringBuffer(super.toString());
	strBuf.append("\t ******* PgElementEdge ***********\n");
	strBuf.append("\t Index of vertices = ["+m_vertInd0+", "+m_vertInd1+"]\n");
	strBuf.append("\t Number of adjacent elements = "+m_size+"\n");
	strBuf.append("\t Indices of adjacent elements = ["+m_elemInd[0]);
	int i;
	for (i = 1; i < m_size; i++)
		strBuf.append(", "+m_elemInd[i]);
	strBuf.append("\n");
	// Write out local indices of opposite vertices. 
	strBuf.append("\t Local indices of opposite vertices = ["+m_neighbourLocInd[0]);	
	for (i = 1; i < m_size; i++)
		strBuf.append(", "+m_neighbourLocInd[i]);
	strBuf.append("\n");
	return strBuf.toString();
}

/**
* Constructor of class PgElementEdge
*/
public PgElementEdge(int v1, int v2) {
	m_vertInd0					= v1;
	m_vertInd1					= v2;
	m_size						= 0;
	m_elemInd			 		= new int[2];
	m_neighbourLocInd			= new int[2];
}

/**
* Returns the local index 'ind' of the vertex of this edge.
* @param ind  	Index of vertex, either 0 or 1.
* @return		Index value of this edges number 'ind'
*/
public int getEdgeInd(int ind) {
	// Any index other than 0 returns the second vertex.
	if (ind == 0)
		return m_vertInd0;
	else
		return m_vertInd1;	
}

/**
* Returns the local index 'ind' of the element incident to this edge.
*/
public int getElementInd(int ind) {
	// Not checked against getSize(). Indices from getSize() up to the array length return stale or
	// zero entries.
	return m_elemInd[ind];
}

/**
* Gets the whole array of incident elements.
*/
public int[] getElements() {
	// Returns the internal array, which may be longer than getSize(). Only the first getSize()
	// entries are valid, and writes change this edge.
	return m_elemInd;
}

/**
* Returns the local index 'ind' of the neighbours vertex opposite to this edge.
*/
public int getNeighbourLocInd(int ind) {
	return m_neighbourLocInd[ind];
}

/**
* Returns the number of registered incident elements.
*/
public int getSize() {
	return m_size;
}

/**
* Adds an incident element, enlarging the arrays if necessary.
* @param elemInd		Index of new element
* @param neighInd		Local index of opposite vertex of neighbouring triangle 
*/
public void addElement(int elemInd, int neighInd) {
	// Increase registered element size.
	m_size++;
	// Check if arrays must be enlarged.
	if (m_size > m_elemInd.length) {
		// The two parallel arrays are always grown together to exactly m_size, so entry i of each
		// belongs to the same element. Every add past capacity reallocates.
		m_elemInd = PuData.realloc(m_elemInd, m_size);
		m_neighbourLocInd = PuData.realloc(m_neighbourLocInd, m_size);
	}
	// Write element index and opposite vertex index into new array entries.
	m_elemInd[m_size-1] = elemInd;
	m_neighbourLocInd[m_size-1] = neighInd;
	}



}
