/*
 * Builds the popup menu for a polygon set and carries out the entry the user picks. init(object)
 * must run first: it stores the set and fills the Info, Modeling, Show and Color menus with labels
 * from m_polygonSetMethod. The Show entries start checked or unchecked from the set's current
 * flags. applyMethod gives each label to the superclass first. If the superclass does not handle
 * it, the label's position in m_polygonSetMethod selects an action on the set, so the MTHD_
 * constants and the array order must stay in step.
 */
package jv.geom;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;

/**
*	Popup menu for polygon set.
*/
public class   PgPolygonSet_Menu extends PgPointSet_Menu
{
	/**
	 * Each constant is a position in m_polygonSetMethod, not an arbitrary id: applyMethod switches
	 * on the index found in that array, so MTHD_COMPRESS = 3 selects the fourth label,
	 * "RemoveUnusedVertices".
	 */
	public final static int MTHD_ASSURE_DIM_OF_POLYGONS			= 0;
	public final static int MTHD_MAKE_VERTEX_NORMALS			= 1;
	public final static int MTHD_LENGTH 						= 2;
	public final static int MTHD_COMPRESS 						= 3;
	public final static int MTHD_SHOW_POLYGON_START_ARROW 		= 4;
	public final static int MTHD_SHOW_POLYGON_END_ARROW 		= 5;
	public final static int MTHD_SHOW_GLOBAL_POLYGON_COLOR 		= 6;
	public final static int MTHD_POLYGON_COLOR_FROM_XYZ 		= 7;
	public final static int MTHD_POLYGON_COLOR_FROM_Z     		= 8;
	public final static int MTHD_POLYGON_COLOR_FROM_Z_HUE     	= 9;
	public final static int MTHD_SHOW_EDGE_LABELS				= 10;
	public final static int MTHD_SHOW_POLYGON_LABELS			= 11;
	public final static int MTHD_SHOW_POLYGON_NORMAL_ARROW			= 12;
	public final static int MTHD_MAKE_VERTEX_BINORMALS			= 13;
	public final static int MTHD_MAKE_VERTEX_OFFSET_NORMALS		= 14;
	public final static int MTHD_MAKE_VERTEX_CURVATURE_NORMALS	= 15;
	public final static int MTHD_CLOSE 							= 16;

	/**
	 * The same localized strings serve as menu labels and as lookup keys in applyMethod, so
	 * reordering or inserting an entry without renumbering the constants would run the wrong
	 * action.
	 */
	public static final String m_polygonSetMethod[] = 
    {	PsConfig.getMessage("AssureDimOfPolygons"),
    	PsConfig.getMessage("MakeVertexNormals"),
		PsConfig.getMessage("Length"),
    	PsConfig.getMessage("RemoveUnusedVertices"),
		PsConfig.getMessage("ShowPolygonStartArrow"),
		PsConfig.getMessage("ShowPolygonEndArrow"),
		PsConfig.getMessage("ShowGlobalPolygonColor"),
		PsConfig.getMessage("MakePolygonColorFromXYZ"),
		PsConfig.getMessage("MakePolygonColorFromZ"),
		PsConfig.getMessage("MakePolygonColorFromZHue"),
		PsConfig.getMessage("ShowEdgeLabels"),
		PsConfig.getMessage("ShowPolygonLabels"),
		PsConfig.getMessage("ShowPolygonNormalArrow"),
		PsConfig.getMessage("MakeVertexBiNormals"),
		PsConfig.getMessage("MakeVertexOffsetNormals"),
		PsConfig.getMessage("MakeVertexCurvatureNormals"),
		PsConfig.getMessage("Close")
	};
	/**
	 * Assigned in init; applyMethod dereferences it without a check, so init must run before any
	 * menu entry is applied.
	 */
	protected PgPolygonSet		m_polygonSet;

/**
*	This function is called for each method-string, then
*	the corresponding method should be executed
*	@return true                  if method was executed
*	@return false                 if method could not be executed
*	@param  method                string including method name
*	@see	jv.objectGui.PsMethodMenu
*/

public boolean	applyMethod(String method) 
{
	// Try super classes.
	if(super.applyMethod(method)) return true;

	PsDebug.notify("PgPolygonSet_Menu.applyMethod: trying method = "+method);

	// The index decides the case below; an index of -1 is treated as a label that is not in this
	// menu.
	int methodIndex = PsMethodMenu.getIndexOfMethod(m_polygonSetMethod, method); 
 	switch(methodIndex) {

		// Returning false signals that the label was not handled here, so a subclass that calls
		// this method can try its own entries.
		case -1:
			return false;

		// Normals are computed first and then vertex normal display is switched on, so the result
		// is visible immediately.
		case MTHD_MAKE_VERTEX_NORMALS:
			m_polygonSet.makeNormals();
			m_polygonSet.showVertexNormals(true);
			break;

		case MTHD_ASSURE_DIM_OF_POLYGONS:
				PsDebug.message("DimOfPolygons of PgPolygonSet = "+m_polygonSet.getName());
				// The return value of assureDimOfPolygons is printed as the answer to whether the
				// dimension was already correct.
				PsDebug.message("\t Dimension was correct? = "+m_polygonSet.assureDimOfPolygons());
			break;

		// Returns at once with the same true result that break would give.
		case MTHD_LENGTH:
			PsDebug.message("Length of PgPolygonSet = "+m_polygonSet.getName() + "\n\tLength = "+m_polygonSet.getLength());
				return true;

		case MTHD_COMPRESS:
			m_polygonSet.removeUnusedVertices();
			break;

		// Toggles the flag: the set switches polygon colors on if they are off and off if they are
		// on.
		case MTHD_SHOW_GLOBAL_POLYGON_COLOR:
			m_polygonSet.showPolygonColors(!m_polygonSet.isShowingPolygonColors());
			break;

		// Polygon colors and polygons are both switched on after coloring, so the new colors
		// appear even if polygons were hidden.
		case MTHD_POLYGON_COLOR_FROM_XYZ:
			m_polygonSet.makePolygonColorsFromXYZ();
			m_polygonSet.showPolygonColors(true);
			m_polygonSet.showPolygons(true);
			break;

		case MTHD_POLYGON_COLOR_FROM_Z:
			m_polygonSet.makePolygonColorsFromZ();
			m_polygonSet.showPolygonColors(true);
			m_polygonSet.showPolygons(true);
			break;

		case MTHD_POLYGON_COLOR_FROM_Z_HUE:
			m_polygonSet.makePolygonColorsFromZHue();
			m_polygonSet.showPolygonColors(true);
			m_polygonSet.showPolygons(true);
			break;

		// The show entries below each read the current flag and set its negation, so every
		// selection flips the state.
		case MTHD_SHOW_POLYGON_START_ARROW:
			m_polygonSet.showPolygonStartArrow(!m_polygonSet.isShowingPolygonStartArrow());
			break;

		case MTHD_SHOW_POLYGON_END_ARROW:
			m_polygonSet.showPolygonEndArrow(!m_polygonSet.isShowingPolygonEndArrow());
			break;
			
		case MTHD_SHOW_EDGE_LABELS:
			m_polygonSet.showEdgeLabels(!m_polygonSet.isShowingEdgeLabels());
			break;

		case MTHD_SHOW_POLYGON_LABELS:
			m_polygonSet.showPolygonLabels(!m_polygonSet.isShowingPolygonLabels());
			break;

 		case MTHD_SHOW_POLYGON_NORMAL_ARROW:
			 m_polygonSet.showPolygonNormalArrow(!m_polygonSet.isShowingPolygonNormalArrow());
				return true;

		case MTHD_MAKE_VERTEX_BINORMALS:
		  	m_polygonSet.makeBiNormals();
		  	m_polygonSet.showVertexNormals(true);
			break;

		case MTHD_MAKE_VERTEX_OFFSET_NORMALS:
		  	m_polygonSet.makeOffsetNormals();
		  	m_polygonSet.showVertexNormals(true);
			break;

		case MTHD_MAKE_VERTEX_CURVATURE_NORMALS:
		  	m_polygonSet.makeCurvatureNormals();
		  	m_polygonSet.showVertexNormals(true);
			break;

		// Each polygon's closed flag is flipped on its own, so a mixed set is inverted rather than
		// made uniform. For example, closed/open/open becomes open/closed/closed.
		case MTHD_CLOSE:
			for(int i=0; i<m_polygonSet.getNumPolygons(); i++)
				m_polygonSet.setClosed(i,!m_polygonSet.isClosed(i));
			break;

		// Any index without a case above is logged and reported as unhandled.
		default:
			  PsDebug.warning("method string = "+method+" does not match a constant");
			  return false;
	}
	// True tells the menu that the label was handled here.
	return true;
}


/** 
*   Initialization of the polygon set menu. 
*   @param  object      object being controlled
*/
public void init(PsObject object)
{
	// The superclass is initialized first, so its entries come before the polygon set entries.
	super.init(object);
	m_polygonSet = (PgPolygonSet)object;

	// Initialize menu entries.
	addMenu(PsConfig.getMessage("Info"));
	addMenuItem(PsConfig.getMessage("Info"),			m_polygonSetMethod[MTHD_LENGTH]);
	addMenu(PsConfig.getMessage("Modeling"));
	addMenuItem(PsConfig.getMessage("Modeling"),		m_polygonSetMethod[MTHD_ASSURE_DIM_OF_POLYGONS]);
	addMenuItem(PsConfig.getMessage("Modeling"),		m_polygonSetMethod[MTHD_MAKE_VERTEX_NORMALS]);
	addMenuItem(PsConfig.getMessage("Modeling"),		m_polygonSetMethod[MTHD_MAKE_VERTEX_BINORMALS]);
	addMenuItem(PsConfig.getMessage("Modeling"),		m_polygonSetMethod[MTHD_MAKE_VERTEX_OFFSET_NORMALS]);
	addMenuItem(PsConfig.getMessage("Modeling"),		m_polygonSetMethod[MTHD_MAKE_VERTEX_CURVATURE_NORMALS]);
	addMenuItem(PsConfig.getMessage("Modeling"),		m_polygonSetMethod[MTHD_COMPRESS]);
	addMenu(PsConfig.getMessage("Show"));
	// The third argument gives the entry its initial check state from the set, so the menu matches
	// the geometry when it is built.
	addMenuItem(PsConfig.getMessage("Show"), 			m_polygonSetMethod[MTHD_SHOW_POLYGON_NORMAL_ARROW],m_polygonSet.isShowingPolygonNormalArrow());
	addMenuItem(PsConfig.getMessage("Show"), 			m_polygonSetMethod[MTHD_SHOW_EDGE_LABELS],m_polygonSet.isShowingEdgeLabels());
	addMenuItem(PsConfig.getMessage("Show"), 			m_polygonSetMethod[MTHD_SHOW_POLYGON_LABELS],m_polygonSet.isShowingPolygonLabels());
	addMenuItem(PsConfig.getMessage("Show"), 			m_polygonSetMethod[MTHD_SHOW_POLYGON_START_ARROW],m_polygonSet.isShowingPolygonStartArrow());
	addMenuItem(PsConfig.getMessage("Show"), 			m_polygonSetMethod[MTHD_SHOW_POLYGON_END_ARROW],m_polygonSet.isShowingPolygonEndArrow());
	addMenu(PsConfig.getMessage("Color"));
	// Unlike the Show entries, the global color toggle is added without a check state.
	addMenuItem(PsConfig.getMessage("Color"), 			m_polygonSetMethod[MTHD_SHOW_GLOBAL_POLYGON_COLOR]);
	addMenuItem(PsConfig.getMessage("Color"), 			m_polygonSetMethod[MTHD_POLYGON_COLOR_FROM_XYZ]);
	addMenuItem(PsConfig.getMessage("Color"), 			m_polygonSetMethod[MTHD_POLYGON_COLOR_FROM_Z]);
	addMenuItem(PsConfig.getMessage("Color"), 			m_polygonSetMethod[MTHD_POLYGON_COLOR_FROM_Z_HUE]);
}
}
