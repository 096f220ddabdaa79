package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * The PgElementSet is a set of finite elements which are specified by indices
 * into the vertices of the point set. A boundary is described by the
 * PgBndPolygon class.
 */
public class PgElementSet extends PgPointSet {

	/**
	 * Number of vertices per element.
	 */
	protected int m_dimOfElements;

	/**
	 * Number of elements in use.
	 */
	protected int m_numElements;

	/**
	 * Number of allocated elements.
	 */
	protected int m_maxNumElements;

	/**
	 * Vertex indices of each element.
	 */
	protected PiVector m_element[];

	/**
	 * Colors of the individual finite elements.
	 */
	protected Color m_elementColor[];

	/**
	 * Background colors of the individual finite elements.
	 */
	protected Color m_elementBackColor[];

	/**
	 * neighbouring triangles.
	 */
	protected PiVector m_neighbour[];

	/**
	 * Boundary polygons forming the boundary of the element set.
	 */
	protected PgBndPolygon m_bndList[];

	/**
	 * Default color for boundary edges and boundary vertices.
	 * For individual coloring of boundary edges look into the class
	 * PgBndPolygon.
	 */
	protected PdColor m_globalBndColor;

	/**
	 * Default color for holding boundary tags.
	 */
	protected PdColor m_globalBndTagColor;

	/**
	 * Default size to scale boundary vertices.
	 */
	protected PuDouble m_globalBndSize;

	/**
	 * Saved elements.
	 */
	protected PiVector m_elementSaved[];

	/**
	 * Number of edges, if edges are used.
	 */
	protected int m_numEdges;

	/**
	 * Edge data of the faces of the elements, if needed.
	 */
	protected PiVector m_edge[];

	/**
	 * Colors of the individual edges.
	 */
	protected Color m_edgeColor[];

	/**
	 * Default color for painting the edges of finite elements.
	 */
	protected PdColor m_globalEdgeColor;

	/**
	 * Default color for painting the edge tags.
	 */
	protected PdColor m_globalEdgeTagColor;

	/**
	 * Default value for scaling of the edges(-tubes) of finite elements.
	 */
	protected PuDouble m_globalEdgeSize;

	/**
	 * Default length of normal vectors in finite elements.
	 */
	protected PuDouble m_globalElementNormalLength;

	/**
	 * Default width/diameter of normal vectors in elements.
	 */
	protected PuDouble m_globalElementNormalSize;

	/**
	 * Default color for normal vectors in finite elements.
	 */
	protected PdColor m_globalElementNormalColor;

	/**
	 * Default color for painting the finite elements, in which a constant color
	 * is used.
	 */
	protected PdColor m_globalElementColor;

	/**
	 * Default color for painting the element tags.
	 */
	protected PdColor m_globalElementTagColor;

	/**
	 * Default color for painting the individual backsides of elements.
	 */
	protected PdColor m_globalElementBackColor;

	/**
	 * Flag indicates whether this element set should show the
	 * element backcolors.
	 * default: false
	 */
	protected boolean m_bShowElementBackColors;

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
		double norm = 0.0, norm1 = 0.0, area;
		PdVector[] elVert;

		for (int j = 0; j < m_numElements; j++) {
			// the element is split into a fan of triangles
			elVert = getElementVertices(j);
			norm1 = 0.0;
			int len = m_element[j].getSize();
			for (int i = 1; i < len - 1; i++) {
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
}
