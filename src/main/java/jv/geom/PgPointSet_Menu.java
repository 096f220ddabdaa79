/*
 * Builds the point-set menus and turns a chosen item label back into an action on the point set.
 * init stores the point set and creates the Info, Show, Mark, Delete, Color, Texture and Modeling
 * menus. Their labels come from m_pointSetMethod, and checkbox items are seeded from the point
 * set's current flags. applyMethod first offers the label to the superclass, then looks up its
 * index in m_pointSetMethod and runs the case for that index. update re-syncs the checkbox states
 * only when the point set itself is passed in, and the texture cases rely on assureTexture to
 * attach a texture before generating coordinates.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.awt.Image;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PgGeometry_Menu;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

/**
 * Point set transform menu in order to provide easy access to special point
 * methods, such as show labels and tagged and modeling transforms.
 */
public class PgPointSet_Menu extends PgGeometry_Menu {

	/**
	 * Each MTHD_ constant is a position in m_pointSetMethod; applyMethod switches on the array
	 * index of the label, so the array order and these numbers must change together.
	 */
	public static final int MTHD_PRINT_CENTER = 0;
	public static final int MTHD_PRINT_BNDBOX = 1;
	public static final int MTHD_REMOVE_VECTOR_FIELDS = 2;
	public static final int MTHD_MOVE_TO_ORIGIN = 3;
	public static final int MTHD_PROJECT_TO_SPHERE = 4;
	public static final int MTHD_FLIP_ORIENTATION = 5;
	public static final int MTHD_SHOW_VECTOR_ARROWS = 6;
	public static final int MTHD_MARK_VERTICES = 7;
	public static final int MTHD_UNMARK_VERTICES = 8;
	public static final int MTHD_REMOVE_MARKED_VERTICES = 9;
	public static final int MTHD_SHOW_MARKED_VERTICES = 10;
	public static final int MTHD_SHOW_TITLE = 11;
	public static final int MTHD_SHOW_VERTEX_LABELS = 12;
	public static final int MTHD_ENABLE_DEFAULT_LABEL = 13;
	public static final int MTHD_SHOW_GLOBAL_VERTEX_COLOR = 14;
	public static final int MTHD_VERTEX_COLOR_FROM_VECTOR = 15;
	public static final int MTHD_VERTEX_COLOR_FROM_XYZ = 16;
	public static final int MTHD_VERTEX_COLOR_FROM_Z = 17;
	public static final int MTHD_VERTEX_COLOR_FROM_Z_HUE = 18;
	public static final int MTHD_SHOW_VERTEX_NORMAL_ARROW = 19;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_XY = 20;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_XZ = 21;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_YZ = 22;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_CYL = 23;
	public static final int MTHD_MAKE_VERTEX_TEXTURE_SPH = 24;
	public static final int MTHD_ADD_TEXTURE = 25;
	public static final int MTHD_REMOVE_TEXTURE = 26;
	public static final int MTHD_INCREMENT_DIMENSION = 27;
	public static final int MTHD_DECREMENT_DIMENSION = 28;
	public static final int MTHD_SHOW_VERTEX_TEXTURE = 29;
	public static final int MTHD_MARK_ALL_VERTICES = 30;
	public static final int MTHD_UNMARK_ALL_VERTICES = 31;
	public static final int MTHD_REMOVE_VERTEX_NORMALS = 32;
	
	/**
	 * Localized labels, looked up once when the class loads; 33 entries matching MTHD_ constants 0
	 * to 32, and the same strings serve both as menu item labels and as the keys applyMethod
	 * matches against.
	 */
	public static final String[] m_pointSetMethod = {
		PsConfig.getMessage("PrintCenter"), 
		PsConfig.getMessage("PrintBndBox"),
		PsConfig.getMessage("RemoveAllVectorFields"),
		PsConfig.getMessage("MoveToOrigin"),
		PsConfig.getMessage("ProjectToSphere1"),
		PsConfig.getMessage("FlipOrientation"),
		PsConfig.getMessage("ShowVectorArrows"),
		PsConfig.getMessage("MarkVertices"),
		PsConfig.getMessage("UnmarkVertices"),
		PsConfig.getMessage("RemoveMarkedVertices"),
		PsConfig.getMessage("ShowMarkedVertices"),
		PsConfig.getMessage("ShowTitle"),
		PsConfig.getMessage("ShowVertexLabels"),
		PsConfig.getMessage("EnableDefaultLabel"),
		PsConfig.getMessage("ShowGlobalVertexColor"),
		PsConfig.getMessage("MakeVertexColorFromVector"),
		PsConfig.getMessage("MakeVertexColorFromXYZ"),
		PsConfig.getMessage("MakeVertexColorFromZ"),
		PsConfig.getMessage("MakeVertexColorFromZHue"),
		PsConfig.getMessage("ShowVertexNormalArrow"),
		PsConfig.getMessage("MakeVertexTextureFromXY"),
		PsConfig.getMessage("MakeVertexTextureFromXZ"),
		PsConfig.getMessage("MakeVertexTextureFromYZ"),
		PsConfig.getMessage("MakeVertexTextureFromCylinder"),
		PsConfig.getMessage("MakeVertexTextureFromSphere"),
		PsConfig.getMessage("AddTexture"),
		PsConfig.getMessage("RemoveTexture"),
		PsConfig.getMessage("IncrementDimension"),
		PsConfig.getMessage("DecrementDimension"),
		PsConfig.getMessage("ShowVertexTexture"),
		PsConfig.getMessage("MarkAllVertices"),
		PsConfig.getMessage("UnmarkAllVertices"),
		PsConfig.getMessage("RemoveVertexNormals")
	};

	/**
	 * Assigned in init; applyMethod and update dereference it, so init must run before either is
	 * called.
	 */
	protected PgPointSet			m_pointSet;

	/**
 	* This is the action method which should be implemented in subclasses in
 	* order to react on menu items.
 	* The method tests for the menu item and should return true, if a method
 	* could be invoked. If an item is not handled false should be returned.
 	*/
	public boolean applyMethod(String aMethod) {
		// Items shared with other geometries are handled by the superclass; if it accepts the
		// label, the point-set lookup is skipped.
		if (super.applyMethod(aMethod))
			return true;

		PsDebug.notify("trying method = "+aMethod);
		// Gives the label's position in m_pointSetMethod, or -1 when no entry matches.
		int found = PsMethodMenu.getIndexOfMethod(m_pointSetMethod, aMethod);
		Enumeration dispSet;
		PvDisplayIf disp;
		PdVector[]  vertex;
		CheckboxMenuItem item;
		switch (found) {
			// Returning false lets the caller know this menu did not handle the label.
			case -1:	// aMethod corresponds to no known item.
				return false;
			case MTHD_PRINT_CENTER:
				PsDebug.message("PgPointSet = " + m_pointSet.getName() + "\n\tCenter: ");
				// getCenter may yield null, in which case a placeholder message is printed instead
				// of the vector.
				PdVector center = m_pointSet.getCenter();
				if (center == null) 
					PsDebug.message("\t missing center");
				else  
					PsDebug.message(center.toShortString());
				break;
			case MTHD_PRINT_BNDBOX:
				PsDebug.message("PgPointSet = " + m_pointSet.getName() + "\n\tBounding Box: ");
				// Prints the first two entries of the bounds array; a null array gets a
				// placeholder message instead.
				PdVector[] bnd = m_pointSet.getBounds();
				if (bnd == null) 
					PsDebug.message("\t missing bounding box");
				else {
					PsDebug.message(bnd[0].toShortString());
					PsDebug.message(bnd[1].toShortString());
				}
				break;
			case MTHD_MOVE_TO_ORIGIN:
				// The vector is sized to the vertex dimension so that setCenterOfBndBox receives a
				// point of matching length.
				PdVector origin = new PdVector(m_pointSet.getDimOfVertices());
				m_pointSet.setCenterOfBndBox(origin);
				break;
			case MTHD_PROJECT_TO_SPHERE:
				// Projects with the point set's center as sphere center and a fixed radius of 1.0.
				m_pointSet.projectToSphere(m_pointSet.getCenter(), 1.0);
				break;
			case MTHD_FLIP_ORIENTATION:
				m_pointSet.flipOrientation();
				break;
			case MTHD_REMOVE_VECTOR_FIELDS:
				m_pointSet.removeAllVectorFields();
				break;
			case MTHD_SHOW_VECTOR_ARROWS:
				// Toggles from the current state; returning here gives the same true result as
				// falling through to the end.
				m_pointSet.showVectorArrows(!m_pointSet.isShowingVectorArrows());
				return true;
			case MTHD_MARK_VERTICES:
				// getDisplays may return null, which the loop condition treats as no displays;
				// every display receives the same major mode.
				dispSet	= m_pointSet.getDisplays();
				while (dispSet!= null && dispSet.hasMoreElements()) {
					disp = (PvDisplayIf)dispSet.nextElement();
					// major mode for selecting vertices
					disp.setMajorMode(9);
				}
				break;
			case MTHD_MARK_ALL_VERTICES:
				// Sets tag 1 on every vertex, the tag that removal checks and unmark-all clears;
				// with zero vertices nothing happens.
				int nov  = m_pointSet.getNumVertices();
				for (int i=0; i<nov; i++) 
					m_pointSet.getVertex(i).setTag(1);
				break;
			case MTHD_UNMARK_VERTICES:
				dispSet	= m_pointSet.getDisplays();
				while (dispSet!= null && dispSet.hasMoreElements()) {
					disp = (PvDisplayIf)dispSet.nextElement();
					// major mode for unselecting vertices
					disp.setMajorMode(11);
				}
				break;
			case MTHD_UNMARK_ALL_VERTICES:
				int nn  = m_pointSet.getNumVertices();
				// Clears tag 1, the same value that mark-all sets.
				int fl = 1;
				for (int i=0; i<nn; i++) 
					 m_pointSet.getVertex (i).clearTag(fl);
				break;
			case MTHD_REMOVE_MARKED_VERTICES:
				vertex = m_pointSet.getVertices();
				// Marked vertices get the tag which removeMarkedVertices() deletes.
				for (int i=m_pointSet.getNumVertices()-1; i>=0; i--) {
					// Example: with four vertices where only 1 and 3 carry tag 1, only those two
					// also get tag 2 before removal runs.
					if (vertex[i].hasTag(1))
						vertex[i].setTag(2);
				}
				// Must follow the tagging loop, since removal acts on the tag that loop just set.
				m_pointSet.removeMarkedVertices();
				break;
			case MTHD_SHOW_MARKED_VERTICES:
				// This and the following Show cases invert the current flag; the matching checkbox
				// is brought in line later by update.
				m_pointSet.showTaggedVertices(!m_pointSet.isShowingTaggedVertices());
				break;
			case MTHD_SHOW_TITLE:
				m_pointSet.showTitle(!m_pointSet.isShowingTitle());
				break;
			case MTHD_SHOW_VERTEX_LABELS:
				m_pointSet.showVertexLabels(!m_pointSet.isShowingVertexLabels());
				break;
			case MTHD_ENABLE_DEFAULT_LABEL:
				m_pointSet.setDefaultLabelEnabled(!m_pointSet.isDefaultLabelEnabled());
				break;
			//----------------------------------------------------------
			// Color section
			//----------------------------------------------------------
			case MTHD_SHOW_GLOBAL_VERTEX_COLOR:
				m_pointSet.showVertexColors(!m_pointSet.isShowingVertexColors());
				break;
				
			case MTHD_VERTEX_COLOR_FROM_VECTOR:
				// Vertices and colors are shown only when the call reports success; on false the
				// display is left unchanged.
				boolean bCheck = m_pointSet.makeColorFromVectorLength();
				if(bCheck) {
					m_pointSet.showVertices(true);
					m_pointSet.showVertexColors(bCheck);
				}
				break;
			case MTHD_VERTEX_COLOR_FROM_XYZ:
				m_pointSet.makeVertexColorsFromXYZ();
				m_pointSet.showVertexColors(true);
				m_pointSet.showVertices(true);
				// Index 14 is the global vertex color checkbox, whose state is the inverse of
				// isShowingVertexColors, so false matches colors now being shown; a missing item
				// is skipped.
				item = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[14]);
				if(item != null) item.setState(false);
				break;
			case MTHD_VERTEX_COLOR_FROM_Z: 
				m_pointSet.makeVertexColorsFromZ();
				m_pointSet.showVertexColors(true);
				m_pointSet.showVertices(true);
				item = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[14]);
				if(item != null) item.setState(false);
				break;
			case MTHD_VERTEX_COLOR_FROM_Z_HUE:
				m_pointSet.makeVertexColorsFromZHue();
				m_pointSet.showVertexColors(true);
				m_pointSet.showVertices(true);
				item = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[14]);
				if(item != null) item.setState(false);
				break;
			
			case MTHD_SHOW_VERTEX_NORMAL_ARROW:
				m_pointSet.showVertexNormalArrow(!m_pointSet.isShowingVertexNormalArrow());
				return true;
			case MTHD_REMOVE_VERTEX_NORMALS:
				// The normals display is switched off before setVertexNormals(null) discards the
				// normal data.
				m_pointSet.showVertexNormals(false);
				m_pointSet.setVertexNormals(null);
				break;
			//----------------------------------------------------------
			// Texture section
			//----------------------------------------------------------
			case MTHD_REMOVE_TEXTURE:
				// With no texture there is nothing to remove, and the label still counts as
				// handled.
				if (m_pointSet.getTexture() == null)
					return true;
				// Clears the texture image, the per-vertex texture coordinates and the texture
				// display flag together.
				m_pointSet.setTexture(null);
				m_pointSet.setVertexTextures(null);
				m_pointSet.showVertexTexture(false);
				return true;

			case MTHD_MAKE_VERTEX_TEXTURE_XY:
				// Attaches a default texture only if none exists; its result is not checked
				// because it returns true on every path.
				assureTexture();
				// The two arguments are coordinate indices; 0 and 1 select the first two
				// coordinates, and the XZ and YZ cases use (0, 2) and (1, 2).
				m_pointSet.makeVertexTextureFromBndBox(0, 1);
				m_pointSet.showVertexTexture(true);
				return true;
			case MTHD_MAKE_VERTEX_TEXTURE_XZ:
				assureTexture();
				m_pointSet.makeVertexTextureFromBndBox(0, 2);
				m_pointSet.showVertexTexture(true);
				return true;
			case MTHD_MAKE_VERTEX_TEXTURE_YZ:
				assureTexture();
				m_pointSet.makeVertexTextureFromBndBox(1, 2);
				m_pointSet.showVertexTexture(true);
				return true;
			case MTHD_MAKE_VERTEX_TEXTURE_CYL:
				assureTexture();
				// Set default normal for projection direction,
				// i.e. (0,0,1) in dim of the vertices.
				PdVector normal = new PdVector(m_pointSet.getDimOfVertices());
				// Example: for three-dimensional vertices only entry 2 is set, giving (0, 0, 1);
				// for dimension 4 it would be (0, 0, 0, 1).
				normal.setEntry(m_pointSet.getDimOfVertices()-1, 1.0);
				// The cylinder is centered at the bounding-box center, not at the center used by
				// the project-to-sphere case.
				m_pointSet.makeVertexTextureFromCylinder(m_pointSet.getCenterOfBndBox(), normal);
				m_pointSet.showVertexTexture(true);
				return true;
			case MTHD_MAKE_VERTEX_TEXTURE_SPH:
				assureTexture();
				m_pointSet.makeVertexTextureFromSphere(m_pointSet.getCenterOfBndBox());
				m_pointSet.showVertexTexture(true);
				return true;
			case MTHD_SHOW_VERTEX_TEXTURE:
				m_pointSet.showVertexTexture(!m_pointSet.isShowingVertexTexture());
				return true;

			//----------------------------------------------------------
			// Modeling section.
			//----------------------------------------------------------
			case MTHD_INCREMENT_DIMENSION:
				// Changes the vertex dimension by one, e.g. from 3 to 4; the decrement case below
				// does the reverse, and neither checks the resulting value here.
				m_pointSet.setDimOfVertices(m_pointSet.getDimOfVertices()+1);
				break;
			case MTHD_DECREMENT_DIMENSION:
				m_pointSet.setDimOfVertices(m_pointSet.getDimOfVertices()-1);
				break;
			// Reached when a label is found in the array but no case handles its index; it is
			// logged and reported as unhandled.
			default:
				PsDebug.warning("method string = " + aMethod + " does not match a constant");
					return false;
		}
		// Every case that ends with break reports the label as handled.
		return true;
	}


	/**
 	* Method which is called by the parent to enquire correspondence
 	* between sub panel and parent.
 	* @param event Update object from parent.
 	*/
	public boolean update(Object event) {
		// Only events that are the point set itself refresh the checkboxes; any other event
		// returns false without reaching the superclass.
		if (event == null || event != m_pointSet) 
			return false;

		String msgShow = PsConfig.getMessage("Show");
		CheckboxMenuItem item;
		// The Show items are synced only if that menu exists, and each checkbox is set only when
		// it differs from the point set's flag.
		if (hasMenu(msgShow)) {

		// Checkboxes on or off.
		item = (CheckboxMenuItem)getMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_TITLE]);
		if (item != null && item.getState() != m_pointSet.isShowingTitle()) {
			item.setState(m_pointSet.isShowingTitle());
		}
		item = (CheckboxMenuItem)getMenuItem(msgShow, m_pointSetMethod[MTHD_ENABLE_DEFAULT_LABEL]);
		if (item != null && item.getState() != m_pointSet.isDefaultLabelEnabled()) {
			item.setState(m_pointSet.isDefaultLabelEnabled());
		}
		item = (CheckboxMenuItem)getMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_VERTEX_LABELS]);
		if (item != null && item.getState() != m_pointSet.isShowingVertexLabels()) {
			item.setState(m_pointSet.isShowingVertexLabels());
		}
		item = (CheckboxMenuItem)getMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_MARKED_VERTICES]);
		if (item != null && item.getState() != m_pointSet.isShowingTaggedVertices()) {
			item.setState(m_pointSet.isShowingTaggedVertices());
		}

		item = (CheckboxMenuItem)getMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_VERTEX_NORMAL_ARROW]);
		if (item != null && item.getState() != m_pointSet.isShowingVertexNormalArrow()) {
			item.setState(m_pointSet.isShowingVertexNormalArrow());
		}
		item = (CheckboxMenuItem)getMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_VECTOR_ARROWS]);
		if (item != null && item.getState() != m_pointSet.isShowingVectorArrow()) {
			item.setState(m_pointSet.isShowingVectorArrow());
		}
		item = (CheckboxMenuItem)getMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_VERTEX_TEXTURE]);
		if (item != null && item.getState() != m_pointSet.isShowingVertexTexture()) {
			item.setState(m_pointSet.isShowingVertexTexture());
		}
		}	// if hasMenu(Show)
		// Checkboxes on or off.
		if (hasMenu(PsConfig.getMessage("Color"))) {
			// The global color checkbox is enabled only when the point set has vertex colors, and
			// its checked state is the inverse of isShowingVertexColors; e.g. colors shown leaves
			// it unchecked.
			item = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage("Color"), m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
			if(item != null) {
				if(item.isEnabled() != m_pointSet.hasVertexColors()) 
					item.setEnabled(m_pointSet.hasVertexColors());
				if((item.getState() != !m_pointSet.isShowingVertexColors()))
					item.setState(!m_pointSet.isShowingVertexColors());
			}
		}
		// After the point-set checkboxes are synced, the superclass updates its own items and its
		// result is returned.
		return super.update(event);
	}
	
	/**
	 * Initialize the menu with its items.
	 */
	public void init(PsObject anObject) {
		// Superclass menus are built first, so the point-set menus are added after them.
		super.init(anObject);
		// The object must be a PgPointSet; the cast fails for any other type.
		m_pointSet = (PgPointSet)anObject;

		String msgInfo = PsConfig.getMessage("Info");
		addMenu(msgInfo);
		addMenuItem(msgInfo, m_pointSetMethod[MTHD_PRINT_CENTER]);
		addMenuItem(msgInfo, m_pointSetMethod[MTHD_PRINT_BNDBOX]);

		// first Show menu
		String msgShow = PsConfig.getMessage("Show");
	    addMenu(msgShow);

		// Passing a boolean creates a checkbox item whose initial state is the point set's current
		// flag.
		addMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_TITLE], m_pointSet.isShowingTitle());
		addMenuItem(msgShow, m_pointSetMethod[MTHD_ENABLE_DEFAULT_LABEL], m_pointSet.isDefaultLabelEnabled()); 		
		
		// The separator splits the title and label options from the per-vertex display options.
		getMenu(msgShow).addSeparator();
		addMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_VERTEX_LABELS], m_pointSet.isShowingVertexLabels());
		addMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_MARKED_VERTICES], m_pointSet.isShowingTaggedVertices());

		addMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_VERTEX_NORMAL_ARROW], m_pointSet.isShowingVertexNormalArrow());

		getMenu(msgShow).addSeparator();
		addMenuItem(msgShow, m_pointSetMethod[MTHD_SHOW_VECTOR_ARROWS], m_pointSet.isShowingVectorArrow());

		String msgMark = PsConfig.getMessage("Mark");
	    addMenu(msgMark);
		// These Mark items take no boolean and so are plain items rather than checkboxes.
		addMenuItem(msgMark, m_pointSetMethod[MTHD_MARK_VERTICES]); 		
		addMenuItem(msgMark, m_pointSetMethod[MTHD_MARK_ALL_VERTICES]); 		
		addMenuItem(msgMark, m_pointSetMethod[MTHD_UNMARK_VERTICES]); 		
		addMenuItem(msgMark, m_pointSetMethod[MTHD_UNMARK_ALL_VERTICES]); 		

		String msgDelete = PsConfig.getMessage("Delete");
	    addMenu(msgDelete);
		addMenuItem(msgDelete, m_pointSetMethod[MTHD_REMOVE_MARKED_VERTICES]); 		
		addMenuItem(msgDelete, m_pointSetMethod[MTHD_REMOVE_VERTEX_NORMALS]); 		
		addMenuItem(msgDelete, m_pointSetMethod[MTHD_REMOVE_VECTOR_FIELDS]); 		
		addMenuItem(msgDelete, m_pointSetMethod[MTHD_REMOVE_TEXTURE]); 		

		//------------------------------------------------------------------
		// Color Section
		//------------------------------------------------------------------
		String msgColor = PsConfig.getMessage("Color");
		addMenu(msgColor);
		// Seeded with the negated show-colors flag, matching the inverted rule that update and the
		// color-generation cases keep.
		CheckboxMenuItem item16 = addMenuItem(msgColor, m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR], !m_pointSet.isShowingVertexColors());
		// Disable check box if the point set has no colors
		if (!m_pointSet.hasVertexColors()) {
			item16.setEnabled(false);
		}
		getMenu(msgColor).addSeparator();
		// Items for generating vertex colors, each handled by a case that also turns on vertex and
		// color display.
		addMenuItem(msgColor, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_XYZ]);
		addMenuItem(msgColor, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_Z]);
		addMenuItem(msgColor, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_Z_HUE]);
		addMenuItem(msgColor, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_VECTOR]);		

		//------------------------------------------------------------------
		// Texture section
		//------------------------------------------------------------------
		String msgTexture = PsConfig.getMessage("Texture");
		addMenu(msgTexture);
		// The texture generators are plain items; the show-texture and remove-texture items are
		// not added in this method.
		addMenuItem(msgTexture, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_XY]); 
		addMenuItem(msgTexture, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_XZ]); 
		addMenuItem(msgTexture, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_YZ]); 	
		addMenuItem(msgTexture, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_CYL]); 
		addMenuItem(msgTexture, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_SPH]); 

		String msgModeling = PsConfig.getMessage("Modeling");
		addMenu(msgModeling);
		// The modeling items change vertex dimension, position, projection and orientation, all
		// through applyMethod.
		addMenuItem(msgModeling, m_pointSetMethod[MTHD_INCREMENT_DIMENSION]); 		
		addMenuItem(msgModeling, m_pointSetMethod[MTHD_DECREMENT_DIMENSION]); 		
		addMenuItem(msgModeling, m_pointSetMethod[MTHD_MOVE_TO_ORIGIN]); 		
		addMenuItem(msgModeling, m_pointSetMethod[MTHD_PROJECT_TO_SPHERE]); 		
		addMenuItem(msgModeling, m_pointSetMethod[MTHD_FLIP_ORIENTATION]); 		
	}
	
	/**
	 * Keeps an existing texture untouched; otherwise it builds one from an image path under the
	 * code base, tries to load the image and attaches the texture even if loading fails, warning
	 * in that case.
	 */
	private boolean assureTexture() {
		if (m_pointSet.getTexture() != null)
			return true;
		PgTexture tex = new PgTexture();
		tex.setImageName(PsConfig.getCodeBase()+"images/JavaViewLogo.gif");
		// A null result is the only failure signal checked here; the texture is attached to the
		// point set either way.
		Image img = tex.loadImage(null);
		if (img == null)
			PsDebug.warning("loading default texture failed, use texture panel.");
		m_pointSet.setTexture(tex);
		return true;
	}
}
