package jv.geom;

import java.awt.Color;
import java.util.Vector;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.objectGui.PsImage;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.vecmath.P_Vector;
import jv.vecmath.PdBary;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;
import jv.vecmath.PuVectorGeom;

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
	/**
	 * For element i, m_neighbour[i].m_data[j] is the element across the edge from local vertex j+1
	 * to j+2 (modulo the element size), or -1 if there is none. For a triangle this is the edge
	 * opposite vertex j. Each entry has the same size as its element.
	 */
	protected PiVector[] m_neighbour;
	/**
	 * Boundary polygons carrying tag 2 count as inactive: refinement, edge flipping, element and
	 * vertex removal and close() all skip them.
	 */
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

	/**
	 * Splits every triangle into four by inserting edge midpoints, triangulating non-triangular
	 * sets first. With n old elements, parent i keeps index i for its middle child and gets corner
	 * children i+n, i+2n and i+3n. Returns false if triangulation fails or the neighbour links
	 * give more edges than counted.
	 */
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
		// The neighbour links decide which element owns each edge, so they must be current before
		// edges are counted and midpoints are numbered.
		makeNeighbour();
		
		// make space for the new vertices
		numOldVertices = m_numVertices;
		int numOldElements = m_numElements;

		// Each edge gets exactly one new vertex, because getNumEdges counts an edge only from the
		// element whose neighbour index is smaller (a boundary has -1). Example: two triangles
		// sharing one edge have 5 edges, so 4 vertices become 9.
		int newNov = m_numVertices + getNumEdges();
		setNumVertices(newNov);
		
		//
		// treat textures
		//
		PdVector[][] oldTextures;
		// Read before setNumElements below reallocates the texture array; the texture loop at the
		// end takes the parent corners from here. The one-slot placeholder is never read, because
		// that loop runs only when element textures exist.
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
					// A boundary vertex list of length len grows to 2*len-1. Old vertices move to
					// the even positions and the midpoints found later fill the odd ones, e.g.
					// [a,b,c] becomes [a,?,b,?,c].
					bnd.setNumVertices(2*len-1);
					// spread the old vertex indices to the even positions
					for (j=len-1;j>=0;j--)	{
						// Runs from the end so that no old entry is overwritten before it has been
						// moved.
						bnd.m_vertexInd.m_data[2*j] = bnd.m_vertexInd.m_data[j];
					}
				}
			}			
		}
		
		// remember the end points of the edge of each new vertex
		PiVector ind1v;
		PiVector ind2v;
		// For each new vertex these record the two old vertices of its edge. Vertex based vector
		// fields are blended from them after the connectivity has been rewritten.
		ind1v = new PiVector(newNov-numOldVertices);
		ind2v = new PiVector(newNov-numOldVertices);
		
		// 
		// set up the new vertices, and blend the data to the new elements
		// 
		int ind = numOldVertices-1;
		int ind1, ind2;
		// Edge numbering rule: elements are visited from the highest index down and edges 0..2 in
		// order, and a midpoint is made only where the neighbour index is smaller than i. The
		// colour, normal, texture and connectivity loops below repeat exactly this order, so the
		// counter ind names the same edge in all of them.
		for (i=numOldElements-1;i>=0;i--)	{
			for (j=0;j<3;j++)	{
				if (!(m_neighbour[i].m_data[j] < i))	continue;
				ind ++;
				// Reaching m_numVertices means more owned edges were found than getNumEdges
				// counted, so the neighbour links are inconsistent.
				if(ind == m_numVertices) {
					PsDebug.error("internal error", this);
					return false;
				}
				
				// Edge j joins local vertices j+2 and j+1; it is the edge opposite vertex j.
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
		// Positions 0..2 hold the old corners and 3..5 the midpoints of the edges opposite corners
		// 0..2. subScheme row 0 (middle child) is stored at index i and row j at i+j*n. Row j for
		// j = 1..3 is the corner child at old vertex j-1 and lists that vertex first, so its slot
		// 0 faces the middle child.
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
		// Must run from the highest index down. A neighbour with a larger index has already been
		// rewritten, and its slot now holds its middle child, whose vertices are the midpoints of
		// its edges.
		for (i=numOldElements-1;i>=0;i--)	{
			// set up the table with the old and the new vertex indices
			for (j=0;j<3;j++)	{
				newVertexInd[j] = m_element[i].m_data[j];
				// A neighbour with a larger index owns this edge, so the midpoint already exists
				// and is copied rather than created.
				if (!(m_neighbour[i].m_data[j] < i))	{	
					adjElem = m_neighbour[i].m_data[j];
					// m_neighbour is still the old table, so l is the shared edge's slot in
					// adjElem. m_element[adjElem] already holds adjElem's middle child {3,4,5},
					// whose entry l is the midpoint of exactly that edge.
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
					// Only edges with neighbour -1 are searched in the boundary polygons. A
					// non-negative smaller neighbour index means an inner edge.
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
									// Old boundary vertices now sit two positions apart, so an old
									// edge spans positions l and l+2 and its midpoint goes to l+1.
									// The edge may be listed in either direction.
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
			// This pass reads the old links of element i at slot (j+2)%3 and writes only children
			// with index >= n. The middle children are linked in the next loop, which overwrites
			// m_neighbour[i].
			for (j=0;j<3;j++)	{
				// child1 is the corner child at old vertex j and child2 the one at vertex (j+1)%3.
				// Both touch the old edge from vertex j to j+1, which lies opposite vertex
				// (j+2)%3.
				child1 = i + (j + 1) * numOldElements;
				child2 = i + ((j + 1) % 3 + 1) * numOldElements;
				// get the neighbour on the other side of the old triangle
				adjElem = m_neighbour[i].m_data[(j+2)%3];
				// Old neighbour -1 means a border edge, so both children also get -1 there.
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
		// Slot j of the middle child faces the edge between the other two midpoints. That edge is
		// shared with the corner child at old vertex j (index i+(j+1)*n) across the corner child's
		// slot 0.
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
			// The middle child sits at the parent's own index and is not reassigned here; only the
			// three corner children copy the parent's colour.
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
				// Basis 0 is vertex based. The new vertices numOldVertices..newNov-1 are in the
				// same order as ind1v/ind2v.
				PdVector[] vec = vf.getVectors();
				for (j=numOldVertices; j<newNov; j++)	{
					vec[j].blend(0.5, vec[ind1v.getEntry(j-numOldVertices)], 
					0.5, vec[ind2v.getEntry(j-numOldVertices)]);
				}
			} else {
				// element based vector field: copy value of parent element
				vf.setNumVectors(numOldElements*4);
				// Any other basis is treated as element based, and each child copies its parent's
				// vector.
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
      
			// All six corner values are taken from oldTextures[i] before any entry of element i is
			// rewritten, so the j == 0 pass, which writes into row i, cannot disturb its own
			// source. localTex 3..5 are the midpoints opposite corners 0..2, as in subScheme.
			for (i=0; i<numOldElements; i++) {
				localTex[0].copy(oldTextures[i][0]);
				localTex[1].copy(oldTextures[i][1]);
				localTex[2].copy(oldTextures[i][2]);
				localTex[3].blend(.5, oldTextures[i][1], .5, oldTextures[i][2]);
				localTex[4].blend(.5, oldTextures[i][2], .5, oldTextures[i][0]);
				localTex[5].blend(.5, oldTextures[i][0], .5, oldTextures[i][1]);
				for(j=0; j<4; j++) {
					// Rows of the corner children get fresh arrays; row i is reused for the middle
					// child.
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
					// If any active boundary cannot rebuild its element indices, all boundaries
					// are dropped; the refinement still reports success.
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
	
		// Vertices come from the superclass in grid order, vertex (i,j) at i*vDiscr+j, which is
		// the order makeQuadrConn and makeQuadrBnd assume.
		super.computePlane(numULines, numVLines, uMin, vMin, uMax, vMax);
		makeQuadrConn(numULines, numVLines);
		makeQuadrBnd(numULines, numVLines);
	}
	
	/**
	 * Replaces every element by the triangles from PgUtil.triangulate. Colours, back colours,
	 * normals, textures and element based vector fields are carried over to each triangle.
	 * Afterwards boundary element indices and neighbours are rebuilt. Triangle t stems from
	 * element oldElemIndex[t].
	 */
	public static boolean triangulate(PgElementSet geom)	{
		// triangulation with elementwise PgUtil.triangulate
		int i,j,k, triInd, len;
	
		// count the number of triangles in advance
		int numTriangles = 0;
		// An element with s vertices yields s-2 triangles. Example: two quads and one triangle
		// give 4+4+3 - 2*3 = 5 triangles.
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
					// Texture corners are copied while elemList still holds local corner indices;
					// the remap just below replaces those with vertex indices.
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
			// Copies backwards in place. When every element has at least three vertices,
			// oldElemIndex[t] <= t, and every slot above t has already been rewritten. So the
			// parent's slot still holds its old value when it is read.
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
				// Same backward in-place copy as for the colours.
				for(j=numTriangles-1; j>=0; j--) {
					orig.setVector(j, orig.getVector(oldElemIndex.m_data[j]));
				}
			}
		}
		
		// rebuild the element indices of the boundaries,
		// remove the boundaries if this fails
		int numBnds = geom.getNumBoundaries();
		// Boundaries keep their vertex lists and only recompute element indices; a single failure
		// drops all of them.
		for(i=0; i < numBnds; i++) {
			if(!geom.m_bndList[i].makeElementInd()) {
				geom.removeBoundaries();
				break;
			}
		}
	
		// Done last, because the triangle indices have changed for the whole set.
		geom.makeNeighbour();
	
		return true;
	}
	
	/**
	 * Finds the nearest element hit by the line through rayBase along rayDir. Each element is
	 * split into a fan of triangles (v[0], v[j], v[j+1]). The closest hit whose barycentric
	 * coordinates lie inside wins. Returns null for vertex dimensions other than 2 and 3, or when
	 * nothing is hit.
	 */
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
		// In 2D, pos stays 3D for the plane intersection and pos2D receives its first two
		// coordinates for the barycentric test. In 3D both names refer to the same vector.
		if(m_dim == 2) pos2D = new PdVector(2);
		else           pos2D = pos;
		PdVector minPos = new PdVector(3);
		PdBary bary = new PdBary(3);
		PdBary minBary = new PdBary(3);
		PvPickEvent point;
		PdVector elemBase = null;
	
		// In 2D the element base is copied into a 3D vector for the plane intersection; in 3D v[0]
		// is used directly.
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
				// Fan triangles without a defined normal are skipped.
				if (!elemNormal.normalOfPlane(v[0], v[j], v[j+1]))	continue;
	
				// now elemNormal, a normal of the element
				dist = PuVectorGeom.intersectionOfLineAndPlane(pos, rayBase, rayDir, 
				elemBase, elemNormal);
				// Only a hit closer than the current best is considered.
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

				// If a barycentric coordinate is within 0.1 of 1, the pick also reports the vertex
				// index of that corner.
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
		// The sub index is the fan index j, so the hit triangle consists of element corners 0, j
		// and j+1.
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
		// Normals count as present only if the array has exactly m_maxNumElements entries; a
		// non-null array of another length counts as absent.
		if (m_elementNormal == null)	{
			return false;
		}
		if (m_elementNormal.length == m_maxNumElements)	{
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Vertices of dimension 1 or 2 with 3D vectors get (0,0,1). For 3D vertices each element
	 * normal is the normalised sum of the unit corner normals, cross(incoming edge, outgoing
	 * edge). Degenerate corners are left out. Returns false when there are no elements.
	 */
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

				// Starts from the last two vertices, so the first corner handled (j = 0) is the
				// one at the last vertex and every corner is visited exactly once.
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
					// vInd is the middle vertex B of the corner A-B-C; for j = 0 this is the
					// element's last vertex.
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
						// Every valid corner adds a unit normal, whatever its angle or the
						// element's size.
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
		// A negative index or a null edge is rejected. An index at or past the end grows the list
		// to anIndex+1 with a warning, and skipped slots keep uninitialised data.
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

		// Edges are bucketed at their smaller vertex index, so each undirected edge is found once
		// whichever element lists it first. Each edge records every adjacent element together with
		// that element's neighbour slot for the edge.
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

		// The bucket count comes from the largest vertex index used by an element, not from
		// m_numVertices.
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
					// The slot for edge (k, k+1) is (k-1) mod size; for a triangle this is the
					// vertex not on the edge.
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
					// If vInd2 follows vInd1, the edge is (k, k+1) and its slot is k-1. If vInd2
					// precedes it, the edge is (k-1, k) and the slot is k-2. Example for triangle
					// [a,b,c] with vInd1 = b: vInd2 = c gives slot 0, vInd2 = a gives slot 2.
					// Returns null if no element contains the edge.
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
		// Storage grows on demand to m_maxNumElements. Returns false for an index outside
		// 0..m_numElements-1 or a null colour.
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
		// The inherited shallow copy shares every object field. Each global attribute therefore
		// gets its own copy, re-parented so that its updates reach the clone and not this set.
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
				clone.m_elementColor = m_elementColor.clone();
			if (m_elementBackColor != null)
				clone.m_elementBackColor = m_elementBackColor.clone();

			if (m_elementNormal != null)
				clone.m_elementNormal = (PdVector[])P_Vector.clone(m_elementNormal);
			if (m_elementTexture != null)
				clone.m_elementTexture = (PdVector[][])P_Vector.clone(m_elementTexture);
					
			if (m_neighbour != null)
				clone.m_neighbour = (PiVector[])P_Vector.clone(m_neighbour);

			if (m_bndList != null) {
				// Drops the boundary array shared through the shallow copy before installing
				// clones; setBoundary binds each cloned polygon to the clone.
				clone.removeBoundaries();
				int numBnd = getNumBoundaries();
				if (numBnd > 0) {
					// Clone componentwise.
					PgBndPolygon[] bndClone = m_bndList.clone();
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
				clone.m_edgeColor = m_edgeColor.clone();
			return clone;
		} catch(Throwable ex) {
			throw rethrow(ex);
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
		// Row i holds discr-i vertices, from p on side 0-1 to q on side 2-1. So nov =
		// discr*(discr+1)/2 and noe = (discr-1)^2; e.g. discr = 4 gives 10 vertices and 9
		// triangles. discr must be at least 2, because rows are spaced by 1/(discr-1).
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
 			// The last row (i = discr-1) is the single vertex triangle[1].
 			for (int j = 1; j < discr-i; j++) 	{
 				double v = (double)j/(discr-1-i);
 				m_vertex[ind++].blend(1.0-v, p, v, q);
 			}
  		}
 		// makeTriangleConn and makeTriangleBnd rely on this row layout.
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
		// dimOfEdges -1 keeps the size of each entry. Edge colours are resized only if they
		// already exist.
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
		// Backface display needs element normals, so they are computed the first time it is
		// switched on.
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

		// At most 10 passes; a pass without any flip ends the loop.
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
					// Each inner edge is handled once, from the element with the larger index.
					if (otherElem != -1 && otherElem <= i) {
						int ind00 = k;
						int ind01 = (k+1)%3;
						int ind02 = (k+2)%3;
						// p0 = i[k], p1 = i[k+1] and p3 = i[k+2]; p2 is the other triangle's
						// vertex opposite the shared edge p1-p3, which is the current diagonal.
						int ind10 = getOppVertexLocInd(i, k);
						int ind11 = (ind10+1)%3;
						// For consistently oriented triangles the pair is skipped in two cases.
						// One: the same third element borders i along p3-p0 and otherElem along
						// p2-p3. Two: it borders i along p0-p1 and otherElem along p1-p2. Either
						// way both triangles already share another neighbour around p3 or p1. Such
						// edges are only counted.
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
							// The interior angles of a planar convex quadrilateral sum to 2*PI.
							// This test therefore asks whether the two angles opposite the
							// diagonal together exceed PI, the Delaunay edge criterion.
							numFlips++;
							flip = true;
							
							// Correct prev. link.
							int nb;
							// The outer neighbours across p3-p0 and p1-p2 change owner. Their back
							// links are rewritten first, while the old links still let
							// getOppVertexLocInd find the slots.
							if ((nb = m_neighbour[i].m_data[ind01]) > -1)
								m_neighbour[nb].m_data[getOppVertexLocInd(i, ind01)] = otherElem;
							if ((nb = m_neighbour[otherElem].m_data[ind11]) > -1)
								m_neighbour[nb].m_data[getOppVertexLocInd(otherElem, ind11)] = i;

							// Rearrange elements to the other diagonal.
							m_element[i].m_data[ind02] = m_element[otherElem].m_data[ind10];
							// Afterwards i is (p0,p1,p2) and otherElem is (p2,p3,p0) in the same
							// slots, with p0-p2 as the new diagonal.
							m_element[otherElem].m_data[ind12] = m_element[i].m_data[ind00];
							
							// Rearrange neighbours correspondingly.
							m_neighbour[i].m_data[ind00] = m_neighbour[otherElem].m_data[ind11];
							// i's slot opposite p0 now faces p1-p2, formerly otherElem's slot
							// ind11. otherElem's slot opposite p2 now faces p3-p0, formerly i's
							// slot ind01.
							m_neighbour[otherElem].m_data[ind10] = m_neighbour[i].m_data[ind01];

							// Update new neighbours.
							m_neighbour[i].m_data[ind01] = otherElem;
							// The two elements now face each other across p0-p2: in i that edge
							// lies opposite p1, in otherElem opposite p3.
							m_neighbour[otherElem].m_data[ind11] = i;
						}
					}
				}
			}
		}

		// Update boundary info if element indices have changed, skipping boundaries with tag 2.
		for (int k = 0; m_bndList != null && k < m_bndList.length; k++) 	{
			// A flip moves edge p3-p0 from i to otherElem and p1-p2 the other way, so the element
			// indices of active boundaries are rebuilt.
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
		// An edge is counted by the element whose neighbour index is smaller than its own. An
		// inner edge is counted once, from its higher-index element; a boundary edge (-1) always
		// counts.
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

/**
 * Create triangle or quadrilateral grid over quadrilateral
 */
public void makeQuadrConn(int uDiscr, int vDiscr) {
	// Vertex (i,j) of the grid has index i*vDiscr+j. Triangle sets get elements 2c and 2c+1 per
	// cell c = i*(vDiscr-1)+j; otherwise there is one quad per cell. Example: 3x3 vertices give 8
	// triangles or 4 quads. Fewer than two lines in either direction leaves the set unchanged.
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
				// Inner links by formula. Along the grid border these give negative or wrapped
				// indices, e.g. (1, -2*(vDiscr-1)+1, -1) for element 0, and the loops below
				// overwrite those slots with -1.
				m_neighbour[end].set(end+1, end-2*(vDiscr-1)+1, end-1);
				end++;
				m_neighbour[end].set(end+2*(vDiscr-1)-1, end+1, end-1);
				end++;
			}
		}
		// For cells with j = 0, slot 2 of the first triangle; for cells with j = vDiscr-2, slot 1
		// of the second triangle.
		end = 0;
		for(i=0; i<uDiscr-1; i++) {
			m_neighbour[end].m_data[2] = -1;
			end += 2*(vDiscr-1)-1;
			m_neighbour[end].m_data[1] = -1;
			end++;
		}
		// Row i = 0: slot 1 of each first triangle.
		end = 0;
		for(j=0; j<vDiscr-1; j++) {
			m_neighbour[end].m_data[1] = -1;
			end += 2;
		}
		// Row i = uDiscr-2: slot 0 of each second triangle, starting at element
		// 2*(vDiscr-1)*(uDiscr-2)+1.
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
    		// Slot m faces quad edge (m+1, m+2): slot 0 faces the i+1 side, slot 1 the j+1 side,
    		// slot 2 the i-1 side, slot 3 the j-1 side.
    		m_neighbour[end].set(	end+(vDiscr-1), 
    								end+1, 
    								end-(vDiscr-1), 
    								end-1);
    		end++;
    	}
  	}
    // Border slots are set to -1: slot 3 for j = 0 cells, slot 1 for j = vDiscr-2 cells, slot 2 in
    // row 0 and slot 0 in the last row.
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
	// Uses the vertex numbering of makeQuadrConn. The diagonal is (i+1,j)-(i,j+1) in even columns,
	// or even rows with alternateUDir, and (i,j)-(i+1,j+1) in odd ones. Neighbours are rebuilt
	// from the edges rather than set by formula.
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

/**
 * Relies on the superclass storing vertex (i,j) at i*vDiscr+j.
 */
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
	// Tags are cleared first, so all vertices stay untagged if the neighbour table is missing or
	// has the wrong length.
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
				// Conforming sets tag the two vertices of the edge behind slot j, i.e. local j+1
				// and j+2. Non-conforming sets tag only local vertex j.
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

	// Neighbour slots may be reset to match element sizes; all links are then derived from
	// getEdgeList.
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
			// An edge with one element lies on the border. With more than two elements the edge is
			// non-manifold, and every element touching it also gets -1 there.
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
		// Takes the number of boundary edges as the number of boundary vertices, which holds when
		// the boundary is made of closed loops. With 3f = 2e - v_b and genus 0, the Euler formula
		// gives b = (f - 2*v_i - v_b + 2)/2 + 1. Example: a single triangle has f = 1, v_i = 0,
		// v_b = 3 and gives 1.
		int v_b = getNumBoundaryEdges();
		int v_i = v - v_b;
		return (f - 2* v_i - v_b + 2)/2 + 1;
	}
	else	{
		// For other element types, via Euler characteristic.
		int e = getNumEdges();
		// b = 2 - (v - e + f), again for genus 0. e comes from getNumEdges, which is exact only
		// with neighbour links. Example: one quad gives 2 - (4 - 4 + 1) = 1.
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
		// A triangle [a,b,c] becomes [c,b,a] and its neighbours [n0,n1,n2] become [n2,n1,n0], so
		// every link stays opposite its vertex. Longer elements get elemLen-3 further shifts of
		// the neighbour list.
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
			// Normals are transformed by mat, negated when bVector is false, then renormalised.
			reflNormal[i].leftMultAffin(mat, normal[i], false);
			if(!bVector)	
				reflNormal[i].multScalar(-1.0);
			reflNormal[i].normalize();
		}
	}

	// Corner textures are reversed to follow the inverted corner order.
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
	// Appends through setEdge, which grows the list by one, and returns the new last index. If
	// setEdge rejects anEdge, the count stays the same and the previous last index is returned.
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
	// Like the normals, textures count as present only with exactly m_maxNumElements entries.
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

	// With m_dimOfElements = -1, setMaxNumElements(0) takes its mixed-size branch.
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
	// Sized to m_numEdges, unlike the per-element arrays, which follow m_maxNumElements.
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
	// Stores the given array itself and points every polygon back to this set.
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
	// Existing polygons up to num are kept; new ones get this set's vertex and vector dimensions.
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
    // Uses the triangular row layout of buildTriangle, where row i holds discr-i vertices. Every
    // curve must have at least discr vertices.
    int nov = discr*(discr+1)/2, noe = (discr-1)*(discr-1);
	int i, j, k;
	// Set number of vertices and elements.
	setNumVertices(nov);
	setNumElements(noe);

	// Each interior vertex gets three linear interpolations between pairs of curves. The first
	// pass assigns, the next two add, and the averaging loop divides by 3, so the passes must run
	// in this order.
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
	// Curve points are written last, so the border takes the curves' exact points. Curve 0 is the
	// first vertex of each row, curve 1 the last vertex of each row from the top row down, and
	// curve 2 runs along row 0 backwards.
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
	// A shorter array is rejected with a warning; null removes the per-element colours.
	if(color.length < m_numElements) {
		PsDebug.warning("void length of color array");
		return;
	}
	if(m_elementColor == null || m_numElements > m_elementColor.length)
		assureElementColors();
	PdColor.copy(m_elementColor, 0, color, 0, m_numElements);
}

	/**
	 * Constructs an element set of vertex dimension 3.
	*/
	public PgElementSet() {
		this(3);
	}

	/**
	 * Constructs an element set of a vertex dimension given by <i>aVertexDim</i>.
	 * @param	aVertexDim	 vertex dimension of the element set if different from 3.
	*/
	public PgElementSet(int aVertexDim) {
		// init() runs only for the exact class. For a subclass it would run before the subclass's
		// own field initialisers, which Java executes after this constructor returns.
		super(aVertexDim);
		setTag(HAS_TEXTURE_PANEL);
		setDimOfSimplex(2);

		// Initially no element array is installed.
		m_element     = new PiVector[0];
		m_neighbour   = new PiVector[0];
		m_elementSaved = null;
		m_elementTexture = null;

		// Global element and edge settings.
		m_globalElementColor = new PdColor(PsConfig.getMessage("Face"), this);
		m_globalElementBackColor = new PdColor(PsConfig.getMessage("FaceBack"), this);
		m_globalElementTagColor = new PdColor(PsConfig.getMessage("FaceTag"), this);
		m_globalElementNormalLength = new PuDouble(PsConfig.getMessage("globalElementNormalLength"), this);
		m_globalElementNormalSize = new PuDouble(PsConfig.getMessage("globalElementNormalSize"), this);
		m_globalElementNormalColor = new PdColor(PsConfig.getMessage("globalElementNormalColor"), this);

		m_globalEdgeColor = new PdColor(PsConfig.getMessage("Edge"), this);
		m_globalEdgeTagColor = new PdColor(PsConfig.getMessage("EdgeTag"), this);
		m_globalEdgeSize = new PuDouble(PsConfig.getMessage("EdgeSize"), this);
		m_globalBndColor = new PdColor(PsConfig.getMessage("Boundary"), this);
		m_globalBndTagColor = new PdColor(PsConfig.getMessage("BoundaryTag"), this);
		m_globalBndSize = new PuDouble(PsConfig.getMessage("BoundarySize"), this);
		
		// Initialize all adjustable attributes of the class.
		if (this.getClass() == PgElementSet.class)
			init();
	}

	/**
	 * Computes the volume of the cone spanned by the element <i>elemInd</i> and the origin,
	 * i.e. the element area times the distance of the origin to the element plane divided by three.
	 * @param elemInd element index.
	 * @return volume, or 0 if the element has less than three vertices.
	*/
	public double getVolumeOfElement(int elemInd) {
		// The height comes from the plane through the first three vertices only. Returns
		// area*dist/3, the volume of the cone from the origin.
		PdVector[] v = getElementVertices(elemInd);
		if(v == null || v.length<3) return 0.0;
		PdVector origin = new PdVector(m_dim);
		PdVector normal = new PdVector(m_dim);
		origin.setConstant(0.);
		normal.normalOfPlane(v[0], v[1], v[2]);
		double dist = PuVectorGeom.distOfPointToPlane(origin, v[0], normal);
		double area = PdVector.area(v);
		return area*dist/3.;
	}

	///////////////////////////////////////////////////////////////////////
	//
	// COLOR
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Makes the element colors by mean of the vertex colors ignoring transparency information.
	 * If vertex colors are available it averages the vertex colors for each
	 * element and takes them as element colors for each element. The result is
	 * stored to the element colors.
	 * @return true: The element colors are set.
	 *         false: No vertex colors are set in geometry.
	*/
	public boolean makeElementFromVertexColors() {
	
		if(!hasVertexColors()) {
			// missing vertex colors
			PsDebug.warning("missing vertex colors");
			return false;
		}
		// Check for number of elements.
		if(m_numElements == 0) {
			return true;
		
		} else {
			assureElementColors();
			for(int i = 0; i<m_numElements; i++) {
				float red = 0;
				float green = 0;
				float blue = 0;
				int elemLen = m_element[i].getSize();
				for(int j = 0; j<elemLen; j++) {
					red += m_vertexColor[m_element[i].m_data[j]].getRed();
					green += m_vertexColor[m_element[i].m_data[j]].getGreen();
					blue += m_vertexColor[m_element[i].m_data[j]].getBlue();
				}
				// Channels are averaged as floats and truncated, so red values 255, 0, 0 give 85.
				// Alpha is dropped.
				red /= (float)elemLen;
				green /= (float)elemLen;
				blue /= (float)elemLen;
				setElementColor(i, new Color((int)red, (int)green, (int)blue));
			}
			return true;
		}
	}

	/**
	 * Makes vertex colors by the element colors ignoring transparency.
	 * If element colors are available it averages the element colors for each
	 * vertex and takes them as vertex colors for each vertex.
	 * @return true: The vertex colors are initialized.
	 *         false: No element colors are set in geometry.
	*/
	public boolean makeVertexFromElementColors() {
		if(!hasElementColors()) {
			// missing element colors
			PsDebug.warning("missing element colors");
			return false;
		}
		if(m_numVertices == 0 || m_numElements ==0) {
			return true;
		} else {
			assureVertexColors();
			PdVector[] color = PdVector.realloc(null, m_numVertices, 3);
			int[] colNum = new int[m_numVertices];
			for(int i = 0; i<m_numElements; i++) {
				int elemLen = m_element[i].getSize();
				for(int j = 0; j<elemLen; j++) {
					int vertInd = m_element[i].m_data[j];
					color[vertInd].m_data[0] += m_elementColor[i].getRed();
					color[vertInd].m_data[1] += m_elementColor[i].getGreen();
					color[vertInd].m_data[2] += m_elementColor[i].getBlue();
					colNum[vertInd]++;
				}
			}
			for(int i = 0; i<m_numVertices; i++) {
				// A vertex used by no element has colNum 0. Then 0 * (1./0) is NaN and (int) NaN
				// is 0, so that vertex becomes black.
				color[i].multScalar(1./colNum[i]);
				// Averaged components are in the range 0..255.
				setVertexColor(i, new Color((int)color[i].m_data[0],
								(int)color[i].m_data[1],
								(int)color[i].m_data[2]));
			}
			return true;
		}
	}

	///////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////
	//
	// ELEMENT NORMALS
	//
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the assigned element normal lengths.
	 * @return element normal length.
	 */
	public double getGlobalElementNormalLength() {
		return m_globalElementNormalLength.getValue();
	}

	/**
	 * Sets a specified element normal length as the assigned element normal length.
	 * @param length element normal length.
	 */
	public void setGlobalElementNormalLength(double length) {
		m_globalElementNormalLength.setValue(length);
	}

///////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a surface from a quadrilaterial patch.
	 * @param quadr quadrilateral (array of 4 vertices) to be converted to a surface.
	 * @param uDiscr number of discretization points in u-direction.
	 * @param vDiscr number of discretization points in v-direction.
	 */
	public void buildQuadr(PdVector[] quadr, int uDiscr, int vDiscr) {
		if(quadr==null || quadr.length<4) {
			PsDebug.warning("no initial vertices or wrong number");
			return;
		}
		int uSub = 0;
		int vSub = 0;
		// With uSub = vSub = 0 this gives nov = uDiscr*vDiscr and two elements per cell; e.g. 3x4
		// gives 12 vertices and 12 elements. makeQuadrConn then sets the final count, which is
		// halved for quads.
		int nov = (1+(uDiscr-1)*(uSub+1))*(1+(vDiscr-1)*(vSub+1));
		int noePerPatch = 4 + 2*uSub + 2*vSub - 2;
		int noe = (uDiscr-1)*(vDiscr-1)*noePerPatch;
		this.setNumVertices(nov);
		this.setNumElements(noe);

		PdVector p = new PdVector(m_dim);
		PdVector q = new PdVector(m_dim);

		double u,v;
		int ind = 0;
		for(int i = 0; i<uDiscr; i++) {
			// Vertex (i,j) is stored at i*vDiscr+j, blended between side 0-1 and side 3-2, which
			// is the layout makeQuadrConn expects.
			u = i/(uDiscr-1.);
			p.blend(1.-u, quadr[0], u, quadr[1]);
			q.blend(1.-u, quadr[3], u, quadr[2]);
			for(int j = 0; j<vDiscr; j++) {
				v = j/(vDiscr-1.);
				m_vertex[ind++].blend(1.-v, p, v, q);
			}
		}
		makeQuadrConn(uDiscr, vDiscr);
		makeQuadrBnd(uDiscr, vDiscr);
	}

	///////////////////////////////////////////////////////////////////////
	//
	// ELEMENT SHOW - COLOR - NORMALS
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Returns the array of element normals.
	 * @return element normals, may be null.
	 */
	public PdVector[] getElementNormals() {
		return m_elementNormal;
	}

	/**
	 * Indicates whether elements normals are shown.
	 * Returns m_bShowElementNormals.
	 * @return true if element normals are painted.
	 */
	public boolean isShowingElementNormals() {
		return m_bShowElementNormals;
	}

	/**
	 * Lets paint element normals if <i>flag</i> is true.
	 * It sets m_bShowElementNormals to <i>flag</i>.
	 * @param flag true to show element normals and false to avoid further showing of element normals.
	 */
	public void showElementNormals(boolean flag) {
		m_bShowElementNormals = flag;
	}

	/**
	 * Assures that array of element normals is allocated to maximum number.
	 * It reallocates array if it does not have maximum number of length.
	 */
	public void assureElementNormals() {
		// Reallocate if size does not match with maximum size.
		if(m_elementNormal==null || m_elementNormal.length!= m_maxNumElements)
			m_elementNormal = PdVector.realloc(m_elementNormal, m_maxNumElements, m_dim);
	}

	/**
	 * Sets element normals.
	 * The given array must hold at least the number of elements, otherwise nothing is set.
	 * If the array is null on input null is set to the array of element normals.
	 * @param	normal   Array of normal vectors to be set.
	 */
	public void setElementNormals(PdVector[] normal) {
		if(normal == null) {
			m_elementNormal = null;
			return;
		}
		if(normal.length < m_numElements) {
			PsDebug.warning("void length of normal array");
			return;
		}
		if(m_elementNormal==null || m_numElements>m_elementNormal.length) {
			assureElementNormals();
		}
		PdVector.copy(m_elementNormal, 0, normal, 0, m_numElements);
	}

	/**
	 * Sets the vertex normals of all vertices on boundary edges to zero.
	 * @return true if successful, false if vertex normals are missing.
	 */
	public boolean resetBoundaryNormals() {
		if(!hasVertexNormals()) {
			PsDebug.warning("missing vertex normals");
			return false;
		}
		int elemLen;
		for(int i = 0; i<m_numElements; i++) {
			elemLen = m_element[i].getSize();
			for(int j = 0; j<elemLen; j++) {
				// Uses the same slot rule as markBoundary: slot j borders the edge between local
				// vertices j+1 and j+2.
				if(m_neighbour[i].m_data[j] == -1) {
					// element edge on a boundary
					m_vertexNormal[m_element[i].m_data[(j+1)%elemLen]].setConstant(0.);
					m_vertexNormal[m_element[i].m_data[(j+2)%elemLen]].setConstant(0.);
				}
			}
		}
		return true;
	}

	/**
	 * Returns the global boundary color.
	 * @return boundary color.
	 */
	public Color getGlobalBndColor() {
		return m_globalBndColor.getColor();
	}

	/**
	 * Sets the global boundary color.
	 * @param color boundary color.
	 */
	public void setGlobalBndColor(Color color) {
		m_globalBndColor.setColor(color);
	}

	/**
	 * Passes display switches and element data of the geometry to the display context.
	 * @param dc display context.
	 */
	public void paint(PvGeometryIf dc) {
		super.paint(dc);
		dc.setState(83, isShowingEdgeLabels());
		dc.setState(84, isShowingElementLabels());
		dc.setState(68, m_bShowBackface);
		dc.setState(87, m_bShowOutline);
		dc.setState(52, m_bShowEdges);
		dc.setState(53, m_bShowTaggedEdges);
		dc.setState(93, m_bShowEdgeColors);
		if(m_bShowEdges || m_bShowOutline) {
			if(m_globalEdgeSize != null)
				dc.setGlobalEdgeSize(m_globalEdgeSize.getValue());
			if(m_globalEdgeColor != null)
				dc.setGlobalEdgeColor(m_globalEdgeColor.getColor());
			if(m_globalEdgeTagColor != null)
				dc.setGlobalEdgeTagColor(m_globalEdgeTagColor.getColor());
		}
		dc.setState(58, m_bShowBoundaries);
		dc.setState(59, m_bShowTaggedBoundaries);
		if(m_bShowBoundaries || m_bShowOutline) {
			if(m_globalBndSize != null)
				dc.setGlobalBndSize(m_globalBndSize.getValue());
			if(m_globalBndColor != null)
				dc.setGlobalBndColor(m_globalBndColor.getColor());
			if(m_globalBndColor != null)
				dc.setGlobalBndTagColor(m_globalBndTagColor.getColor());
		}
		dc.setState(56, m_bShowElements);
		dc.setState(57, m_bShowTaggedElements);
		dc.setState(94, m_bShowElementColors);
		dc.setState(99, m_bShowElementBackColor);
		dc.setState(100, m_bShowElementBackColors);
		dc.setNumElements(m_numElements);
		dc.setElements(m_element);
		if(isConforming())
			dc.setNeighbours(m_neighbour);
		else
			dc.setNeighbours(null);
		dc.setElementColors(m_elementColor);
		dc.setElementBackColors(m_elementBackColor);
		dc.setState(62, m_bShowElementNormals);
		dc.setState(63, m_bShowElementNormalArrow);
		dc.setElementNormals(m_elementNormal);
		if(m_globalElementNormalSize != null)
			dc.setGlobalElementNormalSize(m_globalElementNormalSize.getValue());
		if(m_globalElementNormalLength != null)
			dc.setGlobalElementNormalLength(m_globalElementNormalLength.getValue());
		if(m_globalElementNormalColor != null)
			dc.setGlobalElementNormalColor(m_globalElementNormalColor.getColor());
		dc.setState(72, m_bShowElementTexture);
		if(m_bShowElementTexture && m_texture != null) {
			dc.setTexture(PsImage.getPixels(m_texture.getImage()), m_texture.getWidth(), m_texture.getHeight());
			dc.setElementTextures(m_elementTexture);
		}
		if(m_globalElementColor != null)
			dc.setGlobalElementColor(m_globalElementColor.getColor());
		if(m_globalElementBackColor != null)
			dc.setGlobalElementBackColor(m_globalElementBackColor.getColor());
		if(m_globalElementTagColor != null)
			dc.setGlobalElementTagColor(m_globalElementTagColor.getColor());
	}

	/**
	 * Marks the element with index <i>ind</i> and removes all marked elements.
	 * @param ind index of element to be removed.
	 * @return result of removeMarkedElements().
	 */
	public int[] removeElement(int ind) {
		// Tag 2 is the removal mark, so any other element already carrying tag 2 is removed in the
		// same call.
		m_element[ind].setTag(2);
		return removeMarkedElements();
	}

	/**
	 * Sets a tag on the element with index <i>anIndex</i>.
	 * @param anIndex element index.
	 * @param aTag tag to be set.
	 */
	public void setTagElement(int anIndex, int aTag) {
		if(anIndex < 0 || anIndex > m_numElements-1) {
			PsDebug.warning("index=" + anIndex + " out of range");
			return;
		}
		m_element[anIndex].setTag(aTag);
	}

	/**
	 * Returns the color of the element with index <i>anIndex</i>.
	 * @param anIndex element index.
	 * @return element color, or null if index is out of range.
	 */
	public Color getElementColor(int anIndex) {
		if(anIndex < 0 || anIndex >= m_numElements)
			return null;
		return m_elementColor[anIndex];
	}

	/**
	 * Sets the color of the element with index <i>anIndex</i>.
	 * @param anIndex element index.
	 * @param aColor new element color.
	 * @return true if the color was set.
	 */
	public boolean setElementColor(int anIndex, Color aColor) {
		if(anIndex < 0 || anIndex >= m_numElements) {
			PsDebug.warning("index=" + anIndex + " out of range");
			return false;
		}
		if(aColor == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		if(m_elementColor == null || anIndex >= m_elementColor.length)
			assureElementColors();
		m_elementColor[anIndex] = aColor;
		return true;
	}

	/**
	 * Returns the area of the element with index <i>elemInd</i>.
	 * @param elemInd element index.
	 * @return area of the element.
	 */
	public double getAreaOfElement(int elemInd) {
		PdVector[] v = getElementVertices(elemInd);
		double area = PdVector.area(v);
		return area;
	}

	/**
	 * Indicates whether element normals are painted with arrow tip.
	 * @return true if arrow tips are painted.
	 */
	public boolean isShowingElementNormalArrow() {
		return m_bShowElementNormalArrow;
	}

	/**
	 * Lets paint element normals with arrow tip if <i>flag</i> is true.
	 * @param flag true to show arrow tips.
	 */
	public void showElementNormalArrow(boolean flag) {
		m_bShowElementNormalArrow = flag;
	}

	/**
	 * Returns the normal of the element with index <i>anIndex</i>.
	 * @param anIndex element index.
	 * @return element normal, or null if index is out of range.
	 */
	public PdVector getElementNormal(int anIndex) {
		if(anIndex < 0 || anIndex >= m_numElements)
			return null;
		return m_elementNormal[anIndex];
	}

	/**
	 * Copies the given normal to the element with index <i>anIndex</i>.
	 * @param anIndex element index.
	 * @param aNormal new element normal.
	 * @return true if the normal was set.
	 */
	public boolean setElementNormal(int anIndex, PdVector aNormal) {
		if(anIndex < 0 || anIndex >= m_numElements) {
			PsDebug.warning("index=" + anIndex + " out of range");
			return false;
		}
		if(aNormal == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		if(m_elementNormal == null || anIndex >= m_elementNormal.length)
			assureElementNormals();
		m_elementNormal[anIndex].copy(aNormal);
		return true;
	}

	/**
	 * Returns the saved number of vertices.
	 * @return saved number of vertices.
	 */
	public int getSavedNumVertices() {
		return m_savedNumVertices;
	}

	/**
	 * Sets the saved number of vertices.
	 * @param num saved number of vertices.
	 */
	public void setSavedNumVertices(int num) {
		m_savedNumVertices = num;
	}

	/**
	 * Gets back the JVX representation of the geometry.
	 * @return JVX representation of the geometry.
	*/
	public PgJvxSrc getJvx() {
		PgJvxSrc jvx = super.getJvx();
		jvx.showEdgeLabels(isShowingEdgeLabels());
		jvx.showElementLabels(isShowingElementLabels());
		jvx.showBackface(isShowingBackface());
		jvx.showOutline(isShowingOutline());
		jvx.setType(33);
		jvx.showElements(isShowingElements());
		jvx.setDimOfElements(getDimOfElements());
		jvx.setNumElements(getNumElements());
		jvx.setElements(getElements());
		jvx.setNeighbours(getNeighbours());
		jvx.showElementColors(isShowingElementColors());
		jvx.setElementColors(getElementColors());
		jvx.showElementBackColors(isShowingElementBackColors());
		jvx.setElementBackColors(getElementBackColors());
		
		jvx.setGlobalElementColor(getGlobalElementColor());
		jvx.setGlobalElementTagColor(getGlobalElementTagColor());
		jvx.setGlobalElementBackColor(getGlobalElementBackColor());
		jvx.showElementBackColor(isShowingElementBackColor());
		
		if(hasElementNormals()) {
			jvx.showElementNormals(isShowingElementNormals());
			jvx.setElementNormals(getElementNormals());
		} else jvx.showElementNormals(false);
		jvx.showElementNormalArrow(isShowingElementNormalArrow());
	
		jvx.setGlobalElementNormalColor(getGlobalElementNormalColor());
		jvx.setGlobalElementNormalLength(getGlobalElementNormalLength());
		jvx.setGlobalElementNormalSize(getGlobalElementNormalSize());

		if(hasElementTextures()) {
			jvx.showElementTexture(isShowingElementTextures());
			jvx.setElementTextures(getElementTextures());
		} else jvx.showElementTexture(false);

		jvx.showEdges(isShowingEdges());
		if(hasEdgeColors()) {
			jvx.showEdgeColors(isShowingEdgeColors());
			jvx.setEdgeColors(getEdgeColors());
		} else jvx.showEdgeColors(false);
		jvx.setGlobalEdgeColor(getGlobalEdgeColor());
		jvx.setGlobalEdgeTagColor(getGlobalEdgeTagColor());
		jvx.setGlobalEdgeSize(getGlobalEdgeSize());

		jvx.showBoundaries(isShowingBoundaries());
		jvx.setGlobalBndColor(getGlobalBndColor());
		jvx.setGlobalBndTagColor(getGlobalBndTagColor());
		jvx.setGlobalBndSize(getGlobalBndSize());
		return jvx;
	}

	/**
	 * Sets the element set from the data representation JVX.
	 * @param jvx data representation of the element set to be set.
	*/
	public void setJvx(PgJvxSrc jvx) {
		super.setJvx(jvx);

		// Switches.
		showEdgeLabels(jvx.isShowingEdgeLabels());
		showElementLabels(jvx.isShowingElementLabels());
		showOutline(jvx.isShowingOutline());
		showBackface(jvx.isShowingBackface());
		showElements(jvx.isShowingElements());

		// Element array and neighbours.
		int dim = PiVector.getSameSize(jvx.getElements(), jvx.getNumElements());
		setDimOfElements(dim);
		setNumElements(jvx.getNumElements());
		setElements(jvx.getElements());
		// Missing neighbours are rebuilt from the element list.
		if(jvx.getNeighbours() != null)
			setNeighbours(jvx.getNeighbours());
		else
			makeNeighbour();
		
		// Element colors.
		if(jvx.getGlobalElementColor() != null)
			setGlobalElementColor(jvx.getGlobalElementColor());
		if(jvx.getGlobalElementTagColor() != null)
			setGlobalElementTagColor(jvx.getGlobalElementTagColor());
		setElementColors(jvx.getElementColors());
		showElementColors(jvx.isShowingElementColors());
		setElementBackColors(jvx.getElementBackColors());
		showElementBackColors(jvx.isShowingElementBackColors());
		setGlobalElementBackColor(jvx.getGlobalElementBackColor());
		showElementBackColor(jvx.isShowingElementBackColor());
		
		// Set element normals.
		showElementNormals(jvx.isShowingElementNormals());
		showElementNormalArrow(jvx.isShowingElementNormalArrow());
		if(jvx.getElementNormals() != null)
			setElementNormals(jvx.getElementNormals());
		else
			makeElementNormals();
		
		if(jvx.getVertexNormals() == null)
			makeVertexNormals();

		if(jvx.getGlobalElementNormalColor() != null)
			setGlobalElementNormalColor(jvx.getGlobalElementNormalColor());
		// A value of 0 counts as not given and keeps the current setting.
		if(jvx.getGlobalElementNormalLength() != 0.)
			setGlobalElementNormalLength(jvx.getGlobalElementNormalLength());
		if(jvx.getGlobalElementNormalSize() != 0.)
			setGlobalElementNormalSize(jvx.getGlobalElementNormalSize());
		
		// Element texture.
		setElementTextures(jvx.getElementTextures());
		showElementTexture(jvx.isShowingElementTexture());

		// Edges and edge arrays.
		showEdges(jvx.isShowingEdges());
		if(jvx.getEdges() != null)
			setEdges(jvx.getEdges());
		if(jvx.getEdgeColors() != null) {
			setEdgeColors(jvx.getEdgeColors());
			showEdgeColors(true);
		} else
			showEdgeColors(false);
		
		if(jvx.getGlobalEdgeColor() != null)
			setGlobalEdgeColor(jvx.getGlobalEdgeColor());
		if(jvx.getGlobalEdgeTagColor() != null)
			setGlobalEdgeTagColor(jvx.getGlobalEdgeTagColor());
		if(jvx.getGlobalEdgeSize() != 0.)
			setGlobalEdgeSize(jvx.getGlobalEdgeSize());

		// Boundaries and boundary arrays.
		showBoundaries(jvx.isShowingBoundaries());
		if(jvx.getGlobalBndColor() != null)
			setGlobalBndColor(jvx.getGlobalBndColor());
		if(jvx.getGlobalBndTagColor() != null)
			setGlobalBndTagColor(jvx.getGlobalBndTagColor());
		if(jvx.getGlobalBndSize() != 0.)
			setGlobalBndSize(jvx.getGlobalBndSize());
		
		// Element based vector fields.
		if(jvx.getNumVectorFields() > 0) {
			PdVector[] vector;
			int numFields = jvx.getNumVectorFields();
			for(int k = 0; k<numFields; k++) {
				// Only element based fields are handled here; each one becomes a new field with
				// basis 1.
				if(jvx.isVectorElementBased(k)) {
					vector    = jvx.getVectors(k);
					if(vector == null || vector.length == 0) continue;
					int numVectors = vector.length;
					PgVectorField vf = new PgVectorField(jvx.getDimOfVectors(k));
					vf.setName(jvx.getVectorFieldName(k));
					vf.setGeometry(this);
					vf.setBasedOn(1);
					vf.setNumVectors(numVectors);
					if(vf.setVectors(vector))
						addVectorField(vf);

					showVectorArrow(jvx.isShowingVectorArrows(k));
					if(jvx.getGlobalVectorSize(k) != 0.)
						setGlobalVectorSize(jvx.getGlobalVectorSize(k));
					if(jvx.getGlobalVectorLength(k) != 0.)
						setGlobalVectorLength(jvx.getGlobalVectorLength(k));
					if(jvx.getGlobalVectorColor(k) != null)
						setGlobalVectorColor(jvx.getGlobalVectorColor(k));
				}
			}
		}
	}


  /**
   * Compute the local index of a neighbor at an element.
   */
  public int getNeighbourLocInd( int elemInd, int vInd, int wInd) {

    // Returns the slot of edge (vInd, wInd) in either orientation, i.e. (i-1) mod size for an edge
    // starting at local i. Returns -1 with an error if the element lacks the edge.
    int elemLen = m_element[ elemInd].getSize();
    for ( int i=0; i<elemLen; i++) {
      if ( m_element[ elemInd].m_data[ i] == vInd &&
           m_element[ elemInd].m_data[ (i+1)%elemLen] == wInd)
        return ( i+elemLen-1)%elemLen;
      if ( m_element[ elemInd].m_data[ i] == wInd &&
           m_element[ elemInd].m_data[ (i+1)%elemLen] == vInd)
        return ( i+elemLen-1)%elemLen;
    }
    PsDebug.error("cannot find edge ("+vInd+","+wInd+") in element["+elemInd+"]", this);
    return -1;

  }

  /**
   * Is displaying those elements with tag TAGGED.
   */
  public boolean isShowingTaggedElements() {
    return m_bShowTaggedElements;
  }

  /**
   * Display only those elements with tag TAGGED.
   */
  public void showTaggedElements(boolean flag) {
    m_bShowTaggedElements = flag;
  }

  /**
   * Get number of elements of the geometry.
   */
  public int getNumElements() {
    return m_numElements;
  }

  /**
   * Set number of elements.
   * Resizes element and neighbor arrays and color arrays.
   * Does not reduce allocated memory of m_element array.
   * Does NOT re-build neighbour or edge array.
   */
  public void setNumElements(int aNumElements) {

    // Growing goes through setMaxNumElements. Shrinking keeps the allocation, and only mixed-size
    // sets (-1) empty the dropped slots.
    if ( aNumElements>m_maxNumElements) {
      this.setMaxNumElements( aNumElements);
    }
    else {
      if (  aNumElements<m_numElements && m_dimOfElements== -1) {
        for (int i=aNumElements; i<m_numElements; i++) {
          m_element[ i].setSize( 0);
          m_neighbour[ i].setSize( 0);
        }
      }
    }
    // Reset all adjecent elements pointing to elements with index higher
    // than aNumElements.
    for (int i=0; i<m_numElements; i++) {
      // Runs over the old count, so links to elements beyond the new count become -1 before
      // m_numElements changes.
      for (int j=m_neighbour[ i].getSize()-1; j>=0; j--)
        if (m_neighbour[ i].m_data[ j]>=aNumElements) m_neighbour[ i].m_data[ j] = -1;
    }
    // Reset neighbors of new elements.
    for (int i=m_numElements; i<aNumElements; i++) {
      // New elements start without neighbours.
      m_neighbour[ i].setConstant( -1);
    }
    m_numElements = aNumElements;
  }

  /**
   * Dumps edgelist.
   */
  public String printEdgeList() {
    PgElementEdge[] edge = getEdgeList();
    if (edge==null) {
      PsDebug.notify("missing edge list");
      return "missing edge list";
    }
    StringBuffer strBuf = new StringBuffer("");
    strBuf.append("\t Number of edges    = "+edge.length+"\n");
    strBuf.append("\t Number of vertices = "+getNumVertices()+"\n");
    strBuf.append("\t Number of elements = "+getNumElements()+"\n");
    for (int i=0; i<edge.length; i++) {
      strBuf.append("\t Edge["+i+"] = ("+edge[ i].getEdgeInd( 0)+", "+
                                          edge[ i].getEdgeInd( 1)+")");
      strBuf.append("   Adj.Elements = {");
      int len = edge[ i].getSize();
      strBuf.append(String.valueOf( edge[ i].getElementInd(0)));
      for (int j=1; j<len; j++) strBuf.append( ", "+edge[ i].getElementInd( j));
      strBuf.append( "}\n");
    }
    return strBuf.toString();
  }

  /**
   * Is displaying edges of element.
   */
  public boolean isShowingOutline() {
    return m_bShowOutline;
  }

  /**
   * Display edges of elements.
   */
  public void showOutline(boolean flag) {
    m_bShowOutline = flag;
  }

  /**
   * Creates three boundary polygons along the sides of a triangle
   * which is subdivided with discr vertices per side.
   */
  public void makeTriangleBnd( int discr) {
    // Builds three polygons of discr vertices in the row layout of buildTriangle: polygon 0 is the
    // first vertex of each row, polygon 1 the last vertex of each row, polygon 2 row 0 backwards.
    // Example for discr = 3: [0,3,5], [2,4,5], [2,1,0].
    int i, j;
    int numBnd = 3;
    this.assureBoundary( numBnd);
    for (i=0; i<numBnd; i++) {
      m_bndList[ i].setNumVertices( discr);
      m_bndList[ i].clearTag( 2);
    }
    int num = 0;
    for (j=0; j<discr; j++) {
      m_bndList[0].m_vertexInd.m_data[ j] = num;
      num += discr-j;
    }
    num = 0;
    for (j=0; j<discr; j++) {
      num += discr-j;
      m_bndList[1].m_vertexInd.m_data[ j] = num-1;
    }
    for (j=0; j<discr; j++) {
      m_bndList[2].m_vertexInd.m_data[ j] = discr-1-j;
    }
    for (i=0; i<numBnd; i++) {
      m_bndList[i].makeElementInd();
    }
  }

// UTILITY FUNCTIONS

  /**
   * Adds an element given by indices or table.
   * @param   anElement  Array of vertex indices defining an element.
   * @return  Returns index of new element in m_element.
   *          Returns -1 if operation failed.
   */
  public int addElement( PiVector anElement) {
    // Needs at least three vertex indices; the element is appended at index m_numElements.
    if ( anElement==null || anElement.getSize()<3) {
      PsDebug.warning("argument element too small.");
      return -1;
    }
    int num = getNumElements();
    this.setNumElements( num+1);
    this.setElement( num, anElement);
    return num;
  }

  /**
   * Add a new element into the geometry.
   * @param  anElement  Array of vertex indices defining an element.
   * @param  anIndex    Index of element to be set. Must be >=0
   *                    and <= m_numElements.
   *                    If anIndex==m_numElements the element is appended.
   *                    Otherwise all successive elements will be moved up by 1.
   *                    (like elements inserted into a vector in arrary[aIndex].)
   * @return            Returns true if successfull.
   */
  public boolean addElement( PiVector anElement, int anIndex) {
    if ( anIndex<0 || anIndex>m_numElements) {
      PsDebug.warning("index="+anIndex+" out of range.");
      return false;
    }
    if ( anElement==null || anElement.getSize()<3) {
      PsDebug.warning("argument element too small.");
      return false;
    }

    // Check if elements have same length.
    int dim = anElement.getSize();
    // The first element fixes the uniform size. A later element of another size switches the set
    // to mixed sizes (-1).
    if (m_numElements==0) m_dimOfElements = dim;
    else if (m_dimOfElements!=dim) m_dimOfElements = -1;
    this.setNumElements( m_numElements+1);

    // Append new element at end of array and reorder arrays.
    if (anIndex==m_numElements-1) {
      m_element[m_numElements-1].setSize( dim);
      m_element[m_numElements-1].copy( anElement);
      return true;
    }
    // Shifts from the top down so that nothing is overwritten before it is copied. Only m_element
    // moves; neighbour, colour, normal and texture entries stay at their old indices.
    for (int i=m_numElements-2; i>=anIndex; i--) {
      m_element[i+1].setSize( m_element[i].getSize());
      m_element[i+1].copy( m_element[i]);
    }
    // Set new element at index.
    m_element[ anIndex].setSize( dim);
    m_element[ anIndex].copy( anElement);
    return true;
  }

  /**
   * Check if element has tag.
   */
  public boolean hasTagElement( int anIndex, int aTag) {
    if ( anIndex<0 || anIndex>m_numElements-1) {
      PsDebug.warning("index="+anIndex+" out of range");
      return false;
    }
    return m_element[ anIndex].hasTag( aTag);
  }

  /**
   * Is displaying Edge Labels.
   */
  public boolean isShowingEdgeLabels() {
    return m_bShowEdgeLabels;
  }

  /**
   * Is displaying Element Labels.
   */
  public boolean isShowingElementLabels() {
    return m_bShowElementLabels;
  }

  /**
   * Display Edge Labels.
   */
  public void showEdgeLabels(boolean flag) {
    m_bShowEdgeLabels = flag;
  }

  /**
   * Display Element Labels.
   */
  public void showElementLabels(boolean flag) {
    m_bShowElementLabels = flag;
  }

  /**
   * Get global color of elements.
   */
  public Color getGlobalElementColor() {
    return m_globalElementColor.getColor();
  }

  /**
   * Set global color of elements.
   */
  public void setGlobalElementColor(Color color) {
    m_globalElementColor.setColor(color);
  }

  /**
   * Get global color of normal vectors.
   */
  public Color getGlobalElementNormalColor() {
    return m_globalElementNormalColor.getColor();
  }

  /**
   * Set global color of normal vectors.
   */
  public void setGlobalElementNormalColor(Color color) {
    m_globalElementNormalColor.setColor(color);
  }

  /**
   * Get global color of edges.
   */
  public Color getGlobalEdgeColor() {
    return m_globalEdgeColor.getColor();
  }

  /**
   * Set global color of edges.
   */
  public void setGlobalEdgeColor(Color color) {
    m_globalEdgeColor.setColor(color);
  }

  /**
   * Get the array of 'corner' textures of the elements.
   */
  public PdVector[][] getElementTextures() {
    return m_elementTexture;
  }

  /**
   * Get the array of texture coordinates of Vertices.
   * If vertices are 'real' corners of elements than return
   * vertex texture coordinates.
   * Else if elements are subdivided into 'real' corners than
   * collect array from 'corner' textures of elements
   * (ordering of corners corresponds to ordering of vector m_element[i]).
   */
  public PdVector[] getVertexTextures() {
    // Without vertex textures, returns one entry per element corner in element order, referencing
    // the same vectors as m_elementTexture. Example: two triangles give 6 entries, and entry 4 is
    // corner 1 of element 1.
    if ( hasVertexTextures()) return super.getVertexTextures();
    if ( !hasElementTextures()) return null;
    int num = getNumElementIndices();
    PdVector[] texCoord = new PdVector[ num];
    num = 0;
    for ( int k=0; k<m_numElements; k++) {
      int elemSize = m_element[ k].getSize();
      for ( int kk=0; kk<elemSize; kk++) {
        texCoord[ num++] = m_elementTexture[ k][ kk];
      }
    }
    return texCoord;
  }

  /**
   * Returns the global boundary size of this geometry.
   */
  public double getGlobalBndSize() {
    return m_globalBndSize.getValue();
  }

  /**
   * Set the global boundary size of this geometry.
   */
  public void setGlobalBndSize(double size) {
    m_globalBndSize.setValue( size);
  }

  /**
   * Sets the array of 'real' texture coordinates of Vertices.
   * (If no vertex texture coordinates exist than the
   * texture coordinates are stored only in element texture array)
   */
  public void setVertexTextures(PdVector[] aVertexTextureList) {
    // Uses the same flattened corner order as getVertexTextures and copies into the existing
    // corner vectors.
    if ( hasVertexTextures()) {
      super.setVertexTextures( aVertexTextureList);
      return;
    }
    if ( aVertexTextureList==null) {
      m_elementTexture = null;
      return;
    }
    if ( aVertexTextureList.length<getNumElementIndices()) {
      PsDebug.warning("void length of argument array");
      return;
    }
    assureElementTextures();
    int num = 0;
    for ( int k=0; k<m_numElements; k++) {
      int elemSize = m_element[ k].getSize();
      for ( int kk=0; kk<elemSize; kk++) {
        m_elementTexture[ k][ kk].copy( aVertexTextureList[ num++]);
      }
    }
  }

  /**
   * Is displaying element textures.
   */
  public boolean isShowingElementTextures() {
    return m_bShowElementTexture;
  }

  /**
   * Produce array of element textures if not yet existing.
   * If element texture array already exists, match size to m_maxNumElements.
   */
  public void assureElementTextures(  ) {
    // Every slot up to m_maxNumElements is sized to its element's corner count and
    // m_dimOfTextures, so m_element must be allocated to the same length.
    m_elementTexture = (PdVector[][])PuData.realloc(PdVector[].class, m_elementTexture, m_maxNumElements);
    for ( int i=0; i<m_maxNumElements; i++) {
      m_elementTexture[i] = PdVector.realloc( m_elementTexture[i], m_element[i].getSize(), m_dimOfTextures);
    }
  }

  /**
   * Copies the texture coordinates of all element corners.
   * Each entry of the array must have the size of the corresponding element.
   */
   public void setElementTextures( PdVector[][] texCoords) {
    if ( texCoords==null) {
      m_elementTexture = null;
      return;
    }
    // Every entry is checked before anything is copied, so one bad entry leaves the textures
    // unchanged.
    if ( texCoords.length < m_numElements) {
      PsDebug.warning("void length of tex array");
      return;
    }
    for ( int i=0; i<m_numElements; i++) {
      if ( texCoords[ i]==null ||
           texCoords[ i].length != m_element[ i].getSize()) {
        PsDebug.warning("void length of texCoords["+i+"]");
        return;
      }
    }
    assureElementTextures( );
    for ( int i=0; i<m_numElements; i++) {
      PdVector.copy( m_elementTexture[ i], 0, texCoords[ i], 0, m_element[i].getSize());
    }
  }

  /**
   * Returns the edge length at a locInd in element anElem.
   */
  public double getEdgeLength( int anElem, int locInd) {
    // Length of the edge behind slot locInd, between local vertices locInd+1 and locInd+2.
    int[] elem = m_element[ anElem].m_data;
    double dist = PdVector.dist( m_vertex[ elem[ (locInd+1)%elem.length]],
                                 m_vertex[ elem[ (locInd+2)%elem.length]]);
    return dist;
  }

  /**
   * Returns a String describing this geometry.
   */
  public String toString() {
    StringBuffer strBuf = new StringBuffer("");
    strBuf.append(super.toString());
    strBuf.append("\t ******* PgElementSet *********\n");
    strBuf.append("\t m_numElements    = "+m_numElements+"\n");
    strBuf.append("\t m_numBndSegments = "+this.getNumBoundaries()+"\n");
    strBuf.append("\t m_bConforming    = "+isConforming()+"\n");

    strBuf.append("\t ******* m_element *******\n");
    if (m_element!=null) {
      for (int i=0; i<m_numElements; i++)
        strBuf.append( "\t ["+i+"] = "+m_element[i].toShortString());
    }
    else strBuf.append("\t m_element = null\n");

    strBuf.append("\t ******* m_neighbour *******\n");
    if (m_neighbour!=null) {
      for (int i=0; i<m_numElements; i++)
        strBuf.append( "\t ["+i+"] = "+m_neighbour[i].toShortString());
    }
    else strBuf.append("\t m_neighbour = null\n");

    strBuf.append("\t ******* m_elementTexture *******\n");
    if (m_elementTexture!=null && m_numElements>0) {
      for (int i=0; i< m_numElements; i++)
        if (m_elementTexture[i]!=null) {
          int j=0;
          for (; j< m_elementTexture[i].length; j++)
            strBuf.append( "\t ["+i+"]["+j+"] = "+m_elementTexture[i][j].toShortString());
        }
        else strBuf.append( "\t ["+i+"] = null");
    }
    else strBuf.append("\t m_elementTexture = null\n");

    return strBuf.toString();
  }

  /**
   * Compute vertex (or node) index of the vertex opposite to an edge (locInd,locInd+1)
   * in the given element elemInd.
   */
  public int getOppVertexInd(  int elemInd, int locInd ) {
    // For triangles, the global index of the neighbour's vertex opposite the shared edge. Returns
    // -1 at a border or when the link does not point back.
    int otherLocInd = getOppVertexLocInd(  elemInd, locInd );
    if ( otherLocInd==-1 ) return -1;
    if (m_neighbour[ elemInd].m_data[ locInd]<0) return -1;
    return m_element[ m_neighbour[ elemInd].m_data[ locInd]].m_data[ otherLocInd];
  }

  /**
   * Get array of elements.
   * You can check in your program for m_maxNumElements==m_numElements
   * to make sure all elements are in use.
   */
  public PiVector[] getElements() {
    return m_element;
  }

  /**
   * Is displaying elements.
   */
  public boolean isShowingElements() {
    return m_bShowElements;
  }

  /**
   * Display elements.
   */
  public void showElements(boolean flag) {
    m_bShowElements = flag;
  }

  /**
   * Get maximum number of elements.
   */
  public int getMaxNumElements() {
    return m_maxNumElements;
  }

  /**
   * Set maximum number of elements.
   * Resizes element array and neighbor array if necessary.
   * Resizes color arrays as necessary if they already exist.
   * Does NOT re-build neighbour or edge array.
   */
  protected void setMaxNumElements( int aNumElements) {
    // Uniform sets allocate fixed-size entries and start new neighbour entries at -1. Mixed sets
    // (-1) leave entry sizes to PiVector.realloc and assureNeighbours. m_numElements is clamped if
    // the allocation shrinks below it.
    if ( m_maxNumElements==aNumElements) return;
    if ( m_dimOfElements>-1) {
      m_element = PiVector.realloc( m_element, aNumElements, m_dimOfElements);
      if ( m_maxNumElements<aNumElements) { // increase all neighbours
        m_neighbour = PiVector.realloc( m_neighbour, aNumElements, m_dimOfElements);
        for (int i=m_maxNumElements; i<aNumElements; i++)
          m_neighbour[i].setConstant( -1);
      }
    }
    else {
      m_element = PiVector.realloc( m_element, aNumElements);
      if ( m_maxNumElements<aNumElements) {
        m_neighbour = PiVector.realloc( m_neighbour, aNumElements);
      }
    }
    m_maxNumElements = aNumElements;
    assureNeighbours( );
    // ReSize colors if necessary.
    if (m_elementNormal!=null) this.assureElementNormals();
    if (m_elementColor!=null) this.assureElementColors();
    if (m_elementBackColor!=null) this.assureElementBackColors();
    // Change number of elements if array size gets smaller.
    if (m_maxNumElements<m_numElements) m_numElements = m_maxNumElements;
    if ( m_elementTexture!=null) {
      assureElementTextures( );
    }
  }

  /**
   * Get uniform element size.
   */
  public int getDimOfElements() {
    return m_dimOfElements;
  }

  /**
   * Set uniform element size.
   */
  public void setDimOfElements(int aSize) {
    // Sizes below 3 other than -1 are rejected. A fixed size resizes every allocated slot and
    // resets all neighbour links to -1, so the links must be rebuilt afterwards. -1 only empties
    // the unused slots.
    if (aSize==m_dimOfElements) return;
    if (aSize!=-1 && aSize<3) {
      PsDebug.warning("argument aSize="+aSize+" out of range.");
      return;
    }
    m_dimOfElements = aSize;
    if (aSize==-1) {
      for (int i=m_numElements; i<m_maxNumElements; i++) {
        m_element[ i].setSize( 0);
        m_neighbour[ i].setSize( 0);
      }
    }
    else {
      for (int i=0; i<m_maxNumElements; i++) {
        m_element[ i].setSize( aSize);
        m_neighbour[ i].setSize( aSize);
        m_neighbour[ i].setConstant( -1);
      }
    }
  }

// COPY METHODS
  /**
   * Copies data of given element-set geometry.
   * Carries out duplication of elements and/or neighbour array if original
   * set uses different size per element.
   */
  public void copyElementSet(PgElementSet geom) {
    // Copy all settings of geom.
    this.setDimOfElements( geom.getDimOfElements());
    // Size is set before the count so the slots get the right length; mixed sets then take each
    // slot's size from geom before copying.
    this.setNumElements( geom.getNumElements());
    m_bConforming = geom.m_bConforming;
    m_savedNumVertices = geom.m_savedNumVertices;
    if ( geom.m_elementSaved!=null) {
      m_elementSaved = PiVector.copyNew( geom.m_elementSaved, geom.m_elementSaved.length);
    }
    // Copy element array.
    if ( m_dimOfElements==-1) {
      for ( int i=0; i<m_numElements; i++)
        m_element[ i].setSize( geom.getElement(i).getSize());
    }
    PiVector.copy( m_element, 0, geom.getElements(), 0, m_numElements);

    // Copy neighbour array.
    PiVector[] neighbour = geom.getNeighbours();
    if ( neighbour!=null) {
      if ( m_dimOfElements==-1) { // Different size elements.
        for ( int i=0; i<m_numElements; i++)
          m_neighbour[ i].setSize( geom.getNeighbour( i).getSize());
      }
      PiVector.copy( m_neighbour, 0, neighbour, 0, m_numElements);
    }
    else m_neighbour = null;

    // Copy edges.
    if ( geom.m_edge!=null) {
      this.setNumEdges( geom.m_numEdges, -1);
      PiVector.copy( m_edge, 0, geom.getEdges(), 0, m_numEdges);
    }
    else m_edge = null;

    if ( geom.m_edgeColor!=null) {
      assureEdgeColors();
      PdColor.copy( m_edgeColor, 0, geom.getEdgeColors(), 0, m_numEdges);
    }
    else m_edgeColor = null;

    // Copy element normals.
    if ( geom.m_elementNormal!=null) {
      assureElementNormals();
      PdVector.copy( m_elementNormal, 0, geom.getElementNormals(), 0, m_numElements);
    }
    else m_elementNormal = null;

    // Copy element colors.
    if ( geom.m_elementColor!=null) {
      assureElementColors();
      PdColor.copy( m_elementColor, 0, geom.getElementColors(), 0, m_numElements);
    }
    else m_elementColor = null;

    // Copy backside of element colors.
    if ( geom.m_elementBackColor!=null) {
      assureElementBackColors();
      PdColor.copy( m_elementBackColor, 0, geom.getElementBackColors(), 0, m_numElements);
    }
    else m_elementBackColor = null;

    // Copy element texture coordinates.
    if ( geom.m_elementTexture!= null) {
      assureElementTextures(  );
      for ( int i=0; i<m_numElements; i++) {
        PdVector.copy( m_elementTexture[ i], 0, geom.m_elementTexture[ i], 0, geom.m_elementTexture[ i].length);
      }
    }
    else m_elementTexture = null;

    // Copy boundary data.
    if ( geom.hasBoundary()) {
      PgBndPolygon[] bndList = geom.getBoundaries();
      this.assureBoundary( bndList.length);
      for ( int i=0; i<m_bndList.length; i++)
        m_bndList[ i].copy( bndList[i]);
    }
    else m_bndList = null;
  }

  /**
   * Evaluates the dimension aSize of the elements.
   * If all elements/simplices have the same length this is formed.
   * Else dim is set to -1.
   * Returns false if the dimension had to be changed.
   */
  public boolean assureDimOfElements() {
    int newNum = PiVector.getSameSize( m_element, m_numElements);
    if (newNum!=m_dimOfElements) {
      this.setDimOfElements( newNum);
      return false;
    }
    return true;
  }

  /**
   * Removes all elements that have tag 2 set and adjusts neighbours,
   * element attributes, boundaries and vector fields accordingly.
   * Returns the map from old to new element indices, -1 for removed elements.
   */
  public int[] removeMarkedElements() {
    final int USED   = 1;
    final int UNUSED = -1;
    int i, j, newnoe;

    PiVector indVec = new PiVector(m_numElements);
    indVec.setConstant(UNUSED);
    int index[] = indVec.m_data;

    // Set flag, increment and set index for all used Elements
    for (i=0; i<m_numElements; i++)
      if (!m_element[i].hasTag(2)) index[i] = USED;
    // index first marks kept elements with USED and then replaces the marks with consecutive new
    // indices, while removed elements stay -1. Example: with element 1 of 0..3 tagged, index
    // becomes [0,-1,1,2]. Remapping links through this table turns links to removed elements into
    // -1, i.e. new border edges.
    for (newnoe=0,i=0; i<m_numElements; i++)
      if (index[i]==USED) index[i] = newnoe++;

    // Adjust pointer to adjacent elements
    for (i=0; i<m_numElements; i++)
      if (index[i] != UNUSED)
        for (j=0; j<m_element[i].m_data.length; j++)
          if (m_neighbour[i].m_data[j]>-1)
            m_neighbour[i].m_data[j] = index[m_neighbour[i].m_data[j]];

    // Relink elements with index of element set now and adjust number of adjacent elements
    for (i=0; i<m_numElements; i++) {
      // Entries only move down (index[i] <= i) in ascending order, so every target slot has
      // already been read.
      if ((index[i] != UNUSED) && (index[i] < i)) {
        m_element[index[i]].setSize(m_element[i].getSize());
        m_element[index[i]].copy(m_element[i]);
        m_neighbour[index[i]].setSize(m_neighbour[i].getSize());
        m_neighbour[index[i]].copy(m_neighbour[i]);
      }
    }

    // Move Normals
    if (m_elementNormal != null)
      for (i=0; i<m_numElements; i++)
        if ((index[i] != UNUSED) && (index[i] < i)) {
          m_elementNormal[index[i]].setSize(m_elementNormal[i].getSize());
          m_elementNormal[index[i]].copy(m_elementNormal[i]);
        }
    // Move element colors
    if (m_elementColor != null)
      for (i=0; i<m_numElements; i++)
        if ((index[i] != UNUSED) && (index[i] < i))
            m_elementColor[index[i]] = m_elementColor[i];
    // Move backside element colors
    if (m_elementBackColor != null)
      for (i=0; i<m_numElements; i++)
        if ((index[i] != UNUSED) && (index[i] < i))
            m_elementBackColor[index[i]] = m_elementBackColor[i];
    // Move textures
    if (m_elementTexture != null)
      for (i=0; i<m_numElements; i++)
        if ((index[i] != UNUSED) && (index[i] < i))
          m_elementTexture[index[i]] = PdVector.copyNew( m_elementTexture[i]);

    // Process all boundaries.
    if (m_bndList != null) {
      for (i=0; i<m_bndList.length; i++)
        if (!m_bndList[i].hasTag( 2)) {
          // A boundary touching a removed element gets tag 2 and is left partly renumbered; tagged
          // boundaries are skipped elsewhere.
          int num = m_bndList[i].getNumElements();
          for (j=0; j<num; j++) {
            if (index[ m_bndList[i].m_elementInd.m_data[j]] == UNUSED) {
              m_bndList[i].setTag( 2);
              break;
            }
            m_bndList[i].m_elementInd.m_data[j] = index[ m_bndList[i].m_elementInd.m_data[j]];
          }
        }
    }

    // Process all vectorfields with a non-zero basis type.
    int numVF = getNumVectorFields();
    for ( i=0; i<numVF; i++) {
      PgVectorField vf = this.getVectorField( i);
      // Any basis other than 0 is treated as element based.
      if ( vf.getBasedOn()!=0) {
        for ( j=0; j<m_numElements; j++)
          if ((index[j] != UNUSED) && (index[j] < j))
            vf.setVector( index[j], vf.getVector( j));
        vf.setNumVectors( newnoe);
      }
    }

    PsDebug.notify("number of deleted elements = "+(m_numElements-newnoe));
    this.setNumElements(newnoe);
    this.setMaxNumElements(newnoe);
    return index;
  }

	/**
	 * Specify the vertex indices of all elements. The size of each element is
	 * adjusted to the size of the given element.
	 * @param element array of new elements.
	 */
	public void setElements(PiVector[] element) {
		// Element sizes come from the given array, which must hold at least m_numElements entries.
		// If the sizes differ, the set becomes mixed (-1) and the neighbour slots are resized to
		// match.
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

		// Element based vector fields (basis 1) are rebound to this set after the copy.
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
		// Stencil slots left at -1 contribute nothing: always slots 0 and 9, and slots 6..8
		// without a second element or when an opposite vertex is missing. scheme needs at least 10
		// weights.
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
		// The scratch buffer grows to twice the element size when an element has more than 100
		// vertices.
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
				// For a triangle this takes old slots 2,1,0, mirroring the inverted vertex order
				// so each link stays opposite its vertex. For a quad it takes old slots 0,3,2,1.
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
				// super.merge appended geom's vertices after the oldNov existing ones, so geom's
				// vertex indices are shifted by oldNov.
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
						// Element links are shifted by oldNoe; -1 links stay -1.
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
			// If only geom has colours, this set's existing elements get this set's global colour.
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
				// If only this set has colours, the appended elements get geom's global colour.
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
			for(int i=0; i<geom.m_bndList.length; i++) m_bndList[old.length+i] = (PgBndPolygon)geom.m_bndList[i].clone();
			for(int i=old.length; i<m_bndList.length; i++) {
				if(m_bndList[i].m_vertexInd!=null) {
					for(int j=0; j<m_bndList[i].m_numVertices; j++) {
						m_bndList[i].m_vertexInd.m_data[j] += oldNov;
					}
				}
				if(m_bndList[i].m_elementInd!=null) {
					// m_elementInd has one entry per boundary edge, one fewer than the boundary's
					// vertices.
					for(int j=0; j<m_bndList[i].m_numVertices-1; j++) {
						m_bndList[i].m_elementInd.m_data[j] += oldNoe;
					}
				}
				// Cloned polygons are bound to this set before their vertices are reassigned.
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
		// In a multi-element uniform set, resizing one element switches the whole set to mixed
		// sizes (-1); a single-element set just changes its uniform size. The element's neighbour
		// links are reset to -1.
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
		// If some slot's length differs from its element's, the table is reallocated and every
		// link is reset to -1. A table that only has the wrong total length is reallocated without
		// a reset.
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
			// Each slot takes the size of the given entry before the copy.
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
			// Copies only the first m_numEdges entries and leaves the edge count unchanged.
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
			// Marks, renumbers and compacts vertices in the same way removeMarkedElements does for
			// elements.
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
			// Any basis other than 1 is treated as vertex based.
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
					// A boundary index of -1 or beyond the old vertex count deactivates the
					// boundary (tag 2) instead of renumbering it.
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
				// An element with a deleted vertex gets tag 2 and is not renumbered further,
				// because removeMarkedElements drops it anyway.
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

	/**
	 * Update method, reacting to change of global attributes as long as
	 * no individual attributes are assigned.
	 */
	public boolean update(Object event) {
		PsDebug.notify("called");
		
		// in case of no event be lazy.
		if (event == null) {
			return super.update(null);
		}
		if (event == m_globalBndColor) {
			PsDebug.notify("called with event=m_globalBndColor");
			return super.update(null);
		} else if (event == m_globalBndTagColor) {
			PsDebug.notify("called with event=m_globalBndTagColor");
			return super.update(null);
		} else if (event == m_globalBndSize) {
			PsDebug.notify("called with event=m_globalBndSize");
			return super.update(null);
		} else if (event == m_globalEdgeColor) {
			PsDebug.notify("called with event=m_globalEdgeColor");
			return super.update(null);
		} else if (event == m_globalEdgeTagColor) {
			PsDebug.notify("called with event=m_globalEdgeTagColor");
			return super.update(null);
		} else if (event == m_globalEdgeSize) {
			PsDebug.notify("called with event=m_globalEdgeSize");
			return super.update(null);
		} else if (event == m_globalElementColor) {
			PsDebug.notify("called with event=m_globalElementColor");
			return super.update(null);
		} else if (event == m_globalElementBackColor) {
			PsDebug.notify("called with event=m_globalElementBackColor");
			return super.update(null);
		} else if (event == m_globalElementTagColor) {
			PsDebug.notify("called with event=m_globalElementTagColor");
			return super.update(null);
		} else if (event == m_globalElementNormalColor) {
			PsDebug.notify("called with event=m_globalElementNormalColor");
			return super.update(null);
		} else if (event == m_globalElementNormalLength) {
			PsDebug.notify("called with event=m_globalElementNormalLength");
			return super.update(null);
		} else if (event == m_globalElementNormalSize) {
			PsDebug.notify("called with event=m_globalElementNormalSize");
			return super.update(null);
		} else {

			// vertex normal attributes are also taken over by the element normals.
			if (event == m_globalVertexNormalColor) {
				PsDebug.notify("called with event=m_globalVertexNormalColor");
				m_globalElementNormalColor
						.setColor(m_globalVertexNormalColor.getColor());
				return super.update(event);
			} else if (event == m_globalVertexNormalLength) {
				m_globalElementNormalLength.copy(m_globalVertexNormalLength);
				return super.update(event);
			} else if (event == m_globalVertexNormalSize) {
				m_globalElementNormalSize.copy(m_globalVertexNormalSize);
				return super.update(event);
			} else {
				return super.update(event);
			}
		}
	}

	/**
	 * Returns a PdVector pointing to the vertices defining the given finite
	 * element.
	 * 
	 * @param elemInd index of the element
	 */
	public PdVector[] getElementVertices(int elemInd) {
		// Returns the vertex objects themselves, so changing them changes the geometry. Returns
		// null for a bad index or an empty element.
		if (elemInd < 0 || m_numElements <= elemInd) {
			PsDebug.warning("elemInd out of bounds, elemInd = " + elemInd);
			return null;
		}
		if (m_element[elemInd].getSize() == 0) {
			PsDebug.notify("empty element, elemInd = " + elemInd);
			return null;
		}
		int elemSize = m_element[elemInd].getSize();
		PdVector v[] = new PdVector[elemSize];

		for (int i = elemSize - 1; i >= 0; i--) {
			v[i] = m_vertex[m_element[elemInd].m_data[i]];
		}
		return v;
	}

	/**
	 * Modifies the vertices of a given finite element.
	 * 
	 * @param elemInd element index
	 * @param vArray new vertices, one per vertex of the element
	 */
	public boolean setElementVertices(int elemInd, PdVector[] vArray) {
		PiVector elem = m_element[elemInd];
		int elemSize = elem.getSize();
		if (elemSize != vArray.length) {
			PsDebug.warning("element and array have different length");
			return false;
		}

		for (int i = elemSize - 1; i >= 0; i--) {
			setVertex(elem.m_data[i], vArray[i]);
		}
		return true;
	}

	/**
	 * @param elemInd element index
	 * @param locInd local index of the neighbour in element elemInd
	 * @return local index at which the neighbour references back to elemInd,
	 *         or -1 if there is no neighbour or it does not link back
	 */
	public int getOppVertexLocInd(int elemInd, int locInd) {
		// For triangles, the slot that links back is also the neighbour's local index of the
		// vertex opposite the shared edge.
		if (m_neighbour == null) {
			PsDebug.error("missing neighbour variable", this);
			return -1;
		}
		if (elemInd == -1 || locInd == -1) {
			return -1;
		}
		int elemNeigh = m_neighbour[elemInd].m_data[locInd];
		if (elemNeigh == -1) {
			return -1;
		}
		int len = m_neighbour[elemNeigh].getSize() - 1;
		for (int k = len; k >= 0; k--) {
			if (m_neighbour[elemNeigh].m_data[k] == elemInd) {
				return k;
			}
		}
		PsDebug.error("error in neighb. connectivity", this);
		return -1;
	}

	/**
	 * Compute the L2 Norm of the current element set.
	 */
	public double getL2Norm() {
		// Integral of |x|^2 over the surface, without a square root, exact for piecewise linear
		// interpolation. Each fan triangle adds area/6 times (sum of |v|^2 plus the three pairwise
		// dot products), written here as 2*area*norm1/12.
		double norm = 0.0, norm1 = 0.0, area;
		PdVector[] elVert;

		for (int j = 0; j < m_numElements; j++) {
			// the element is split into a fan of triangles
			elVert = getElementVertices(j);
			int len = m_element[j].getSize();
			for (int i = 1; i < len - 1; i++) {
				norm1 = 0.0;
				norm1 += elVert[0].sqrLength()
						+ PdVector.dot(elVert[0], elVert[i]);
				norm1 += elVert[i].sqrLength()
						+ PdVector.dot(elVert[i], elVert[i + 1]);
				norm1 += elVert[i + 1].sqrLength()
						+ PdVector.dot(elVert[i + 1], elVert[0]);
				area = PdVector.area(elVert[0], elVert[i], elVert[i + 1]);
				norm += 2.0 * area * norm1 / 12.0;
			}
		}
		return norm;
	}

	/**
	 * @return true if edge array allocated
	 */
	public boolean hasEdges() {
		if (m_edge == null) {
			return false;
		}
		return true;
	}

	/**
	 * Make the colors of the elements depending on the coordinates of the
	 * vertices of the elements.
	 */
	public boolean makeElementColorsFromXYZ() {
		if (m_numElements == 0) {
			return true;
		}
		assureElementColors();
		Color color[] = getElementColors();
		PdVector[] bnd = getAmbientBounds();
		PdVector vec = new PdVector(m_dim);
		PdVector center = new PdVector(m_dim);
		double diag[] = PdVector.subNew(bnd[1], bnd[0]).m_data;

		// Each channel is the element centre's position in the bounding box, scaled to 0..1 along
		// that axis: red from x, green from y, blue from z.
		for (int i = 0; i < m_numElements; i++) {
			vec.sub(PgGeometry.getCenterOfElement(center, m_vertex, m_element[i].m_data), bnd[0]);
			if (m_dim == 1) {
				color[i] = new Color((float) (vec.m_data[0] / diag[0]), 0f, 0f);
			} else if (m_dim == 2) {
				color[i] = new Color((float) (vec.m_data[0] / diag[0]),
						(float) (vec.m_data[1] / diag[1]), 0f);
			} else if (m_dim >= 3) {
				color[i] = new Color((float) (vec.m_data[0] / diag[0]),
						(float) (vec.m_data[1] / diag[1]),
						(float) (vec.m_data[2] / diag[2]));
			}
		}
		return true;
	}

	/**
	 * Removes all boundaries.
	 */
	public void removeBoundaries() {
		m_bndList = null;
	}

	/**
	 * change the boundary conditions to the current boundaries.
	 */
	public void fixBoundaries() {
		PgBndPolygon bndList[] = getBoundaries();
		for (int i = 0; i < bndList.length; i++) {
			PgBndConstraint bndConstraint = new PgBndConstraint(
					getDimOfVertices());
			bndConstraint.setShape(3);
			bndList[i].setBndConstraint(bndConstraint);
		}
	}

	/**
	 * Make a cylinder connectivity with the elements, using triangles if the
	 * elements have dimension 3, else quadrilaterals. In + - direction the
	 * cylinder has vDiscr vertices, in radial direction uDiscr vertices.
	 * 
	 * @param uDiscr number vertices in radial direction.
	 * @param vDiscr number of vertices in cylinder direction.
	 */
	public void makeCylinderConn(int uDiscr, int vDiscr) {
		// Like makeQuadrConn, but the v direction wraps: each row gets an extra cell joining
		// column vDiscr-1 back to column 0. That gives 2*(uDiscr-1)*vDiscr triangles or
		// (uDiscr-1)*vDiscr quads. vDiscr == 2 does not wrap.
		if (uDiscr < 1 || vDiscr < 1) {
			return;
		}
		int ind = 0;
		if (m_dimOfElements == 3) {
			if (vDiscr > 2) {
				setNumElements(2 * (uDiscr - 1) * vDiscr);
				for (int i = 0; i < uDiscr - 1; i++) {
					for (int j = 0; j < vDiscr - 1; j++) {
						m_element[ind++].set(i * vDiscr + j, (i + 1) * vDiscr
								+ j, i * vDiscr + j + 1);
						m_element[ind++].set(i * vDiscr + j + 1, (i + 1)
								* vDiscr + j, (i + 1) * vDiscr + j + 1);
					}
					m_element[ind++].set(i * vDiscr + vDiscr - 1, (i + 1)
							* vDiscr + vDiscr - 1, i * vDiscr);
					m_element[ind++].set(i * vDiscr, (i + 1) * vDiscr
							+ vDiscr - 1, (i + 1) * vDiscr);
				}
			} else if (vDiscr == 2) {
				setNumElements(2 * (uDiscr - 1));
				for (int i = 0; i < uDiscr - 1; i++) {
					m_element[ind++].set(i * vDiscr, (i + 1) * vDiscr, i
							* vDiscr + 1);
					m_element[ind++].set(i * vDiscr + 1, (i + 1) * vDiscr,
							(i + 1) * vDiscr + 1);
				}
			}
		} else {
			setDimOfElements(4);
			if (vDiscr > 2) {
				setNumElements((uDiscr - 1) * vDiscr);
				for (int i = 0; i < uDiscr - 1; i++) {
					for (int j = 0; j < vDiscr - 1; j++) {
						m_element[ind++].set(i * vDiscr + j, (i + 1) * vDiscr
								+ j, (i + 1) * vDiscr + j + 1, i * vDiscr + j
								+ 1);
					}
					m_element[ind++].set(i * vDiscr + vDiscr - 1, (i + 1)
							* vDiscr + vDiscr - 1, (i + 1) * vDiscr, i * vDiscr);
				}
			} else if (vDiscr == 2) {
				setNumElements(uDiscr - 1);
				for (int i = 0; i < uDiscr - 1; i++) {
					m_element[ind++].set(i * vDiscr, (i + 1) * vDiscr, (i + 1)
							* vDiscr + 1, i * vDiscr + 1);
				}
			}
		}
		makeNeighbour();
	}

	/**
	 * Build the four boundary polygons of a regular uDiscr x vDiscr grid.
	 */
	public void makeQuadrBnd(int uDiscr, int vDiscr) {
		// Builds four polygons around the grid: 0 along j = 0 with i increasing, 1 along i =
		// uDiscr-1, 2 along j = vDiscr-1 with i decreasing, 3 along i = 0 with j decreasing.
		// Consecutive polygons share end vertices. Example for 3x3: [0,3,6], [6,7,8], [8,5,2],
		// [2,1,0].
		int ind, end, numBnd = 4;
		assureBoundary(numBnd);
		for (int i = 0; i < numBnd; i++) {
			m_bndList[i].clearTag(2);
		}
		m_bndList[0].setNumVertices(uDiscr);
		m_bndList[1].setNumVertices(vDiscr);
		m_bndList[2].setNumVertices(uDiscr);
		m_bndList[3].setNumVertices(vDiscr);

		for (int i = 0; i < uDiscr; i++) {
			m_bndList[0].m_vertexInd.m_data[i] = (i) * (vDiscr);
			m_bndList[2].m_vertexInd.m_data[i] = (uDiscr - i) * (vDiscr) - 1;
		}

		for (int i = 0; i < vDiscr; i++) {
			m_bndList[3].m_vertexInd.m_data[i] = vDiscr - 1 - i;
			m_bndList[1].m_vertexInd.m_data[i] = (uDiscr - 1) * (vDiscr) + i;
		}

		// Element indices and slots must match the element order of makeQuadrConn; e.g. the j = 0
		// triangles are 0, 2*(vDiscr-1), ..., with slot 2 on the border.
		if (m_dimOfElements == 3) {
			ind = 0;
			end = 0;
			for (int i = 0; i < uDiscr - 1; i++) {
				m_bndList[0].m_elementInd.m_data[ind] = end;
				m_bndList[0].m_neighbourLocInd.m_data[ind++] = 2;
				end += 2 * (vDiscr - 1);
			}
			ind = 0;
			end = 2 * (uDiscr - 2) * (vDiscr - 1) + 1;
			for (int i = 0; i < vDiscr - 1; i++) {
				m_bndList[1].m_elementInd.m_data[ind] = end;
				m_bndList[1].m_neighbourLocInd.m_data[ind++] = 0;
				end += 2;
			}
			ind = 0;
			end = 2 * (uDiscr - 1) * (vDiscr - 1) - 1;
			for (int i = 0; i < uDiscr - 1; i++) {
				m_bndList[2].m_elementInd.m_data[ind] = end;
				m_bndList[2].m_neighbourLocInd.m_data[ind++] = 1;
				end -= 2 * (vDiscr - 1);
			}
			ind = 0;
			end = 2 * (vDiscr - 1) - 2;
			for (int i = 0; i < vDiscr - 1; i++) {
				m_bndList[3].m_elementInd.m_data[ind] = end;
				m_bndList[3].m_neighbourLocInd.m_data[ind++] = 1;
				end -= 2;
			}
		} else {
			ind = 0;
			end = 0;
			for (int i = 0; i < uDiscr - 1; i++) {
				m_bndList[0].m_elementInd.m_data[ind] = end;
				m_bndList[0].m_neighbourLocInd.m_data[ind++] = 3;
				end += (vDiscr - 1);
			}
			ind = 0;
			end = (uDiscr - 2) * (vDiscr - 1);
			for (int i = 0; i < vDiscr - 1; i++) {
				m_bndList[1].m_elementInd.m_data[ind] = end;
				m_bndList[1].m_neighbourLocInd.m_data[ind++] = 0;
				end += 1;
			}
			ind = 0;
			end = (uDiscr - 1) * (vDiscr - 1) - 1;
			for (int i = 0; i < uDiscr - 1; i++) {
				m_bndList[2].m_elementInd.m_data[ind] = end;
				m_bndList[2].m_neighbourLocInd.m_data[ind++] = 1;
				end -= (vDiscr - 1);
			}
			ind = 0;
			end = vDiscr - 1 - 1;
			for (int i = 0; i < vDiscr - 1; i++) {
				m_bndList[3].m_elementInd.m_data[ind] = end;
				m_bndList[3].m_neighbourLocInd.m_data[ind++] = 2;
				end -= 1;
			}
		}

		for (int i = 0; i < numBnd; i++) {
			m_bndList[i].assignVertices();
		}
	}

	/**
	 * Make a triangle connectivity with the elements of a triangular grid.
	 * 
	 * @param discr number of vertices on each side of the triangle.
	 */
	public void makeTriangleConn(int discr) {
		// Row i starts at num and has discr-i vertices. It gives discr-1-i upward and discr-2-i
		// downward triangles, (discr-1)^2 in total. Example for discr = 3: [0,3,1], [1,3,4],
		// [1,4,2], [3,5,4].
		if (discr < 1) {
			return;
		}
		int ind = 0, num = 0;
		setDimOfElements(3);
		setNumElements((discr - 1) * (discr - 1));
		for (int i = 0; i < discr - 1; i++) {
			for (int j = 0; j < discr - 1 - i; j++) {
				m_element[ind++].set(num + j, num + (discr - i) + j, num
						+ j + 1);
				if (j != discr - 2 - i) {
					m_element[ind++].set(num + j + 1, num
							+ (discr - i) + j, num + (discr - i) + j + 1);
				}
			}
			num += discr - i;
		}
		makeNeighbour();
	}

	/**
	 * Not implemented, reports an error.
	 * 
	 * @param discr discretization.
	 */
	public void makePatchConn(int discr) {
		PsDebug.error("missing method.", this);
	}

	/**
	 * @return true if colors are allocated
	 */
	public boolean hasEdgeColors() {
		// Colours count as present only when sized to m_numEdges.
		if (m_edgeColor == null || m_edgeColor.length != m_numEdges) {
			return false;
		}
		return true;
	}

	/**
	 * The background colors (color for the backside of an element), if
	 * background colors are specified.
	 */
	public Color[] getElementBackColors() {
		return m_elementBackColor;
	}

	/**
	 * @return true if boundary available
	 */
	public boolean hasBoundary() {
		if (m_bndList == null || m_bndList.length == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Checks whether this element set shows its backcolors.
	 * @return true when element set shows its backcolors.
	 */
	public boolean isShowingElementBackColors() {
		return m_bShowElementBackColors;
	}

	/**
	 * Sets backcolor rendering of element set.
	 * @param flag indicates if this element set will show backcolors.
	 */
	public void showElementBackColors(boolean flag) {
		m_bShowElementBackColors = flag;
	}

	/**
	 * Checks whether each element has an individual color.
	 * 
	 * @return true if element colors exist.
	 */
	public boolean hasElementColors() {
		if (m_elementColor == null || m_elementColor.length != m_maxNumElements) {
			return false;
		}
		return true;
	}

	/**
	 * Allocate element back colors if not yet done or not of proper size.
	 */
	public void assureElementBackColors() {
		if (m_elementBackColor == null
				|| m_elementBackColor.length != m_maxNumElements) {
			m_elementBackColor = PdColor.realloc(
					m_elementBackColor, m_maxNumElements);
		}
	}

	/**
	 * Copy the elementBack color array into the internal structure. A null
	 * array removes the back colors, an array shorter than the number of
	 * elements is rejected.
	 * 
	 * @param color array of color.
	 */
	public void setElementBackColors(Color[] color) {
		// Check whether input is valid.
		if (color == null) {
			m_elementBackColor = null;
			return;
		}
		if (color.length < m_numElements) {
			PsDebug.warning("void length of color array");
			return;
		}

		// Check whether internal array exists at all.
		if (m_elementBackColor == null
				|| m_numElements > m_elementBackColor.length) {
			assureElementBackColors();
		}
		// Copy colors
		PdColor.copy(m_elementBackColor, 0, color, 0, m_numElements);
	}

	/**
	 * Check neighbourship links.
	 */
	public boolean checkNeighbour() {
		if (m_neighbour == null) {
			PsDebug.warning("missing neighbour information");
			return false;
		}
		int len;
		int elemNeigh, otherLocInd = -1, lenNeigh;
		boolean correct = true, found;
		StringBuffer strBuf = new StringBuffer("");
		for (int i = 0; i < m_numElements; i++) {
			len = m_element[i].getSize();
			if (len != m_neighbour[i].getSize()) {
				correct = false;
				strBuf
						.append("neighbour array has different length than element array\n");
				strBuf.append("\t element = " + i + " has length = " + len
						+ "\n");
				strBuf.append("\t neighbour has length = "
						+ m_neighbour[i].getSize() + "\n");
			}
			for (int j = 0; j < len; j++) {
				elemNeigh = m_neighbour[i].m_data[j];
				if (elemNeigh == -1) {
					continue;
				}
				if (elemNeigh == i) {
					correct = false;
					strBuf.append("element has itself as neighbour\n");
					strBuf.append("\t element = " + i + " at vertex = "
							+ m_element[i].m_data[j] + "\n");
					for (int l = 0; l < len; l++) {
						strBuf.append("\t element[" + i + "][" + l + "] = "
								+ m_element[i].m_data[l] + ", neighbour[" + i
								+ "][" + l + "] = " + m_neighbour[i].m_data[l]
								+ "\n");
					}
				} else if (elemNeigh >= m_numElements) {
					correct = false;
					strBuf.append("neighbour references non-existing element\n");
					strBuf.append("\t element = " + i + " at vertex = "
							+ m_element[i].m_data[j] + " >= m_numElements.\n");
					for (int l = 0; l < len; l++) {
						strBuf.append("\t element[" + i + "][" + l + "] = "
								+ m_element[i].m_data[l] + ", neighbour[" + i
								+ "][" + l + "] = " + m_neighbour[i].m_data[l]
								+ "\n");
					}
				} else {
					lenNeigh = m_neighbour[elemNeigh].getSize();
					found = false;
					for (int k = 0; k < lenNeigh; k++) {
						if (m_neighbour[elemNeigh].m_data[k] == i) {
							found = true;
							otherLocInd = k;
							break;
						}
					}
					// The shared edge is accepted in either orientation. Local j+1 and j+2 of i
					// must equal the neighbour's otherLocInd+2 and +1, or its otherLocInd+1 and
					// +2.
					if (!found
							|| ((m_element[i].m_data[(j + 1) % len] != m_element[elemNeigh].m_data[(otherLocInd + 2)
									% lenNeigh]
									|| m_element[i].m_data[(j + 2) % len] != m_element[elemNeigh].m_data[(otherLocInd + 1)
											% lenNeigh]) && (m_element[i].m_data[(j + 1)
									% len] != m_element[elemNeigh].m_data[(otherLocInd + 1)
									% lenNeigh]
									|| m_element[i].m_data[(j + 2) % len] != m_element[elemNeigh].m_data[(otherLocInd + 2)
											% lenNeigh]))) {
						correct = false;
						if (!found) {
							strBuf
									.append("two adjacent triangles do not reference\n");
						} else {
							strBuf
									.append("two adjacent triangles reference but have no common edge\n");
						}
						strBuf.append("\t element = " + i + " at vertex = "
								+ m_element[i].m_data[j] + "\n");
						for (int l = 0; l < len; l++) {
							strBuf.append("\t element[" + i + "][" + l + "] = "
									+ m_element[i].m_data[l] + ", neighbour["
									+ i + "][" + l + "] = "
									+ m_neighbour[i].m_data[l] + "\n");
						}
						if (found) {
							strBuf.append("\t element = " + elemNeigh
									+ " at vertex = "
									+ m_element[elemNeigh].m_data[otherLocInd]
									+ "\n");
						} else {
							strBuf.append("\t element = " + elemNeigh
									+ " does not reference back\n");
						}
						for (int l = 0; l < lenNeigh; l++) {
							strBuf.append("\t element[" + elemNeigh + "][" + l
									+ "] = " + m_element[elemNeigh].m_data[l]
									+ ", neighbour[" + elemNeigh + "][" + l
									+ "] = " + m_neighbour[elemNeigh].m_data[l]
									+ "\n");
						}
					}
				}
			}
		}
		if (!correct) {
			PsDebug.message(strBuf.toString());
		} else {
			PsDebug.message("neighbour is correct");
		}
		return correct;
	}

	/**
	 * @return saved Elements
	 */
	public PiVector[] getSavedElements() {
		return m_elementSaved;
	}

	/**
	 * Save current Elements.
	 */
	public void setSavedElements(PiVector[] element) {
		if (element == null) {
			m_elementSaved = null;
			return;
		}
		if (m_elementSaved == null) {
			m_elementSaved = PiVector.copyNew(element, m_numElements);
		} else {
			m_elementSaved = PiVector.realloc(m_elementSaved,
					element.length);
			PiVector.copy(m_elementSaved, 0, element, 0, element.length);
		}
	}

	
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
			// col runs from 0 at the lowest centre to 1 at the highest, fading from red to blue.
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
		// The tolerance is 1% of the shorter of the two boundaries, with lengths capped at 1, so
		// it is never more than 0.01; lengths 0.5 and 4 give 0.005.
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
				// Both members of an identified pair are deactivated.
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

		// Vertices no longer used by any element are removed at the end.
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
			// Hue is 1-col over the full circle, so both ends of the range are red.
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
		// Both sets need the same element count. Connectivity and neighbours come from ag;
		// normals, colours and back colours are blended only where both sets have them.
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
		// Vertex i*vDiscr+j gets (i/(uDiscr-1), j/(vDiscr-1)); e.g. uDiscr = 3 gives u = 0, 0.5,
		// 1.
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
		// Corner order matches the two triangles per cell written by makeQuadrConn.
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

		// curve[0] and curve[2] need uDiscr vertices, curve[1] and curve[3] need vDiscr. Curves 2
		// and 3 are read backwards, so all four run around the patch in one direction.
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
					// Border vertices are exactly the curve points: i = 0 takes curve 3 reversed,
					// i = uDiscr-1 curve 1, j = 0 curve 0 and j = vDiscr-1 curve 2 reversed.
					// Interior vertices average both interpolations.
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
		// A passed matrix that already has size m_numVertices is not cleared; contributions are
		// added to its current entries.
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
		// Summed over three coordinates, x^T M x must equal getL2Norm(). The check uses an
		// absolute tolerance of 1e-10 and only warns.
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
