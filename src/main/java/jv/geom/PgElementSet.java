package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.project.PvPickEvent;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

public class PgElementSet extends PgPointSet {
	protected boolean m_bShowEdgeLabels;
	protected boolean m_bShowElementLabels;	// show the element numbers
	protected int m_dimOfElements;		// dimension of the elements
	protected int m_numElements;
	protected int m_maxNumElements;		//	maximum number of elements
	protected PiVector[] m_element;		//	element connectivity
	protected Color[] m_elementColor;		//	optional element colors
	protected Color[] m_elementBackColor;	// optional element back colors
	protected PdVector[] m_elementNormal;	// the normal of an element
	protected PiVector[] m_neighbour;
	protected PgBndPolygon[] m_bndList;
	protected boolean m_bShowBoundaries;
	protected boolean m_bShowTaggedBoundaries;
	protected PdColor m_globalBndColor;
	protected PdColor m_globalBndTagColor;
	protected PuDouble m_globalBndSize;
	protected boolean m_bConforming = true;// true: grid is conforming, false: grid is nonconforming
	protected PiVector[] m_elementSaved;	// saved element connectivity
	protected int m_savedNumVertices;	// number of vertices when the elements were saved
	protected boolean m_bShowElementTexture;	// show textures
	protected PdVector[][] m_elementTexture;		// texture coordinates of elements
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

	public boolean refineGlobalIntoFour()	{
		// butterfly weights, not used by the midpoint subdivision below
		double[] butterfly = {0.0, -0.0625, 0.125, -0.0625, 0.5, 0.5, -0.0625, 0.125, -0.0625, 0.0};
		int numOldVertices;
	
		// set up the elements-vertices of the new elements
		int i,j,k,l;
		boolean check;
	
		// Is the geometry already a triangular mesh?
		if (m_dimOfElements != 3)	{
			check = triangulate(this);
			if (!check)	{
				PsDebug.error("initial triangulation failed", this);
				return false;
			}
		}
		makeNeighbour();
		
		// make space for the new vertices
		numOldVertices = m_numVertices;
		int numOldElements = m_numElements;

		int newNov = m_numVertices + getNumEdges();
		setNumVertices(newNov);
		
		//
		// treat textures
		//
		PdVector[][] oldTextures;
		if(hasElementTextures()) oldTextures = getElementTextures();   // hold the texture coordinates of the old elements
		else                     oldTextures = new PdVector[1][1];
		
		// set new space for the new elements
		setNumElements(4*numOldElements);
		
		// 
		// enlarge and reconnect the boundaries
		//
		if (m_bndList != null)	{
			for (i=0;i<m_bndList.length;i++)	{
				if (!m_bndList[i].hasTag(2))	{
					int len = m_bndList[i].getNumVertices();
					PgBndPolygon bnd = m_bndList[i];
					bnd.setNumVertices(2*len-1);
					// spread the old vertex indices to the even positions
					for (j=len-1;j>=0;j--)	{
						bnd.m_vertexInd.m_data[2*j] = bnd.m_vertexInd.m_data[j];
					}
				}
			}			
		}
		
		// remember the end points of the edge of each new vertex
		PiVector ind1v;
		PiVector ind2v;
		ind1v = new PiVector(newNov-numOldVertices);
		ind2v = new PiVector(newNov-numOldVertices);
		
		// 
		// set up the new vertices, and blend the data to the new elements
		// 
		int ind = numOldVertices-1;
		int ind1, ind2;
		for (i=numOldElements-1;i>=0;i--)	{
			for (j=0;j<3;j++)	{
				if (!(m_neighbour[i].m_data[j] < i))	continue;
				ind ++;
				if(ind == m_numVertices) {
					PsDebug.error("internal error", this);
					return false;
				}
				
				ind1 = m_element[i].m_data[(j+3-1) % 3];
				ind2 = m_element[i].m_data[(j+1) % 3];
				// remember the edge of the new vertex
				ind1v.setEntry(ind-numOldVertices, ind1);
				ind2v.setEntry(ind-numOldVertices, ind2);
				// update the coordinates
				m_vertex[ind].blend(0.5, m_vertex[ind1], 0.5, m_vertex[ind2]);
			}	
		}		
		
		if (hasVertexColors())	{
			// blend the vertex colors
			Color col1, col2, newCol;
			ind = numOldVertices-1;
			for (i=numOldElements-1;i>=0;i--)	{
				for (j=0;j<3;j++)	{
					if (!(m_neighbour[i].m_data[j] < i))	continue;
					ind ++;
					col1 = getVertexColor(m_element[i].m_data[(j+3-1) % 3]);
					col2 = getVertexColor(m_element[i].m_data[(j+1) % 3]);
					newCol = PdColor.blend(0.5, col1, 0.5, col2);
					setVertexColor(ind, newCol);
				}	
			}		
		}
		
		if(hasVertexNormals())	{
			// blend the vertex normals
			PdVector nor1, nor2, newNor;
			ind = numOldVertices-1;
			for (i=numOldElements-1;i>=0;i--)	{
				for (j=0;j<3;j++)	{
					if (!(m_neighbour[i].m_data[j] < i))	continue;
					ind ++;
					nor1 = getVertexNormal(m_element[i].m_data[(j+3-1) % 3]);
					nor2 = getVertexNormal(m_element[i].m_data[(j+1) % 3]);
					newNor = PdVector.blendNew(0.5, nor1, 0.5, nor2);
					setVertexNormal(ind, newNor);
				}
			}
		}
		
		if(hasVertexTextures())	{
			// blend the vertex textures
			PdVector tex1, tex2, newTex;
			PdVector[] tex = getVertexTextures();
			ind = numOldVertices-1;
			for (i=numOldElements-1;i>=0;i--)	{
				for (j=0;j<3;j++)	{
					if (!(m_neighbour[i].m_data[j] < i))	continue;
					ind ++;
					tex1 = tex[m_element[i].m_data[(j+3-1) % 3]];
					tex2 = tex[m_element[i].m_data[(j+1) % 3]];
					newTex = new PdVector(getDimOfTextures());
					newTex.blend(0.5, tex1, 0.5, tex2);
					tex[ind] = newTex;
				}
			}
		}
		
		//
		// set up the new elements' connectivity
		//
		int adjElem;
		int child1, child2;	// indices of the newly created elements
		int newVertexInd[] = new int[6];	// indices of the new set of 6 vertices (3 old, 3 new) 
		
		// subscheme table gives the four subelements by positions
		// in the table of the 6 vertex indices, not by final indices.
		int[][] subScheme = {
			{3,4,5}, // middle sub-triangle
			{0,5,4},	// corner sub-triangles
			{1,3,5},
			{2,4,3},
		};
		boolean bHasBnd = hasBoundary();
		ind = numOldVertices-1;
		for (i=numOldElements-1;i>=0;i--)	{
			// set up the table with the old and the new vertex indices
			for (j=0;j<3;j++)	{
				newVertexInd[j] = m_element[i].m_data[j];
				if (!(m_neighbour[i].m_data[j] < i))	{	
					adjElem = m_neighbour[i].m_data[j];
					for (l=0;l<3;l++)	{	// look for the neighbouring edge
						if (m_neighbour[adjElem].m_data[l] == i)	{
							newVertexInd[j+3] = m_element[adjElem].m_data[l]; // copy from neighbour
							break;
						}
					}
				} else {
					ind ++;
					ind1 = m_element[i].m_data[(j+3-1) % 3];
					ind2 = m_element[i].m_data[(j+1) % 3];
					newVertexInd[j+3] = ind;
					// now deal with boundaries
					if((m_neighbour[i].m_data[j] == -1) && bHasBnd) {
						// -1: maybe a boundary edge
						int k2;
						boolean bEdgeFound = false;
						for (k=0; k < m_bndList.length && !bEdgeFound; k++)	{
							if (!m_bndList[k].hasTag(2))	{
								int len = m_bndList[k].getNumVertices();
								// search for edge (ind1,ind2) or (ind2,ind1)
								for (l=0;l<len-2;l+=2)	{
									if (  ((m_bndList[k].m_vertexInd.m_data[l] == ind1) &&
											(m_bndList[k].m_vertexInd.m_data[k2 = l+2] == ind2)) ||
											((m_bndList[k].m_vertexInd.m_data[l] == ind2) &&
											(m_bndList[k].m_vertexInd.m_data[k2 = l+2] == ind1)) )	
									{
										// found a boundary edge, insert new vertex
										// into the boundary connectivity
										m_bndList[k].m_vertexInd.m_data[k2-1] = ind;
										bEdgeFound = true;
										break;
									}                     
								}
							}
						}
						if (!bEdgeFound)	{
							PsDebug.warning("boundary edge not found\n\tEdge = (" +
									ind1 + ", " + ind2 + ")");
						}
					} // if boundary
				}
			}
			
			// having set up the old and new vertex indices in the table
			// we can generate the new elements' vertex indices
			for (j=0;j<4;j++)	{
				for (k=0;k<3;k++)	{
					m_element[i+j*numOldElements].m_data[k] = newVertexInd[subScheme[j][k]];
				}
			}
		}

		//
		// set up the new neighbours at the outer edges of the old elements
		//
		for (i = 0;i<numOldElements;i++)	{
			for (j=0;j<3;j++)	{
				child1 = i + (j + 1) * numOldElements;
				child2 = i + ((j + 1) % 3 + 1) * numOldElements;
				// get the neighbour on the other side of the old triangle
				adjElem = m_neighbour[i].m_data[(j+2)%3];
				if (adjElem != -1)	{
					// search the child of adjElem sharing vertex 0 of child1
					for (k=1;k<4;k++)
						if (m_element[adjElem + k * numOldElements].m_data[0] ==  m_element[child1].m_data[0])	
							break;
					// the two new neighbours of childs of adjElem
					m_neighbour[child1].m_data[2] = adjElem + k * numOldElements;
					m_neighbour[child2].m_data[1] = adjElem + ((k + 1) % 3 + 1) * numOldElements;
				} else {
					m_neighbour[child1].m_data[2] = -1;
					m_neighbour[child2].m_data[1] = -1;
				}
			}
		}
		for (i = 0;i<numOldElements;i++)	{
			for (j=0;j<3;j++)	{
				m_neighbour[i].m_data[j] = i + (j + 1) * numOldElements;
				m_neighbour[i+(j + 1) * numOldElements].m_data[0] = i;
			}
		}
		//
		// copy the potential element colors
		//
		if (hasElementColors())	{
			Color[] parentColor;
			parentColor = getElementColors();
			for (i = 0;i<numOldElements;i++)	{
				setElementColor(i+numOldElements, parentColor[i]);
				setElementColor(i+2*numOldElements, parentColor[i]);
				setElementColor(i+3*numOldElements, parentColor[i]);
			}
		}
		if (m_elementBackColor != null) {
			Color[] parentColor;
			parentColor = getElementBackColors();
			for (i = 0;i<numOldElements;i++) {
				setElementBackColor(i+numOldElements, parentColor[i]);
				setElementBackColor(i+2*numOldElements, parentColor[i]);
				setElementBackColor(i+3*numOldElements, parentColor[i]);
			}
		}
		
		//
		// copy the potential element normals
		//
		if (hasElementNormals()) {
			PdVector[] parentNormal;
			parentNormal = getElementNormals();
			for (i = 0;i<numOldElements;i++) {
				setElementNormal(i+numOldElements, parentNormal[i]);
				setElementNormal(i+2*numOldElements, parentNormal[i]);
				setElementNormal(i+3*numOldElements, parentNormal[i]);
			}
		}
		
		//
		// blend the potential vector fields' vectors
		//
		int numVF = getNumVectorFields();
		for (i=0; i<numVF; i++)	{
			PgVectorField vf = getVectorField(i);
			if (vf.getBasedOn() == 0)	{
				// vertex based vector field: blend along the edges
				vf.setNumVectors(newNov);
				PdVector[] vec = vf.getVectors();
				for (j=numOldVertices; j<newNov; j++)	{
					vec[j].blend(0.5, vec[ind1v.getEntry(j-numOldVertices)], 
					0.5, vec[ind2v.getEntry(j-numOldVertices)]);
				}
			} else {
				// element based vector field: copy value of parent element
				vf.setNumVectors(numOldElements*4);
				for (j=0; j<numOldElements; j++)	{
					PdVector vec = vf.getVector(j);
					vf.setVector(j+numOldElements, vec);
					vf.setVector(j+2*numOldElements, vec);
					vf.setVector(j+3*numOldElements, vec);
				}
			}
		}
  
		//
		// blend the potential Element Textures
		//
		if(hasElementTextures()) {
			PdVector[][] textures = getElementTextures();
			PdVector[] localTex = new PdVector[6];
			for(i=0; i<6; i++) localTex[i] = new PdVector();
      
			for (i=0; i<numOldElements; i++) {
				localTex[0].copy(oldTextures[i][0]);
				localTex[1].copy(oldTextures[i][1]);
				localTex[2].copy(oldTextures[i][2]);
				localTex[3].blend(.5, oldTextures[i][1], .5, oldTextures[i][2]);
				localTex[4].blend(.5, oldTextures[i][2], .5, oldTextures[i][0]);
				localTex[5].blend(.5, oldTextures[i][0], .5, oldTextures[i][1]);
				for(j=0; j<4; j++) {
					if(j != 0) textures[j*numOldElements + i] = new PdVector[3];
					for(k=0; k<3; k++) {
						textures[j*numOldElements + i][k] = PdVector.copyNew(localTex[subScheme[j][k]]);
					}          
				}
			}
		}
		
		//
		// change the boundaries
		//
		if (m_bndList != null)	{
			for (k=0;k<m_bndList.length;k++)	{
				// remove the boundaries if the element indices cannot be rebuilt
				if (!m_bndList[k].hasTag(2))	{
					if (!m_bndList[k].makeElementInd())	{
						removeBoundaries();
						return true;
					}
				}
			}
		}

		return true;
	}

	public void computePlane(int numULines, int numVLines,
	double uMin, double vMin, double uMax, double vMax	) {
	
		if (m_dim < 2)	{
			PsDebug.warning("vertex dimension = " + m_dim + " too small.");
			return;
		}
	
		super.computePlane(numULines, numVLines, uMin, vMin, uMax, vMax);
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd(numULines, numVLines);
	}
	
	public static boolean triangulate(PgElementSet geom)	{
		// triangulation with elementwise PgUtil.triangulate
		int i,j,k, triInd, len;
	
		// count the number of triangles in advance
		int numTriangles = 0;
		for (i = 0; i < geom.m_numElements; i++) numTriangles += geom.m_element[i].m_data.length;
		numTriangles -= 2*geom.getNumElements();

		//	List of triangles, contains vertex indices of triangles
		PiVector oldElemIndex = new PiVector(numTriangles);
		PiVector[] triangleList = new PiVector[numTriangles];
		
		// are there element textures?
		boolean bHasElemTexture = geom.hasElementTextures();
		PdVector[][] newTextures = null;
		if(bHasElemTexture) newTextures = new PdVector[numTriangles][3];
	
		for (i = 0, triInd = 0; i < geom.m_numElements; i++)	{
			len = geom.m_element[i].getSize();
			if(triInd+len-2 > numTriangles) PsDebug.warning("too many triangles, programming error");
			// get the vertices of the element
			PdVector[] patch = geom.getElementVertices(i);
			PiVector[] elemList = PgUtil.triangulate(patch);
			
			for(j=0; j<len-2; j++) {
				if(bHasElemTexture) {
					for(k=0; k<3; k++) {
						newTextures[triInd+j][k] = PdVector.copyNew(
						geom.m_elementTexture[i][elemList[j].m_data[k]]);
					}
				}
				for (k = 0; k < 3; k++)
				elemList[j].m_data[k] = geom.m_element[i].m_data[elemList[j].m_data[k]];
				triangleList[triInd + j] = elemList[j];
				oldElemIndex.m_data[triInd + j] = i;
			}
		
			triInd += len-2;
		}
		
		// set the new triangle information in the geometry
		geom.setDimOfElements(3);
		geom.setNumElements(numTriangles);
		geom.setElements(triangleList);
		if(geom.hasElementColors()) {
			for(i=numTriangles-1; i>=0; i--) {
				geom.setElementColor(i, geom.getElementColor(oldElemIndex.m_data[i]));
			}
		}
		
		if (geom.getElementBackColors() != null) {
			for(i=numTriangles-1; i>=0; i--) {
				geom.setElementBackColor(i, geom.getElementBackColor(oldElemIndex.m_data[i]));
			}
		}
		
		if(geom.hasElementNormals()) {
			for(i=numTriangles-1; i>=0; i--) {
				geom.setElementNormal(i, geom.getElementNormal(oldElemIndex.m_data[i]));
			}
		}
		
		//
		// copy the potential Element Textures
		//
		if(bHasElemTexture) {
			geom.setElementTextures(newTextures);
		}
		
		// copy the element based vector fields
		int numvecfields = geom.getNumVectorFields();
		for(i=0; i<numvecfields; i++) {
			PgVectorField orig = geom.getVectorField(i);
			if(orig.getBasedOn() != 0) {
				orig.setNumVectors(numTriangles);
				for(j=numTriangles-1; j>=0; j--) {
					orig.setVector(j, orig.getVector(oldElemIndex.m_data[j]));
				}
			}
		}
		
		// rebuild the element indices of the boundaries,
		// remove the boundaries if this fails
		int numBnds = geom.getNumBoundaries();
		for(i=0; i < numBnds; i++) {
			if(!geom.m_bndList[i].makeElementInd()) {
				geom.removeBoundaries();
				break;
			}
		}
	
		geom.makeNeighbour();
	
		return true;
	}
	
	public PvPickEvent intersectionWithLine(PdVector rayBase,
	PdVector rayDir)	{
		if (m_dim != 2 && m_dim != 3)	return null;

		PdVector elemNormal = new PdVector(3);
		PdVector minNormal = new PdVector(3);
		int vertexInd = -1;
		int minElem = -1, minSubElem = -1;
		double dist = Double.MAX_VALUE, minDist = Double.MAX_VALUE;
		PdVector pos = new PdVector(3);
		PdVector pos2D;
		if(m_dim == 2) pos2D = new PdVector(2);
		else           pos2D = pos;
		PdVector minPos = new PdVector(3);
		PdBary bary = new PdBary(3);
		PdBary minBary = new PdBary(3);
		PvPickEvent point;
		PdVector elemBase = null;
	
		if(m_dim == 2) elemBase = new PdVector(3);
		for (int i = 0; i < m_numElements; i++) {
			PdVector v[] = getElementVertices(i);
	
			if (v == null)	continue;

			if (v.length < 3)	continue;
	
			if(m_dim == 2) 
				elemBase.copyArray(v[0]);
			else
				elemBase = v[0];

			for (int j = 1; j < v.length - 1; j++)	{
				if (!elemNormal.normalOfPlane(v[0], v[j], v[j+1]))	continue;
	
				// now elemNormal, a normal of the element
				dist = PuVectorGeom.intersectionOfLineAndPlane(pos, rayBase, rayDir, 
				elemBase, elemNormal);
				if (dist >= minDist)	continue;

				if(m_dim == 2) {
					pos2D.m_data[0] = pos.m_data[0];
					pos2D.m_data[1] = pos.m_data[1];
				}
				PdBary.getBary(bary, pos2D, v[0], v[j], v[j+1]);
		
				if (!bary.isInside())	continue;

				minDist = dist;
				minElem = i;
				minSubElem = j;
				minBary.copy(bary);
				minNormal.copy(elemNormal);
				minPos.copy(pos);

				if (Math.abs(1.0 - bary.getEntry(0)) < 0.1) {
					vertexInd = m_element[i].getEntry(0);
				} else if (Math.abs(1.0 - bary.getEntry(1)) < 0.1) {
					vertexInd = m_element[i].getEntry(j);
				} else if (Math.abs(1.0 - bary.getEntry(2)) < 0.1) {
					vertexInd = m_element[i].getEntry(j+1);
				}
			}
		}

		if (minElem == -1)	return null;
			
		point = new PvPickEvent(m_dim);
		point.setVertex(minPos);
		point.setDistance(minDist);
		point.setElementInd(minElem);
		point.setElementSubInd(minSubElem);
		point.setBary(minBary);
		point.setVertexInd(vertexInd);
		point.setViewBase(rayBase);
		point.setViewDir(rayDir);
		point.setNormal(minNormal);
		
		return point;
	}

////////////////////////////////////////////////////////////////////////
//
// ELEMENT NORMALS
//
////////////////////////////////////////////////////////////////////////
	public boolean hasElementNormals()	{
		if (m_elementNormal == null)	{
			return false;
		}
		if (m_elementNormal.length == m_maxNumElements)	{
			return true;
		} else {
			return false;
		}
	}
	
	public boolean makeElementNormals() {
		if (m_numElements < 1)	return false;
		assureElementNormals();

		if ((m_dim == 1 || m_dim == 2) && m_dimOfVectors == 3)	{
			for (int i=0;i<m_numElements;i++)	{
				m_elementNormal[i].set(0.0,0.0,1.0);
			}
			return true;
		} else
		if (m_dim == 3 && m_dimOfVectors == 3)	{
			int i,j;

			PdVector v1, v2;
			v1 = new PdVector(m_dim);
			v2 = new PdVector(m_dim);

			PdVector vert1, vert2, vert3;
			PdVector n = new PdVector(m_dimOfVectors);

			PdVector.setConstant(m_elementNormal, 0.0);
			for (i=0;i<m_numElements;i++)	{
				int numEdges = m_element[i].getSize();
				if (numEdges < 2)	continue;

				vert2 = m_vertex[m_element[i].m_data[(-2 + numEdges) % numEdges]];
				vert3 = m_vertex[m_element[i].m_data[(-1 + numEdges) % numEdges]];

				v1.sub(vert3, vert2);

				for (j = 0; j < numEdges; j++)	{
					// shift vertices
					vert1 = vert2; vert2 = vert3;
					vert3 = m_vertex[m_element[i].m_data[j]];
					v2.sub(vert3, vert2);

					// sum up the normalized normals of all corners
					boolean bOk = n.cross(v1, v2);
					v1.copyArray(v2);

					if (bOk && n.normalize()) { 
						m_elementNormal[i].add(n);
					}
				}
			}
		}
		for(int i=0;i<m_numElements;i++)
			m_elementNormal[i].normalize();
		return true;
	}
}
