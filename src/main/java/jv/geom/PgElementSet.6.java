package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgElementSet extends PgPointSet 
{

	/**
	 * Specify the vertex indices of all elements. The size of each element is
	 * adjusted to the size of the given element.
	 * @param element array of new elements.
	 */
	public void setElements(PiVector[] element) {
		if ((element != null && element.length != 0) || m_numElements != 0) {
			if (element.length < m_numElements) {
				PsDebug.warning("void length of element array");
				return;
			}
			// dimSav becomes -1 if elements differ in size
			int dimSav = element[0].getSize();
			for (int i = 0; i < m_numElements; i++) {
				int dim = element[i].getSize();
				m_element[i].setSize(dim);
				if (dimSav != -1 && dim != dimSav)
					dimSav = -1;
			}
			if (m_dimOfElements != dimSav)
				setDimOfElements(dimSav);
			PiVector.copy(m_element, 0, element, 0, m_numElements);
			if (m_dimOfElements == -1)
				assureNeighbours();
		}
	}
    
    /**
	 * Get volume if object is closed.  
	 * @return total volume.
	 */
	public double getVolume() 
	{
		double volume = 0;
		for(int i = 0; i < m_numElements; i++)
			volume += getVolumeOfElement(i);
		return volume;
    }

	/**
	 * Compute torus.
	 * @param numULines number of rings around the hole of the torus (=numberOfLines+1),
	 * @param numVLines number of slabs along the body of the torus.
	 * @param radius the radius of the ring.
	 * @param thick thickness of ring.
	 */
	public void computeTorus(int numULines, int numVLines, double radius,	double thick) {
		if (m_dim < 3) {
			PsDebug.warning("vertex dimension = "+this.m_dim +" too small.");
			return;
		}		
		super.computeTorus(numULines, numVLines, radius, thick);
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd(numULines, numVLines);
	}
	
	/**
	 * This function copies from the geometry comp.
	 * @param comp copied geometry.
	 */
	public void copy(PgGeometry comp) {

		super.copy(comp);
		if (!(comp instanceof PgElementSet)) return;
		copyElementSet((PgElementSet)comp);
		int numvf=getNumVectorFields();
		for(int i=0; i<numvf; i++)
		{
			PgVectorField vf=getVectorField(i);
			if(vf.getBasedOn()==1)
				vf.setGeometry(this);
		}
	}

	/**
	 * Compute a point as weighted sum of the vertices of the 10 point
	 * butterfly stencil around the edge shared by two elements.
	 */
	private void schemeButterfly(PdVector mid, int elem0, int locInd0, int elem1, int locInd1, double[] scheme) {
		int[] ind = new int[10];

  		ind[0] = -1; 
  			
  		ind[1] 	= getOppVertexInd(elem0, (locInd0+3-1)%3 ); //opposite
  		ind[2] 	= m_element[elem0].m_data[locInd0];
  		ind[3] 	= getOppVertexInd(elem0, (locInd0+1)%3 ); //opposite
  		ind[4] 	= m_element[elem0].m_data[(locInd0+1)%3];
  		ind[5] 	= m_element[elem0].m_data[(locInd0+3-1)%3];

		if (elem1 != -1) {
		  	ind[6] 	= getOppVertexInd(elem1, (locInd1+1)%3 ); //opposite
		  	ind[7] 	= m_element[elem1].m_data[locInd0];
		  	ind[8] 	= getOppVertexInd(elem1, (locInd1+3-1)%3 ); //opposite
		} else { 
		  	ind[8] 	= -1;
		  	ind[7] 	= -1;
		  	ind[6] 	= -1; 
		}
  		ind[9] 	= -1; 
		mid.setConstant(0.);
		for(int i = 0; i < 10; i++) {
			if (ind[i] != -1) mid.blendBase(mid, scheme[i], m_vertex[ind[i]]);
		}
		return;
	}

	/**
	 * Compute cylinder.
	 * @param numULines number of rings around cylinder,
	 * @param numVLines number of slabs along cylinder.
	 * @param radius the radius of the cylinder.
	 * @param length the length of the cylinder.
	 */
	public void computeCylinder(int numULines, int numVLines, double radius, double length) {
		if (m_dim < 3) {
			PsDebug.warning("vertex dimension = "+this.m_dim +" too small.");
			return;
		}		
		super.computeCylinder(numULines, numVLines, radius, length);		
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd(numULines, numVLines);
	}

	/**
	 * Get list of boundary polygons, computing them if not available.
	 * @return array of boundaries.
	 */
	public PgBndPolygon[] getBoundaries() {
		if (m_bndList == null)
			assureBoundary(0);
		return m_bndList;
	}

	/**
	 * Get boolean flag for showing boundaries.
	 * @return flag.
	 */
	public boolean isShowingBoundaries() {
		return m_bShowBoundaries;
	}

	/**
	 * Compute disk.
	 * @param numULines number of rings around the center,
	 * @param numVLines number of slabs along a ray from the center to the boundary.
	 * @param radius the radius of disk.
	 */
	public void computeDisk(int numULines, int numVLines, double radius) {
		if (m_dim < 2) {
			PsDebug.warning("vertex dimension = "+this.m_dim +" too small.");
			return;
		}		
		super.computeDisk(numULines, numVLines, radius);		
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd(numULines, numVLines);
	}

	/**
	 * Set boolean flag for showing boundaries.
	 * @param flag flag for showing boundaries.
	 */
	public void showBoundaries(boolean flag) {
		m_bShowBoundaries = flag;
	}

	/**
	 * Reverse orientation of element set.
	 */
	public void flipOrientation() {
		super.flipOrientation();
		int maxNumEdges=100;
		int[] tmp=new int[maxNumEdges];
		for(int i=0; i<m_numElements; i++) {
			// invert all elements
			m_element[i].invert();
			// resort neighbor lists
			int num=m_element[i].m_data.length;
			if(num>maxNumEdges) {
				maxNumEdges=2*num;
				tmp=new int[maxNumEdges];
			}
			int j;
			for(j=0; j<num; j++) tmp[j]=m_neighbour[i].m_data[j];
			for(j=0; j<num; j++) {
				m_neighbour[i].m_data[j]=tmp[(num-4-j+num) % num];
			}
		}
		if(m_elementNormal!=null) {
			for(int i=0; i<m_numElements; i++) {
				m_elementNormal[i].multScalar(-1.);
			}
		}
	}

	/**
	 * Get color of global edges. 
	 */
	public Color getGlobalEdgeTagColor() {
		return m_globalEdgeTagColor.getColor();
	}

	/**
	 * Set color for global edges.
	 * @param color color for edges.
	 */
	public void setGlobalEdgeTagColor(Color color) {
		m_globalEdgeTagColor.setColor(color);
	}

	/**
	 * Get color of back side of each element.
	 */
	public Color getGlobalElementBackColor() {
		return m_globalElementBackColor.getColor();
	}

	/**
	 * Get color of global elements specification. Unused if elements color is specified for each element.
	 */
	public Color getGlobalElementTagColor() {
		return m_globalElementTagColor.getColor();
	}

	/**
	 * Set color of back side of all elements.
	 * @param color the color for backfaces of elements.
	 */
	public void setGlobalElementBackColor(Color color) {
		m_globalElementBackColor.setColor(color);
	}

	/**
	 * Set color of global elements specification. Unused if elements color is specified for each element.
	 * @param color color for elements.
	 */
	public void setGlobalElementTagColor(Color color) {
		m_globalElementTagColor.setColor(color);
	}

	/**
	 * Get index of first element containing the index of the referenced 
	 * vertex in the vertex list.
	 * @param vertexInd index of vertex to be searched for.
	 */
	public int getElementWithVertex(int vertexInd) {
		for(int i=0; i<m_numElements; i++) 
			if (m_element[i].getIndexOf(vertexInd)>-1) return i;
		return -1;
	}

	/**
	 * Add a data object to this geometry.
	 * Elements, neighbours, element normals, colors, textures and boundaries
	 * of the given element set are appended.
	 * @param aGeom geometry object.
	 * return       true if the joining was successful.
	 */
	public boolean merge(PgGeometryIf aGeom) {
		int oldNov = m_numVertices;
		if(!super.merge(aGeom))	return false;
		if(!(aGeom instanceof PgElementSet)) return false;
		PgElementSet geom = (PgElementSet)aGeom;
		int oldNoe = -1;
		int newNoe = -1;
		int elemSize = -1;
		
		if(m_numElements==0) {
			setDimOfElements(geom.m_dimOfElements);
		} else {
			if(geom.m_dimOfElements != m_dimOfElements) setDimOfElements(-1);
		}
		// copy elements
		oldNoe = m_numElements;
		newNoe = m_numElements + geom.m_numElements;
		setNumElements(newNoe);
		PiVector.copy(m_element,oldNoe,geom.m_element,0,geom.m_numElements);
		for(int i=0; i<geom.m_numElements; i++) {
			elemSize = geom.m_element[i].getSize();
			if(m_dimOfElements == -1) {
				m_element[oldNoe+i].setSize(elemSize);
			}
			for(int j=0; j<elemSize; j++) {
				m_element[oldNoe+i].m_data[j] += oldNov;
			}
		}
		
		// copy neighbours
		if(geom.m_neighbour!=null) {
			assureNeighbours();
			PiVector.copy(m_neighbour,oldNoe,geom.m_neighbour,0,geom.m_numElements);
			for(int i=0; i<geom.m_numElements; i++) {
				elemSize = geom.m_element[i].getSize();
				if(m_dimOfElements == -1) {
					m_neighbour[oldNoe+i].setSize(elemSize);
				}
				for(int j=0; j<elemSize; j++) {
					if(geom.m_neighbour[i].m_data[j] > -1	) {
						m_neighbour[oldNoe+i].m_data[j] += oldNoe;
					}
				}
			}
		}

		// copy element normal vectors
		if(geom.m_elementNormal!=null) {
			assureElementNormals();
			PdVector.copy(m_elementNormal,oldNoe,geom.m_elementNormal,0,geom.m_numElements);
 		}
		
		// copy element colors
		if(geom.m_elementColor!=null) {
			if(m_elementColor==null) {
				// local and global colors are not specified
				showElementColors(geom.isShowingElementColors());
				assureElementColors();
				int globalColor = getGlobalElementColor().getRGB();
				for(int i=0; i<oldNoe; i++) 
					this.setElementColor(i, new Color(globalColor));
			} else {
				assureElementColors();
			}
			PdColor.copy(m_elementColor,oldNoe,geom.m_elementColor,0,geom.m_numElements);
		} else {
			// local color is not in aGeom specified
			if(m_elementColor!=null) {
				// local color is set and must be extended
				int globalColor = geom.getGlobalElementColor().getRGB();
				for(int i=oldNoe; i<newNoe; i++) 
					this.setElementColor(i, new Color(globalColor));
			}
		}
		
		// copy element back colors
		if(geom.m_elementBackColor!=null) {
			if(m_elementBackColor==null) {
				// local and global colors are not specified
				showElementBackColors(geom.isShowingElementBackColors());
				assureElementBackColors();
				int globalBackColor = getGlobalElementBackColor().getRGB();
				for(int i=0; i<oldNoe; i++) 
					this.setElementBackColor(i, new Color(globalBackColor));
			} else {
				assureElementBackColors();
			}
			PdColor.copy(m_elementBackColor,oldNoe,geom.m_elementBackColor,0,geom.m_numElements);
		} else {
			// back color is not in aGeom specified
			if(m_elementBackColor!=null) {
				// back color is set and must be extended
				int globalBackColor = geom.getGlobalElementBackColor().getRGB();
				for(int i=oldNoe; i<newNoe; i++) 
					this.setElementBackColor(i, new Color(globalBackColor));
			}
		}
 		
		// copy element textures
		if(geom.m_elementTexture!=null) {
			assureElementTextures();
			for(int i=0; i<geom.m_numElements; i++) {
				elemSize = geom.m_element[i].getSize();
				PdVector.copy(m_elementTexture[oldNoe+i],0,geom.m_elementTexture[i],0,elemSize);
			}
		}

		// copy boundaries
		if(geom.m_bndList!=null) {
			PgBndPolygon[] old = getBoundaries();
			m_bndList = new PgBndPolygon[old.length+geom.m_bndList.length];
			for(int i=0; i<old.length; i++) m_bndList[i] = old[i];
			for(int i=0; i<geom.m_bndList.length; i++) m_bndList[old.length+i] = geom.m_bndList[i];
			for(int i=old.length; i<m_bndList.length; i++) {
				if(m_bndList[i].m_vertexInd!=null) {
					for(int j=0; j<m_bndList[i].m_numVertices; j++) {
						m_bndList[i].m_vertexInd.m_data[j] += oldNov;
					}
				}
				if(m_bndList[i].m_elementInd!=null) {
					for(int j=0; j<m_bndList[i].m_numVertices-1; j++) {
						m_bndList[i].m_elementInd.m_data[j] += oldNoe;
					}
				}
				m_bndList[i].m_triang = this;
				m_bndList[i].assignVertices();
			}
		}
		return true;
	}

	/**
	 * Copies the connectivity from the element set geom.
	 */
  	public void copyConnectivity(PgElementSet geom)	{
		setDimOfElements(geom.getDimOfElements());
		setNumElements(geom.getNumElements());
		m_bConforming = geom.m_bConforming;
		PiVector.copy(m_element,0,geom.getElements(),0,m_numElements);
		PiVector[] neighbour = geom.getNeighbours();
		if(neighbour!=null)
			PiVector.copy(m_neighbour,0,neighbour,0,m_numElements);
	}

	/**
	 * Set dimension of vertex indices in one element.
	 */
	protected void setDimOfElement(int ind, int aSize) {
		if(m_dimOfElements==aSize)
			return;
		if(ind<0 || m_numElements<=ind)
		{
			PsDebug.warning("index out of range, ind = "+ind);
			return;
		} 
		if(aSize<3)
		{
			PsDebug.warning("argument aSize="+aSize+" out of range.");
			return;
		}
		if(m_numElements==1)
		{
			setDimOfElements(aSize);
		} else if(m_dimOfElements!=-1) {
			PsDebug.notify("m_dimOfElements != aSize = "+aSize);
			setDimOfElements(-1);
		}
		m_element[ind].setSize(aSize);
		m_neighbour[ind].setSize(aSize);
		m_neighbour[ind].setConstant(-1);
	}
	
	/**
	 * Clear tag in one element.
	 * @param anIndex the index of element where tag are to be cleared.
	 * @param aTag the tag to be cleared.
	 */
	public void clearTagElement(int anIndex, int aTag) {
		if (!(anIndex < 0 || anIndex > m_numElements-1)) {
			m_element[anIndex].clearTag(aTag);
		} else {
			PsDebug.warning("index="+anIndex+" out of range");
		}
	}

	/**
	 * Get index vector of ith element.
	 * @param anIndex index.
	 * @return index vector.
	 */
	public PiVector getElement(int anIndex) {
		if (anIndex < 0 || anIndex >= m_numElements) return null;
		else return m_element[anIndex];
	}

	/**
	 * Set a triangle.
	 */
	public void setElement(int elemInd, int a, int b, int c) {
		if(elemInd<0) {
			PsDebug.warning("index out of range, corrupt argument");
			return;
		}
		// check index
		if(elemInd>=m_numElements) setNumElements(elemInd+1);
		// Put new element in triangle array
		setDimOfElement(elemInd,3);
		m_element[elemInd].set(a,b,c);
	}

	/**
	 * Get neighbor vector of all elements.
	 * @return neighbor vector.
	 */
	public PiVector[] getNeighbours() {
		return m_neighbour;
	}

	/**
	 * Allocate and initialize neighbour lists of elements.
	 */
	protected void assureNeighbours() {
		boolean bInit = false;
		if(m_neighbour!=null && m_neighbour.length==m_maxNumElements) {
			// neighbour field already exists
			for(int i=0; i<m_maxNumElements; i++) {
				if (  m_neighbour[i].m_data==null 
				   || m_element[i].m_data==null
				   || (m_neighbour[i].m_data).length != (m_element[i].m_data).length) {
					bInit = true;
					break;
				}
			}
			if(!bInit) return;
		}
		if (m_dimOfElements == -1) {
			m_neighbour = PiVector.realloc(m_neighbour, m_maxNumElements);
			for (int i = 0; i < m_maxNumElements; i++) {
				m_neighbour[i].setSize(m_element[i].getSize());
			}
		} else {
			m_neighbour = PiVector.realloc(m_neighbour, m_maxNumElements, m_dimOfElements);
		}
		if(bInit) {
			for(int i=0; i<m_maxNumElements; i++) 
				m_neighbour[i].setConstant(-1);
		}
	}

	/**
	 * Set a quad.
	 */
	public void setElement(int elemInd, int a, int b, int c, int d) {
		if(elemInd<0) {
			PsDebug.warning("index out of range, corrupt argument");
			return;
		}
		// check index
		if(elemInd>=m_numElements) { setNumElements(elemInd+1); }
		// Put new element in element array
		setDimOfElement(elemInd,4);
		m_element[elemInd].set(a,b,c,d);
	}

	/**
	 * Set one element.
	 * @param  elemInd index of element to be set. 
	 * @param  anIndArray vertex indices of the element.
	 */
	public boolean setElement(int elemInd, int[] anIndArray) {
		// check index
		if(elemInd>=m_numElements) setNumElements(elemInd+1);
		int elemSize = anIndArray.length;
		// Put new element in element array
		setDimOfElement(elemInd,elemSize);
		m_element[elemInd].copy(anIndArray,elemSize);
		return true;
	}

	/**
	 * Set one element.
	 * @param anIndex index of element to be set.
	 * @param newElem array of vertex indices.
	 */
	public boolean setElement(int anIndex, PiVector newElem) {
		if ((anIndex >= 0) && (newElem != null)) {
			if (anIndex >= m_numElements) {
				PsDebug.warning("index=" + anIndex + " > " + m_numElements + "=m_numElements, bad programming style");
				this.setNumElements(anIndex + 1);
			}
			setDimOfElement(anIndex, newElem.getSize());
			m_element[anIndex].copy(newElem);
			return true;
		} else {
			PsDebug.warning("index out of range, corrupt argument");
			return false;
		}
	}

	/**
	 * Change neighbour vector of all elements.
	 */
	public void setNeighbours(PiVector[] neighbour) {
		if (neighbour == null) {
			m_neighbour = null;
		} else {
			if (neighbour.length < m_numElements) {
				PsDebug.warning("void length of neighbour array");
				return;
			}
			assureNeighbours();
			for (int i = 0; i < m_numElements; i++) 
				m_neighbour[i].setSize(neighbour[i].getSize());
			PiVector.copy(m_neighbour, 0, neighbour, 0, m_numElements);
		}
	}

	/**
	 * Get boolean flag, which marks conforming element sets.
	 * The flag may not be available. The default is conforming.
	 * @return true (default) if conforming.
	 */
	public boolean isConforming() {
		return m_bConforming;
	}

	/**
	 * Get index array of edges.
	 * @return array of edges.
	 */
	public PiVector[] getEdges() {
		return m_edge;
	}

	/**
	 * Specify edges of polyhedron with edge indices in m_edge.
	 * @param edge new edge vector.
	 */
	public void setEdges(PiVector[] edge) {
		if (edge == null || edge.length == 0 || edge.length < m_numEdges) {
			PsDebug.warning("void length of edge array");
		} else {
			PiVector.copy(m_edge,0,edge,0,m_numEdges);
		}
	}

	/**
	 * Get boolean flag for showing the edges.
	 * @return true if edges are shown.
	 */
	public boolean isShowingEdges() {
		return m_bShowEdges;
	}

	/**
	 * Set boolean flag for showing the edges.
	 * @param flag true if edges must be shown.
	 */
	public void showEdges(boolean flag) {
		m_bShowEdges = flag;
	}

	/**
	 * Get total number of vertex indices in all elements.
	 * @return number of vertex indices.
	 */
	public int getNumElementIndices() {
		if (m_dimOfElements != -1)
			return m_dimOfElements*m_numElements;
		int num = 0;
		for (int i = 0; i < m_numElements; i++)
			num += m_element[i].getSize();
		return num;
	}

	/**
	 * Remove all vertices which are not referenced by any element,
	 * and renumber the remaining vertices together with their attributes.
	 * @return true.
	 */
	public boolean removeUnusedVertices() {
		int USED = 1;
		int UNUSED = -1;
		PiVector indVec = new PiVector(m_numVertices);
		indVec.setConstant(UNUSED);
		int[] index = indVec.m_data;
		// mark vertices referenced by elements
		for (int i = 0; i < m_numElements; i++) {
			for (int j = 0; j < m_element[i].m_data.length; j++)
				index[m_element[i].m_data[j]] = USED;
		}
		// compute new index of each used vertex
		int newnop = 0;
		for (int i = 0; i < m_numVertices; i++) {
			if (index[i] == USED)
				index[i] = newnop++;
		}
		for (int i = 0; i < m_numVertices; i++) {
			if (index[i] != UNUSED && index[i] < i)
				m_vertex[index[i]] = m_vertex[i];
		}
		for (int i = 0; i < m_numElements; i++) {
			for (int j = 0; j < m_element[i].m_data.length; j++)
				m_element[i].m_data[j] = index[m_element[i].m_data[j]];
		}
		if (m_vertexNormal != null) {
			for (int i = 0; i < m_numVertices; i++) {
				if (index[i] != UNUSED && index[i] < i)
					m_vertexNormal[index[i]] = m_vertexNormal[i];
			}
		}
		if (m_vertexColor != null) {
			for (int i = 0; i < m_numVertices; i++) {
				if (index[i] != UNUSED && index[i] < i)
					m_vertexColor[index[i]] = m_vertexColor[i];
			}
		}
		if (m_vertexTexture != null) {
			for (int i = 0; i < m_numVertices; i++) {
				if (index[i] != UNUSED && index[i] < i)
					m_vertexTexture[index[i]] = m_vertexTexture[i];
			}
		}
		int numVF = getNumVectorFields();
		for (int i = 0; i < numVF; i++) {
			PgVectorField vf = getVectorField(i);
			if (vf.getBasedOn() != 1) {
				for (int j = 0; j < m_numVertices; j++) {
					if (index[j] != UNUSED && index[j] < j)
						vf.setVector(index[j], vf.getVector(j));
				}
				vf.setNumVectors(newnop);
			}
		}
		// renumber boundary vertices, invalid boundaries get tag 2
		if (m_bndList != null) {
			for (int i = 0; i < m_bndList.length; i++) {
				if (m_bndList[i].hasTag(2))
					continue;
				int num = m_bndList[i].getNumVertices();
				boolean valid = true;
				for (int j = 0; j < num; j++) {
					if (m_bndList[i].m_vertexInd.m_data[j] == -1
					   || m_bndList[i].m_vertexInd.m_data[j] >= m_numVertices) {
						m_bndList[i].setTag(2);
						valid = false;
						break;
					}
				}
				if (valid) {
					for (int j = 0; j < num; j++)
						m_bndList[i].m_vertexInd.m_data[j] = index[m_bndList[i].m_vertexInd.m_data[j]];
					m_bndList[i].assignVertices();
				}
			}
		}
		PsDebug.notify("number of deleted vertices = "+(m_numVertices-newnop));
		setNumVertices(newnop);
		setMaxNumVertices(newnop);
		return true;
	}

	/**
	 * Remove marked vertices and all elements which reference a removed vertex.
	 * @return array mapping old vertex indices to new ones, -1 for removed vertices.
	 */
	public int[] removeMarkedVertices() {
		int DELETE = -1;
		int[] index = super.removeMarkedVertices();
		for (int i = 0; i < m_numElements; i++) {
			for (int j = m_element[i].getSize()-1; j >= 0; j--) {
				if (index[m_element[i].m_data[j]] == DELETE) {
					m_element[i].setTag(2);
					break;
				}
				m_element[i].m_data[j] = index[m_element[i].m_data[j]];
			}
		}
		removeMarkedElements();
		return index;
	}


	protected int m_dimOfElements;
	protected int m_numElements;
	protected int m_maxNumElements;
	protected PiVector[] m_element; // actual working index field of elements
	// should be of length m_maxNumElements
	// You can insert or delete elements
	// and increase the number of elements.
	protected Color[] m_elementColor;
	protected Color[] m_elementBackColor;
	protected PdVector[] m_elementNormal; //Normals of Elements
	protected PiVector[] m_neighbour;
	protected PgBndPolygon[] m_bndList;
	protected boolean m_bShowBoundaries;
	protected boolean m_bConforming=true;

	protected PdVector[][] m_elementTexture; // #elem * #vertPerElem * dimLocalTex

	protected int m_numEdges;            // number of edges
	protected PiVector[] m_edge;	         // index field of edges
	protected boolean m_bShowEdges;

	// Global colors
	protected PdColor m_globalElementTagColor;
	protected PdColor m_globalElementBackColor;
	protected PdColor m_globalEdgeTagColor;
} //PgElementSet
