/*
 * Builds the popup menu for a single polygon and carries out the selected entry. init(object) must
 * run first: it stores the polygon and adds Info, Show, Modeling and Effect entries. Labels come
 * from m_polygonMethod, indexed by the MTHD_ constants, and the checkable entries reflect the
 * polygon's current flags. applyMethod tries the superclass first. It then maps the label to its
 * array position and runs the matching action. Triangulation builds a new element set and adds it
 * to every display that shows the polygon.
 */
package jv.geom;

import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PvDisplayIf;
import jv.vecmath.PiVector;

/**
*	Popup menu for polygon.
*/
public class   PgPolygon_Menu extends PgPointSet_Menu
{
	/**
	 * Values are positions in m_polygonMethod; for example, MTHD_TRIANGULATE = 1 matches the
	 * second label, "Triangulate".
	 */
	public final static int MTHD_CLOSE 							= 0;
	public final static int MTHD_TRIANGULATE					= 1;
	public final static int MTHD_LENGTH 						= 2;
	public final static int MTHD_MAKE_VERTEX_NORMALS 			= 3;
	public final static int MTHD_SHOW_POLYGON_START_ARROW 		= 4;
	public final static int MTHD_SHOW_POLYGON_END_ARROW 		= 5;
	public final static int MTHD_SHOW_EDGE_LABELS				= 6;
	public final static int MTHD_MAKE_VERTEX_BINORMALS			= 7;
	public final static int MTHD_MAKE_VERTEX_OFFSET_NORMALS		= 8;
	public final static int MTHD_MAKE_VERTEX_CURVATURE_NORMALS	= 9;

	/**
	 * Labels double as lookup keys in applyMethod, so their order must match the constants.
	 */
	public static final String m_polygonMethod[] = 
    {	PsConfig.getMessage("Close"),
    	PsConfig.getMessage("Triangulate"),
		PsConfig.getMessage("Length"),
		PsConfig.getMessage("MakeVertexNormals"),
		PsConfig.getMessage("ShowPolygonStartArrow"),
		PsConfig.getMessage("ShowPolygonEndArrow"),
		PsConfig.getMessage("ShowEdgeLabels"),
		PsConfig.getMessage("MakeVertexBiNormals"),
		PsConfig.getMessage("MakeVertexOffsetNormals"),
		PsConfig.getMessage("MakeVertexCurvatureNormals")
	};
	/**
	 * Set by init and used unchecked by applyMethod.
	 */
	protected   PgPolygon		m_polygon;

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

	int methodIndex = PsMethodMenu.getIndexOfMethod(m_polygonMethod,method); 
 	switch(methodIndex) {

		case -1:
			return false;

		// Flips whether the polygon is closed; the Modeling entry's check state comes from
		// isClosed at init.
		case MTHD_CLOSE:
			m_polygon.setClosed(!m_polygon.isClosed());
			break;

		case MTHD_TRIANGULATE:
			PiVector elements[] = m_polygon.triangulate();
			// No triangles returned means nothing is built or added to a display.
			if(elements == null || elements.length == 0) break;
			// The new element set takes the polygon's vertex dimension and vertices, and each
			// triangle from triangulate becomes one element.
			PgElementSet triangles = new PgElementSet(m_polygon.getDimOfVertices());
			triangles.setName("Triangulated Polygon");
			triangles.setNumVertices(m_polygon.getNumVertices());
			triangles.setVertices(m_polygon.getVertices());
			triangles.setNumElements(elements.length);
			triangles.setElements(elements);

			PvDisplayIf disp;
    		// Every display showing the polygon gets the triangles and selects them; if the
    		// polygon has no displays, the set is built but not shown anywhere.
    		Enumeration enList = m_polygon.getDisplays();
    		while(enList != null && enList.hasMoreElements()) {
	      		disp = (PvDisplayIf)enList.nextElement();
				disp.addGeometry(triangles);
				disp.selectGeometry(triangles);
    		}
			break;

		// Returns directly with true, the same result the other cases reach through break.
		case MTHD_LENGTH:
			PsDebug.message("Polygon = "+m_polygon.getName() + "\n\tlength = "+m_polygon.getLength());
				return true;

		// Computes normals and then turns on their display so they appear at once.
		case MTHD_MAKE_VERTEX_NORMALS:
			m_polygon.makeNormals();
			m_polygon.showVertexNormals(true);
			break;

		// Each show entry sets the negation of its current flag, so repeated selections alternate.
		case MTHD_SHOW_POLYGON_START_ARROW:
			m_polygon.showPolygonStartArrow(!m_polygon.isShowingPolygonStartArrow());
			break;

		case MTHD_SHOW_POLYGON_END_ARROW:
			m_polygon.showPolygonEndArrow(!m_polygon.isShowingPolygonEndArrow());
			break;

		case MTHD_SHOW_EDGE_LABELS:
			m_polygon.showEdgeLabels(!m_polygon.isShowingEdgeLabels());
			break;

		case MTHD_MAKE_VERTEX_BINORMALS:
		  	m_polygon.makeBiNormals();
		  	m_polygon.showVertexNormals(true);
			break;

		case MTHD_MAKE_VERTEX_OFFSET_NORMALS:
		  	m_polygon.makeOffsetNormals();
		  	m_polygon.showVertexNormals(true);
			break;

		case MTHD_MAKE_VERTEX_CURVATURE_NORMALS:
		  	m_polygon.makeCurvatureNormals();
		  	m_polygon.showVertexNormals(true);
			break;

		// Any index not covered above is logged and reported as unhandled.
		default:
			PsDebug.warning("xmethod string = "+method+" does not match a constant");
				return false;
	}
	return true;
}


/** 
*   Initialization of the polygon menu. 
*   @param  object      object being controlled
*/
public void init(PsObject object)
{
	// Superclass entries are built first, before this polygon's menus.
	super.init(object);
	m_polygon = (PgPolygon)object;

	// Initialize menu entries.
	addMenu(PsConfig.getMessage("Info"));
	addMenuItem(PsConfig.getMessage("Info"), m_polygonMethod[MTHD_LENGTH]);
	addMenu(PsConfig.getMessage("Show"));
	addMenuItem(PsConfig.getMessage("Show"), m_polygonMethod[MTHD_SHOW_EDGE_LABELS],m_polygon.isShowingEdgeLabels());
	addMenuItem(PsConfig.getMessage("Show"), m_polygonMethod[MTHD_SHOW_POLYGON_START_ARROW], m_polygon.isShowingPolygonStartArrow());
	addMenuItem(PsConfig.getMessage("Show"), m_polygonMethod[MTHD_SHOW_POLYGON_END_ARROW], m_polygon.isShowingPolygonEndArrow());
	addMenu(PsConfig.getMessage("Modeling"));
	addMenuItem(PsConfig.getMessage("Modeling"), m_polygonMethod[MTHD_CLOSE], m_polygon.isClosed());
	addMenuItem(PsConfig.getMessage("Modeling"), m_polygonMethod[MTHD_MAKE_VERTEX_NORMALS]);
	addMenuItem(PsConfig.getMessage("Modeling"), m_polygonMethod[MTHD_MAKE_VERTEX_BINORMALS]);
	addMenuItem(PsConfig.getMessage("Modeling"), m_polygonMethod[MTHD_MAKE_VERTEX_OFFSET_NORMALS]);
	addMenuItem(PsConfig.getMessage("Modeling"), m_polygonMethod[MTHD_MAKE_VERTEX_CURVATURE_NORMALS]);
	// Triangulation sits alone in its own menu because it creates a new geometry rather than
	// changing this one.
	addMenu(PsConfig.getMessage("Effect"));
	addMenuItem(PsConfig.getMessage("Effect"), m_polygonMethod[MTHD_TRIANGULATE]);
}
}
