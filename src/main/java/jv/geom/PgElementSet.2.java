package jv.geom;

import java.awt.Color;
import java.util.Vector;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * A element set is a set of vertices with an additional element list which refines the
 * vertex set to a global surface or a volume-region.
 * Each element may consist of two (=linear), three (=triangle), four (=quad, tet) or
 * more vertices defining a linear, area or volume element.
 * <br>
 * Often a surface or a domain does not need to be adaptively refinable or
 * the vertex based approach alone is sufficient and there is no need for a more
 * compact or optimized data structure. Then the element list may be omitted.
 * <br>
 * In order to make such classes suitable as base class for solvers
 * they are supported with boundary objects and higher level elements can initialize
 * and update the list of neighbouring elements.
 * <br>
 * <em>Note:</em> Beware of inconsistent handling !<br>
 * The user is responsible for maintaining both,
 *	vertex and element list.
 *	If the geometry is changed, boundary and neighbour references should
 *	be updated.
 *
 *@see		PgPointSet
 *@see		PgBndPolygon
 *@see		PiVector
 */

public class PgElementSet extends	PgPointSet	{
	/**	Dimension of the element vector; triangles/quads: 3/4. */
	protected int			m_dimOfElements;

	/**	Number of the Elements. */
	protected int			m_numElements;

	/**	Element array. */
	protected PiVector[]	m_element;

	/**	Boundary polygons stored for each boundary component. */
	protected PgBndPolygon[]	m_bndList;	

	/**	Colors of the elements. */
	protected Color[]			m_elementColor;

	/** Global color for elements. */
	protected PdColor			m_globalElementColor;

	/** Tag color for elements. */
	protected PdColor			m_globalElementTagColor;

	/** Color for backfacing elements. */
	protected Color[]			m_elementBackColor;

	/** Global color for backfacing elements. */
	protected PdColor			m_globalElementBackColor;

	/** Show back element colors. */
	protected boolean			m_bShowElementBackColor;

	/** Element normals of the faces. */
	protected PdVector[]	m_elementNormal;

	/** Global length of element normals. */
	protected PuDouble			m_globalElementNormalLength;

	/** Global size of element normals. */
	protected PuDouble			m_globalElementNormalSize;

	/** Global color of element normals. */
	protected PdColor			m_globalElementNormalColor;

	/** Float texture coordinates per face. */
	protected PdVector[][]	m_elementTexture;

	/** Indices of neighbouring elements or -1. Same Size as m_element.m_data */
	protected PiVector[]				m_neighbour;								

	/** Global color for boundary vertices. */
	protected PdColor			m_globalBndColor;

	/** Global tag color for boundary vertices. */
	protected PdColor			m_globalBndTagColor;
	
	/** Global size for boundary vertices. */
	protected PuDouble			m_globalBndSize;

	/** Conforming elements (not hierarchically refined), Boolean flag.  */
	protected boolean			m_bConforming = true;

	/** Saved backup of element list. */
	protected PiVector[]		m_elementSaved;

	/** Number of edges in the edge list. */
	protected int				m_numEdges;

	/** Edge list. */
	protected PiVector[]		m_edge;

	/** Show tagged edges specially, Boolean flag. */
	protected boolean			m_bShowTaggedEdges;

	/** Colors of the edges. */
	protected Color[]			m_edgeColor;

	/** Global color for edges. */
	protected PdColor			m_globalEdgeColor;

	/** Global tag color for edges. */
	protected PdColor			m_globalEdgeTagColor;

	/** Global size for edges. */
	protected PuDouble			m_globalEdgeSize;

	/** Show backfacing elements, Boolean flag. */
	protected boolean			m_bShowBackface;


	/**
	 * Recompute the vertex normals of the geometry.
	 * Planar polygons in 3D get the normal (0,0,1). For 3D surfaces each vertex
	 * normal is the normalized sum of the unit normals at its element corners.
	 *
	 * @return boolean	true for success.
	 */
	public boolean makeVertexNormals()	{
		assureVertexNormals();
		PdVector.setConstant(m_vertexNormal, 0.);

		if ((m_dim == 1 || m_dim == 2) && m_dimOfVectors == 3) {
			// Polygon in 3D.
			for (int i = 0; i < m_numVertices; i++)
				m_vertexNormal[i].set(0., 0., 1.);
			return true;

		} else if (m_dim == 3 && m_dimOfVectors == 3)	{
			PdVector vecAB = new PdVector(m_dim);
			PdVector vecBC = new PdVector(m_dim);
			PdVector normal	= new PdVector(m_dimOfVectors);
			PdVector.setConstant(m_vertexNormal, 0.);
			
			// Loop over elements and accumulate corner normals at the vertices.
			for (int i = 0; i < m_numElements; i++)	{
				// Start with the last two vertices of the element.
				int eDim = m_element[i].getSize();
				if (eDim < 2)
					continue;

				PdVector vectorB = m_vertex[m_element[i].m_data[(-2+eDim)%eDim]];
				PdVector vectorC = m_vertex[m_element[i].m_data[(-1+eDim)%eDim]];
				// ARGUMENT BOTH VECTORS HAVE TO HAVE SAME DIMENSION !!!!!!!
				vecAB.sub(vectorC, vectorB); 

				for (int j = 0; j < eDim; j++)	{
					int vInd		= m_element[i].m_data[(j-1+eDim)%eDim];
					PdVector vectorA		= vectorB;
					vectorB		= vectorC; 
					vectorC		= m_vertex[m_element[i].m_data[j]];
		
					vecBC.sub(vectorC, vectorB);

					// Compute unit normal at this corner.
					boolean bOk = normal.cross(vecAB, vecBC);
					vecAB.copyArray(vecBC); 
					
					// Add normal to vertex normal. 
					if (bOk && normal.normalize()) {
						m_vertexNormal[vInd].add(normal); 
					}
				}
			}
		}

		// normalize all vertex normals.
		for (int i = 0; i < m_numVertices; i++)	{
			m_vertexNormal[i].normalize();
		}
		return true;
	}

	/**
	 * Get access to neighbour element vector.
	 */
	public PiVector getNeighbour(int anIndex) {
		if (anIndex>=0 && anIndex < m_numElements)
			return m_neighbour[anIndex];
		return null; 
	}



	/**
	 * Get reference to edge vector.
	 * Get a reference to the Vector itself.
	 *
	 * @param  anIndex	index of the edge to get
	 * @return reference to PiVector or null
	 */
	public PiVector getEdge(int anIndex)	{
		if (anIndex < 0 || anIndex >= m_numEdges)
			return null;
		return m_edge[anIndex];
	}

	/**
	 * Redefine an edge of the edge list.
	 *
	 * @param  anIndex		the index to be set
	 * @param  aEdge	the data to copy
	 * @return boolean		true if successful
	 */
	public boolean setEdge(int anIndex, PiVector aEdge)	{
		if (anIndex < 0 || aEdge == null)	{
			PsDebug.error("index out of range, corrupt argument", this); 
			return false;
		}
		if (anIndex >= m_numEdges)	{
			PsDebug.warning(
				"index="+anIndex+" > "+m_numEdges+"=m_numEdges, bad programming style", this);
			// realloc to desired size.
			setNumEdges(anIndex+1, -1);
		}
		// Do the transfer.
		m_edge[anIndex].copy(aEdge);
		return true;
	}

	/**
	 * Get list of all edges in mesh. Each edge is associated 
	 * with the faces incident to it.
	 * 
	 * ATTENTION: edge.element[] of return edges is local user created array 
	 * not connected to the internal element lists.
	 * 
	 * @return					array of edges or null
	 */
	public PgElementEdge[] getEdgeList()	{

		if (m_numElements < 1)
			return null;

		// Current edge.
		PgElementEdge edge = null;
		// Vertex indices of current edge.
		int			vInd[] = new int[2];
		// Edges stored at their smaller vertex index.
		Vector<PgElementEdge> edgeV[];				
		
		int				numEdges 		= 0;
		int				numVertices = 0;

		for (int i = 0; i < m_numElements; i++)	{
			int eDim = m_element[i].getSize();
			for (int k = 0; k < eDim; k++)
				if (m_element[i].m_data[k] >= numVertices)
					numVertices = m_element[i].m_data[k]+1;
		}
		// Allocate temporary array.
		edgeV = new Vector[numVertices];

		for (int i = 0; i < m_numElements; i++)	{
			int		iEnd = m_element[i].getSize();
			
			for (int k = 0; k < iEnd; k++)	{			
				// Get pair of indices and sort them ascending.
				vInd[0] = m_element[i].m_data[k];
				vInd[1] = m_element[i].m_data[(k+1)%iEnd];
				if	(vInd[0] > vInd[1])	{
					int vv = vInd[0]; 
					vInd[0] = vInd[1]; 
					vInd[1] = vv;
				}

				boolean bEdgeFound = false;
				// Check for edge at current vertex.
				if (edgeV[vInd[0]] != null)	{
					int numEdgesPerVertex = edgeV[vInd[0]].size();
					for	(int j = 0; j < numEdgesPerVertex; j++)	{
						edge = edgeV[vInd[0]].elementAt(j);
						if (edge.getEdgeInd(1) == vInd[1])	{
							// Edge has been found.
							bEdgeFound = true;
							break;
						}
					}
				} else {
					edgeV[vInd[0]] = new Vector<PgElementEdge>();
				}

				// Edge found?
				if	(bEdgeFound)	{
					// Edge exists, expand number of faces by one.
					edge.addElement(i, (k-1+iEnd)%iEnd);

				} else {
					// Edge does not exist so far, create a new one.
					numEdges++;
					edge = new PgElementEdge(vInd[0], vInd[1]);
					edge.addElement(i, (k-1+iEnd)%iEnd);
					// And add it to the list at this vertex.
					edgeV[vInd[0]].addElement(edge);
				}
			}
		}

		// Fill list of edges. 
		PgElementEdge[] edgeList = new PgElementEdge[numEdges];
		int countEdges = 0;
		for (int i = 0; i < numVertices; i++)	{
			if (edgeV[i] != null)	{
				for	(int j = 0; j < edgeV[i].size(); j++)	{
					edgeList[countEdges] = 
						edgeV[i].elementAt(j);
					countEdges++;
				}
			}
		}
		if	(countEdges != numEdges)	{
			PsDebug.warning ("numEdges is wrong, edge list is void");
			PsDebug.warning ("\t numEdges = "+numEdges+", countEdges = "+countEdges);
		}

		return	edgeList;
	}

	/**
	 * Get edge containing given vertex indices.
	 * 
	 * @param  vInd1		first vertex index of edge.
	 * @param  vInd2		second vertex index of edge.
	 * @return					edge or null
	 */
	public PgElementEdge getEdge(int vInd1, int vInd2)	{
		PgElementEdge	edge = null;
		for (int i = 0; i < m_numElements; i++)	{
			int[] data = m_element[i].m_data;
			if (data == null)
				continue;
			
			int elemLen = data.length;
			for (int k = 0; k < elemLen; k++)	{
				if (data[k] == vInd1)	{
					int kp, km;
					kp = (k+1)%elemLen;
					km = (k+elemLen-1)%elemLen;
					if (data[kp] != vInd2)	{
						if (data[km] != vInd2)
							continue;
						km = (k-2+elemLen)%elemLen;
					}
					
					// New unique instance of requested edge.
					if	(edge == null)
						edge = new PgElementEdge(vInd1, vInd2);
					// Add element with local index of the opposite vertex.
					edge.addElement(i, km);
				}
			}
		}		

		return	edge;
	}

	/**
	 * Retrieve global tag color for boundary vertices.
	 *
	 * @return	Color	default tag color
	 */
	public Color getGlobalBndTagColor()	{
		return	m_globalBndTagColor.getColor();
	}

	/**
	 * Set global tag color for boundary vertices.
	 *
	 * @param	newColor	new color
	 */
	public void setGlobalBndTagColor(Color newColor)	{
		m_globalBndTagColor.setColor(newColor);
	}

	/**
	 * Return true if element-back-colors are enabled.
	 *
	 * @return boolean true if element-back-colors are enabled.
	 */
	public boolean	isShowingElementBackColor()	{
		return	m_bShowElementBackColor;
	}

	/**
	 * Enable/disable display of back-element-colors.
	 *
	 * @param enable	true for showing the colors.
	 */
	public void showElementBackColor(boolean enable)	{
		m_globalElementBackColor.setEnabled(enable);
		m_bShowElementBackColor = enable;
	}

	/**
	 * Get back Element color at given index.
	 *
	 * @param  anIndex	index of Element
	 * @return The back-color of the Element if valid.
	 */
	public Color getElementBackColor(int anIndex)	{
		if (anIndex < 0 || anIndex >= m_numElements)
			return null;
		return m_elementBackColor[anIndex];
	}

	/**
	 * Set back color of element at given index.
	 * @param anIndex	index of element
	 * @param aColor	new back color
	 * @return boolean	true if successful.
	 */
	public boolean setElementBackColor(int anIndex, Color aColor)	{
		if (anIndex < 0 || anIndex >= m_numElements)
			PsDebug.warning("index="+anIndex+" out of range");
		else if (aColor == null)
			PsDebug.warning("missing argument");
		else {
			// Check storage of backcolors.
			if (m_elementBackColor == null || anIndex >= m_elementBackColor.length)	{
				assureElementBackColors();
			}
			m_elementBackColor[anIndex] = aColor;
			return	true;
		}
		return false;
	}


	/**
	 * Compute a spherical surface with given radius and quadrilateral discretisation.
	 *
	 * @param numULines number of grid lines in u-direction.
	 * @param numVLines number of grid lines in v-direction.
	 * @param radius radius of the sphere.
	 */
	public void computeSphere(int numULines, int numVLines, double radius) {
		if	(m_dim < 3)	{
			PsDebug.warning("vertex dimension = "+m_dim+" too small.");
			return;
		}
		super .computeSphere(numULines,numVLines,radius);
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd(numULines, numVLines);
	}

	/**
	 * Standard method to clone geometry.
	 *
	 * @return clone of this Object if cloneable, otherwise returns null.
	 */
	public Object clone() {
		try	{
			PgElementSet	clone = (PgElementSet)super .clone();
			if (clone == null)
				return null; // Cloning is not supported by super class.
	
			// Local parameters which are Objects have to be cloned.
			// finally set view parent.
			clone.m_globalElementColor = (PdColor)m_globalElementColor.clone();
			clone.m_globalElementBackColor = (PdColor)m_globalElementBackColor.clone();
			clone.m_globalElementTagColor = (PdColor)m_globalElementTagColor.clone();
			clone.m_globalElementColor.setParent(clone);
			clone.m_globalElementTagColor.setParent(clone);
			
			clone.m_globalBndSize = (PuDouble)m_globalBndSize.clone();
			clone.m_globalBndColor = (PdColor)m_globalBndColor.clone();
			clone.m_globalBndTagColor = (PdColor)m_globalBndTagColor.clone();
			clone.m_globalBndSize.setParent(clone);
			clone.m_globalBndColor.setParent(clone);
			clone.m_globalBndTagColor.setParent(clone);
	
			clone.m_globalEdgeSize = (PuDouble)m_globalEdgeSize.clone();
			clone.m_globalEdgeColor = (PdColor)m_globalEdgeColor.clone();
			clone.m_globalEdgeTagColor = (PdColor)m_globalEdgeTagColor.clone();
			clone.m_globalEdgeSize.setParent(clone);
			clone.m_globalEdgeColor.setParent(clone);
			clone.m_globalEdgeTagColor.setParent(clone);
	
			clone.m_globalElementNormalLength = (PuDouble)m_globalElementNormalLength.clone();
			clone.m_globalElementNormalSize = (PuDouble)m_globalElementNormalSize.clone();
			clone.m_globalElementNormalColor = (PdColor)m_globalElementNormalColor.clone();
			clone.m_globalElementNormalLength.setParent(clone);
			clone.m_globalElementNormalSize.setParent(clone);
			clone.m_globalElementNormalColor.setParent(clone);

			if (m_element != null)
				clone.m_element = (PiVector[])P_Vector.clone(m_element);
			if (m_elementColor != null)
				clone.m_elementColor = (Color[])m_elementColor.clone();
			if (m_elementBackColor != null)
				clone.m_elementBackColor = (Color[])m_elementBackColor.clone();

			if (m_elementNormal != null)
				clone.m_elementNormal = (PdVector[])P_Vector.clone(m_elementNormal);
			if (m_elementTexture != null)
				clone.m_elementTexture = (PdVector[][])P_Vector.clone(m_elementTexture);
					
			if (m_neighbour != null)
				clone.m_neighbour = (PiVector[])P_Vector.clone(m_neighbour);

			if (m_bndList != null) {
				clone.removeBoundaries();
				int numBnd = getNumBoundaries();
				if (numBnd > 0) {
					// Clone componentwise.
					PgBndPolygon[] bndClone = (PgBndPolygon[])m_bndList.clone();
					for (int i = 0; i < numBnd; i++)
						bndClone[i] = (PgBndPolygon)bndClone[i].clone();
					
					clone.setBoundary(bndClone);
				}
			}
			if (m_elementSaved != null)
				clone.m_elementSaved = (PiVector[])P_Vector.clone(m_elementSaved);
	
			if (m_edge != null)
				clone.m_edge = (PiVector[])P_Vector.clone(m_edge);
			if (m_edgeColor != null)
				clone.m_edgeColor = (Color[])m_edgeColor.clone();
			return clone;
		} catch(Throwable ex) {
			throw rethrow$(ex);
		}
	}

	/**
	 * Build or refine a triangle with given corner-vertices and discretisation.
	 *
	 * @param triangle array of vectors with dimension 3 storing the corner-vertices.
	 * @param discr discretization number (vertices on edges).
	 */
	public void buildTriangle(PdVector[] triangle, int discr) {
		if (triangle == null || triangle.length < 3)	{
			PsDebug.warning("no initial vertices or wrong number"); 
			return;
		}
		int nov = discr*(discr+1)/2;
		int noe = (discr-1)*(discr-1);
		setNumVertices(nov);
		setNumElements(noe);
		
		PdVector p = new PdVector(m_dim);
		PdVector q = new PdVector(m_dim);
 		int ind = 0;
 		for (int i = 0; i < discr; i++) 	{
 			double u = (double)i/(discr-1);	
 			p.blend(1.0-u, triangle[0], u, triangle[1]);
 			q.blend(1.0-u, triangle[2], u, triangle[1]);
 			m_vertex[ind++].copy(p);
 			for (int j = 1; j < discr-i; j++) 	{
 				double v = (double)j/(discr-1-i);
 				m_vertex[ind++].blend(1.0-v, p, v, q);
 			}
  		}
 		makeTriangleConn(discr);
	 	makeTriangleBnd(discr);
	}

	/**
	 * Fast reallocation of edge list to meet new size, previous data is 
	 * copied to array but values with index>m_numEdges are not initialized, 
	 * corrupt. Application should directly assign edge info.
	 *
	 * @param	aNumEdges	new number of edges to store
	 * @param	dimOfEdges  	new edge dimension to store, or -1 to keep it
	 */
	public void setNumEdges(int aNumEdges, int dimOfEdges)	{
		if	(m_numEdges == aNumEdges)
			return;
		if (dimOfEdges > -1)
			m_edge = PiVector.realloc(m_edge, aNumEdges, dimOfEdges);
		else
			m_edge = PiVector.realloc(m_edge, aNumEdges);
		m_numEdges = aNumEdges;
		if (m_edgeColor != null)
			assureEdgeColors();
	}

	/**
	 * Returns true for backfacing elements shown.
	 *
	 * @return	boolean		true for backfacing elements shown.
	 */
	public boolean isShowingBackface()	{
		return	m_bShowBackface;
	}
	/**
	 * May return true if tagged edges should be shown 
	 * specially, Boolean flag.
	 * 
	 * @return	boolean		true if tagged edges are shown.
	 */
	public boolean isShowingTaggedEdges()	{
		return	m_bShowTaggedEdges;
	}

	/**
	 * Set backface visibility flag.
	 *
	 * @param	flag		true for setting flag.
	 */
	public void showBackface(boolean flag)	{
		m_bShowBackface = flag;
		if (m_bShowBackface && m_elementNormal == null)
			makeElementNormals();
	}

	/**
	 * Specify if tagged edges should be shown specially.
	 * 
	 * @param flag	set true if tagged edges should be shown tagged.
	 */
	public void showTaggedEdges(boolean flag) {
		m_bShowTaggedEdges = flag;
	}

	/**
	 * Optimize local connectivity of triangulation by flipping 
	 * of inner diagonal edges.
	 */
	public void flipEdges()	{
		if	(m_dimOfElements != 3)	{
			PsDebug.warning("valid for triangulations only");
			return;
		}
		PdVector[] p     			= new PdVector[4];
		PdVector[] d     			= PdVector.realloc((PdVector[])null, 4, m_dim);
		boolean 	 flip  			= true;
		double[]   angle 			= new double[4];
		int			 numFlips		= 0;
		int			 numPasses 	= 0;
		int			 numVoidFlips = 0;
		PdVector norm0   			= new PdVector(3); // Normal of first triangle
		PdVector norm1   			= new PdVector(3); // Normal of second triangle
		PdVector normal  			= new PdVector(3); // Averaged normal 

		while (flip)	{
			numPasses++;
			if	(numPasses > 10)	{
				PsDebug.warning ("too many passes");
				break;
			} else
				flip = false;

			for (int i = 0; i < m_numElements; i++)	{
				for (int k = 0; k < 3; k++)	{
					int otherElem = m_neighbour[i].m_data[k];
					if (otherElem != -1 && otherElem <= i) {
						int ind00 = k;
						int ind01 = (k+1)%3;
						int ind02 = (k+2)%3;
						int ind10 = getOppVertexLocInd(i, k);
						int ind11 = (ind10+1)%3;
						int ind12 = (ind10+2)%3;

						// Check criterion for correctness of element orientation.
						if ((m_neighbour[i].m_data[ind01] == m_neighbour[otherElem].m_data[ind12] &&
								m_neighbour[i].m_data[ind01] > -1) || 
								(m_neighbour[i].m_data[ind02] == m_neighbour[otherElem].m_data[ind11] &&
								m_neighbour[i].m_data[ind02] > -1) )	{
							// Links are void, ignore.
							numVoidFlips++;
							continue;
						}						
						
						// Setup quadrilateral of both triangles.
						p[0] = m_vertex[m_element[i].m_data[ind00]];
						p[1] = m_vertex[m_element[i].m_data[ind01]];
						p[2] = m_vertex[m_element[otherElem].m_data[ind10]];
						p[3] = m_vertex[m_element[i].m_data[ind02]];
						for (int j = 0; j < 4; j++)
							d[j].sub(p[(j+1)%4], p[j]);

						// Compute both normals.
						norm0.cross(d[3], d[0]);
						norm0.normalize();
						norm1.cross(d[1], d[2]);
						norm1.normalize();

						// So check can be done with only one normal if consistent 
						// orientation of geometry.
						normal.add(norm0, norm1);
						normal.normalize();

						// Interior angle of the quadrilateral at each vertex.
						for (int j = 0; j < 4; j++)	{
							angle[j] = Math.PI - PdVector.angleWithOrientation(
									d[(j-1+4)%4], d[j], normal);
						}

						// If angle sums at the vertices opposite to the diagonal are larger,
						// flip the edge.
						if ((angle[0] + angle[2]) > (angle[1] + angle[3]))	{
							numFlips++;
							flip = true;
							
							// Correct prev. link.
							int nb;
							if ((nb = m_neighbour[i].m_data[ind01]) > -1)
								m_neighbour[nb].m_data[getOppVertexLocInd(i, ind01)] = otherElem;
							if ((nb = m_neighbour[otherElem].m_data[ind11]) > -1)
								m_neighbour[nb].m_data[getOppVertexLocInd(otherElem, ind11)] = i;

							// Rearrange elements to the other diagonal.
							m_element[i].m_data[ind02] = m_element[otherElem].m_data[ind10];
							m_element[otherElem].m_data[ind12] = m_element[i].m_data[ind00];
							
							// Rearrange neighbours correspondingly.
							m_neighbour[i].m_data[ind00] = m_neighbour[otherElem].m_data[ind11];
							m_neighbour[otherElem].m_data[ind10] = m_neighbour[i].m_data[ind01];

							// Update new neighbours.
							m_neighbour[i].m_data[ind01] = otherElem;
							m_neighbour[otherElem].m_data[ind11] = i;
						}
					}
				}
			}
		}

		// Update boundary info if element indices have changed, skipping boundaries with tag 2.
		for (int k = 0; m_bndList != null && k < m_bndList.length; k++) 	{
			if (m_bndList[k].hasTag(2))
				continue;
			m_bndList[k].makeElementInd();
		}
		PsDebug.notify("Statistics\n\tnumber of flipped edges = "+numFlips+
				"\n\tnumber of passes\t\t\t = "+numPasses+					
				"\n\tnumber of void edges\t = "+numVoidFlips);
	}

	/**
	 * Counts the number of edges at the border of the mesh.
	 * Boundary edges are given by the neighbour value -1.
	 * Without neighbour info all element edges are counted.
	 *
	 *@return			number of boundary edges
	 */ 
	public int getNumBoundaryEdges()	{
		int numBndEdges = 0;
		
		if (m_neighbour == null)	{
			// Bad luck, this approximation is really wrong.
			for (int i = 0; i < m_numElements; i++)
				numBndEdges += m_element[i].getSize();
			return	numBndEdges;
		}
		for (int i = 0; i < m_numElements; i++)
			for (int j = 0; j < m_element[i].getSize(); j++)
				if (m_neighbour[i].m_data[j] == -1)
					numBndEdges++;
		return numBndEdges;
	}

	/**
	 * Counts the number of edges of the element structure. This is not 
	 * necessarily equal to the edge count stored in the edge list.
	 *
	 *@return	number of edges
	 */ 
	public int getNumEdges()	{
		int numEdges = 0;
		
		if (m_neighbour == null)	{
			// Bad luck, this approximation is really wrong.
			for (int i = 0; i < m_numElements; i++)
				numEdges += m_element[i].getSize();
			return	numEdges;
		}
		for (int i = 0; i < m_numElements; i++)
			for (int j = 0; j < m_element[i].getSize(); j++)
				if (m_neighbour[i].m_data[j] < i)
					numEdges++;
		return numEdges;
	}

	/**
	 * Counts the number vertices in the vertex vector that are tagged as boundary.
	 * This is not necessarily equal to the vertices given in the polygon data.
	 *
	 * @return int			number of boundary vertices
	 */	 
	public int	getNumBoundaryVertices()	{
		int	nobv = 0;
		
		// Tag 13 marks boundary vertices.
		for	(int i = 0; i < m_numVertices; i++)
			if	(m_vertex[i].hasTag(13))
				nobv++;
		return	nobv;
	}

	/**
	 * Set the conforming flag of element.
	 *
	 * @param	flag		true if conforming mesh.
	 */
	public void setConforming(boolean flag) {
		m_bConforming = flag;
		// Set flag also in boundaries.	
		if (m_bndList != null)	{
			for (int i = 0; i < m_bndList.length; i++)	{
				if (m_bndList[i] != null)
					m_bndList[i].m_bConforming = flag;
			}
		}
	}
}
