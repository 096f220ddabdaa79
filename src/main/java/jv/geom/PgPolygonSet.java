package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.vecmath.P_Vector;
import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**

* PgPolygonSet is a vertex set, which also may comprise polygons for rendering and
* the computation of surface integrals and normal
* to the surface element. These elements can be polygons like triangles or quads
* or simplices like line segments.
* The number of polygons is denoted as <b>m_numPolygons</b>, the maximal expected
* number as <b>m_maxNumPolygons</b>. This value should be chosen
* according to the expected size of the point set, to avoid the need for re-allocation of 
* memory at runtime.
* 
* @see jv.geom.PgPointSet
*/

public class PgPolygonSet extends PgPointSet {
  ////////////////////////
  // Protected variables.
  ////////////////////////

  // Switches of show attributes:
  // ----------------------------
  // edges
  protected boolean m_bShowEdgeLabels;
  // polygons
  protected boolean m_bShowPolygonLabels;
  // -----------------------------------

  /**
  * Dimension of simplices, for determination of vertices/edges of each element.
  * If the dimension of the elements varies (e.g. triangle and quadrangles in one mesh), then
  * this value equals -1.
  */
  protected int m_dimOfPolygons;

  /**
  * Number of elements in list of poygons. The value of this field should be smaller than 
  * the length of field m_polygon set up by <em>m_maxNumPolygons</em>.
  */
  protected int m_numPolygons;

  /**
  * Maximal number of elements. The value should be as small as necessary but larger 
  * than or equal to <em>m_numPolygons</em> in order to avoid reallocation of m_polygon.
  * This field always keeps track of the length of the array field m_polygon.
  */
  protected int m_maxNumPolygons;

  /**
  * Array of vertex indices of the elements. The length of the array is usually
  * larger than <em>m_numPolygons</em>.
  * Hence only the first indices describe elements which are really used. 
  * Note that the i-th element uses the indices in m_polygon[i].
  */
  protected PiVector[] m_polygon;

  /**
  * Array of colors, assigned to each of the elements.
  */
  protected Color[] m_polygonColor;

  /**
  * Array of element normals.
  */
  protected PdVector[] m_polygonNormal;

  // Switches of show attributes:
  // ----------------------------
  // elements
  protected boolean m_bShowPolygons;
  protected boolean m_bShowTaggedPolygons;
  // Direction of elements.
  protected boolean m_bShowPolygonStartArrow;
  protected boolean m_bShowPolygonEndArrow;
  // Element normals.
  protected boolean m_bShowPolygonNormals;
  protected boolean m_bShowPolygonNormalArrow;
  // -----------------------------------

  // Parameters describing the geometry of various rendering representations.
  // portions of the length of longest bounding box edge.
  // ----------------------------------------------------------------------
  /** Global length of normal vectors, relative to largest spatial dimension.	*/
  protected PuDouble m_globalPolygonNormalLength;
  /** Global size of arrows, relative to largest spatial dimension.			*/
  protected PuDouble m_globalPolygonNormalSize;
  /** Global color of normal vectors.												*/
  protected PdColor m_globalPolygonNormalColor;
  // Elements:
  // ---------
  /** Choice for local element colors or global element color.					*/
  protected boolean m_bShowPolygonColors;
  /** Global color of elements.													*/
  protected PdColor m_globalPolygonColor;
  /** Global color for tagged polygons.											*/
  protected PdColor m_globalPolygonTagColor;
  /**	
  * Choice if the global element size is used or arrow is rendered with thick elements.
  */
  protected boolean m_useGlobalPolygonSize;
  /** Global size of elements.													*/					
  protected PuDouble m_globalPolygonSize;

  ///////////////////////////
  // Public integers.
  ///////////////////////////

  /**
  * Integer marker for action to set face normals to be normal to the surface.
  */
  public int NORMAL = 100;
  /**
  * Integer marker for action to set face normals to be cross binormal to the surface.
  */
  public int BINORMAL = 101;
  /**
  * Integer marker for action to set face normals to be normal to the surface.
  * These normals are translated by a constant length h with is specified as input
  * parameter.
  * The normals are obtained by blending the tangential plane normals of the adjacent surface
  * polygons. The coefficient is chosen const/angle(two tangential normals).
  * The angles between 2 vectors are thereby computed with respect to one orientation
  * given by the cross product of the two vectors.
  */
  public int OFFSET_NORMAL = 102;
  /**
  * Integer marker for action to set face normals to be normal to the surface.
  * These normals are scaled by the angle of the adjacent surface planes.
  * The normals are obtained by blending the tangential plane normals of the adjacent surface
  * polygons. The coefficient is chosen const*angle(two tangential plane normals).
  * The angles between 2 vectors are thereby computed with respect to one orientation
  * given by the cross product of the two vectors.
  */
  public int CURVATURE_NORMAL = 103;

  /////////////////////////////
  // Public Methods.
  /////////////////////////////	

  public int addPolygon(PiVector aPolygon) {
    // Grows by one and copies aPolygon's indices into the new last slot. The return value is that
    // slot's index.
    this.setNumPolygons(m_numPolygons + 1);
    this.setPolygon(m_numPolygons - 1, aPolygon);
    return m_numPolygons - 1;
  }

  /**
  * Check, if the given polygon has the specified tag.
  * @param anIndex	Index of polygon perhaps marked by a tag.
  * @param aTag		One of the predefined tags.
  * @return			true for tagged polygons.
  */
  public boolean hasTagPolygon(int anIndex, int aTag) {
    if (anIndex < 0 || anIndex > m_numPolygons - 1) {
      PsDebug.warning("index=" + anIndex + " out of range");
      return false;
    }
    return m_polygon[anIndex].hasTag(aTag);
  }

  /**
  * Compute and return the total length/perimeter of a polygon with given index.
  * @param ind Index of polygon.
  * @return Length/perimeter, 0 if the polygon is void.
  */
  public double getLengthOfPolygon(int ind) {
    PdVector[] v = getPolygonVertices(ind);
    if (v == null || v.length < 2)
      return 0.0;
    double len = 0.0;
    // The closing edge counts only if the last index repeats the first. A unit square stored as
    // [0,1,2,3] gives 3; stored as [0,1,2,3,0] it gives 4.
    for (int i = 1; i < v.length; i++)
      len += PdVector.dist(v[i - 1], v[i]);
    return len;
  }

  /**
  * Compute the intersection point of the polygon set with a straight line.
  * Only the polygon (of dim 1) nearest to the given straight line
  * is used.
  * Note that each geometry should define a similar method, as this is used for picking
  * and display of point of intersection.
  * @param rayBase base of line in space.
  * @param rayDir direction of straight line.
  * @return a vector giving the length from the viewing plane to the geometry
  * as well as the barycentric coordinates of the intersection within the nearest edge.
  */
  public PvPickEvent intersectionWithLine(PdVector rayBase, PdVector rayDir) {
    // Compute intersection of polygon(s) and straight line.
    if (m_dim != 2 && m_dim != 3)
      return null; // Intersection of edges and straight line not implemented yet.

    PdVector polygonDir = new PdVector(m_dim);
    PdVector minPolygonDir = new PdVector(m_dim);
    int vertexInd = -1;
    int minElem = -1;
    int minSubElem = -1;
    double dist = Double.MAX_VALUE;
    double minDist = Double.MAX_VALUE;
    double horDist = Double.MAX_VALUE;
    double minHorDist = Double.MAX_VALUE;
    PdVector pos = new PdVector(3);
    // In 3D pos2D is the same object as pos, so the copy below runs only for planar sets.
    PdVector pos2D = (m_dim == 2) ? new PdVector(2) : pos;
    PdVector minPos = new PdVector(3);
    PdBary bary = new PdBary(2);
    PdBary minBary = new PdBary(2);

    PdVector polyBase = null;
    PdVector polyTip = null;
    if (m_dim == 2) {
      // Planar edges are lifted into 3-vectors so the ray, which lives in 3-space, can be
      // intersected with them by the 3D line routines.
      polyBase = new PdVector(3);
      polyTip = new PdVector(3);
    }
    PdVector polyDir = null;
    if (m_dim == 2)
      polyDir = new PdVector(3);

    // This normalizes the caller's rayDir in place, and that same object is stored in the returned
    // pick event.
    rayDir.normalize(); // Improve accuracy.

    // Loop over all elements.
    for (int i = 0; i < m_numPolygons; i++) {
      PdVector v[] = getPolygonVertices(i);
      if (v == null || v.length < 2)
        continue;

      // Loop over all polygon edges.
      for (int j = 1; j < v.length; j++) {
        polygonDir.sub(v[j], v[j - 1]);
        // Edges shorter than 1e-5 have no usable direction and are skipped.
        if (polygonDir.sqrLength() < 1.E-10)
          continue;

        if (m_dim == 2) {
          polyBase.copyArray(v[j - 1]);
          polyTip.copyArray(v[j]);
          polyDir.copyArray(polygonDir);
        }
        else {
          // In 3D these alias the vertex objects and polygonDir. The normalize() below therefore
          // also normalizes polygonDir, and minPolygonDir receives a unit vector. In 2D polyDir is
          // a separate copy.
          polyBase = v[j - 1]; // Referenzing only.
          polyTip = v[j];		// Referenzing only.
          polyDir = polygonDir;	// Referenzing only.
        }
        polyDir.normalize(); // Improves precision.

        // Check, if 2 lines cross in 3D.
        horDist = PuVectorGeom.distOfLineToLine(rayBase, rayDir, polyBase, polyDir);
        // An edge is considered only if its line passes within 0.1 of the ray, in model units, and
        // closer than the best edge so far. Candidates are ranked by this distance, not by depth
        // along the ray.
        if (horDist >= minHorDist || horDist > 0.1)
          continue;
        dist = PuVectorGeom.intersectionOfLineAndLine(pos, rayBase, rayDir, polyBase, polyDir);
        if (m_dim == 2) {
          pos2D.m_data[0] = pos.m_data[0];
          pos2D.m_data[1] = pos.m_data[1];
        }

        // Track the nearest point of intersection between viewing direction
        // and element polygonSet.
        PdBary.getBary(bary, pos, polyBase, polyTip);
        boolean bInside = bary.isInside();
        // A hit is accepted if it lies on the segment or within 0.1 of an endpoint in barycentric
        // terms. For example bary (1.05, -0.05) lies just beyond the base; it is snapped to the
        // base and reports that vertex's index.
        if (bInside ||
          Math.abs(1. - bary.getEntry(0)) < 0.1 ||
          Math.abs(1. - bary.getEntry(1)) < 0.1) {
          minHorDist = horDist;
          minDist = dist;
          minElem = i;
          // j is the local index of the edge's end vertex; j-1 is its start.
          minSubElem = j;
          minPolygonDir.copyArray(polygonDir);
          vertexInd = -1;
          // A hit on the segment keeps its barycentric position and vertexInd -1 even when it is
          // close to an endpoint, because this test is made first.
          if (bInside) {
            minBary.copy(bary);
            // The position is rebuilt from the barycentric weights instead of taking pos, so it
            // lies exactly on the edge.
            minPos.blend(bary.getEntry(0), polyBase, bary.getEntry(1), polyTip);
          }
          else if (Math.abs(1. - bary.getEntry(0)) < 0.1) {
            minBary.setEntry(0, 1.);
            minBary.setEntry(1, 0.);
            minPos.copyArray(polyBase);
            vertexInd = m_polygon[i].getEntry(j - 1);
          }
          else if (Math.abs(1. - bary.getEntry(1)) < 0.1) {
            minBary.setEntry(0, 0.);
            minBary.setEntry(1, 1.);
            minPos.copyArray(polyTip);
            vertexInd = m_polygon[i].getEntry(j);
          }
        }
      }
    }
    // No edge passed within the distance and barycentric tolerances.
    if (minElem == -1)
      return null;

    // Pick nearest polygon with respect to viewing direction.
    PvPickEvent point = new PvPickEvent(m_dim);
    point.setVertex(minPos);
    point.setDistance(minDist);
    point.setElementInd(minElem);
    point.setElementSubInd(minSubElem);
    point.setBary(minBary);
    point.setVertexInd(vertexInd);
    point.setViewBase(rayBase);
    point.setViewDir(rayDir);
    // The normal slot of the pick event carries the direction of the picked edge.
    point.setNormal(minPolygonDir);
    return point;
  }

  /**
  * Access to the list of polygon normals.
  * @return Array of polygon  normals, likely null, if it does not exist.
  */
  public PdVector[] getPolygonNormals() {
    return m_polygonNormal;
  }

  /**
  * Check whether PolygonSet can show polygon normals.
  * @return <b>true</b> PolygonSet can show element normals.
  */
  public boolean isShowingPolygonNormals() {
    return m_bShowPolygonNormals;
  }

  /**
  * Set polygon normals visible or invisible on screen.
  * @param flag <b>true</b> for visible.
  */
  public void showPolygonNormals(boolean flag) {
    m_bShowPolygonNormals = flag;
  }

  /**
  * Render contents of field m_polygonNormal visible.
  * If current field of polygon normals is either void or does not adjust
  * size of field m_maxNumPolygons, then allocate or reallocate field. 
  * This method should be called instead of calling 
  *  'm_polygonNormal = PdVector.realloc(m_polygonNormal, m_maxNumPolygons, m_dim)' directly.
  * The method may also be used to initialize an empty array of polygon normals.
  */
  public void assurePolygonNormals() {
    // This also shrinks an array that is longer than the capacity, so its length always ends up
    // equal to m_maxNumPolygons.
    if (m_polygonNormal == null || m_polygonNormal.length != m_maxNumPolygons)
      m_polygonNormal = PdVector.realloc(m_polygonNormal, m_maxNumPolygons, m_dim);
  }

  /**
  * Set polygon normals.
  * @param normal Array of polygon normals with length sufficient for the
  * currently stored number of polygons in the polygon set.
  */
  public void setPolygonNormals(PdVector[] normal) {
    // Check argument.
    if (normal == null) {
      m_polygonNormal = null;
      return;
    }
    // Check length.
    if (normal.length < m_numPolygons) {
      PsDebug.warning("void length of normal array");
      return;
    }
    // Make space available.
    if (m_polygonNormal == null || m_numPolygons > m_polygonNormal.length)
      assurePolygonNormals(); // Copies existing polygon normals.
    // Set polygon normals.
    PdVector.copy(m_polygonNormal, 0, normal, 0, m_numPolygons);
  }

  /**
  * Generate normal in each vertex and set its length to 1.
  * The normals are derived from the adjacent surface planes. They are obtained by blending 
  * the tangential plane normals of the adjacent surface polygons.
  * The angles between 2 resp. 3 points are thereby computed with respect to one orientation
  * given by the cross product of the two points.
  */
  public void makeNormals() {
    makeNormals(NORMAL, 1.);
  }

  /**
  * Generate normal in each vertex.
  * The normals are derived from the adjacent surface planes. They are obtained by blending 
  * the tangential plane normals of the adjacent surface polygons.
  * The angles between 2 resp. 3 points are thereby computed with respect to one orientation
  * given by the cross product of the two points.
  * @param type Marker which type of normal should be constructed. Can be 
  * one of NORMAL, BINORMAL, OFFSET_NORMAL, CURVATURE_NORMAL.
  * @param length Used in combination with OFFSET_NORMAL as offset length for 
  * the normal. Otherwise it is used as length of normalvector. 
  */
  public void makeNormals(int type, double length) {
    // Vertex normals are written polygon by polygon, so a vertex shared by several polygons keeps
    // the value from the last polygon that visits it.
    assureVertexNormals();
    PdVector v = new PdVector(m_dim);
    PdVector w = new PdVector(m_dim);
    PdVector normal = new PdVector(m_dim);
    PdVector normalPrev = new PdVector(m_dim);
    PdVector binormal = new PdVector(3);
    PdVector binormalPrev = new PdVector(3);
    int nop = getNumPolygons();
    int i, k, ind, indPrev, indNext, size;
    int firstUnusedInd, firstLocInd;
    int locIndPrev, locInd, locIndNext;
    int firstEqualVertex;
    boolean bRecentZeroAngle, bRecentZeroEdge;
    double angle, len;

    // Compute normal for each vertex.
    for (i = 0; i < nop; i++) {
      size = m_polygon[i].getSize(); // Number of edges/vertex indices of this polygon.
      // A closed polygon repeats its first index at the end. Dropping that copy lets all index
      // arithmetic wrap modulo size over distinct positions; [4,7,9,4] is walked as the cycle 4,
      // 7, 9.
      boolean bClosed = isClosed(i);
      if (bClosed)
        size--; // The last vertex index coincides with the first one and thus is omitted.

      // Check for nonzero polygon without any criterion for the case it is a single point.
      if (m_polygon[i] == null || size < 3) {
        PsDebug.warning("polygon[" + i + "] null or less than 3 vertices");
        continue;
      }

      locIndPrev = 0; // Index of current previous vertex within polygon.
      locInd = locIndPrev + 1; // Index of current vertex within polygon.
      indPrev = m_polygon[i].getEntry(locIndPrev); // Index of current previous vertex.

      // Cancel operation for the degenerated case the polygon consists of one point present at all indices. 
      // Note that the current "previous" vertex is indPrev=m_polygon[i].getEntry(0).
      do {
        ind = m_polygon[i].getEntry(locInd); // Index of current vertex.
        v.sub(m_vertex[ind], m_vertex[indPrev]);
      } while (v.sqrLength() < 1.E-10 && ++locInd < size);
      // Every index of the polygon lies within 1e-5 of the first vertex. The fallback normal, with
      // its last coordinate set to 1, is written to every vertex normal of the geometry, not only
      // to those of this polygon.
      if (locInd >= size) {
        PsDebug.warning("polygon[" + i + "] is degenerated to a point");
        normal.setEntry(m_dim - 1, 1.);
        PdVector.setConstant(m_vertexNormal, normal);
        continue;
      }

      // Initialize loop.
      firstLocInd = size - 2;
      // This marks where the loop ends. An open polygon stops after the second-to-last vertex has
      // been the current vertex. A closed one runs around the cycle until it is back at the vertex
      // before the first non-degenerate one; a closed square with locInd 1 computes vertices 1, 2,
      // 3, 0 and stops.
      if (bClosed)
        firstLocInd = locInd - 1; // Stop building vertex normal when reaching second current vertex again (closed).
      normal.normalToVector(v); // Generate first normal over the first nonzero line segment..
      // Only one non-degenerate edge exists, and it ends at the last vertex. Its perpendicular is
      // written to all vertex normals of the geometry and the method returns, so polygons after
      // this one are not processed.
      if (locInd >= size - 1) { // If the polygonSet consists of just 1 edge (in visdim), then copy to all vertices.
        PsDebug.warning("polygon[" + i + "] is a line");
        PdVector.setConstant(m_vertexNormal, normal);
        // Note that neither the normla length nor the binormal are determined.
        return;
      }
      // normalPrev keeps the first normal. binormalPrev, the cross product v × normal, fixes the
      // orientation that every later binormal is compared against.
      normalPrev.copy(normal); // Store the first2/3D normal.
      v.normalize();
      binormalPrev.cross(v, normal);
      normal.setLength(length);

      // Reset state variables of the loop.
      firstEqualVertex = -1;
      bRecentZeroEdge = false; // Set on 2/3D-polygon with zero line segment before current one.
      bRecentZeroAngle = false; // Set on 3D-polygon with zero angle between adjacent line segments.
      // For open polygons the vertices before the first computed one have no preceding bend. This
      // flag makes the first regular step fill them.
      if (!bClosed)
        bRecentZeroAngle = true; // First normal vector must be always copied to the initial vertices.

      locIndNext = locInd;
      indNext = ind;
      // Create normal over successive line segments. 
      while (true) {
        if (locInd == firstLocInd) { // After computing the last vertex of the polygon (still current).
          if (!bClosed) { // At the end of open polygon, copy last computed vertex to remaining vertices.
            firstUnusedInd = (locIndPrev + 1) % size; // Next index within locIndPrev.
            if (firstUnusedInd < size) {
              // Normal is derived simply from the last stored binormal and the last successive tangent.
              normalPrev.cross(binormalPrev, v);
              normalPrev.normalize();
              if (type == NORMAL)
                normalPrev.setLength(length);
              else if (type == BINORMAL) {
                normalPrev.copy(binormal);
                normalPrev.setLength(length);
              }
              else if (type == OFFSET_NORMAL)
                normalPrev.setLength(length);
              else if (type == CURVATURE_NORMAL)
                normalPrev.setConstant(0.0);

              for (k = firstUnusedInd; k < size; k++)
                m_vertexNormal[m_polygon[i].getEntry(k)].copy(normalPrev);
            }
          }
          break;
        }

        // Determine current normal.
        locInd = locIndNext;
        locIndNext = (locIndNext + 1) % size;
        ind = indNext;
        indNext = m_polygon[i].getEntry(locIndNext);
        w.sub(m_vertex[indNext], m_vertex[ind]);
        // A zero-length edge means the next index repeats the current position. The first index of
        // such a run is remembered, so the whole run can later receive the normal computed at its
        // last copy.
        if (w.sqrLength() < 1.E-10) {
          bRecentZeroEdge = true;
          if (firstEqualVertex == -1)
            firstEqualVertex = locInd; // Vertex which is occured first in series of vertices i.e. first current vertex. 
          continue;
        }
        // Get normal from tangent of 2 successive line segments.
        w.sub(m_vertex[indNext], m_vertex[ind]);
        w.normalize(); // Improve precision.
        // The difference of the two unit tangents points toward the inside of the bend at the
        // current vertex. It is zero when both edges point the same way; normalize() then reports
        // failure, and the vertex is left for the straight-stretch handling at the
        // bRecentZeroAngle step.
        normal.sub(w, v);
        if (!normal.normalize()) {
          firstEqualVertex = -1; // Leave this state. Processing is not necessary since the current normal is set anyway.
          bRecentZeroEdge = false;
          bRecentZeroAngle = true; // Interrupt of regular normals.
          continue;
        }
        // Mind: v, w, normal and binormal are normalized now!! Dependent methods 
        // should normalize again to improve numerical stability.

        // Generate binormal of 3D-polygon.
        binormal.cross(v, normal);

        if (type == NORMAL)
          normal.setLength(length);
        else if (type == BINORMAL) {
          normal.copy(binormal);
          normal.setLength(length);
        }
        else if (type == OFFSET_NORMAL) {
          // The length grows as 1/cos(angle/2), so the tip stays at distance length from both
          // adjacent edge lines. A 90 degree turn gives length/cos(45°), about 1.414*length. Turns
          // approaching 180 degrees make the value grow without bound.
          angle = PdVector.angleWithOrientation(v, w, binormal);
          len = length / Math.cos(angle / 2.);
          normal.setLength(len);
        }
        else if (type == CURVATURE_NORMAL) {
          angle = PdVector.angleWithOrientation(v, w, binormal);
          // Curvature normals scale with the turning angle. A 90 degree bend gives about
          // 1.571*length; a straight stretch never reaches this line.
          len = length * angle;
          normal.setLength(len);
        }

        // Both vectors are flipped whenever the new binormal points against the previous one. This
        // keeps every normal of one polygon on the same side as the first normal, instead of
        // swapping sides each time the bending direction changes.
        if (PdVector.dot(binormal, binormalPrev) < 0.) {
          normal.multScalar(-1.);
          binormal.multScalar(-1.);
        }

        // Vertices skipped because their edges were collinear, and for an open polygon the start
        // vertices before the first bend, get a normal here. It is built from the current binormal
        // and the incoming tangent, so it is perpendicular to that straight stretch. Curvature
        // normals of such vertices are set to zero length.
        if (bRecentZeroAngle) {
          // Get first index to be updated (next vertex after ind which occurs previously).
          firstUnusedInd = (locIndPrev + 1) % size; // Assumes locInd != firstLocInd i.e. at least 3 vertices.
          // An open polygon whose previous processed vertex is still local index 0 fills from
          // index 0, so the start vertex gets a normal. Otherwise the range starts after
          // locIndPrev and wraps modulo size up to, but not including, locInd.
          if (!bClosed && locIndPrev == 0)
            firstUnusedInd = 0;

          // Copy last valid vertex normal created from current locIndPrev+1 to current locInd.
          bRecentZeroAngle = false;
          // Normal is derived simply from predecessor's conormal and current tangent.
          normalPrev.cross(binormal, v);
          normalPrev.normalize();
          if (type == NORMAL)
            normalPrev.setLength(length);
          else if (type == BINORMAL) {
            normalPrev.copy(binormal);
            normalPrev.setLength(length);
          }
          else if (type == OFFSET_NORMAL)
            normalPrev.setLength(length);
          else if (type == CURVATURE_NORMAL)
            normalPrev.setConstant(0.0);

          // Copy to all marked vertices.
          for (k = firstUnusedInd; k != locInd; k = (k + 1) % size)
            m_vertexNormal[m_polygon[i].getEntry(k)].copy(normalPrev);
        }
        // Copy this fine normal to the vertex in the middle of the two edges, after 
        // previously copying the last length normal to it.
        normalPrev.copy(normal);
        if (type == NORMAL)
          normalPrev.setLength(length);
        else if (type == BINORMAL) {
          normalPrev.copy(binormal);
          normalPrev.setLength(length);
        }
        else if (type == OFFSET_NORMAL) {
          angle = PdVector.angleWithOrientation(v, w, binormal);
          len = length / Math.cos(angle / 2.);
          normalPrev.setLength(len);
        }
        else if (type == CURVATURE_NORMAL) {
          angle = PdVector.angleWithOrientation(v, w, binormal);
          len = length * angle;
          normalPrev.setLength(len);
        }

        // All earlier copies of a repeated position, from firstEqualVertex up to locInd, get the
        // normal just computed at the last copy, so coincident vertices share one normal.
        if (bRecentZeroEdge) { // Normal at doubly defined nodes of form * - *=* - * is set to the normal before this multiplicity.
          bRecentZeroEdge = false;
          for (k = firstEqualVertex; k != locInd; k = (k + 1) % size)
            m_vertexNormal[m_polygon[i].getEntry(k)].copy(normalPrev);
          firstEqualVertex = -1;
        }

        // Store current normal to first duplicate of vertex occured previously.
        // Fill information also at all the points which are several times in the vertex list.
        // Copy fine normal to first duplicate vertex.
        m_vertexNormal[m_polygon[i].getEntry(locInd)].copy(normalPrev);
        // Update.
        v.copy(w);
        // Finally copy last normal:
        normalPrev.copy(normal); // Update last normal.

        // Mind: normalPrev, binormalPrev and v should be => copy, but the operations on successive 
        // loops should not!!

        // Update.
        binormalPrev.copy(binormal);
        indPrev = ind;
        locIndPrev = locInd;
      } // While true
    } // For i
  }

  /**
  * Generate element colors corresponding to the normalized z-coordinate of the
  * element assuming comprehensive data.
  * I.e. assume a signal or surface f:IR^2-->IR,(x,y)-->z=f(x,y), and
  * then assign (1-c,0,c) to polygon (center) (x,y,z=f(x,y)) with c her
  * unipolar normalized constant.
  */
  public boolean makePolygonColorsFromZ() {
    if (m_dim == 0)
      return false;
    if (m_numPolygons == 0)
      return true;
    int i;
    // Uses z (index 2) in three or more dimensions, otherwise the last coordinate: y for planar
    // sets and x for one-dimensional ones.
    int dim = Math.min(2, m_dim - 1);
    assurePolygonColors();
    Color[] color = getPolygonColors();
    PdVector[] bnd = getAmbientBounds();
    float diag = (float) (bnd[1].m_data[dim] - bnd[0].m_data[dim]);
    PdVector vec = new PdVector(m_dim);
    PdVector center = new PdVector(m_dim);
    float col;
    for (i = 0; i < m_numPolygons; i++) {
      vec.sub(PgGeometry.getCenterOfElement(center, m_vertex, m_polygon[i].m_data), bnd[0]);
      // This is the normalized height of the element center. Bounds -1..3 and a center at 2 give
      // col 0.75 and the color (0.25, 0, 0.75), so low elements are red and high ones blue.
      // java.awt.Color throws IllegalArgumentException for components outside 0..1.
      col = (float) vec.m_data[dim] / diag;
      color[i] = new Color(1 - col, 0.f, col);
    }
    return true;
  }

  /**
  * Generate element colors corresponding to the normalized z-coordinate of the
  * element assuming comprehensive data.
  * I.e. assume a signal or surface f:IR^2-->IR,(x,y)-->z=f(x,y), and
  * then assign HSBtoRGB(1-c,1,1) to polygon (center) (x,y,z=f(x,y)) with c her
  * unipolar normalized constant.
  */
  public boolean makePolygonColorsFromZHue() {
    if (m_dim == 0)
      return false;
    if (m_numPolygons == 0)
      return true;
    int i;
    int dim = Math.min(2, m_dim - 1);
    assurePolygonColors();
    Color[] color = getPolygonColors();
    PdVector[] bnd = getAmbientBounds();
    float diag = (float) (bnd[1].m_data[dim] - bnd[0].m_data[dim]);
    PdVector vec = new PdVector(m_dim);
    PdVector center = new PdVector(m_dim);
    float col;
    for (i = 0; i < m_numPolygons; i++) {
      vec.sub(PgGeometry.getCenterOfElement(center, m_vertex, m_polygon[i].m_data), bnd[0]);
      col = (float) vec.m_data[dim] / diag;
      // Hue wraps at 1, so both the lowest and the highest elements map to red; col 0.5 gives hue
      // 0.5.
      color[i] = new Color(Color.HSBtoRGB(1 - col, 1.f, 1.f));
    }
    return true;
  }

  /**
  * Access to color of a single element.
  * @param anIndex		Index of element in aSet.
  * @return				Associated color in case it exists.
  */
  public Color getPolygonColor(int anIndex) {
    if (anIndex < 0 || anIndex >= m_numPolygons)
      return null; // Avoid index out of bounds exception.
    return m_polygonColor[anIndex];
  }

  /**
  * Query if labels are drawn for edges.
  * @return	<b>true</b> for visible edge labels.
  */
  public boolean isShowingEdgeLabels() {
    return m_bShowEdgeLabels;
  }

  /**
  * Set edge labels visible (or invisible).
  * @param flag <b>true</b> for visible.
  */
  public void showEdgeLabels(boolean flag) {
    m_bShowEdgeLabels = flag;
  }

  /**
  * Query if polygon normals are existing.
  * @return <b>true</b> for existing polygon normals.
  */
  public boolean hasPolygonNormals() {
    if (m_polygonNormal != null && m_polygonNormal.length == m_maxNumPolygons) {
      // Normals count as present only when the array matches capacity and the first normal has
      // unit length, with squared length within 1e-10 of 1. An empty array counts as present.
      // getJvx() exports normals only in that case.
      if (m_polygonNormal.length > 0 && Math.abs(m_polygonNormal[0].sqrLength() - 1.) > 1.E-10)
        return false;
      return true;
    }
    return false;
  }

  /**
  * Access to color of a single element.
  * The color array is reallocated if it cannot store the color for aSet.
  * @param anIndex		Index of element in aSet.
  * @param aColor		New color for the element.
  */
  public boolean setPolygonColor(int anIndex, Color aColor) {
    if (anIndex < 0 || anIndex >= m_numPolygons) {
      PsDebug.warning("index=" + anIndex + " out of range", this);
      return false;
    }
    if (aColor == null) {
      PsDebug.warning("missing argument", this);
      return false;
    }
    if (m_polygonColor == null || m_numPolygons > m_polygonColor.length)
      assurePolygonColors(); // Copies existing polygon colors.
    m_polygonColor[anIndex] = aColor;
    return true;
  }

  /**
  * Query if element normal should be rendered with arrows.
  * @return true for rendering normals as vectors to departure point.
  */
  public boolean isShowingPolygonNormalArrow() {
    return m_bShowPolygonNormalArrow;
  }

  /**
  * Choose between element normals rendered as vectors
  * starting from a face with length h or rendered as arrow.
  * @param flag true for rendered as vector starting from face..
  */
  public void showPolygonNormalArrow(boolean flag) {
    m_bShowPolygonNormalArrow = flag;
  }

  /**
  * Choose between usage of global size for arrow faces or
  * user defined sizes of them.
  * @param flag true usage of predefined maximal arrow size.
  */
  public void useGlobalPolygonSize(boolean flag) {
    m_useGlobalPolygonSize = flag;
  }

  public Object clone() {
    PgPolygonSet clone = (PgPolygonSet) super.clone();
    if (clone == null)
      return null;
    // Attribute objects are cloned and re-parented, so changing them on the clone notifies the
    // clone, not the original.
    clone.m_globalPolygonSize = (PuDouble) m_globalPolygonSize.clone();
    clone.m_globalPolygonColor = (PdColor) m_globalPolygonColor.clone();
    clone.m_globalPolygonTagColor = (PdColor) m_globalPolygonTagColor.clone();
    clone.m_globalPolygonSize.setParent(clone);
    clone.m_globalPolygonColor.setParent(clone);
    clone.m_globalPolygonTagColor.setParent(clone);
    clone.m_globalPolygonNormalLength = (PuDouble) m_globalPolygonNormalLength.clone();
    clone.m_globalPolygonNormalSize = (PuDouble) m_globalPolygonNormalSize.clone();
    clone.m_globalPolygonNormalColor = (PdColor) m_globalPolygonNormalColor.clone();
    clone.m_globalPolygonNormalLength.setParent(clone);
    clone.m_globalPolygonNormalSize.setParent(clone);
    clone.m_globalPolygonNormalColor.setParent(clone);
    if (m_polygon != null)
      clone.m_polygon = (PiVector[]) P_Vector.clone(m_polygon);
    // java.awt.Color is immutable, so a shallow copy of the color array is enough.
    if (m_polygonColor != null)
      clone.m_polygonColor = m_polygonColor.clone(); // Immutable values!
    if (m_polygonNormal != null)
      clone.m_polygonNormal = (PdVector[]) P_Vector.clone(m_polygonNormal);
    return clone;
  }

  /**
  * Access to a single element normal.
  * @param anIndex		Index of element of aSet.
  * @return				Associated normal (in case it exists).
  */
  public PdVector getPolygonNormal(int anIndex) {
    if (anIndex < 0 || anIndex >= m_numPolygons)
      return null; // Avoid index out of bounds exception.
    return m_polygonNormal[anIndex];
  }

  /**
  * Access to a single element normal.
  * Allocate memory if necessary.
  * @param anIndex		Index of element of polygon set.
  * @param aNormal		New normal for the polygon set.
  */
  public boolean setPolygonNormal(int anIndex, PdVector aNormal) {
    if (anIndex < 0 || anIndex >= m_numPolygons) {
      PsDebug.warning("index=" + anIndex + " out of range", this);
      return false;
    }
    if (aNormal == null) {
      PsDebug.warning("missing argument", this);
      return false;
    }
    if (m_polygonNormal == null || m_numPolygons > m_polygonNormal.length)
      assurePolygonNormals();
    m_polygonNormal[anIndex].copy(aNormal);
    return true;
  }

  /**
  * Compute the total length of all polygons.
  * @return The total length/perimeter of all polygons.
  */
  public double getLength() {
    double volume = 0.;
    for (int i = 0; i < m_numPolygons; i++)
      volume += getLengthOfPolygon(i);

    return volume;
  }

  /**
  * Get total number of edges of all simplices.
  * For each simplex count only the base edges, i.e. the number of vertices.
  * @return number of edges.
  */
  public int getNumEdges() {
    int numEdges = 0;
    for (int i = 0; i < m_numPolygons; i++)
      numEdges += m_polygon[i].getSize();
    return numEdges;
  }

  /**
  * Create a readable string for the point set.
  * @return Text to be printed.
  */
  public String toString() {
    StringBuffer strBuf = new StringBuffer("");
    strBuf.append(super.toString());
    strBuf.append("\t ******* PgPolygonSet *********\n");
    strBuf.append("\t m_numPolygons    = " + m_numPolygons + "\n");
    strBuf.append("\t ******* m_polygon *******\n");
    if (m_polygon != null) {
      for (int i = 0; i < m_numPolygons; i++) {
        strBuf.append("\t [" + i + "] = " + m_polygon[i].toShortString());
      }
    }
    else
      strBuf.append("\t m_polygon = null\n");
    return strBuf.toString();
  }

  /**
  * Close polygon by appending its first vertex index, unless it is closed already.
  * The flag is currently not evaluated.
  * @param ind Index of polygon within array of all polygons.
  * @param flag Define boundary of polygon: <b>true</b> for closed, <b>false</b> for open.
  * @return		Success.
  */
  public boolean setClosed(int ind, boolean flag) {
    if (ind < 0 || ind >= m_numPolygons) {
      PsDebug.warning("index=" + ind + " out of range", this);
      return false;
    }
    // The flag is not read. A polygon already closed is left as is, so [2,5,7] becomes [2,5,7,2]
    // once and stays so on repeated calls.
    if (isClosed(ind))
      return true;
    m_polygon[ind].addEntry(m_polygon[ind].getFirstEntry());
    return true;
  }

  /**
  * Query if labels are drawn for polygons.
  * @return	<b>true</b> for visible element labels.
  */
  public boolean isShowingPolygonLabels() {
    return m_bShowPolygonLabels;
  }

  /**
  * Set element labels visible (or invisible).
  * @param flag <b>true</b> for visible.
  */
  public void showPolygonLabels(boolean flag) {
    m_bShowPolygonLabels = flag;
  }

  /**
  * Copy geometry.
  * @param geom source geometry.
  */
  public void copy(PgGeometry geom) {
    super.copy(geom);

    // Only of same type.
    if (!(geom instanceof PgPolygonSet))
      return;
    PgPolygonSet pgPolygonSet = (PgPolygonSet) geom;

    // Copy elements and element specific attributes.
    this.copyPolygonSet(pgPolygonSet);
  }

  /**
  * Generate binormals in each vertex.
  * The binormal is the cross product of adjacent normal and tangent.
  */
  public void makeBiNormals() {
    makeNormals(BINORMAL, 1.);
  }

  public boolean isShowingPolygonEndArrow() {
    return m_bShowPolygonEndArrow;
  }

  public void setDimOfColors(int aSize) {
    if (aSize < 0 || m_dimOfColors == aSize)
      return;
    super.setDimOfColors(aSize);
  }

  public void setDimOfVectors(int aSize) {
    if (aSize < 0 || aSize == m_dim)
      return;
    super.setDimOfVectors(aSize);
    if (m_polygonNormal != null) {
      // This relies on the normal array length equal to capacity, which setMaxNumPolygons() and
      // assurePolygonNormals() maintain.
      for (int i = 0; i < m_maxNumPolygons; i++)
        m_polygonNormal[i].setSize(aSize);
    }
  }

  public void init() {
    super.init();
    m_bShowEdgeLabels = false;
    m_bShowPolygonLabels = false;
    m_bShowVertices = true;
    this.setGlobalVertexColor(Color.yellow);
    this.setGlobalVertexSize(2);
    // Normals are cleared before the capacity reset, so they are not reallocated by it.
    m_polygonNormal = null;
    m_bShowPolygonNormals = false;
    m_bShowPolygonNormalArrow = false;
    m_globalPolygonNormalSize.setDefBounds(1., 10., 1., 2.);
    m_globalPolygonNormalSize.setDefValue(1.);
    m_globalPolygonNormalSize.init();
    m_globalPolygonNormalLength.setDefBounds(0., 5., 0.1, 1.);
    m_globalPolygonNormalLength.setDefValue(0.5);
    m_globalPolygonNormalLength.init();
    m_globalPolygonNormalColor.setColor(Color.red);

    // The set is made mixed before the capacity reset, so the reallocation does not impose a size
    // on the slots.
    m_dimOfPolygons = -1;
    this.setMaxNumPolygons(0);
    m_bShowPolygons = true;
    m_bShowTaggedPolygons = true;
    m_bShowPolygonStartArrow = false;
    m_bShowPolygonEndArrow = false;
    m_polygonColor = null;
    m_bShowPolygonColors = false;
    m_globalPolygonColor.setColor(new Color(25, 20, 200));
    m_globalPolygonTagColor.setColor(Color.magenta);
    m_useGlobalPolygonSize = true;
    // Global size of elements.
    m_globalPolygonSize.setDefBounds(1., 10., 1., 2.);
    m_globalPolygonSize.setDefValue(2.);
    m_globalPolygonSize.init();
  }

  /**
  * Choose between usage of endpoints of elements as arrows or not.
  * @param flag true usage of arrows as end elements.
  */
  public void showPolygonEndArrow(boolean flag) {
    m_bShowPolygonEndArrow = flag;
  }

  /**
  * Access to global element color.
  * @return	global element color.
  */
  public Color getGlobalPolygonColor() {
    return m_globalPolygonColor.getColor();
  }

  /**
  * Access to global element normal color.
  * @return	global element normal color.
  */
  public Color getGlobalPolygonNormalColor() {
    return m_globalPolygonNormalColor.getColor();
  }

  /**
  * @param color new global element color.
  */
  public void setGlobalPolygonColor(Color color) {
    m_globalPolygonColor.setColor(color);
  }

  /**
  * Set global element normal color.
  * @param color new global element normal color.
  */
  public void setGlobalPolygonNormalColor(Color color) {
    m_globalPolygonNormalColor.setColor(color);
  }

  /**
  * Merge vertices and polygons of given polygon set into this one.
  * Polygon normals and colors of the given geometry are copied if it has them.
  * @param aGeom Geometry which is appended. 
  */
  public boolean merge(PgGeometryIf aGeom) {
    // The vertex count must be read before super.merge() appends the other set's vertices, because
    // it is the offset for their indices.
    int oldNov = getNumVertices();
    if (!super.merge(aGeom))
      return false;
    if (!(aGeom instanceof PgPolygonSet))
      return false;
    PgPolygonSet geom = (PgPolygonSet) aGeom;

    // Set dimOfElements.
    if (m_numPolygons == 0)
      setDimOfPolygons(geom.m_dimOfPolygons);
    else if (geom.m_dimOfPolygons != m_dimOfPolygons)
      setDimOfPolygons(-1);

    // Enlarge number of polygons.
    int oldNoe = m_numPolygons;
    int newNoe = m_numPolygons + geom.m_numPolygons;
    this.setNumPolygons(newNoe);
    // Copy polygons.
    PiVector.copy(m_polygon, oldNoe, geom.m_polygon, 0, geom.m_numPolygons);
    // Indices of the appended polygons are shifted by the old vertex count. With 10 existing
    // vertices, [0,1,2] becomes [10,11,12].
    for (int i = 0; i < geom.m_numPolygons; i++) {
      int polySize = geom.m_polygon[i].getSize();
      m_polygon[oldNoe + i].setSize(polySize);
      for (int j = 0; j < polySize; j++)
        m_polygon[oldNoe + i].m_data[j] += oldNov;
    }

    // Copy polygon normals.
    if (geom.m_polygonNormal != null) {
      this.assurePolygonNormals();
      PdVector.copy(m_polygonNormal, oldNoe, geom.m_polygonNormal, 0, geom.m_numPolygons);
    }

    // Copy polygon colors.
    if (geom.m_polygonColor != null) {
      this.assurePolygonColors();
      PdColor.copy(m_polygonColor, oldNoe, geom.m_polygonColor, 0, geom.m_numPolygons);
    }

    return true;
  }

  /**
  * Check if polygon start is rendered or should be rendered as arrow.
  * @return true if drawn with arrows.
  */
  public boolean isShowingPolygonStartArrow() {
    return m_bShowPolygonStartArrow;
  }

  /**
  * Choose between usage of startpoints as arrows or not.
  * @param flag true for start arrows.
  */
  public void showPolygonStartArrow(boolean flag) {
    m_bShowPolygonStartArrow = flag;
  }

  /**
  * Access to number of polygons.
  * @return number of stored polygons.
  */
  public int getNumPolygons() {
    return m_numPolygons;
  }

  /**
  * Set new number of polygons. New memory is created if necessary.
  * @param aNumPolygons provided number of polygons.
  */
  public void setNumPolygons(int aNumPolygons) {
    // Growing past capacity reallocates to exactly aNumPolygons, so a series of addPolygon() calls
    // reallocates the polygon, normal and color arrays on every call. When a mixed-size set
    // shrinks, the dropped slots are emptied; with a common size they keep it, since every slot
    // must match m_dimOfPolygons.
    if (aNumPolygons > m_maxNumPolygons) {
      setMaxNumPolygons(aNumPolygons);
    }
    else if (aNumPolygons < m_numPolygons && m_dimOfPolygons == -1) {
      // Reset size of dropped trailing polygons.
      for (int i = aNumPolygons; i < m_numPolygons; i++)
        m_polygon[i].setSize(0);
    }
    m_numPolygons = aNumPolygons;
  }

  /**
  * Remove all vertices which are marked by tag TAG_DELETE.
  * Also Datastructures which rely on this vertex are adapted to this!
  * Note that the first vertex has Index 0!!
  * This method operates on this geometry directly.
  */
  public int[] removeMarkedVertices() {
    final int DELETE = -1;
    // index maps each old vertex index to its new one, or to -1 for a deleted vertex.
    int[] index = super.removeMarkedVertices();
    // Update all vertex indices in the polygons.
    for (int i = 0; i < m_numPolygons; i++) {
      int num = 0;
      int len = m_polygon[i].getSize();
      for (int j = 0; j < len; j++) {
        // Deleted vertices are dropped from the polygon, and the remaining indices are compacted
        // in place.
        if (index[m_polygon[i].m_data[j]] != DELETE) {
          m_polygon[i].m_data[num] = index[m_polygon[i].m_data[j]];
          num++;
        }
      }
      // A polygon with at most one vertex left is marked with tag 2, the deletion mark that
      // removeMarkedPolygons() acts on.
      if (num <= 1)
        m_polygon[i].setTag(2);
      else
        m_polygon[i].setSize(num);
    }
    // Remove all void polygons.
    removeMarkedPolygons(); // This sets the dim.
    // Test dim.
    assureDimOfPolygons();
    return index;
  }

  /**
  * Remove all vertices without an indication.
  * Also all datastructures relative to this vertex are adapted to this!
  * Note, that the first vertex has index 0!!
  * This method operates on this geometry directly.
  */
  public boolean removeUnusedVertices() {
    final int USED = 1;
    final int UNUSED = -1;
    PiVector indVec = new PiVector(m_numVertices);
    indVec.setConstant(UNUSED);
    int[] index = indVec.m_data;
    int i;

    // Mark all still used vertices.
    for (i = 0; i < m_numPolygons; i++) {
      for (int j = 0; j < m_polygon[i].m_data.length; j++)
        index[m_polygon[i].m_data[j]] = USED;
    }

    // Calculate new index of each vertex.
    int newnop = 0;
    for (i = 0; i < m_numVertices; i++) {
      // Each slot is tested against USED only once before it is renumbered, so a new index equal
      // to 1 is not mistaken for a mark.
      if (index[i] == USED)
        index[i] = newnop++;
    }

    // Shift vertices inside array such that new array has elements at first.
    for (i = 0; i < m_numVertices; i++) {
      // New indices keep the old order, so index[i] <= i. Shifting in ascending order only moves
      // entries toward the front and never overwrites a slot that has not been read yet.
      if (index[i] != UNUSED && index[i] < i)
        m_vertex[index[i]] = m_vertex[i];
    }

    // Update all vertex indices in the faces.
    for (i = 0; i < m_numPolygons; i++) {
      for (int j = 0; j < m_polygon[i].m_data.length; j++)
        m_polygon[i].m_data[j] = index[m_polygon[i].m_data[j]];
    }

    // Remove superfluous vertex data.
    if (m_vertexNormal != null) {
      for (i = 0; i < m_numVertices; i++) {
        if (index[i] != UNUSED && index[i] < i)
          m_vertexNormal[index[i]] = m_vertexNormal[i];
      }
    }
    // Shift vertex colors inside array such that new array has elements at first.
    if (m_vertexColor != null) {
      for (i = 0; i < m_numVertices; i++) {
        if (index[i] != UNUSED && index[i] < i)
          m_vertexColor[index[i]] = m_vertexColor[i];
      }
    }

    // Adjust length.
    PsDebug.notify("number of deleted vertices = " + (m_numVertices - newnop));
    // Both count and capacity shrink to the number of vertices still used.
    this.setNumVertices(newnop);
    this.setMaxNumVertices(newnop);
    return true;
  }

  /**
  * Handle all notified changes in the PoyPoint Data that
  * could lead to the geometry being invalid.
  * Note, that this will neither take into account changes of the
  * number of vertices locally.
  * In such caes perform the needed changes and
  * trigger updates.
  * @param event Can be a show attribute or a change of vector data.
  */
  public boolean update(Object event) {
    PsDebug.notify("called");

    // Every listed attribute event only triggers a redraw of this geometry through
    // super.update(null).
    if (event == null)
      return super.update(null); // To render geometry correctly.
    else if (event == m_globalPolygonColor) {
      // Update properly the vector view.
      // Here should be something useful also.
      PsDebug.notify("called with event=m_globalPolygonColor");
      return super.update(null); // To render geometry correctly.
    }
    else if (event == m_globalPolygonTagColor) {
      // Update properly the vector view.
      // Here should be something useful also.
      PsDebug.notify("called with event=m_globalPolygonColor");
      return super.update(null); // To render geometry correctly.
    }
    else if (event == m_globalPolygonSize) {
      // Update properly the vector view.
      // Here should be something useful also.
      PsDebug.notify("called with event=m_globalPolygonSize");
      return super.update(null); // To render geometry correctly.
    }

    else if (event == m_globalPolygonNormalColor) {
      // Update properly the vector view.
      // Here should be something useful also.
      PsDebug.notify("called with event=m_globalPolygonNormalColor");
      return super.update(null); // To render geometry correctly.
    }
    else if (event == m_globalPolygonNormalLength) {
      // Update properly the vector view.
      // Here should be something useful also.
      PsDebug.notify("called with event=m_globalPolygonNormalLength");
      return super.update(null); // To render geometry correctly.
    }
    else if (event == m_globalPolygonNormalSize) {
      // Update properly the vector view.
      // Here should be something useful also.
      PsDebug.notify("called with event=m_globalPolygonNormalSize");
      return super.update(null); // To render geometry correctly.
    }

    // Handle other events in parent class.
    return super.update(event);
  }

  /**
  * Clear input tag of polygon.
  * @param anIndex	Index of polygon perhaps marked by a tag.
  * @param aTag		One of the predefined tags.
  */
  public void clearTagPolygon(int anIndex, int aTag) {
    if (anIndex < 0 || anIndex > m_numPolygons - 1) {
      PsDebug.warning("index=" + anIndex + " out of range");
      return;
    }
    m_polygon[anIndex].clearTag(aTag);
  }

  /**
  * Get polygon with given index.
  * @param anIndex Index of poylgon.
  * @return Reference to polygon, null if index is out of range.
  */
  public PiVector getPolygon(int anIndex) {
    if (anIndex < 0 || anIndex >= m_numPolygons)
      return null; // Avoid index out of bounds exception.
    return m_polygon[anIndex];
  }

  /**
  * Set polygon with 2 indices.
  * @param anIndex Number of polygon.
  * @param a first vertex index.
  * @param b seconf vertex index.
  */
  public void setPolygon(int anIndex, int a, int b) {
    if (anIndex < 0) { // Wrong argument, leave operation.
      PsDebug.warning("index out of range, corrupt argument");
      return;
    }
    else if (anIndex >= m_numPolygons) {
      PsDebug.warning("index=" + anIndex + " > " + m_numPolygons
        + "=m_numPolygons, bad programming style");
      this.setNumPolygons(anIndex + 1);
    }

    // Copy vertex indices to polygon.
    setSizeOfPolygon(anIndex, 2);
    m_polygon[anIndex].set(a, b);
  }

  /**
  * Set polygon with given index to given polygon.
  * @param anIndex Index of polygon.
  * @param aPolygon polygon to be added.
  */
  public boolean setPolygon(int anIndex, PiVector aPolygon) {
    // Perform safety checks.
    if (anIndex < 0) { // Wrong argument, leave operation.
      PsDebug.warning("index out of range, corrupt argument");
      return false;
    }
    if (aPolygon == null) {
      PsDebug.warning("missing argument");
      return false;
    }
    else if (anIndex >= m_numPolygons) {
      PsDebug.warning("index=" + anIndex + " > " + m_numPolygons
        + "=m_numPolygons, bad programming style");
      this.setNumPolygons(anIndex + 1);
    }

    // Copy vertex indices to polygon.
    setSizeOfPolygon(anIndex, aPolygon.getSize());
    m_polygon[anIndex].copy(aPolygon);
    return true;
  }

  /**
  * Generate colors corresponding to diadic RGB colors assuming comprehensive
  * data.
  * Trinoms are assigned respectively to the trinom of
  * the normalized polygon center coordinates.
  * I.e. assume a curve or surface f:IR^d-->IR^3,x-->(x,y,z)=f(x) and
  * then assign (x,y,z) as color of the polygon center.
  */
  public boolean makePolygonColorsFromXYZ() {
    if (m_numPolygons == 0)
      return true;
    int i;
    assurePolygonColors();
    Color[] color = getPolygonColors();
    PdVector[] bnd = getAmbientBounds();
    // Per-axis extents. Each color channel is the center's normalized position along one axis; a
    // center halfway along x and at the top in y gives (0.5, 1, 0).
    double[] diag = PdVector.subNew(bnd[1], bnd[0]).m_data;
    PdVector vec = new PdVector(m_dim);
    PdVector center = new PdVector(m_dim);
    for (i = 0; i < m_numPolygons; i++) {
      vec.sub(PgGeometry.getCenterOfElement(center, m_vertex, m_polygon[i].m_data), bnd[0]);
      if (m_dim == 1)
        color[i] = new Color((float) (vec.m_data[0] / diag[0]), 0.f, 0.f);
      else if (m_dim == 2)
        color[i] = new Color((float) (vec.m_data[0] / diag[0]), (float) (vec.m_data[1] / diag[1]), 0.f);
      else if (m_dim >= 3)
        color[i] = new Color((float) (vec.m_data[0] / diag[0]), (float) (vec.m_data[1] / diag[1]), (float) (vec.m_data[2] / diag[2]));
    }
    return true;
  }

  /**
  * Deep copy of the topological structure (polygons, their normals and colors).
  * No copy of vertex specific attributes!
  * @param geom polygon set to copy.
  */
  public void copyPolygonSet(PgPolygonSet geom) {
    this.setNumPolygons(geom.getNumPolygons());
    for (int i = 0; i < m_numPolygons; i++)
      m_polygon[i].setSize(geom.getPolygon(i).getSize());
    PiVector.copy(m_polygon, 0, geom.getPolygons(), 0, m_numPolygons);

    // Copy polygon normals and color.
    if (geom.m_polygonNormal != null) {
      assurePolygonNormals();
      PdVector.copy(m_polygonNormal, 0, geom.getPolygonNormals(), 0, m_numPolygons);
    }
    if (geom.m_polygonColor != null) {
      assurePolygonColors();
      PdColor.copy(m_polygonColor, 0, geom.getPolygonColors(), 0, m_numPolygons);
    }
  }

  public boolean isClosed(int ind) {
    if (ind < 0 || ind >= m_numPolygons) {
      PsDebug.warning("index=" + ind + " out of range", this);
      return false;
    }
    // This compares indices, not positions. A polygon whose last vertex lies on its first but has
    // a different index counts as open.
    if (m_polygon[ind].getFirstEntry() != m_polygon[ind].getLastEntry())
      return false;
    return true;
  }

  /**
  * Access to polygon colors.
  * @return the polygon colors, null if not existing.
  */
  public Color[] getPolygonColors() {
    return m_polygonColor;
  }

  /**
  * Query if element colors are shown. If these values are not used, then the 
  * global element color is rendered instead.
  * @return	poylgon colors are shown.
  */
  public boolean isShowingPolygonColors() {
    return m_bShowPolygonColors;
  }

  /**
  * Choose between polygon colors or globally assigned color of all polygons.
  * @param flag <b>true</b> for rendering polygons with their own stored colors.
  */
  public void showPolygonColors(boolean flag) {
    m_bShowPolygonColors = flag;
  }

  /**
  * Render array of polygon colors visible.
  * If current field of polygon colors is either void or does not adjust
  * size of field m_maxNumPolygons, then allocate or reallocate field. 
  * This method should be called instead of calling 
  *   'm_polygonColor = PdColor.realloc(m_polygonColor, m_maxNumPolygons)' directly.
  * The method may also be used to initialize an empty array of polygon colors.
  */
  public void assurePolygonColors() {
    if (m_polygonColor == null || m_polygonColor.length != m_maxNumPolygons)
      m_polygonColor = PdColor.realloc(m_polygonColor, m_maxNumPolygons);
  }

  /**
  * Set polygon colors.
  * @param color Array of polygon  colors with length sufficient for the
  * currently stored number of polygons in the polygon set.
  */
  public void setPolygonColors(Color[] color) {
    // Check argument.
    if (color == null) {
      m_polygonColor = null;
      return;
    }
    // Check length.
    if (color.length < m_numPolygons) {
      // An array shorter than the polygon count is rejected with a warning, and the current colors
      // remain.
      PsDebug.warning("void length of color array");
      return;
    }
    // Make space available.
    if (m_polygonColor == null || m_numPolygons > m_polygonColor.length)
      assurePolygonColors(); // Copies existing polygon colors.
    // Set polygon colors.
    PdColor.copy(m_polygonColor, 0, color, 0, m_numPolygons);
  }

  /**
  * Generate normal in each vertex which has an offset h from the surface.
  * The normals are derived from the adjacent surface planes. They are obtained by blending 
  * the tangential plane normals of the adjacent surface polygons. The offset is chosen such 
  * that the length is constant h under all angles.
  * The angles between 2 resp. 3 points are thereby computed with respect to one orientation
  * given by the cross product of the two points.
  */
  public void makeOffsetNormals() {
    makeNormals(this.OFFSET_NORMAL, 1.);
  }

  /**
  * Generate normal in each vertex which is scaled by the angle of the adjacent surface planes.
  * The normals are derived from the adjacent surface planes. They are obtained by blending 
  * the tangential plane normals of the adjacent surface polygons.
  * The angles between 2 resp. 3 points are thereby computed with respect to one orientation
  * given by the cross product of the two points.
  */
  public void makeCurvatureNormals() {
    makeNormals(this.CURVATURE_NORMAL, 1.);
  }

  /**
  * Change size (i.e. number of vertex indices) of a polygon with given index.
  * @param ind Index of polygon to change.
  * @param aSize new size of polygon.
  */
  public void setSizeOfPolygon(int ind, int aSize) {
    // If the size already equals the common size, the slot has it already. This test runs before
    // the index check.
    if (m_dimOfPolygons == aSize)
      return;
    // Ensure proper parameters.
    if (ind < 0 || m_numPolygons <= ind) {
      PsDebug.warning("index out of bounds, index = " + ind);
      return;
    }
    if (aSize < 1) {
      PsDebug.warning("argument aSize=" + aSize + " out of range.");
      return;
    }
    // A single polygon defines the common size and resizes all slots. With more polygons, any size
    // differing from the common one turns the set into a mixed one (-1).
    if (m_numPolygons == 1)
      setDimOfPolygons(aSize);
    else if (m_dimOfPolygons != -1)
      setDimOfPolygons(-1);
    m_polygon[ind].setSize(aSize);
  }

  /**
  * Remove a polygon from the array of polygons.
  * @param ind index of polygon within array.
  * @return Newly constructed array of indices.
  */
  public int[] removePolygon(int ind) {
    m_polygon[ind].setTag(2);

    return removeMarkedPolygons();
  }

  /**
  * Set polygon tag flagged with input tag.
  * @param anIndex	Index of polygon perhaps marked by a tag.
  * @param aTag		One of the predefined tags.
  */
  public void setTagPolygon(int anIndex, int aTag) {
    if (anIndex < 0 || anIndex > m_numPolygons - 1) {
      PsDebug.warning("index=" + anIndex + " out of range");
      return;
    }
    m_polygon[anIndex].setTag(aTag);
  }

  /**
  * Query if polygon colors are existing.
  * @return <b>true</b> for existing polygon colors.
  */
  public boolean hasPolygonColors() {
    // Colors count as present only when the array length equals m_maxNumPolygons.
    if (m_polygonColor == null || m_polygonColor.length != m_maxNumPolygons)
      return false;
    else
      return true;
  }

  /**
  * Default constructor creating a container for 3-space elements..
  */
  public PgPolygonSet() {
    this(3);
  }

  /**
  * Constructor for n-simplicial elements in vertex space of given dimension.
  */

  public PgPolygonSet(int aVertexDim) {
    super(aVertexDim);
    this.setDimOfSimplex(1);
    // Start with an empty array so that later reallocations have a source to copy from.
    m_polygon = new PiVector[0];
    m_globalPolygonColor = new PdColor(PsConfig.getMessage("globalPolygonColor"), this);
    m_globalPolygonTagColor = new PdColor(PsConfig.getMessage("globalPolygonTagColor"), this);
    m_globalPolygonSize = new PuDouble(PsConfig.getMessage("globalPolygonSize"), this);
    m_globalPolygonNormalLength = new PuDouble(PsConfig.getMessage("globalPolygonNormalLength"), this);
    m_globalPolygonNormalSize = new PuDouble(PsConfig.getMessage("globalPolygonNormalSize"), this);
    m_globalPolygonNormalColor = new PdColor(PsConfig.getMessage("globalPolygonNormalColor"), this);

    // For subclasses this constructor skips init(). An overriding init() called here would run
    // before the subclass's own fields are set up.
    if (this.getClass() == PgPolygonSet.class)
      init();
  }

  /**
  * Access to global element tag color.
  * @return	global element tag color.
  */
  public Color getGlobalPolygonTagColor() {
    return m_globalPolygonTagColor.getColor();
  }

  /**
  * Set global color for tagged polygon faces.
  */
  public void setGlobalPolygonTagColor(Color color) {
    m_globalPolygonTagColor.setColor(color);
  }

  /**
  * Usage of global polygon color instead of ones defined for each simplex.
  * Note that certain methods change the value of the corresponding flag internally.
  * @param flag <b>true</b> for usage of the single global color for all elements.
  */
  public void useGlobalPolygonColor(boolean flag) {
    m_bShowPolygonColors = !flag;
  }

  /**
  * Render the points, i.e. forward control to paint() method.
  * @param dc geometry view over which rendering is made.
  */
  public void paint(PvGeometryIf dc) {
    super.paint(dc);

    // Copy local show flags.
    dc.setState(83, isShowingEdgeLabels());
    dc.setState(82, isShowingPolygonLabels());
    dc.setState(54, m_bShowPolygons);
    dc.setState(88, m_bShowPolygonStartArrow);
    dc.setState(89, m_bShowPolygonEndArrow);
    dc.setState(92, m_bShowPolygonColors);

    // Pass global polygon attributes to geometry view.
    if (m_bShowPolygons) {
      if (m_globalPolygonSize != null)
        dc.setGlobalPolygonSize(m_globalPolygonSize.getValue());
      if (m_globalPolygonColor != null)
        dc.setGlobalPolygonColor(m_globalPolygonColor.getColor());
      if (m_globalPolygonTagColor != null)
        dc.setGlobalPolygonTagColor(m_globalPolygonTagColor.getColor());
    }

    // Process element view.
    dc.setNumPolygons(m_numPolygons);
    dc.setPolygons(m_polygon);
    dc.setPolygonColors(m_polygonColor);

    // Process element normal view.
    dc.setState(64, m_bShowPolygonNormals);
    dc.setState(65, m_bShowPolygonNormalArrow);
    dc.setPolygonNormals(m_polygonNormal);
    if (m_globalPolygonNormalSize != null)
      dc.setGlobalPolygonNormalSize(m_globalPolygonNormalSize.getValue());
    if (m_globalPolygonNormalLength != null)
      dc.setGlobalPolygonNormalLength(m_globalPolygonNormalLength.getValue());
    if (m_globalPolygonNormalColor != null)
      dc.setGlobalPolygonNormalColor(m_globalPolygonNormalColor.getColor());
  }

  /**
  * Find the first polygon with the given vertex.
  * @param vertexInd Index of vertex.
  * @return (Smallest) index of polygon with that vertex, -1 otherwise.
  */
  public int getPolygonWithVertex(int vertexInd) {
    for (int i = 0; i < m_numPolygons; i++)
      if (m_polygon[i].getIndexOf(vertexInd) > -1)
        return i;
    return -1;
  }

  public boolean blend(double s, PgGeometry ag, double t, PgGeometry bg) {
    if (!super.blend(s, ag, t, bg))// Blend vertices and optional vertex data.
      return false;
    if (!(ag instanceof PgPolygonSet))// Check argument.
      return false;
    PgPolygonSet a = (PgPolygonSet) ag;
    PgPolygonSet b = (PgPolygonSet) bg;

    // Check consistency.
    if (a.m_numPolygons != b.m_numPolygons) {
      PsDebug.warning("unequal number of polygons", this);
      return false;
    }

    // Blend geometry.
    this.setNumPolygons(a.m_numPolygons);
    // Copy polygons of first geometry.
    int i;
    // Polygons are taken from a; b is only checked for an equal count.
    for (i = 0; i < m_numPolygons; i++)
      m_polygon[i].copy(a.m_polygon[i]);
    // Blend polygon normals.
    if (a.m_polygonNormal != null && b.m_polygonNormal != null) {
      m_polygonNormal = PdVector.realloc(m_polygonNormal, m_numPolygons, m_dim);
      for (i = 0; i < m_numPolygons; i++) {
        m_polygonNormal[i].blend(s, a.m_polygonNormal[i], t, b.m_polygonNormal[i]);
        // Blended unit vectors are shorter than 1 unless they agree. Half of (1,0) plus half of
        // (0,1) has length 0.707.
        m_polygonNormal[i].normalize();
      }
    }
    // Blend polygon colors.
    if (a.m_polygonColor != null && b.m_polygonColor != null) {
      m_polygonColor = PdColor.realloc(m_polygonColor, m_numPolygons);
      for (i = 0; i < m_numPolygons; i++)
        m_polygonColor[i] = PdColor.blend(s, a.m_polygonColor[i], t, b.m_polygonColor[i]);
    }
    return true;
  }

  /**
  * Access to length of normals rendered for faces.
  * @return Length of each single normal.
  */
  public double getGlobalPolygonNormalLength() {
    return m_globalPolygonNormalLength.getValue();
  }

  /**
  * Access to length of normals rendered for faces.
  * @param length New length of all displayed normals.
  */
  public void setGlobalPolygonNormalLength(double length) {
    m_globalPolygonNormalLength.setValue(length);
  }

  /**
  * Compute the angle at a vertex of a polygon between its two adjacent polygon vertices.
  * @param ind index of polygon.
  * @param locInd local index of vertex within polygon.
  * @return Angle at the vertex.
  */
  public double getVertexAngle(int ind, int locInd) {
    int elemLen = m_polygon[ind].getSize();
    PdVector p, q, r;
    p = m_vertex[m_polygon[ind].m_data[locInd]];
    // Neighbors wrap around, so local index 0 takes the last entry as its predecessor.
    q = m_vertex[m_polygon[ind].m_data[(locInd + 1) % elemLen]];
    r = m_vertex[m_polygon[ind].m_data[(locInd - 1 + elemLen) % elemLen]];
    return PdVector.angle(p, q, r);
  }

  /** 
  * Query the dimension of the polygon defining vectors (i.e. 1 for segments and 2 for polygons). 
  * This value equals <b>-1</b> if the dimension of the elements varies (e.g. mixed mesh).
  * @return		Dimension of polygons if it is the same for each.
  */
  public int getDimOfPolygons() {
    return m_dimOfPolygons;
  }

  /** 
  * Assure consistency of the dimension of the polygon defining vectors (e.g. polygon and quads mixed). 
  * This value equals <b>-1</b> if the dimension of the elements varies (e.g. mixed mesh).
  * Otherwise the common value is stored as attribute of this geometry.
  * @return		<b>true</b> if the stored dimension was already correct.
  */
  public boolean assureDimOfPolygons() {
    int newNum = PiVector.getSameSize(m_polygon, m_numPolygons);
    if (newNum != m_dimOfPolygons) {
      m_dimOfPolygons = newNum;
      return false;
    }
    return true;
  }

  /**
  * Remove all polygons from the array of polygons which are marked by tag TAG_DELETE.
  * Also polygon colors are adapted properly.
  * Note, that the first vertex has index 0.
  * This method operates on this geometry directly.
  * Note that it is not checked, whether there are some vertices which are no longer used
  * by polygons any more. That is done in method removeUnusedVertices().
  * @return New index of each polygon, -1 for deleted ones.
  */
  public int[] removeMarkedPolygons() {
    final int USED = 1;
    final int UNUSED = -1;
    PiVector indVec = new PiVector(m_numPolygons);
    indVec.setConstant(UNUSED);
    int[] index = indVec.m_data;
    int i;

    // Mark all not-deleted polygons (tag 2 marks deletion).
    for (i = 0; i < m_numPolygons; i++) {
      // Tag 2 is the deletion mark.
      if (!m_polygon[i].hasTag(2))
        index[i] = USED;
    }

    // Calculate new index of each polygon.
    int newnoe = 0;
    for (i = 0; i < m_numPolygons; i++) {
      if (index[i] == USED)
        index[i] = newnoe++;
    }

    // Shift polygons inside array such that new array has elements at first.
    for (i = 0; i < m_numPolygons; i++) {
      if (index[i] != UNUSED && index[i] < i) {
        // The size is set before copying, so the target slot matches the source polygon.
        m_polygon[index[i]].setSize(m_polygon[i].getSize());
        m_polygon[index[i]].copy(m_polygon[i]);
      }
    }

    // Remove superfluous polygon normals.
    if (m_polygonNormal != null) {
      for (i = 0; i < m_numPolygons; i++) {
        if (index[i] != UNUSED && index[i] < i) {
          m_polygonNormal[index[i]].setSize(m_polygonNormal[i].getSize());
          m_polygonNormal[index[i]].copy(m_polygonNormal[i]);
        }
      }
    }

    // Shift colors inside array such that new array has elements at first.
    if (m_polygonColor != null) {
      for (i = 0; i < m_numPolygons; i++) {
        if (index[i] != UNUSED && index[i] < i)
          m_polygonColor[index[i]] = m_polygonColor[i];
      }
    }

    // Adjust length.
    PsDebug.notify("number of deleted polygons = " + (m_numPolygons - newnoe));
    this.setNumPolygons(newnoe);
    // Capacity shrinks to exactly the remaining count, so the next addPolygon() reallocates. The
    // returned array maps each old index to its new one, or to -1.
    this.setMaxNumPolygons(newnoe);
    return index;
  }

  /**
  *		Access to all polygons.
  */
  public PiVector[] getPolygons() {
    return m_polygon;
  }

  /**
  * Access to size of polygons.
  * @return size of polygons.
  */
  public double getGlobalPolygonSize() {
    return m_globalPolygonSize.getValue();
  }

  /**
  * Get access to size of normals rendered for faces.
  * @return Factor size of each single normal.
  */
  public double getGlobalPolygonNormalSize() {
    return m_globalPolygonNormalSize.getValue();
  }

  /**
  * Set size of polygons.
  * @param size size of polygons.
  */
  public void setGlobalPolygonSize(double size) {
    m_globalPolygonSize.setValue(size);
  }

  /**
  * Get container for JVX interchange format including all data of this geometry.
  * @return jvx container with all data as geometry type 
  * PolygonSet.
  */
  public PgJvxSrc getJvx() {
    PgJvxSrc jvx = super.getJvx();
    jvx.setType(32);

    // Get show attributes.
    jvx.showEdgeLabels(isShowingEdgeLabels());
    jvx.showPolygonLabels(isShowingPolygonLabels());
    jvx.showPolygons(isShowingPolygons());
    jvx.showPolygonStartArrow(isShowingPolygonStartArrow());
    jvx.showPolygonEndArrow(isShowingPolygonEndArrow());

    // Get polygon array and element view.
    jvx.setDimOfPolygons(-1);
    jvx.setNumPolygons(getNumPolygons());
    jvx.setPolygons(this.getPolygons());
    jvx.setPolygonColors(getPolygonColors());
    jvx.setGlobalPolygonColor(getGlobalPolygonColor());
    jvx.setGlobalPolygonTagColor(getGlobalPolygonTagColor());
    jvx.setGlobalPolygonSize(getGlobalPolygonSize());
    if (hasPolygonColors()) {
      jvx.showPolygonColors(isShowingPolygonColors());
      jvx.setPolygonColors(getPolygonColors());
    }
    else
      jvx.showPolygonColors(false);
    if (hasPolygonNormals()) {
      jvx.showPolygonNormals(isShowingPolygonNormals());
      jvx.setPolygonNormals(getPolygonNormals());
    }
    else
      jvx.showPolygonNormals(false);

    // Get element normal view.
    jvx.showPolygonNormalArrow(isShowingPolygonNormalArrow());
    jvx.setGlobalPolygonNormalColor(getGlobalPolygonNormalColor());
    jvx.setGlobalPolygonNormalLength(getGlobalPolygonNormalLength());
    jvx.setGlobalPolygonNormalSize(getGlobalPolygonNormalSize());
    return jvx;
  }
  /**
  * Set container for JVX interchange format basing a geometry of the same type.
  * All data of the src container is copied into the geometry. Note that this
  * method assumes that all arrays of the geometry are filled already with space
  * and that the dimensionality of the arrays is correct.
  * @param src jvx container with all data as geometry type PolygonSet
  * is the target.
  */
  public void setJvx(PgJvxSrc src) {
    super.setJvx(src);

    // Set show attributes.
    showEdgeLabels(src.isShowingEdgeLabels());
    showPolygonLabels(src.isShowingPolygonLabels());
    showPolygons(src.isShowingPolygons());
    showPolygonStartArrow(src.isShowingPolygonStartArrow());
    showPolygonEndArrow(src.isShowingPolygonEndArrow());

    // Set polygon array and element view.
    this.setNumPolygons(src.getNumPolygons());
    // The source's common polygon size is applied before the polygons are copied.
    int dim = PiVector.getSameSize(src.getPolygons(), src.getNumPolygons());
    this.setDimOfPolygons(dim);
    this.setPolygons(src.getPolygons());
    this.setPolygonColors(src.getPolygonColors());
    this.showPolygonColors(src.isShowingPolygonColors());
    if (src.getGlobalPolygonColor() != null)
      this.setGlobalPolygonColor(src.getGlobalPolygonColor());
    if (src.getGlobalPolygonTagColor() != null)
      this.setGlobalPolygonTagColor(src.getGlobalPolygonTagColor());
    // A global size of 0 is taken as not given and leaves the current value.
    if (src.getGlobalPolygonSize() != 0.0)
      this.setGlobalPolygonSize(src.getGlobalPolygonSize());

    // Set element normal view.
    this.showPolygonNormals(src.isShowingPolygonNormals());
    this.showPolygonNormalArrow(src.isShowingPolygonNormalArrow());
    if (src.getPolygonNormals() != null)
      this.setPolygonNormals(src.getPolygonNormals());
    if (src.getGlobalPolygonNormalColor() != null)
      this.setGlobalPolygonNormalColor(src.getGlobalPolygonNormalColor());
    if (src.getGlobalPolygonNormalLength() != 0.0)
      this.setGlobalPolygonNormalLength(src.getGlobalPolygonNormalLength());
    if (src.getGlobalPolygonNormalSize() != 0.0)
      this.setGlobalPolygonNormalSize(src.getGlobalPolygonNormalSize());
  }

  /**
  * Factor defining size of each single normal portion of length of largest dimension.
  */
  public void setGlobalPolygonNormalSize(double size) {
    m_globalPolygonNormalSize.setValue(size);
  }

  /**
  * Query if polygons are rendered or shown on screen.
  * @return <b>true</b> for visible polygons.
  */
  public boolean isShowingPolygons() {
    return m_bShowPolygons;
  }

  /**
  * Choose visibility of polygons.
  * @param flag <b>true</b> for visible polygons.
  */
  public void showPolygons(boolean flag) {
    m_bShowPolygons = flag;
  }

  public int getMaxNumPolygons() {
    return m_maxNumPolygons;
  }

  /** 
  * Allocate space for aNumPolygons elements. Copy existing 
  * previous elements and values.
  * @param aNumPolygons 	new length of polygon array.
  */
  protected void setMaxNumPolygons(int aNumPolygons) {
    // 1. Nothing to do if length is unchanged.
    if (m_maxNumPolygons == aNumPolygons)
      return;

    // 2. Make space available.
    if (m_dimOfPolygons > -1)
      m_polygon = PiVector.realloc(m_polygon, aNumPolygons, m_dimOfPolygons);
    else
      m_polygon = PiVector.realloc(m_polygon, aNumPolygons);
    // Normals and colors are resized only if present. Their length thus stays equal to
    // m_maxNumPolygons, which hasPolygonNormals() and hasPolygonColors() require.
    if (m_polygonNormal != null)
      m_polygonNormal = PdVector.realloc(m_polygonNormal, aNumPolygons, m_dim);
    if (m_polygonColor != null)
      m_polygonColor = PdColor.realloc(m_polygonColor, aNumPolygons);

    // 3. Copy attributes from argument.
    m_maxNumPolygons = aNumPolygons;

    // 4. Reduce number of polygons accordingly.
    if (m_maxNumPolygons < m_numPolygons)
      m_numPolygons = m_maxNumPolygons;
  }
  /**
  * Set new dimension of polygon set to aSize.
  * @param aSize Size of each polygon.
  */
  public void setDimOfPolygons(int aSize) {
    if (aSize == m_dimOfPolygons)
      return;
    // Only -1 (mixed sizes) or a positive size is accepted.
    if (aSize != -1 && aSize <= 0) {
      PsDebug.warning("argument aSize=" + aSize + " out of range.");
      return;
    }
    m_dimOfPolygons = aSize;
    // Switching to mixed sizes leaves used polygons unchanged and empties only the spare slots
    // beyond m_numPolygons.
    if (aSize == -1) {
      for (int i = m_numPolygons; i < m_maxNumPolygons; i++)
        m_polygon[i].setSize(0);
      return;
    }
    // A common size is imposed on every slot, including spare ones. This is needed because growing
    // within capacity does not resize slots.
    for (int i = 0; i < m_maxNumPolygons; i++)
      m_polygon[i].setSize(aSize);
  }

  /**
  * Access to vertices of a polygon.
  * @param ind index of polygon.
  * @return Ordered list of vertices.
  */
  public jv.vecmath.PdVector[] getPolygonVertices(int ind) {
    if (ind < 0 || m_numPolygons <= ind) {
      PsDebug.warning("ind out of bounds, ind = " + ind);
      return null;
    }
    // An empty polygon yields null.
    if (m_polygon[ind].getSize() == 0) {
      PsDebug.notify("empty polygon, ind = " + ind);
      return null;
    }
    PdVector[] vectorArray = new PdVector[m_polygon[ind].getSize()];

    // The array holds the geometry's own vertex objects, so modifying them moves the vertices of
    // the geometry.
    for (int polySize = m_polygon[ind].getSize() - 1; polySize >= 0; polySize--)
      vectorArray[polySize] = m_vertex[m_polygon[ind].m_data[polySize]];
    return vectorArray;
  }

  /**
  * Set all vertices of a polygon.
  * @param ind index of polygon.
  * @param vArray new vertex positions.
  * @return Success.
  */
  public boolean setPolygonVertices(int ind, PdVector[] vArray) {
    int polySize = m_polygon[ind].getSize();
    if (polySize != vArray.length) {
      PsDebug.warning("polygon and array have different length");
      return false;
    }
    for (polySize = m_polygon[ind].getSize() - 1; polySize >= 0; polySize--)
      m_vertex[m_polygon[ind].m_data[polySize]].copy(vArray[polySize]);
    return true;
  }

  /** 
  * Enter polygon set.
  * @param polygon polygons to be copied as actual polygons.
  */
  public void setPolygons(PiVector[] polygon) {
    // Ensure proper arguments.
    if (polygon == null || polygon.length < m_numPolygons) {
      PsDebug.warning("void length of polygon array");
      return;
    }
    int i, dim;
    int dimSav = (polygon.length > 0) ? polygon[0].getSize() : -1;

    for (i = 0; i < m_numPolygons; i++) {
      dim = polygon[i].getSize();
      // Each slot takes its source's size before the copy.
      m_polygon[i].setSize(dim);
      if (dimSav != -1 && dim != dimSav)
        dimSav = -1;
    }
    PiVector.copy(m_polygon, 0, polygon, 0, m_numPolygons);
  }

}
