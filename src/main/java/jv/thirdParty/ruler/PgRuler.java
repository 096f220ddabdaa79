package jv.thirdParty.ruler;

import java.awt.Color;
import java.text.NumberFormat;

import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* The Ruler geometry element can be used to display length hashings on shapes
* and surfaces.
* The ruler geometry element itself consists of a line with specified title
* name which supports optional hashings for length units.
* In addition hashings for the length units can be displayed parallel to the
* Ruler axis. And length units can be displayed perpendicular to the Ruler
* axis in the normal and/or the up direction of the Ruler.
* Finally major hashings can be removed and/or partitioned with minor
* hashings of fixed unit length.
* <p>
* The Ruler element is drawn as a polygon with special colors and corresponding labels.
* All visibility options which apply to the Polygons apply to the Ruler.
* In particular the following visibility options are available:
* <ol>
* <li> showRulerName(boolean) for the title of the ruler
* <li> showMajorHashings for showing major hashings
* <li> showMinorHashings for showing minor hashings
* <li> showHashingsInNormalDir(boolean)
* <li> showHashingsInUpDir(boolean)
* <li> showFixedMode for removing or selecting length units
* <li> showLabels for showing labels at the major hashings of the Ruler
* </ol>
*/

public final class PgRuler extends PgJvxSrc {

  //For convenience
  private static final int MIN = 0;
  private static final int MAX = 1;

  /**
   * Index layout shared by m_minorHashExtent and m_majorHashExtent: start and end offsets along
   * the normal at 0 and 1, and along the up vector at 2 and 3.
   */
  private static final int NORMALHP1 = 0;
  private static final int NORMALHP2 = 1;
  private static final int UPHP1 = 2;
  private static final int UPHP2 = 3;

  public static final int NORMAL_DIRECTION = 0;
  public static final int UP_VECTOR_DIRECTION = 1;

  public static final int TITLE_ALIGN_LEFT = 0;
  public static final int TITLE_ALIGN_RIGHT = 1;
  public static final int TITLE_ALIGN_CENTER = 2;

//ATTRIBUTES:
  protected boolean	m_bFixedMode;
  protected boolean 	m_bMajorMode;
  protected boolean 	m_bMinorMode;
  protected boolean 	m_bHashInNormalDir;
  protected boolean 	m_bHashInUpDir;
  protected boolean	m_bShowLabels;
  protected boolean	m_bShowRulerName;

  protected String 	m_rulerName;
  protected int		m_rulerNamePos;

  protected PdVector	m_minMax;
  protected PdVector 	m_origin;
  protected PdVector 	m_normalOffset;
  protected PdVector 	m_upOffset;
  protected PdVector 	m_v = new PdVector(3), m_n = new PdVector(3), m_u = new PdVector(3);

  //Ruler Hashings
  protected double [] 	m_minorHashExtent;	//in normal/up directions
  protected double [] 	m_majorHashExtent;
  protected Color 	m_majorHashExtentColor;
  protected Color 	m_minorHashExtentColor;
  protected PuInteger 	m_numMajorHashings;
  protected PuInteger 	m_numMinorHashings;
  protected PuDouble 	m_majorHashUnits;
  protected PuDouble 	m_minorHashUnits;

  //Default Size Values
  private double	m_defMin			= -10.0;
  private double	m_defMax			=  10.0;
  private double	m_defMajorHashUnit		=  5.0;
  private double	m_defMinorHashUnit		=  2.5;
  private int		m_defNumMajorHashings		=  5;
  private int		m_defNumMinorHashings		=  2;
  private double	m_defhMajor			=  0.5;
  private double	m_defhMinor			=  0.25;
  private boolean	m_defbHashInNormalDir		=  true;
  private boolean	m_defbHashInUpDir		=  false;

  private Color		m_defhMajorColor    = new Color(0,0,255);
  private Color		m_defhMinorColor    = new Color(113,113,255);

  //Utility Variables
  private int m_numMajor;
  private int m_numMinor;

  /**
   * Scratch buffers reused by each computeHashings call. Only the first numMajor and numMinor
   * entries are valid.
   */
  private double [] m_majorHashing = new double [1000];
  private double [] m_minorHashing = new double [1000];

// PUBLIC METHODS

public double getMaxParameter() { 
  return m_minMax.getEntry(MAX);
}

/**
* Set the major hashing size in the normal or up direction ( i.e.
* orthoType = NORMAL_DIRECTION or UP_VECTOR_DIRECTION )
*/
public void setMajorHashSize(double pt1, double pt2, int orthoType) {
  // pt1 and pt2 are the start and end offsets of the hash segment along the chosen direction. Any
  // other orthoType is ignored.
  if (orthoType == NORMAL_DIRECTION) {
    m_majorHashExtent[NORMALHP1] = pt1;
    m_majorHashExtent[NORMALHP2] = pt2;
  }
  else if (orthoType == UP_VECTOR_DIRECTION) {
    m_majorHashExtent[UPHP1] = pt1;
    m_majorHashExtent[UPHP2] = pt2;
  }
}

/**Return major hash units*/
public double getMajorUnit() {
  return m_majorHashUnits.getValue();
}

/**
* Set the alignment of the name of the ruler and the offset (pixels)
* of the ruler title left and right.
*
* @param align 0 : left, 1 : right, 2 : center.
* @param labelhSide H_RIGHT or H_LEFT.
* @param xoff horizontal pixel offset between ruler and its name.
* @param yoff vertical pixel offset between ruler and its name.
*/
public void setNameAlignment(int align, int labelhSide, int xoff, int yoff) {
  // align should be one of the TITLE_ALIGN constants, which computeHashings uses to pick the title
  // position.
  m_rulerNamePos = align;
  // could align automatically now by considering also orientation
  setLabelAttribute(2, xoff, yoff, labelhSide, 0, 3);
}

/**Sets the origin of the Ruler*/
public void setOrigin(PdVector orig) {	
  m_origin.copy(orig);
}

/**Returns whether minor hashings are shown or not*/
public boolean isShowingMinorHashings() {
  return m_bMinorMode;
}

/**Toggles the minor hashings setting.*/
public void showMinorHashings(boolean flag) {
  m_bMinorMode = flag;
}

/**
* Resets names of vertices and polygons if any so that completely new nodes can be created.
*/
protected void resetVertices() {
   for(int i = 0; i < m_maxNumVertices; i++) {
     if(m_vertex[i] != null)
	 m_vertex[i].setName("");
   }
   for(int i = 0; i < m_maxNumPolygons; i++) {
     if(m_polygon[i] != null)
	  m_polygon[i].setName("");
   }
}

/**Returns the number of major partitions (in case they are not fixed)*/
public int getNumMajorPartitions() {
  return m_numMajorHashings.getValue();
}

/**Updates the ruler object*/
public boolean update(Object event) {
  PsDebug.notify("called");
  if (event == this){
    computeHashings();
    return super.update(this);
  }
  if (event == m_minorHashUnits || event == m_majorHashUnits){
    // Unit values are bounded to 0.1 up to ceil(max + 0.25), giving 11 for the default max of 10.
    // The 0.1 floor keeps hashInterval from dividing by zero.
    m_majorHashUnits.setBounds(0.1, Math.ceil(m_minMax.getEntry(MAX) + 0.25));
    m_minorHashUnits.setBounds(0.1, Math.ceil(m_minMax.getEntry(MAX) + 0.25));
    computeHashings();
    return super.update(this);
  }
  if (event == m_numMajorHashings || event == m_numMinorHashings){
    // The partition count is bounded to 0 up to the truncated value of twice the max, giving 20
    // for the default max of 10.
    int uppbnd = new Double(2.0 * m_minMax.getEntry(MAX)).intValue();
    m_numMajorHashings.setBounds(0,uppbnd);
    m_numMinorHashings.setBounds(0,uppbnd);
    computeHashings();
    return super.update(this);
  }
  return super.update(event);
}

/**Sets the color of the major hashings*/
public void setMajorColor(Color C) {
  m_majorHashExtentColor = C;
}

/**Returns whether the ruler is currently displaying labels or not*/
public boolean isShowingLabels() {
  return m_bShowLabels;
}

/**Toggles showing labels*/
public void showLabels(boolean flag) {
  m_bShowLabels = flag;
}

/**Sets the color of the minor hashings*/
public void setMinorColor(Color C) {
  m_minorHashExtentColor = C;
}

/**Returns whether the hashings are shown in the normal direction or not*/
public boolean isShowingHashingsInNormalDir() {
  return m_bHashInNormalDir;
}

/**Returns whether the hashings are shown in the Up-vector's direction or not*/
public boolean isShowingHashingsInUpDir() {
  return m_bHashInUpDir;
}

/**Sets whether the hashings will be shown in the normal direction or not*/
public void showHashingsInNormalDir(boolean flag) {
  m_bHashInNormalDir = flag;

}

/**Sets whether the hashings will be shown in the Up-vector's direction or not*/
public void showHashingsInUpDir(boolean flag) {
  m_bHashInUpDir = flag;
}

/**Return min parameter applied for start of the Ruler*/
public double getMinParameter() {
  return m_minMax.getEntry(MIN);
}

/**Returns whether major hashings are shown or not*/
public boolean isShowingMajorHashings() {
  return m_bMajorMode;
}

/**Toggles the major hashings setting*/
public void showMajorHashings(boolean flag) {
  m_bMajorMode = flag;
}

/**Sets the number of partitions*/
public void setPartitionedHashing(int major, int minor){
    m_numMajorHashings.setValue(major);
    m_numMinorHashings.setValue(minor);
}

/**
* Create and initialize a RulerGeometeryElement in 3D.
*/
public PgRuler(){
    this(3);
};

/**
* Create and initialize a RulerGeometeryElement.
*
* @param dim dimension in which the RulerGeometeryElement lives.
*/
public PgRuler(int dim){
     super(dim);
     setTag(7);
     m_origin = new PdVector(dim);   //Coordinates of axis start

     m_normalOffset = new PdVector(dim);      //Offset of normal ruler
     m_upOffset = new PdVector(dim);      //And similar for up direction

     m_minMax  = new PdVector(2);    //Start and length of axis from origin
     m_minorHashExtent = new double[4];
     m_majorHashExtent = new double[4];

     // Initialize Ruler interface components
     m_majorHashUnits = new PuDouble("Major Units",this);  //Distance of Labeling points
     m_minorHashUnits = new PuDouble("Minor Units",this);   //Distance of Unlabeled points
     m_numMajorHashings = new PuInteger("Major Hashings",this);
     m_numMinorHashings = new PuInteger("Minor Hashings",this);

     init();
}

/**
* Creates a PgRuler with a given direction and normal.
*/
public PgRuler(PdVector rulerDir, PdVector rulerNormal){
  this(3);
  this.setDirection(rulerDir);
  this.setNormal(rulerNormal);
  // The up vector is derived as direction cross normal, after both have been normalized.
  m_u.cross(m_v,m_n);
}

/**Return minor hash units*/
public double getMinorUnit() {
  return m_minorHashUnits.getValue();
}

/**
* Set the up vector of the ruler.
*/
public void setUpVector(PdVector U) {
  m_u.copy(U);
  m_u.normalize();
}

/**
* Set the offset of the normal hashings of the Ruler.
*/
public void setHashOffsetInNormalDir(double xoff, double yoff, double zoff) {
  // Writes components 0 to 2 directly, so the ruler must have a dimension of at least 3.
  m_normalOffset.m_data[0] = xoff;
  m_normalOffset.m_data[1] = yoff;
  m_normalOffset.m_data[2] = zoff;
}


/**
* Set the offset of the up-directed hashings of the Ruler.
*/
public void setHashOffsetInUpDir(double xoff, double yoff, double zoff) {
  m_upOffset.m_data[0] = xoff;
  m_upOffset.m_data[1] = yoff;
  m_upOffset.m_data[2] = zoff;
}

/**
* Return whether the title of the ruler is being shown or not.
*/
public boolean isShowingRulerName() {
  return m_bShowRulerName;
}

/**
* Set whether the title of the ruler with predifined name will be
* shown or not.
*/
public void showRulerName(boolean flag) {
  m_bShowRulerName = flag;
}

/**
* Set the minor hashing size in the normal or up direction (i.e.
* orthogonalType = NORMAL_DIRECTION or UP_VECTOR_DIRECTION).
*/
public void setMinorHashSize(double pt1, double pt2, int orthogonalType) {
  if (orthogonalType == NORMAL_DIRECTION) {
    m_minorHashExtent[NORMALHP1] = pt1;
    m_minorHashExtent[NORMALHP2] = pt2;
  }
  if (orthogonalType == UP_VECTOR_DIRECTION) {
    m_minorHashExtent[UPHP1] = pt1;
    m_minorHashExtent[UPHP2] = pt2;
  }
}

/**
* Set the ruler title with predefined name.
*/
public void setRulerName(String s) {
     setRulerName(s, TITLE_ALIGN_RIGHT, false);
}

/**
* Set the ruler title with predefined name.
*/
public void setRulerName(String s, int pos) {
     setRulerName(s, pos, false);
}

/**
* Set the ruler title with predefined name.
*/
public void setRulerName(String s, boolean show) {
     setRulerName(s, TITLE_ALIGN_RIGHT, show);
}

/**
* Set the ruler title with predefined name.
*/
public void setRulerName(String s, int pos, boolean show) {
     m_rulerName = s;
     m_rulerNamePos = pos;
     m_bShowRulerName = show;
     setName(m_rulerName);
}

/**Sets the normal of the Ruler*/
public void setNormal(PdVector N){
     m_n.copy(N);
     m_n.normalize();
}

/**Set permanent hashing with fixed unit lengths for major and minor hashings*/
public void setFixedHashing(double major, double minor){
     // Bounds are widened to twice the requested value when it is within 0.5 of the current upper
     // bound, so the value lies inside the bounds before it is set. A major unit of 12 against a
     // bound of 11 gives new bounds 0.1..24.
     if (major >= m_majorHashUnits.getMax() - 0.5)
         m_majorHashUnits.setBounds(0.1,2.0*major);
     if (minor >= m_minorHashUnits.getMax() - 0.5)
         m_minorHashUnits.setBounds(0.1,2.0*minor);
     m_majorHashUnits.setValue(major);
     m_minorHashUnits.setValue(minor);
}

/**Returns whether the ruler is using its fixed mode or not*/
public boolean isShowingFixedMode() {
  return m_bFixedMode;
}

/**Switches the Fixed mode on or off*/
public void showFixedMode(boolean flag) {
  m_bFixedMode = flag;
}

/**Sets min and max values of the Ruler */
public void setMinMax(double min, double max){
     m_minMax.m_data[MIN] = min;
     m_minMax.m_data[MAX] = max;
}

// PROTECTED METHODS:

/**Recomputes the hashings*/
protected void computeHashings(){
     double minval = m_minMax.getEntry(MIN);
     double maxval = m_minMax.getEntry(MAX);
     // An empty or reversed range leaves the previous geometry unchanged.
     if ( minval >= maxval)
          return;

     int numMajor = 0;
     int numMinor = 0;

     if ( m_bFixedMode ) { //**** FIXED ****//
         double majorUnit = m_majorHashUnits.getValue();
         double minorUnit = m_minorHashUnits.getValue();
         if ( m_bMajorMode ) { //**** MAJOR_ON ****//
             numMajor = hashInterval(numMajor, m_majorHashing, majorUnit,
                                  minval, true, maxval, true);
             if ( m_bMinorMode ) { //**** MINOR_ON/MAJOR_ON ****//
                 if ( numMajor != 0 ) {
                     // Minor hashings fill the gap before the first major, the gap after the last
                     // major and each gap between majors, with open ends so none coincides with a
                     // major. With defaults (majors -5, 0, 5, minor unit 2.5) the array holds
                     // -7.5, 7.5, -2.5, 2.5 in that order, which is not sorted.
                     numMinor = hashInterval(numMinor, m_minorHashing,
                                 minorUnit, minval, false, m_majorHashing[0], false);
                     numMinor = hashInterval(numMinor, m_minorHashing,
                                 minorUnit, m_majorHashing[numMajor - 1], false,
                                 maxval, false);
                     for ( int i = 1 ; i < numMajor ; i++ )
                         numMinor = hashInterval(numMinor, m_minorHashing,
                                     minorUnit, m_majorHashing[i - 1], false,
                                     m_majorHashing[i], false);
                 } else
                     numMinor = hashInterval(numMinor, m_minorHashing,
                                 minorUnit, minval, true, maxval, true);
             }

         } else
         if( m_bMinorMode) //*** MINOR_ON/MAJOR_OFF ****//
             numMinor = hashInterval(numMinor, m_minorHashing, minorUnit, minval, true, maxval, true);
     } else { //**** NOT FIXED ****//
         // In this mode major hashings are computed even when m_bMajorMode is false, and both
         // ruler ends are included because partitionInterval keeps closed ends.
         numMajor = partitionInterval(numMajor, m_majorHashing,
                                      m_numMajorHashings.getValue(),
                                      minval, true, maxval, true);

         if ( m_bMinorMode ) { //**** MINOR_ON
             int numPartitions = m_numMinorHashings.getValue();
             // Minor partitions exist only between consecutive majors, so fewer than two majors
             // yields no minor hashings.
             for ( int i = 1 ; i < numMajor ; i++ )
                 numMinor = partitionInterval(numMinor, m_minorHashing,
                             numPartitions, m_majorHashing[i - 1],
                             false, m_majorHashing[i], false);
         }
     }

     // Each polygon is one two-vertex segment: one for the ruler axis, one per major and minor
     // hashing in each enabled direction, one per label and one for the title, so nov is always
     // twice nop. The fill loops below must add polygons in exactly these counts, or indices run
     // past the arrays or leave segments unset.
     int nop = 1;
     if ( m_bHashInNormalDir )
         nop += numMajor + numMinor;

     if ( m_bHashInUpDir )
         nop += numMajor + numMinor;

     if ( m_bShowLabels )
         nop += numMajor;

     if ( m_bShowRulerName )
         nop++;

     int nov = 2 * nop;

     // Labels and the title are stored as vertex and polygon names, and only those vertices get
     // setName below, so stale names on reused vertices are cleared before resizing.
     resetVertices();
     setNumVertices(nov);
     setNumPolygons(nop);

     //Store Major and minor hashings in the vertex coordinates
     PdVector []vertex = getVertices();
     PiVector []polygon = getPolygons();

     Color [] polyColor = getPolygonColors();
     NumberFormat nf = NumberFormat.getInstance();
     nf.setMaximumFractionDigits(1);

     PdVector rulerDir = m_v;
     int vInd = 0;
     int pInd = 0;

     // Polygon 0 is the ruler axis from minval to maxval along the unit direction m_v.
     polygon[pInd].set(vInd, vInd + 1);
     polyColor[pInd++] = m_majorHashExtentColor;
     vertex[vInd++].blendBase(m_origin , minval, rulerDir );
     vertex[vInd++].blendBase(m_origin , maxval, rulerDir );

     if ( m_bShowLabels )
         for ( int i = 0; i < numMajor; i++ ) {
             // Label segments have zero length. Both vertices sit on the major hashing, and the
             // first vertex carries the formatted value, with at most one fraction digit.
             polygon[pInd].set(vInd, vInd + 1);
             polyColor[pInd++] = m_majorHashExtentColor;
             if ( m_bShowLabels )
                 vertex[vInd].setName(nf.format(m_majorHashing[i]));
             vertex[vInd++].blendBase(m_origin , m_majorHashing[i], rulerDir );
             vertex[vInd++].blendBase(m_origin , m_majorHashing[i], rulerDir );
         }

     PdVector hashBase = new PdVector(m_dim);
     PdVector hashTip = new PdVector(m_dim);

     if ( m_bHashInUpDir ) {
         // Every hashing runs from hashBase + t*dir to hashTip + t*dir. With a normal extent of
         // 0..0.5 and t = 5, the hash spans origin+offset+5v to origin+offset+0.5n+5v.
         PdVector hashOrigin = PdVector.addNew(m_origin, m_upOffset);
         hashBase.blendBase(hashOrigin, m_majorHashExtent[UPHP1], m_u);
         hashTip.blendBase(hashOrigin, m_majorHashExtent[UPHP2], m_u);

         for ( int i = 0 ; i < numMajor ; i++ ) {
             polygon[pInd].set(vInd, vInd + 1);
             polyColor[pInd++] = m_majorHashExtentColor;
             vertex[vInd++].blendBase(hashBase, m_majorHashing[i],rulerDir);
             vertex[vInd++].blendBase(hashTip, m_majorHashing[i], rulerDir);
         }

         hashBase.blendBase(hashOrigin, m_minorHashExtent[UPHP1], m_u);
         hashTip.blendBase(hashOrigin, m_minorHashExtent[UPHP2], m_u);
         for ( int i = 0 ; i < numMinor ; i++ ) {
             polygon[pInd].set(vInd, vInd + 1);
             polyColor[pInd++] = m_minorHashExtentColor;
             vertex[vInd++].blendBase(hashBase, m_minorHashing[i], rulerDir);
             vertex[vInd++].blendBase(hashTip, m_minorHashing[i], rulerDir);
         }
     }

     if ( m_bHashInNormalDir ) {
         PdVector hashOrigin = PdVector.addNew(m_origin, m_normalOffset);
         hashBase.blendBase(hashOrigin, m_majorHashExtent[NORMALHP1], m_n);
         hashTip.blendBase(hashOrigin, m_majorHashExtent[NORMALHP2], m_n);

         for ( int i = 0 ; i < numMajor ; i++ ) {
             polygon[pInd].set(vInd, vInd + 1);
             polyColor[pInd++] = m_majorHashExtentColor;
             vertex[vInd++].blendBase(hashBase, m_majorHashing[i], rulerDir);
             vertex[vInd++].blendBase(hashTip, m_majorHashing[i], rulerDir);
         }

         hashBase.blendBase(hashOrigin, m_minorHashExtent[NORMALHP1], m_n);
         hashTip.blendBase(hashOrigin, m_minorHashExtent[NORMALHP2], m_n);
         for ( int i = 0 ; i < numMinor ; i++ ) {
             polygon[pInd].set(vInd, vInd + 1);
             polyColor[pInd++] = m_minorHashExtentColor;
             vertex[vInd++].blendBase(hashBase, m_minorHashing[i], rulerDir);
             vertex[vInd++].blendBase(hashTip, m_minorHashing[i], rulerDir);
         }
     }

     if ( m_bShowRulerName ) {
         double currVal = minval;
         // Cases 1 and 2 match TITLE_ALIGN_RIGHT and TITLE_ALIGN_CENTER. Any other value places
         // the title at minval.
         switch ( m_rulerNamePos ) {
             case 1:
                currVal = maxval;
                break;

             case 2:
                currVal = (minval + maxval) / 2.0;
                break;

             default:
                currVal = minval;

         }

         // The title is a zero-length segment whose polygon name carries the ruler name. pInd is
         // not advanced because this is the last polygon.
         polygon[pInd].set(vInd, vInd + 1);
         polyColor[pInd] = m_majorHashExtentColor;
         getPolygon(pInd).setName(m_rulerName);
         vertex[vInd].blendBase(m_origin , currVal, rulerDir );
         vertex[vInd + 1].copy(vertex[vInd]);
     }
}

/**Returns the number of unlabeled partitions*/
public int getNumMinorPartitions() {
  return m_numMinorHashings.getValue();
}

/**
* Sets the default hash sizes of major and minor hashings in normal
* or up direction.
*/
public void setDefaultHashSizes(int orthogonalType) {
  // Resets the extents of the chosen direction and makes it the only one with hashings shown.
  if (orthogonalType == NORMAL_DIRECTION) {
    m_majorHashExtent[NORMALHP1] = 0.0;
    m_majorHashExtent[NORMALHP2] = m_defhMajor;
    m_minorHashExtent[NORMALHP1] = 0.0;
    m_minorHashExtent[NORMALHP2] = m_defhMinor;
    m_bHashInNormalDir = true;
    m_bHashInUpDir = false;
  }
  else if (orthogonalType == UP_VECTOR_DIRECTION) {
    m_majorHashExtent[UPHP1] = 0.0;
    m_majorHashExtent[UPHP2] = m_defhMajor;
    m_minorHashExtent[UPHP1] = 0.0;
    m_minorHashExtent[UPHP2] = m_defhMinor;
    m_bHashInNormalDir = false;
    m_bHashInUpDir = true;
  }

}

/**Initializes the instantiated Ruler*/
public void init(){
      super.init();

      setDimOfPolygons(2);

      m_bHashInNormalDir = m_defbHashInNormalDir;
      m_bHashInUpDir = m_defbHashInUpDir;

      m_bMajorMode = true;
      m_bMinorMode = true;
      m_bFixedMode = true;
      m_bShowLabels = true;
      m_bShowRulerName = false;

      m_majorHashExtent[NORMALHP1] = 0.0;
      m_majorHashExtent[NORMALHP2] = m_defhMajor;
      m_majorHashExtent[UPHP1] = 0.0;
      m_majorHashExtent[UPHP2] = m_defhMajor;
      m_minorHashExtent[NORMALHP1] = 0.0;
      m_minorHashExtent[NORMALHP2] = m_defhMinor;
      m_minorHashExtent[UPHP1] = 0.0;
      m_minorHashExtent[UPHP2] = m_defhMinor;

      m_majorHashExtentColor = m_defhMajorColor;
      m_minorHashExtentColor = m_defhMinorColor;

      // Default values are set before init so that init applies them as the current values.
      m_numMajorHashings.setDefValue(m_defNumMajorHashings);
      m_numMajorHashings.init();
      m_numMinorHashings.setDefValue(m_defNumMinorHashings);
      m_numMinorHashings.init();

      m_majorHashUnits.setDefValue(m_defMajorHashUnit);
      m_majorHashUnits.init();
      m_minorHashUnits.setDefValue(m_defMinorHashUnit);
      m_minorHashUnits.init();

      // The default range -10..10 with major unit 5 and minor unit 2.5 gives the hashing example
      // worked above.
      m_minMax.m_data[MIN] = m_defMin;
      m_minMax.m_data[MAX] = m_defMax;

      showIndices(true);
      showVertices(true);
      setGlobalVertexSize(0.0);
      setGlobalPolygonSize(1.0);
      setDefaultLabelEnabled(false);
      showPolygons(true);
      showPolygonColors(true);
      assurePolygonColors();


}

/**
* Compute actual direction of element
* @param endPnt   ending point of axis
* @param viewDir  viewing direction
*/
public void setEndPoint(PdVector endPnt, PdVector viewDir) {
  // The ruler then starts at the origin (min 0) and ends at the end point (max equals their
  // distance).
  this.setDirection(PdVector.subNew( endPnt, m_origin) );
  m_minMax.setEntry(MIN, 0.0);
  m_minMax.setEntry(MAX, PdVector.dist(endPnt, m_origin));
  // In 3D the normal is perpendicular to both the viewing direction and the ruler. Otherwise it is
  // chosen by which direction component is near zero, falling back to the z axis.
  if (endPnt.getSize() == 3)
    this.setNormal(PdVector.crossNew(viewDir,m_v));
  else if ( Math.abs(m_v.m_data[1]) < 0.001 )          //Calculate its normal direction
    setNormal(new PdVector(m_v.m_data[2], 0.0, m_v.m_data[0]));
  else if ( Math.abs(m_v.m_data[0]) < 0.001 )
    setNormal(new PdVector(0.0, -m_v.m_data[2], m_v.m_data[1]));
  else if ( Math.abs(m_v.m_data[2]) < 0.001 )
    setNormal(new PdVector(-m_v.m_data[1], m_v.m_data[0],0.0));
  else
    setNormal(new PdVector(0.0, 0.0, 1.0));
}

/**
* Appends the multiples of incr lying within tmin..tmax to the hashing
* array, starting at index numHash, and returns the new count.
*/

// relies on tmin..tmax being ordered

protected static int hashInterval(int numHash, double [] hashing, double incr,
	double tmin, boolean closedAtMin, double tmax, boolean closedAtMax) {

  double EPS = 1e-7;

  // A computed start or end lying within EPS of its bound is moved one step inward, so a bound
  // that is an exact multiple of incr never receives a hashing. With incr 5 on -10..10, the
  // hashings are -5, 0 and 5, not the endpoints.
  double tstart =
      (closedAtMin) ? incr * Math.ceil(tmin / incr) :
        incr * Math.floor((tmin + incr) / incr);

  double tfin =
      (closedAtMax) ? incr * Math.floor(tmax / incr) :
        incr * Math.ceil((tmax - incr) / incr);

  if ( Math.abs(tstart - tmin) < EPS )
    tstart += incr;

  if ( Math.abs(tfin - tmax) < EPS )
    tfin -= incr;

  double t = tstart;
  // The count stops at hashing.length, 1000 for the member arrays, so excess hashings are dropped.
  // Callers size their polygons from the returned count, which keeps them consistent.
  while ( t <= (tfin + EPS) && numHash < hashing.length ) {
    hashing[numHash++] = t;
       t = t + incr;      
  }

  return numHash;
}

/**
* Partitions Interval given the number of partitions
* relies on tmin..tmax being well ordered
*/
protected int partitionInterval(int numHash, double [] hashing,
  int numPartitions, double tmin, boolean closedAtMin, double tmax,
  boolean closedAtMax) {

  // The interval is cut into numPartitions + 1 equal steps. On -10..10 with 5 partitions, incr is
  // 20/6, giving 7 points when both ends are closed and 5 when both are open.
  double incr = (tmax - tmin) / (numPartitions + 1);


  if ( ! closedAtMin )
    tmin += incr;

  if ( ! closedAtMax )
    tmax -= incr;

  double t = tmin;
  // The 1e-7 tolerance lets the last point be kept despite rounding from repeated addition of
  // incr.
  while (t <= (tmax + 1e-7) && numHash < hashing.length) {
    hashing[numHash++] = t;
    t += incr;
  }

  return numHash;
}

/**
* Set the position of the hash labels relative to their vertices.
* @param xoff horizontal pixel offset between hashing and its label.
* @param yoff vertical pixel offset between hashing and its label.
* @param labelhSide H_LEFT, H_RIGHT, H_CENTERED
* @param labelvSide V_TOP, V_BOTTOM, V_CENTERED
*/
public void setHashLabel(int xoff, int yoff, int labelhSide, int labelvSide) {
  // could align automatically now by considering also orientation
  setLabelAttribute(0, xoff, yoff, labelhSide, labelvSide, 1);
}

/**Sets the direction vector of the ruler*/
public void setDirection(PdVector dir) {
    m_v.copy(dir);
    m_v.normalize();
}

}
