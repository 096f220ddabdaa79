package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgElementSet extends PgPointSet {

  /**
   * Show or hide labels at edges.
   */
  protected boolean        m_bShowEdgeLabels;

  /**
   * Show or hide labels at elements.
   */
  protected boolean        m_bShowElementLabels;

  /**
   * Dimension of Elements.
   */
  protected int            m_dimOfElements;

  /**
   * Number of elements.
   */
  protected int            m_numElements;

  /**
   * Maximum number of elements.
   */
  protected int            m_maxNumElements;

  /**
   * Array of elements.
   */
  protected PiVector[]     m_element;

  /**
   * Colors for elements.
   */
  protected Color[]        m_elementColor;

  /**
   * Colors for elements for back side.
   */
  protected Color[]        m_elementBackColor;

  /**
   * Element normal vectors.
   */
  protected PdVector[]     m_elementNormal;

  /**
   * Element neighbors.
   */
  protected PiVector[]     m_neighbour;

  /**
   * Boundary data for this geom.
   */
  protected PgBndPolygon[] m_bndList;

  /**
   * Global cut size for cutting off parts.
   */
  protected PuDouble       m_globalBndSize;

  /**
   * Flag indicating if adjoining simplices have same orientation.
   */
  protected boolean        m_bConforming      = true;

  /**
   * Locally saved element array.
   */
  protected PiVector[]     m_elementSaved;

  /**
   * Locally saved number of vertices.
   */
  protected int            m_savedNumVertices;


  /**
   * Show or hide element textures.
   */
  protected boolean        m_bShowElementTexture;

  /**
   * Array of (modular) texture coordinates for all corners of elements.
   */
  protected PdVector[][]    m_elementTexture;
  protected boolean        m_bShowOutline;

  /**
   * Number of edges.
   */
  protected int            m_numEdges;

  /**
   * Array of edges.
   */
  protected PiVector[]     m_edge;

  /**
   * Colors for edges.
   */
  protected Color[]        m_edgeColor;

  /**
   * Global colors for edges.
   */
  protected PdColor        m_globalEdgeColor;


  /**
   * Show or hide elements.
   */
  protected boolean        m_bShowElements;

  /**
   * Show or hide tagged elements.
   */
  protected boolean        m_bShowTaggedElements;

  /**
   * Global colors for element normals.
   */
  protected PdColor        m_globalElementNormalColor;

  /**
   * Global colors for elements.
   */
  protected PdColor        m_globalElementColor;


  /**
   * Compute the local index of a neighbor at an element.
   */
  public int getNeighbourLocInd( int elemInd, int vInd, int wInd) {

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
      for (int j=m_neighbour[ i].getSize()-1; j>=0; j--)
        if (m_neighbour[ i].m_data[ j]>=aNumElements) m_neighbour[ i].m_data[ j] = -1;
    }
    // Reset neighbors of new elements.
    for (int i=m_numElements; i<aNumElements; i++) {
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
    if (m_numElements==0) m_dimOfElements = dim;
    else if (m_dimOfElements!=dim) m_dimOfElements = -1;
    this.setNumElements( m_numElements+1);

    // Append new element at end of array and reorder arrays.
    if (anIndex==m_numElements-1) {
      m_element[m_numElements-1].setSize( dim);
      m_element[m_numElements-1].copy( anElement);
      return true;
    }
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
    if (m_elementTexture==null || m_elementTexture.length!= m_maxNumElements) {
      m_elementTexture = new PdVector[m_maxNumElements][];
    }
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
      this.setNumEdges( geom.getNumEdges(), -1);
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
}
