/*
 * Turns localized menu labels into operations on one PgElementSet, and keeps that object's
 * checkbox menu items in line with its display flags. init stores the element set in m_elementSet
 * and builds the Info, Show, Mark, Delete, Color and Modeling menus. applyMethod finds a label's
 * position in m_elementSetMethod and runs the matching case, after giving the superclass the first
 * chance at it. update copies the set's show and colour flags back into the checkboxes.
 * m_prevDisplayMode carries the display mode saved by the mark and unmark cases until the
 * remove-marked case restores it.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PvDisplayIf;
import jv.vecmath.PiVector;

public class PgElementSet_Menu extends PgPointSet_Menu {

	// method type flags
	public static final int MTHD_CLOSE_BOUNDARY              = 0;
	/**
	 * Each constant is the position of its label in m_elementSetMethod, so the constants and the
	 * array entries must stay in the same order; the switch in applyMethod and every getMenuItem
	 * lookup rely on that.
	 */
	public static final int MTHD_CONSTRAIN_BOUNDARY		     = 1;
	public static final int MTHD_CHECK_NEIGHBOUR             = 2;
	public static final int MTHD_MAKE_NEIGHBOUR			     = 3;
	public static final int MTHD_MAKE_VERTEX_NORMALS		 = 4;
	public static final int MTHD_MAKE_ELEMENT_NORMALS        = 5;
	public static final int MTHD_REMOVE_UNUSED_VERTICES	     = 6;
	public static final int MTHD_MARK_ELEMENTS               = 7;
	public static final int MTHD_UNMARK_ELEMENTS             = 8;
	public static final int MTHD_REMOVE_MARKED_ELEMENTS      = 9;
	public static final int MTHD_SHOW_MARKED_ELEMENTS        = 10;
	public static final int MTHD_MARK_EDGES                  = 11;
	public static final int MTHD_UNMARK_EDGES				 = 12;
	public static final int MTHD_REMOVE_MARKED_EDGES	     = 13;
	public static final int MTHD_SHOW_MARKED_EDGES           = 14;
	public static final int MTHD_MARK_BOUNDARIES             = 15;
	public static final int MTHD_UNMARK_BOUNDARIES           = 16;
	public static final int MTHD_REMOVE_MARKED_BOUNDARIES    = 17;
	public static final int MTHD_SHOW_MARKED_BOUNDARIES	     = 18;
	public static final int MTHD_SHOW_BACKFACE               = 19;
	public static final int MTHD_COMPUTE_AREA                = 20;
	public static final int MTHD_COMPUTE_VOLUME				 = 21;
	public static final int MTHD_COMPUTE_L2NORM              = 22;
	public static final int MTHD_TRIANGULATE				 = 23;
	public static final int MTHD_FLIP_EDGES				     = 24;
	public static final int MTHD_REFINE_INTO_FOUR            = 25;
	public static final int MTHD_PRINT_EDGE_LIST             = 26;
	public static final int MTHD_PRINT_BND_LIST              = 27;
	public static final int MTHD_SHOW_GLOBAL_ELEMENT_COLOR   = 28;
	public static final int MTHD_ELEMENT_COLOR_FROM_XYZ      = 29;
	public static final int MTHD_ELEMENT_COLOR_FROM_Z        = 30;
	public static final int MTHD_ELEMENT_COLOR_FROM_Z_HUE    = 31;
	public static final int MTHD_SHOW_EDGE_LABELS            = 32;
	public static final int MTHD_SHOW_ELEMENT_LABELS         = 33;
	public static final int MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR = 34;
	public static final int MTHD_SHOW_FRONT_COLOR_ON_BACK    = 35;
	public static final int MTHD_SHOW_ELEMENT_NORMAL_ARROW   = 36;
	public static final int MTHD_RESET_BOUNDARY_NORMALS      = 37;
	public static final int MTHD_SHOW_ELEMENT_TEXTURE        = 38;
	public static final int MTHD_MARK_ALL_ELEMENTS           = 39;
	public static final int MTHD_UNMARK_ALL_ELEMENTS         = 40;
	public static final int MTHD_REMOVE_ELEMENT_NORMALS      = 41;
	public static final int MTHD_REMOVE_ELEMENT_TEXTURE      = 42;
	public static final int MTHD_ELEMENT_FROM_VERTEX_TEXTURE = 43;

	// method type strings
	public static final String[] m_elementSetMethod = {
						 PsConfig.getMessage("CloseBoundaries"),
						 PsConfig.getMessage("ConstrainBoundaries"),
						 PsConfig.getMessage("CheckNeighbour"),
						 PsConfig.getMessage("MakeNeighbour"),
						 PsConfig.getMessage("MakeVertexNormals"),
						 PsConfig.getMessage("MakeElementNormals"),
						 PsConfig.getMessage("RemoveUnusedVertices"),
						 PsConfig.getMessage("MarkElements"),
						 PsConfig.getMessage("UnmarkElements"),
						 PsConfig.getMessage("RemoveMarkedElements"),
						 PsConfig.getMessage("ShowMarkedElements"),
						 PsConfig.getMessage("MarkEdges"),
						 PsConfig.getMessage("UnmarkEdges"),
						 PsConfig.getMessage("RemoveMarkedEdges"),
						 PsConfig.getMessage("ShowMarkedEdges"),
						 PsConfig.getMessage("MarkBoundaries"),
						 PsConfig.getMessage("UnmarkBoundaries"),
						 PsConfig.getMessage("RemoveMarkedBoundaries"),
						 PsConfig.getMessage("ShowMarkedBoundaries"),
						 PsConfig.getMessage("cBackface"),
						 PsConfig.getMessage("ComputeArea"),
					     PsConfig.getMessage("ComputeVolume"),
					     PsConfig.getMessage("ComputeL2Norm"),
					     PsConfig.getMessage("Triangulate"),
					     PsConfig.getMessage("FlipEdges"),
					     PsConfig.getMessage("RefineIntoFour"),
					     PsConfig.getMessage("PrintEdgeList"),
					     PsConfig.getMessage("PrintBoundaries"),
					     PsConfig.getMessage("ShowGlobalElementColor"),
					     PsConfig.getMessage("MakeElementColorFromXYZ"),
					     PsConfig.getMessage("MakeElementColorFromZ"),
					     PsConfig.getMessage("MakeElementColorFromZHue"),
					     PsConfig.getMessage("ShowEdgeLabels"),
					     PsConfig.getMessage("ShowElementLabels"),
					     PsConfig.getMessage("ShowGlobalElementBackColor"),
					     PsConfig.getMessage("ShowFrontColorOnBack"),
					     PsConfig.getMessage("ShowElementNormalArrow"),
					     PsConfig.getMessage("ResetBoundaryNormals"),
					     PsConfig.getMessage("ShowElementTexture"),
					     PsConfig.getMessage("MarkAllElements"),
					     PsConfig.getMessage("UnmarkAllElements"),
					     PsConfig.getMessage("RemoveElementNormals"),
					     PsConfig.getMessage("RemoveElementTexture"),
					     PsConfig.getMessage("ElementFromVertexTexture")
					 };

  /**
   * Set only by init. Every case of applyMethod and the checks in update use it, so init must run
   * before either of them.
   */
  protected PgElementSet m_elementSet;         // target to be modified

  /**
   * -1 means no mode is saved. The mark and unmark cases fill it, and the remove-marked case
   * restores it to the displays and resets it to -1.
   */
  private int m_prevDisplayMode = -1;

    /**
     * Execute method specified. This implementation only deals with PgElementSet
     * specific methods.
     * @param aMethod String Name of method to be executed.
     * @return boolean True if method was recognized and was executed, false otherwise.
     */
    public boolean applyMethod(String aMethod) {

      // execute method, first the ones of super class, then the own ones
      if(super.applyMethod(aMethod))
		return true;

      // Reached only when the superclass did not handle the label, so the parent's methods take
      // priority over any label both lists share.
      PsDebug.notify("trying method = "+aMethod);
      // Gives the label's index in m_elementSetMethod; the switch treats -1 as a label that is not
      // in this list.
      int found=PsMethodMenu.getIndexOfMethod(m_elementSetMethod,aMethod);
      Enumeration dispSet;
      CheckboxMenuItem item;

	  // If method is found, execute it
	  switch(found) {

	    // The label belongs to neither this menu nor the parent's, so report it as not handled.
	    case -1:
	      return false;

	    case MTHD_CLOSE_BOUNDARY: {
	      m_elementSet.close();
	    } break;

	    case MTHD_CONSTRAIN_BOUNDARY: {
	      // Constrain vertices of each boundary polygon not tagged as deleted.
	      PsDebug.notify("contrain boundaries of "+m_elementSet.getName());
	      // The constrain case reads the boundaries through getBoundaries(), while the print case
	      // further down reads the m_bndList field directly.
	      PgBndPolygon bndList[]=m_elementSet.getBoundaries();
	      for(int i=0;i<bndList.length;i++) {
	      	// Because && short-circuits, constrain() is never called on a boundary with tag 2. A
	      	// failed constrain only logs a warning, and the case still returns true.
	      	if(!bndList[i].hasTag(2) && bndList[i].constrain()==false)
	      		PsDebug.warning("constrain failed on bnd = "+i);
	      }
	      return true;
	    }

	    // Like the other returns in this switch, the early return gives the same result (true)
	    // that the break and the shared final return would give.
	    case MTHD_CHECK_NEIGHBOUR: {
	      m_elementSet.checkNeighbour();
	      return true;
	    }

	    case MTHD_MAKE_NEIGHBOUR: {
	      // build neighbour structure for element set
	      m_elementSet.makeNeighbour();
	    } break;

	    case MTHD_MAKE_VERTEX_NORMALS: {
	      m_elementSet.makeVertexNormals();
	      m_elementSet.showVertexNormals(true);
	    } break;

	    case MTHD_MAKE_ELEMENT_NORMALS: {
	      m_elementSet.makeElementNormals();
	      m_elementSet.showElementNormals(true);
	    } break;

	    case MTHD_REMOVE_ELEMENT_NORMALS: {
	      m_elementSet.showElementNormals(false);
	      m_elementSet.setElementNormals(null);
	    } break;

	    case MTHD_REMOVE_UNUSED_VERTICES: {
	      m_elementSet.removeUnusedVertices();
	    } break;

	    // Passes the enumeration's null check only for a non-null enumeration, so a set with no
	    // displays does nothing here.
	    case MTHD_MARK_ELEMENTS: {			   // graphic selection method
	    	dispSet = m_elementSet.getDisplays();
	    	while(dispSet!=null && dispSet.hasMoreElements()) {
	    		PvDisplayIf disp = (PvDisplayIf)dispSet.nextElement();
	    		// Each display's mode overwrites the one saved before it, so only the last
	    		// display's mode is kept. With two displays in modes 3 and 5, the value 5 is saved
	    		// and later restored to both.
	    		m_prevDisplayMode = disp.getMajorMode();
	    		// Puts every display showing this set into the fixed major mode 10 and does not
	    		// change the element tags.
	    		disp.setMajorMode(10);
	    	}
	    } break;

	    // Runs the same steps as MTHD_MARK_ELEMENTS: it saves the current mode and switches every
	    // display to mode 10.
	    case MTHD_UNMARK_ELEMENTS: {
	    	dispSet = m_elementSet.getDisplays();
	    	while(dispSet!=null && dispSet.hasMoreElements()) {
	    		PvDisplayIf disp = (PvDisplayIf)dispSet.nextElement();
	    		m_prevDisplayMode = disp.getMajorMode();
	    		disp.setMajorMode(10);
	    	}
	    } break;

	    case MTHD_REMOVE_MARKED_ELEMENTS: {
	      PiVector element[]=m_elementSet.getElements();
	      int noe=m_elementSet.getNumElements();
	      // Copies tag 1 onto tag 2 for every element that carries tag 1, and removeMarkedElements
	      // is called next. Tag 1 is not cleared here, and the descending order does not change
	      // the result because the loop only sets tags.
	      for(int i=noe-1;i>=0;i--)
		if(element[i].hasTag(1))
		  element[i].setTag(2);
	      m_elementSet.removeMarkedElements();
  	      // back to previous displayed mode
	      if(m_prevDisplayMode!=-1) {
	      	dispSet = m_elementSet.getDisplays();
	      	while(dispSet!=null && dispSet.hasMoreElements()) {
	      		PvDisplayIf disp = (PvDisplayIf)dispSet.nextElement();
	      		disp.setMajorMode(m_prevDisplayMode);
	      	}
	      	m_prevDisplayMode=-1;
	      }
	    } break;

	    case MTHD_SHOW_MARKED_ELEMENTS: {
	      // Toggles on each call, and update later mirrors the new flag into the Show checkbox.
	      m_elementSet.showTaggedElements(!m_elementSet.isShowingTaggedElements());
	    } break;

	    case MTHD_SHOW_BACKFACE: {
	      m_elementSet.showBackface(!m_elementSet.isShowingBackface());
	    } break;

	    case MTHD_COMPUTE_AREA: {
	      PsDebug.message("Surface Area PgElementSet = "+m_elementSet.getName());
	      PsDebug.message("\t Area = "+m_elementSet.getArea());
	      return true;
	    }

	    case MTHD_COMPUTE_VOLUME: {
	      PsDebug.message("Volume with Origin of PgElementSet = "+m_elementSet.getName());
	      PsDebug.message("\t Volume = "+m_elementSet.getVolume());
	      return true;
	    }

	    // The second call's return value is discarded; only the printed norm reaches the user.
	    case MTHD_COMPUTE_L2NORM: {
	      PsDebug.message("L2 norm of identity map of PgElementSet = "+m_elementSet.getName());
	      PsDebug.message("\t L2 Norm = "+m_elementSet.getL2Norm());
	      m_elementSet.getL2Matrix(null);
	      return true;
	    }

	    case MTHD_TRIANGULATE: {
			PgElementSet.triangulate(m_elementSet);
	    } break;

	    case MTHD_FLIP_EDGES: {
	      m_elementSet.flipEdges();
	    } break;

	    case MTHD_PRINT_EDGE_LIST: {
	      PsDebug.message("Edge List of PgElementSet = "+m_elementSet.getName());
	      PsDebug.message(m_elementSet.printEdgeList());
	      return true;
	    }

	    case MTHD_PRINT_BND_LIST: {
	      PsDebug.message("Boundary List of PgElementSet = "+m_elementSet.getName());
	      // A null list and a zero-length list give the same "Empty Boundary List" message, which
	      // keeps the loop below from running on a null array.
	      if(m_elementSet.m_bndList==null || m_elementSet.m_bndList.length==0) {
	    	  PsDebug.message("\t Empty Boundary List");
	    	  return true;
	      }
	      for(int i=0; i<m_elementSet.m_bndList.length; i++){
	    	// Boundaries with tag 2 are printed as DELETED, but their index is still counted, so
	    	// the printed indices stay equal to the array positions.
	    	if(m_elementSet.m_bndList[i].hasTag(2))
	    		PsDebug.message("\t Boundary List["+i+"] = DELETED");
	    	else {
	    		PsDebug.message("\t Boundary List["+i+"] = ");
	    		PsDebug.message(m_elementSet.m_bndList[i].toString());
	    	}
	      }
	      return true;
	    }

	    case MTHD_SHOW_GLOBAL_ELEMENT_COLOR: {
	      // This checkbox is inverted: update sets it to !isShowingElementColors(), so a checked
	      // item means the per-element colours are not shown.
	      m_elementSet.showElementColors(!m_elementSet.isShowingElementColors());
	    } break;

	    case MTHD_ELEMENT_COLOR_FROM_XYZ: {
	      m_elementSet.makeElementColorsFromXYZ();
	      m_elementSet.showElementColors(true);
	      m_elementSet.showElements(true);
	      // The element colours were just switched on, so the inverted global-colour checkbox is
	      // unchecked here by hand. It may be absent, and the null check covers that.
	      item = (CheckboxMenuItem)getMenuItem(
	      		  PsConfig.getMessage("Color"),m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
		  if(item!=null)
				item.setState(false);
	    } break;

	    case MTHD_ELEMENT_COLOR_FROM_Z: {
	      m_elementSet.makeElementColorsFromZ();
	      m_elementSet.showElementColors(true);
	      m_elementSet.showElements(true);
	      item = (CheckboxMenuItem)getMenuItem(
	      		  PsConfig.getMessage("Color"),m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
		  if(item!=null)
				item.setState(false);
	    } break;

	    case MTHD_ELEMENT_COLOR_FROM_Z_HUE: {
	      m_elementSet.makeElementColorsFromZHue();
	      m_elementSet.showElementColors(true);
	      m_elementSet.showElements(true);
	      item = (CheckboxMenuItem)getMenuItem(
	      		  PsConfig.getMessage("Color"),m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
		  if(item!=null)
				item.setState(false);
	    } break;

	    case MTHD_SHOW_ELEMENT_LABELS: {
	      m_elementSet.showElementLabels(!m_elementSet.isShowingElementLabels());
	    } break;

	    case MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR: {
		  // Element normals are built first if they are missing, before the back-colour display
		  // flag is toggled.
		  if(!m_elementSet.hasElementNormals())
		  	 m_elementSet.makeElementNormals();
	      m_elementSet.showElementBackColors(!m_elementSet.isShowingElementBackColors());
	    } break;

	    case MTHD_SHOW_FRONT_COLOR_ON_BACK: {
		  if(!m_elementSet.hasElementNormals())
		  	 m_elementSet.makeElementNormals();
	      // When neither back-colour mode is on, this branch turns on the single back colour and
	      // then adjusts the per-element back-colour checkbox; otherwise the else branch turns
	      // both modes off.
	      if((m_elementSet.isShowingElementBackColor() == false) && (m_elementSet.isShowingElementBackColors() == false)) {
		      m_elementSet.showElementBackColor(true);
			  CheckboxMenuItem item1 = (CheckboxMenuItem)getMenuItem(
								 PsConfig.getMessage("Color"),m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
			  if(item1!=null) {
				// The checkbox is enabled only when the set has element back colours. Without them
				// it is forced on, which in this inverted item means the per-element back colours
				// are not used.
				if(item1.isEnabled()!=m_elementSet.hasElementBackColors())
					item1.setEnabled(m_elementSet.hasElementBackColors());
			    if(m_elementSet.hasElementBackColors()==false)
					item1.setState(true);
			  	// Keeps the inverse rule (checked means not showing). If the flag and the checkbox
			  	// state are equal, the flag is set to the opposite of the state. For example,
			  	// checked with the flag true gives showElementBackColors(false).
			  	if(m_elementSet.isShowingElementBackColors() == item1.getState())
			  		m_elementSet.showElementBackColors(!item1.getState());
			  }
		  } else {
		      m_elementSet.showElementBackColor(false);
		      m_elementSet.showElementBackColors(false);
			  CheckboxMenuItem item1 = (CheckboxMenuItem)getMenuItem(
								 PsConfig.getMessage("Color"),m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
			  // Once both back-colour modes are off, the per-element back-colour checkbox is
			  // disabled so it cannot be toggled without a back colour.
			  if(item1!=null && item1.isEnabled())
			  	item1.setEnabled(false);
		  }
	    } break;

	    case MTHD_SHOW_ELEMENT_NORMAL_ARROW: {
	      m_elementSet.showElementNormalArrow(!m_elementSet.isShowingElementNormalArrow());
	      return true;
	    }

	    case MTHD_RESET_BOUNDARY_NORMALS: {
	      m_elementSet.resetBoundaryNormals();
	    } break;

	    case MTHD_SHOW_ELEMENT_TEXTURE: {
	      m_elementSet.showElementTexture(!m_elementSet.isShowingElementTextures());
	    } break;

		case MTHD_MARK_ALL_ELEMENTS: {
			  // Tag 1 is the same tag that the remove-marked case looks for, so the remove case
			  // deletes every element after this runs.
			  int noe=m_elementSet.getNumElements();
			  for (int i=0;i<noe;i++)
				m_elementSet.getElement(i).setTag(1);
			} break;

		case MTHD_UNMARK_ALL_ELEMENTS: {
			  int nn=m_elementSet.getNumElements();
			  // Clears tag 1 on each element and leaves any tag 2 in place.
			  for(int i=0;i<nn;i++)
				m_elementSet.getElement(i).clearTag(1);
			} break;

	    // Reached for an index that has a label in m_elementSetMethod but no case here. An error
	    // is logged and the method returns false.
	    default: {
	      PsDebug.error("method string = "+aMethod+" does not match a constant", this);
	    }
	    return false;
	  }
	  // successfully executed method
	  return true;
  }

    /**
     * Updates Menu states if the call comes from the wrapped PgElementSet object.
     * Checks for all CheckboxMenuItems if state is up to date and set it
     * accordingly if this is not the case.
     * @param event Object Event of PgElementSet.
     * @return boolean True if event was recognized and update was successful.
     */
    public boolean update(Object event) {
	// The comparison is by identity, so only events sent by the wrapped set itself are handled.
	// Any other event returns false without reaching super.update.
	if(event==null || event!=m_elementSet)
	  return false;

	String msgColor;
	String msgShow;
	CheckboxMenuItem item;

	// Update Color Menu
	msgColor = PsConfig.getMessage("Color");
	// If this object has no Color menu, the colour checkboxes are not touched.
	if(hasMenu(msgColor)) {
	    item = (CheckboxMenuItem)getMenuItem(
					msgColor,m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR]);
	    if(item!=null) {
		if(item.isEnabled()!=m_elementSet.hasElementColors())
		    item.setEnabled(m_elementSet.hasElementColors());
		// The same inverse rule as in init: the item is checked exactly when the per-element
		// colours are hidden.
		if(item.getState()!=(!m_elementSet.isShowingElementColors()))
		    item.setState(!m_elementSet.isShowingElementColors());
	    }

		item = (CheckboxMenuItem)getMenuItem(
					msgColor,m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR]);
	    if(item!=null) {
			// The enabled state is refreshed only while some back-colour mode is on. When both are
			// off, the disabled state set by init or by the front-on-back case stays.
			if((m_elementSet.isShowingElementBackColor() ||
			   m_elementSet.isShowingElementBackColors()) && (
				   item.isEnabled()!=m_elementSet.hasElementBackColors())) {
				item.setEnabled(m_elementSet.hasElementBackColors());
			}
		    // The checked state is synced only for an enabled item, so a disabled item keeps the
		    // state it was forced to.
		    if(item.isEnabled() && (item.getState()!=(!m_elementSet.isShowingElementBackColors())))
			    item.setState(!m_elementSet.isShowingElementBackColors());
	    }

	    item = (CheckboxMenuItem)getMenuItem(
					msgColor,m_elementSetMethod[MTHD_SHOW_FRONT_COLOR_ON_BACK]);
		if(item!=null) {
		    // The front-on-back item is checked exactly when neither back-colour mode is on, which
		    // is the same rule init uses when it creates the item.
		    if(m_elementSet.isShowingElementBackColor() ||
			   m_elementSet.isShowingElementBackColors()) {
			    if(item.getState())
					item.setState(false);
		    } else if(!item.getState())
					item.setState(true);
		}
	}

	// Update Show Menu
	msgShow = PsConfig.getMessage("Show");
	// The Show checkboxes are not inverted; each one simply follows its flag on the element set.
	if(hasMenu(msgShow)) {
	    item = (CheckboxMenuItem)getMenuItem(
	      msgShow,m_elementSetMethod[MTHD_SHOW_ELEMENT_LABELS]);
	    if(item!=null && item.getState()!=m_elementSet.isShowingElementLabels())
	        item.setState(m_elementSet.isShowingElementLabels());

	    item = (CheckboxMenuItem)getMenuItem(
	      msgShow,m_elementSetMethod[MTHD_SHOW_MARKED_ELEMENTS]);
	    if(item!=null && item.getState()!=m_elementSet.isShowingTaggedElements())
	        item.setState(m_elementSet.isShowingTaggedElements());

	    item = (CheckboxMenuItem)getMenuItem(
	      msgShow,m_elementSetMethod[MTHD_SHOW_ELEMENT_NORMAL_ARROW]);
	    if(item!=null && item.getState()!=m_elementSet.isShowingElementNormalArrow())
	        item.setState(m_elementSet.isShowingElementNormalArrow());

	    item = (CheckboxMenuItem)getMenuItem(
	      msgShow,m_elementSetMethod[MTHD_SHOW_BACKFACE]);
	    if(item!=null && item.getState()!=m_elementSet.isShowingBackface())
	        item.setState(m_elementSet.isShowingBackface());

	    item = (CheckboxMenuItem)getMenuItem(
	      msgShow,m_elementSetMethod[MTHD_SHOW_ELEMENT_TEXTURE]);
	    if(item!=null && item.getState()!=m_elementSet.isShowingElementTextures())
	        item.setState(m_elementSet.isShowingElementTextures());
	}

	// After its own menus are synced, the parent syncs its menus for the same event and its result
	// is returned.
	return super.update(event);
  }
    /**
     * Set PgElementSet object and build its menus.
     */
    public void init(PsObject anObject)	{
        // The parent builds its own menus first; the menus this class adds or reuses below are
        // then filled in after them.
        super.init(anObject);
        m_elementSet=(PgElementSet)anObject;
 
        String msgMenu;
        CheckboxMenuItem item;

        //Menu Info
        addMenu(msgMenu = PsConfig.getMessage("Info"));
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_PRINT_EDGE_LIST]);
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_PRINT_BND_LIST]);
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_COMPUTE_AREA]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_COMPUTE_VOLUME]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_COMPUTE_L2NORM]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_CHECK_NEIGHBOUR]);

        //Menu Show
        msgMenu = PsConfig.getMessage("Show");
        addMenu(msgMenu);
        // The separator sits before the element-set items added to the Show menu.
        getMenu(msgMenu).addSeparator();
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_SHOW_ELEMENT_LABELS], m_elementSet.isShowingElementLabels());
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_SHOW_MARKED_ELEMENTS], m_elementSet.isShowingTaggedElements());
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_SHOW_ELEMENT_NORMAL_ARROW], m_elementSet.isShowingElementNormalArrow());
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_SHOW_BACKFACE], m_elementSet.isShowingBackface());

        //Menu Mark
        msgMenu = PsConfig.getMessage("Mark");
        addMenu(msgMenu );
		getMenu(msgMenu).addSeparator();
	    addMenuItem(msgMenu, m_elementSetMethod[MTHD_MARK_ELEMENTS]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_MARK_ALL_ELEMENTS]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_UNMARK_ELEMENTS]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_UNMARK_ALL_ELEMENTS]);

        //Menu Delete
		addMenu(msgMenu = PsConfig.getMessage("Delete"));
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_REMOVE_UNUSED_VERTICES]);
		getMenu(msgMenu).addSeparator();
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_REMOVE_MARKED_ELEMENTS]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_REMOVE_ELEMENT_NORMALS]);

        //Menu Color
        msgMenu = PsConfig.getMessage("Color");
        addMenu(msgMenu);
		getMenu(msgMenu).addSeparator();
		// Created unchecked when element colours are shown (inverse rule), and disabled when the
		// set has no element colours.
		item = addMenuItem(msgMenu, m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_COLOR],
							!m_elementSet.isShowingElementColors());
		item.setEnabled(m_elementSet.hasElementColors());
		item = addMenuItem(msgMenu, m_elementSetMethod[MTHD_SHOW_GLOBAL_ELEMENT_BACK_COLOR],
							!m_elementSet.isShowingElementBackColors());
		item.setEnabled(m_elementSet.hasElementBackColors());
		// With no back colour shown at all, the back-colour item is forced on and disabled. update
		// and the front-on-back case use the same rule.
		if(!m_elementSet.isShowingElementBackColor() &&
			!m_elementSet.isShowingElementBackColors() && item!=null) {
			item.setState(true);
			item.setEnabled(false);
		}
		// Checked only when both back-colour modes are off, the same rule update applies to this
		// item.
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_SHOW_FRONT_COLOR_ON_BACK],
					!m_elementSet.isShowingElementBackColor() &&
					!m_elementSet.isShowingElementBackColors());
		getMenu(msgMenu).addSeparator();
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_ELEMENT_COLOR_FROM_XYZ]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_ELEMENT_COLOR_FROM_Z]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_ELEMENT_COLOR_FROM_Z_HUE]);
        
        //Menu Modeling
        msgMenu = PsConfig.getMessage("Modeling");
        // These items change the geometry or the derived data (normals, neighbours, triangles,
        // boundaries), and applyMethod runs them through its shared true return.
        addMenu(msgMenu);
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_MAKE_VERTEX_NORMALS]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_MAKE_ELEMENT_NORMALS]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_MAKE_NEIGHBOUR]);
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_TRIANGULATE]);
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_FLIP_EDGES]);
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_RESET_BOUNDARY_NORMALS]);
        addMenuItem(msgMenu, m_elementSetMethod[MTHD_CLOSE_BOUNDARY]);
		addMenuItem(msgMenu, m_elementSetMethod[MTHD_CONSTRAIN_BOUNDARY]);
  }
}
