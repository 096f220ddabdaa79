package jv.viewer;

import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PvCameraIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PuReflect;

/**
 * Defines the camera parameters in PointShop3D. The camera has functions to
 * position itself in world coordinates, for parallel and perspective
 * projection. It produces transformation matrices for viewing and deviceing.
 */
public final class PvCamera extends PsObject implements PvCameraIf {

  private double            Z_STRETCH        = 1000.;
  private double            SIZE             = 10.;

  // Positioning variables
  private PdVector          m_interest       = new PdVector(3);  // interest point (view point)
  private PdVector          m_position       = new PdVector(3); // pos of camera
  private PdVector          m_viewDir        = new PdVector(3);   // view direction

  /** One of (typically Y or Z) directed vertical defererence direction for view.  */
  private PdVector          m_upVector       = new PdVector(3);   // direction pointing upwards

  private PdVector          m_defaultUpVector = new PdVector(3);  // default up Vector for reset

  /**
   * Roll of camera in terms of rotation about view direction.
   * Value is between -180 to 180.
   */
  protected double          m_defRoll        = 0.;
  protected PuDouble        m_roll;

  /**
   * Field of view in degrees for perspective projection, bounded to [5,180].
   */
  protected double          m_defFieldOfView = 53.13;
  protected PuDouble        m_fieldOfView;            // value in degree

  // Clipping plane information.
  protected PuDouble        m_nearClip;
  private double            m_defNearClip    = SIZE;
  protected PuDouble        m_farClip;
  private double            m_defFarClip     = -SIZE;

  protected boolean         m_bEnableClip;

  // Matrices for projection and view for animation/interaction
  protected PdMatrix        m_proj           = new PdMatrix(4); // projection matrix
  protected PdMatrix        m_projInv        = new PdMatrix(4); // inv. projection
  public PdMatrix           m_view           = new PdMatrix(4); // view matrix
  public PdMatrix           m_viewInv        = new PdMatrix(4); // inv. view
  protected PdMatrix        m_incrView       = new PdMatrix(4); // incremental camera transf.
  protected PdMatrix        m_incrViewInv    = new PdMatrix(4); // inverse of incr. camera transf.

  public PdMatrix           m_trans          = new PdMatrix(4); // transformation matrix
  public PdMatrix           m_transInv       = new PdMatrix(4); // its inverse

  // some internal variables for the camera
  protected int             m_mode;                             // NONE, ROTATE, ZOOM, etc.
  protected int             m_projMode;                         // active projection method
  protected double          m_nHeight;                          // current height of viewport
  protected double          m_nWidth;                           // current width of viewport

  protected double          m_fit            = -1.;             // automatic fitting to window
  protected double          m_scaleTotal     = 1.;              // scale factor

  protected double          m_scaleValue, m_xTransValue, m_yTransValue, m_zTransValue; // helping vars for mouse actions
  protected PdVector        m_vec            = new PdVector(3); // point in positioning
  protected PdVector        m_vecAlt         = new PdVector(3); // alternate point
  protected PdVector        m_rotAxis        = new PdVector(3); // alternate direction
  protected PdVector        m_pick           = new PdVector(4); // picked point, for rotations
  protected PdVector        m_worldPick      = new PdVector(4); // picked world point

  private double []         m_prevNormLoc    = new double[2]; // previous picking loc
  private double []         m_currNormLoc    = new double[2]; // current picking loc

  protected PvDisplay      m_display;           // the renderer of camera


  /** Calculate current value for roll of the camera in degrees.
  * @see #getUpVector
  */
  public double getRoll() {
    PdVector zUp    = getViewDir();
    PdVector upDefn = m_defaultUpVector.orthogonalPart(null, zUp);
    PdVector upNorm = getUpVector();
    // The signed angle about the view direction, measured from the default up projected orthogonal
    // to the view, converted to degrees.
    m_roll.setValue(PdVector.angleWithOrientation(upNorm, upDefn, zUp)*180./Math.PI);
    return m_roll.getValue();
  }

  /**
   * Set roll of the camera in degrees.
   * @param roll the roll
   * @see #getUpVector
   */
  public void setRoll(double roll) {
    // The update at 211 calls this method with the stored value, so the roll property is kept in
    // sync on both paths.
    if (m_roll.getValue() != roll*Math.PI/180.) {
      m_roll.setValue(roll);
    }

    PdVector zUp  = getViewDir();
    PdVector upDefn = m_defaultUpVector.orthogonalPart(null, zUp);
    // If the default up vector is parallel to the view direction, its y and z entries are swapped.
    // For example, (0,0,1) becomes (0,1,0). If that is still degenerate, the method returns with
    // the up vector and matrices unchanged.
    if (!upDefn.normalize()){
      // Default up vector parallels view dir, use another vector.
      upDefn = PdVector.copyNew(m_defaultUpVector);
      double tmp = upDefn.getEntry(2);
      upDefn.setEntry(2, upDefn.getEntry(1));
      upDefn.setEntry(1, tmp);
      upDefn = upDefn.orthogonalPart(null, zUp);
      if (!upDefn.normalize()) return;
    }
    PdVector rightDefn = PdVector.crossNew(upDefn,zUp);
    roll *= Math.PI/180.;
    // Roll 0 gives upDefn, and roll 90 gives rightDefn.
    m_upVector.blend(Math.cos(roll), upDefn, Math.sin(roll), rightDefn);
    computeView();
  }

  public boolean isEnabledClip() {
    return m_bEnableClip;
  }

  /**
   * Fit the camera to the given diameter.
   * @param diameter the diameter
   */
  public void fit(double diameter) {
    // A diameter of 10 gives scale 1.1, that is, a distance of about 9.09. This leaves a 10%
    // margin.
    setScale(1.1*SIZE/diameter);
  }

/**
 * Applies the incremental transformation to the view and updates
 * the necessary matrices.
 */
protected void mouseAnimate() {
  if ( m_display.isEnabledLocalTransform()) {
    m_view.rightMult( m_incrView);
    m_viewInv.leftMult( m_incrViewInv);
  } else {
    m_view.leftMult( m_incrView);
    m_viewInv.rightMult( m_incrViewInv);
  }
  m_trans.mult( m_proj, m_view);
  m_transInv.mult( m_viewInv, m_projInv);
}

/**
* Updates all matrices. Usually the up direction is not strictly orthogonal
* to the view direction. In this function the up direction is forced to be
* the closest vector to the desired up vector which is orthogonal to the
* view direction.
*/
private void computeView() {
  PdVector  intX = getInterest ();   // save world pt corr to center of image

  // Each fallback adds 1 to a component of m_upVector itself, so the stored up vector keeps that
  // change after this call.
  m_viewDir.normalize();
  PdVector  intY = new PdVector(3);
  PdVector  intZ = m_upVector.orthogonalPart( null, m_viewDir);
  if ( !intZ.normalize()) {
    PsDebug.notify("upVector parallel to line of view, modify 1");
    m_upVector.m_data[1] += 1;
    intZ = m_upVector.orthogonalPart( null, m_viewDir);
    if ( !intZ.normalize()) {
      PsDebug.notify("upVector parallel to line of view, modify 2");
      m_upVector.m_data[2] += 1;
      intZ = m_upVector.orthogonalPart( null, m_viewDir);
      if ( !intZ.normalize()) {
        PsDebug.notify("upVector parallel to line of view, modify 3");
        m_upVector.m_data[2] += 1;
        intZ = m_upVector.orthogonalPart( null, m_viewDir);
      }
    }
  }
  intY.cross( m_viewDir, intZ);

  double fac = getScale();
  // Rows 0-2 hold right, up and minus view direction, each scaled by fac, so getScale reads fac
  // back from the third row. The inverse uses the transposed basis divided by fac, which inverts
  // the 3x3 part only while the three vectors are unit length and mutually orthogonal.
  for (int i=0; i<3; i++) {
    m_view.m_data[0][i] =  fac*intY.m_data[i];
    m_view.m_data[1][i] =  fac*intZ.m_data[i];
    m_view.m_data[2][i] = -fac*m_viewDir.m_data[i];
    m_viewInv.m_data[i][0] =  intY.m_data[i]/fac;
    m_viewInv.m_data[i][1] =  intZ.m_data[i]/fac;
    m_viewInv.m_data[i][2] = -m_viewDir.m_data[i]/fac;
    m_viewInv.m_data[i][3] = -m_view.m_data[i][3];
  }

  // Restore interaction point on view axis in image center.
  setInterest( intX );

  m_trans.mult( m_proj, m_view);
  m_transInv.mult( m_viewInv, m_projInv);
}

/**
 * Update if viewing parameters are changed.
 */
public boolean update(Object event) {
  PsDebug.notify("called");

  if ( event == m_fieldOfView) {
    setFieldOfView( m_fieldOfView.getValue() );
    return super.update( null);
  }

  if ( event == m_roll) {
    setRoll( m_roll.getValue() );
    return super.update( null);
  }

  else if ( event == m_nearClip) {
    // These checks keep near >= far. Moving one plane past the other drags the other plane along
    // with it.
    if ( m_nearClip.getValue() < m_farClip.getValue()) {
      m_farClip.setValue( m_nearClip.getValue());
    }
    return super.update( null);
  }
  else if ( event == m_farClip) {
    if ( m_farClip.getValue() > m_nearClip.getValue()) {
      m_nearClip.setValue( m_farClip.getValue());
    }
    return super.update( null);
  }
  return super.update( event);
}

/**
 * Returns position of interest.
 */
public PdVector getInterest() {
  for (int i=0; i<3; i++) m_interest.m_data[i] = m_viewInv.m_data[i][3];
  return m_interest;
}

/**
 * Sets position of interest to 'pos'. This is the
 * rotation point for rotations with the mouse.
 */
public void setInterest(PdVector pos) {
  // Entries 0..2 of pos are read, so pos needs at least three entries. The translation becomes
  // -R*pos.
  int dim = pos.getSize();
  for (int i=0; i<3; i++) {
    m_view.m_data[i][3] = 0.;
    for (int k=0; k<dim; k++) {
      m_view.m_data[i][3] -= m_view.m_data[i][k]*pos.m_data[k];
    }
    m_viewInv.m_data[i][3] = pos.m_data[i];
  }
  m_trans.mult( m_proj, m_view);
  m_transInv.mult( m_viewInv, m_projInv);
}

/**
 * Resize view port to fit for resizing of a window.
 */
protected void resizeImage( double aWidth, double aHeight) {
  if ( aWidth <= 0 || aHeight <= 0) {
    // The warning is only given when a valid height was set before.
    if ( m_nHeight > 0) {
      PsDebug.warning("window has dimensions=0");
    }
    return;
  }
  m_nWidth  = aWidth;
  m_nHeight = aHeight;
  computeProjection();
}

/**
 * Enable or disable clipping.
 */
public void setEnabledClip(boolean flag) {
  m_bEnableClip = flag;
}

/**
 * Gets the position of the near clipping plane.
 */
public double getNearClip() {
  return m_nearClip.getValue();
}

/**
 * Sets the position of the near clipping plane.
 * @param dist distance of near clipping plane.
 */
public void setNearClip(double dist) {
  m_nearClip.setValue(dist);
}

/**
 * Get bounds of object
 */
public PdVector [] getBounds() {
  PdVector [] bndBox = null;
  if ( m_display != null && m_display.m_scene != null)
    bndBox =  m_display.m_scene.getBounds();
  if ( bndBox == null)
    return null;

  // Transform bounds into device coordinates
  double [] vec = new double[3];
  // Only the two corners of the bounding box are transformed. Adding 0.5 and casting to int rounds
  // non-negative values to the nearest integer, and z is divided by Z_STRETCH to undo the
  // projection stretch.
  for (int i=0; i<2; i++) {
    for (int k=0; k<3; k++) {
      double tmp = 0.;
      for (int l=0; l<3; l++)
        tmp += m_trans.m_data[k][l]*bndBox[i].m_data[l];
      vec[k] = (int) (tmp + 0.5 + m_trans.m_data[k][3]);
    }
    for (int k=0; k<2; k++) bndBox[i].m_data[k] = vec[k];
    bndBox[i].m_data[2] = vec[2]/ Z_STRETCH;
  }
  return bndBox;
}

/**
 * Returns the projection mode. The types may be
 * PERSP, PARALLEL, TOP, SIDE
 */
public int getProjectionMode() {
  return m_projMode;
}

/**
 * Sets the projection mode.
 * @param mode  one of the types PERSP, PARALLEL, TOP, SIDE
 */
public void setProjectionMode(int mode) {
  m_projMode = mode;
}

/**
* Stores the start location of a mouse drag.
*/
protected void mousePressed(int x, int y) {
  // set prev values to current values
  PvDisplay.normalizedCoordsFromViewport(m_prevNormLoc, x, y, (int) m_nWidth, (int) m_nHeight);
  // These baselines must match the formulas in mouseDragged, which uses only differences from
  // them.
  m_scaleValue = Math.exp( m_prevNormLoc[0] + m_prevNormLoc[1]);
  m_xTransValue = m_prevNormLoc[0]* SIZE/2;
  m_yTransValue = m_prevNormLoc[1]* SIZE/2;
  m_zTransValue = m_xTransValue + m_yTransValue;
  // This is the start point on the sphere for rotation. It is updated during every rotate drag.
  m_vecAlt.invStereoProj( m_prevNormLoc[0], m_prevNormLoc[1]);
}

/**
* Updates the camera in response to dragging the mouse.
*/
protected void mouseDragged(int x, int y, boolean bShiftConstraint) {
  PvDisplay.normalizedCoordsFromViewport(m_currNormLoc, x, y, (int) m_nWidth, (int) m_nHeight);

  // Get the current camera transformation, and insert incremental
  // transformations.
  m_incrView.setIdentity();
  m_incrViewInv.setIdentity();

  if ( m_mode == 1) {                                   // zoom
    // Zoom uses the ratio to the previous exp(x+y), so the total factor depends only on how far
    // x+y has moved. For example, a change of 0.1 gives exp(0.1), about 1.105.
    double value = Math.exp( m_currNormLoc[0] + m_currNormLoc[1]);
    double dValue = value/m_scaleValue;
    m_incrView.m_data[0][0] = dValue;
    m_incrView.m_data[1][1] = dValue;
    m_incrView.m_data[2][2] = dValue;
    m_incrViewInv.m_data[0][0] = 1./dValue;
    m_incrViewInv.m_data[1][1] = 1./dValue;
    m_incrViewInv.m_data[2][2] = 1./dValue;
    m_scaleTotal *= dValue;
    m_scaleValue = value;
  }

  else if ( m_mode == 3 || m_projMode != 0) {           // pan, or non-perspective projection
    // A change of 0.2 in a normalized coordinate pans by 0.2*SIZE/2 = 1 world unit.
    double xValue = m_currNormLoc[0]* SIZE/2;
    double yValue = m_currNormLoc[1]* SIZE/2;
    double dXValue = xValue - m_xTransValue;
    double dYValue = yValue - m_yTransValue;
    m_incrView.m_data[0][3] = dXValue;
    m_incrView.m_data[1][3] = dYValue;
    m_incrViewInv.m_data[0][3] = -dXValue;
    m_incrViewInv.m_data[1][3] = -dYValue;
    m_xTransValue = xValue;
    m_yTransValue = yValue;
  }

  else if ( m_mode == 0 && m_projMode == 0) {           // rotate in perspective projection
    m_vec.invStereoProj( m_currNormLoc[0], m_currNormLoc[1]);
    // Both sphere points get a zero in the same entry, so their cross product lies along that
    // coordinate axis. Entry 0 is cleared unless the vertical location is unchanged, in which case
    // entry 1 is cleared.
    if (bShiftConstraint) {
      int axis = 0;
      if (m_currNormLoc[1] == m_prevNormLoc[1]) axis = 1;
      if (m_vecAlt.getEntry(axis) != 0) {
        m_vecAlt.setEntry(axis, 0.);
        m_vecAlt.normalize();
      }
      m_vec.setEntry(axis, 0.);
      m_vec.normalize();
    }
    // Returning before m_vecAlt is updated lets tiny drags accumulate until they are large enough
    // to rotate.
    double angle = Math.acos( PdVector.dot( m_vec, m_vecAlt));
    if (angle < 1.E-10) {
      PsDebug.notify("angle too small");
      return;
    }
    m_rotAxis.cross( m_vecAlt, m_vec);
    m_vecAlt.copy( m_vec);
    if ( m_rotAxis.length() < 1.E-10) {
      PsDebug.notify("rotAxis too small");
      return;
    }
    if (!PuReflect.makeRotation( m_incrView, m_rotAxis, angle)) return;
    // A rotation matrix is orthogonal, so its transpose is its inverse.
    m_incrViewInv.transpose( m_incrView);
  }

  else if ( m_mode == 4) {                              // dolly
    double xValue = m_currNormLoc[0]* SIZE/2;
    double yValue = m_currNormLoc[1]* SIZE/2;
    double zValue = xValue + yValue;
    double dXValue = xValue - m_xTransValue;
    double dYValue = yValue - m_yTransValue;
    double dZValue = zValue - m_zTransValue;
    m_incrView.m_data[2][3] = dZValue;
    m_incrViewInv.m_data[2][3] = -dZValue;
    m_xTransValue = xValue;
    m_yTransValue = yValue;
    m_zTransValue = zValue;
  }

  else {
    return;
  }

  // Transfer in viewing or world coordinate system.
  if ( m_display.isEnabledLocalTransform()) {             // viewer coordinates
    m_view.rightMult( m_incrView);
    m_viewInv.leftMult( m_incrViewInv);
  } else {                                    // world coordinates
        m_view.leftMult( m_incrView);
    m_viewInv.rightMult( m_incrViewInv);
  }
  // m_trans and m_transInv are products of other matrices and must be rebuilt after every change
  // to m_view or m_proj.
  m_trans.mult( m_proj, m_view);
  m_transInv.mult( m_viewInv, m_projInv);

  // update roll value after a rotation
  if ( m_mode == 0 && m_projMode == 0) {
    // Refreshes the stored roll value after a rotation.
    getRoll();
  }
}

public PvCamera( PvDisplay display, int projMode) {
  m_display = display;
  m_projMode = projMode;
  // These properties must exist before init, which sets their bounds and defaults.
  m_fieldOfView = new PuDouble(  PsConfig.getMessage( "fieldOfView"), this);
  m_roll        = new PuDouble(  PsConfig.getMessage( "roll"),        this);
  m_nearClip    = new PuDouble(  PsConfig.getMessage( "nearClip"),    this);
  m_farClip     = new PuDouble(  PsConfig.getMessage( "farClip"),     this);
  init();
}

/**
 * Get the camera control mode.
 */
public int getMode() {
  return m_mode;
}

/**
 * Get vector pointing upwards in the viewed scene,
 * with the camera scaling removed.
 */
 public PdVector getUpVector() {
  double scale = getScale();
  for (int i=0; i<3; i++) {
    m_upVector.m_data[i] = m_view.m_data[1][i]/scale;
  }
  return m_upVector;
}

/**
 * Set vector pointing upwards in the viewed scene.
 * Its length is not revevant, because upvector is normalized.
 * @param up Up vector.
 */
public void setUpVector(PdVector up){
  m_upVector.copy(up);
  computeView();
}

/**
 * Set control mode for camera.
 */
public void setMode( int aMode) {
  m_mode = aMode;
}

/**
 * Get the current scale of the view, that is, the length
 * of the third row of the view matrix.
 */
public double getScale() {
  // This equals fac from computeView as long as the rows stay orthonormal times a common scale.
  return Math.sqrt( m_view.m_data[2][0]*m_view.m_data[2][0] +
                    m_view.m_data[2][1]*m_view.m_data[2][1] +
                    m_view.m_data[2][2]*m_view.m_data[2][2]);
}

/**
 * Scales the camera.
 * @param newScale the scale.
 */
public void setScale(double newScale) {
  double currScale = getScale();
  double val = newScale / currScale;

  for (int i=0; i<3; i++) {
    for (int j=0; j<3; j++) {
      m_view.m_data[i][j] *= val;
      m_viewInv.m_data[i][j] /= val;
    }
    // The translation column is -R*interest with R scaled, so it scales with R. The interest point
    // in m_viewInv is unchanged.
    m_view.m_data[i][3] *= val;  // translation also depends on scale
  }
  m_trans.mult( m_proj, m_view);
  m_transInv.mult( m_viewInv, m_projInv);
}

/**
 * Calculate view direction of the camera (direction vector).
 * @return direction of line of view
 * @see #getScale
 */
public PdVector getViewDir() {
  double scale = getScale();
  for (int i=0; i<3; i++) {
    m_viewDir.m_data[i] = -m_view.m_data[2][i]/scale;
  }
  return m_viewDir;
}

/**
 * Set the direction of the line of view, keeping the interest point and roll.
 * @param pos new vew direction.
 */
public void setViewDir(PdVector pos) {
  double roll = getRoll();
  m_viewDir.copy( pos);
  computeView();
  setRoll( roll);
}

/**
 * Distance of interest point from the the position of the camera.
 */
public double getDist() {
  // Distance and scale are reciprocal through SIZE. Scale 1 gives distance 10, and setDist(20)
  // gives scale 0.5.
  double dist = SIZE/getScale() ;
  return dist;
}

/**
 * Set the distance of interest point from the the position of the camera.
 */
public void setDist(double newDist) {
  setScale(SIZE/newDist);
}

/**
 * Camera has clipping planes, giving the visible volume for viewing.
 * This function returns dist. from camera to the far clipping plane.
 * @return  far clipping plane
 */
public double getFarClip() {
  return m_farClip.getValue();
}

/**
 * Camera generates perspective projection.
 * This function returns field of view for the perspective view.
 * @return angle describing the view;
 */
public double getFieldOfView() {
  return m_fieldOfView.getValue();
}

/**
 * Camera generates perspective projection.
 * Setting the field of view currently has no effect.
 *
 * @param angle describing the view;
 */
public void setFieldOfView(double angle) {
}

/**
 * Camera has clipping planes, giving the visible volume for viewing.
 * This function sets dist. from camera to the far clipping plane.
 * @param dist distance to far clipping plane.
 */
public void setFarClip(double dist) {
  m_farClip.setValue(dist);
}

/**
 * Rotates the view by a constant step about the z-axis and updates
 * the necessary matrices. This is a default camera animation routine.
 * In contrary to mouseAnimate contant steps are used.
 */
protected void mouseAnimateGeometry() {
  // rotation step in radians, about 3.6 degrees
  PuReflect.makeRotation( m_incrView, new PdVector(0., 0., 1.), 0.06283185307179587);
  // The constant is 2*pi/100 radians, so 100 steps make a full turn.
  m_incrViewInv.transpose( m_incrView);

  if ( m_display.isEnabledLocalTransform()) {             // viewer coordinates
    m_view.rightMult( m_incrView);
    m_viewInv.leftMult( m_incrViewInv);
  } else {                                        // world coordinates
        m_view.leftMult( m_incrView);
    m_viewInv.rightMult( m_incrViewInv);
  }

  m_trans.mult( m_proj, m_view);
  m_transInv.mult( m_viewInv, m_projInv);
}

/**
 * Returns postion of camera
 */
public PdVector getPosition() {
  double dist = getDist();
  PdVector interest = getInterest();
  PdVector viewDir = getViewDir();
  for (int i=0; i<3; i++) {
    // The camera sits dist units behind the interest point along the view direction.
    m_position.m_data[i] = interest.m_data[i] - dist*viewDir.m_data[i];
  }
  return m_position;
}

/**
 * Sets the position of the camera in world coordinates, keeping the interest point and roll.
 * @param pos camera location
 */
public void setPosition(PdVector pos) {
  // Roll is read before the view changes and reapplied last, because computeView replaces the up
  // vector.
  double roll = getRoll();
  m_viewDir.sub( getInterest(), pos);
  double dist = m_viewDir.length();
  computeView();
  // computeView normalizes m_viewDir, so the distance must be taken before that call.
  setDist(dist);
  setRoll(roll);
}


/**
* Computes projection matrix and its inverse.
*/
private void computeProjection() {
  PsDebug.notify("called");
  // Returns only when both sizes are nonpositive. resizeImage already rejects either one being
  // nonpositive.
  if ( m_nWidth <= 0 && m_nHeight <= 0) {
    PsDebug.notify("called with empty window");
    return;
  }

  // Calculate projection matrix.
  m_proj.m_data[0][0] =  Math.min(m_nWidth, m_nHeight) /SIZE;
  // Device y grows downward, hence the minus sign. The shorter window side spans SIZE world units.
  // For example, 800x600 gives 60 pixels per unit with center (399.5, 299.5).
  m_proj.m_data[1][1] = -Math.min(m_nWidth, m_nHeight) /SIZE;
  m_proj.m_data[0][3] =  (m_nWidth -1) /2.;                     // -1 Because 0 is valid pixel
  m_proj.m_data[1][3] =  (m_nHeight -1) /2.;

  // Calculate inverse projection matrix.
  m_projInv.m_data[0][0]  = 1./m_proj.m_data[0][0];
  m_projInv.m_data[1][1]  = 1./m_proj.m_data[1][1];
  m_projInv.m_data[0][3]  = -m_proj.m_data[0][3]/m_proj.m_data[0][0];
  m_projInv.m_data[1][3]  = -m_proj.m_data[1][3]/m_proj.m_data[1][1];

  // third dimension is stretched by arbitrary factor
  m_proj.m_data[2][2] = Z_STRETCH;
  m_projInv.m_data[2][2] = 1./ Z_STRETCH;

  m_trans.mult( m_proj, m_view);
  m_transInv.mult( m_viewInv, m_projInv);
}

/**
 * Initialize the camera
 */
public void init() {
  super.init();
  
  // Set up geometric camera parameters and avoid unwanted update of bounds.
  m_fieldOfView.setDefBounds(  5., 180., 1., 5.);
  m_fieldOfView.setDefValue(   m_defFieldOfView);
  m_fieldOfView.init();
  
  m_roll.setDefBounds(  -180., 180., 1., 10.);
  m_roll.setDefValue(   m_defRoll);
  m_roll.init();

  // Near defaults to 10 and far to -10, a span of 20. Near is bounded to [-30,50] and far to
  // [-50,50].
  m_nearClip.setDefBounds(  m_defNearClip - 2*(m_defNearClip - m_defFarClip),
                            m_defNearClip + 2*(m_defNearClip - m_defFarClip), .1, 1.);
  m_nearClip.setDefValue(   m_defNearClip);
  m_nearClip.init();

  m_farClip.setDefBounds(  m_defFarClip - 2*(m_defNearClip - m_defFarClip),
                           m_defNearClip + 2*(m_defNearClip - m_defFarClip), .1, 1.);
  m_farClip.setDefValue(   m_defFarClip);
  m_farClip.init();

  m_bEnableClip = false;

  // m_pick is homogeneous, with w = 1.
  m_vecAlt.set(0., 0., 1.);
  m_pick.set( 0., 0., 0., 1.);  // 4dim!
  // initialize transformation matrices.
  m_proj.setIdentity();
  m_projInv.setIdentity();
  m_view.setIdentity();
  m_viewInv.setIdentity();
  m_incrView.setIdentity();
  m_incrViewInv.setIdentity();
  m_trans.setIdentity();
  m_transInv.setIdentity();
  computeProjection();
  PsDebug.notify("mode = " + m_projMode);
  // The mode numbers 0 to 3 are the same ones tested in mouseDragged, where 0 means perspective.
  switch ( m_projMode) {
  case 0:              // perspective: off to the side and above
    m_viewDir.set( 0.1, 0.6, -0.4);
    m_defaultUpVector.set( 0., 0., 1.);
    break;
  case 1:              // parallel: along negative z direction
    m_viewDir.set( 0., 0., -1.);
    m_defaultUpVector.set( 0., 1., 0.);
    break;
  case 2:              // top: along y direction
    m_viewDir.set( 0., 1., 0.);
    m_defaultUpVector.set( 0., 0., 1.);
    break;
  case 3:              // side: in x direction
    m_viewDir.set( -1., 0., 0.);
    m_defaultUpVector.set( 0., 0., 1.);
    break;
  default:
    PsDebug.error("unkown projection mode = " + m_projMode, this);
    break;
  }
  m_upVector.copy(m_defaultUpVector);
  // computeView reads the interest back from m_viewInv, so the interest is set to the origin
  // first.
  setInterest( new PdVector( 0., 0., 0.));
  computeView();
}

} // class
