package jv.geom;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* This class is a Mini panel with GUI elements for PgPolygonSet objects.
*/

public class 	PgPolygonSet_MP extends	PgPointSet_MP
{
				// GUI:
	protected   PgPolygonSet	m_polygonSet;
	protected	Checkbox		m_cEdge;
	protected	Checkbox		m_cEdgeNormal;

/**
 * Only an exact PgPolygonSet_MP runs init() here; subclasses call it themselves, so init() never
 * runs twice for one panel.
 */
public PgPolygonSet_MP()
{
	// Subclasses call init() themselves.
	if(getClass() == PgPolygonSet_MP.class)
		init();
}

//----------------------------------------------------------------------
// INTERFACE
//----------------------------------------------------------------------

/**
*	Set parent of the display.
*	@see PsUpdateIf
*/
public void setParent(PsUpdateIf parent)
{
	super.setParent(parent);
	// The parent must be a PgPolygonSet or this cast throws. super.setParent runs first so the
	// inherited panels exist before the polygon info panels are added to them.
	m_polygonSet = (PgPolygonSet)parent;

	// Set the global polygon size infopanel.
	m_pGlobalSizes.add(m_polygonSet.m_globalPolygonSize.getInfoPanel());

	// Set the global polygon color infopanel.
	m_pGlobalColor.add(m_polygonSet.m_globalPolygonColor.getInfoPanel());
}


//----------------------------------------------------------------------
// METHODS
//----------------------------------------------------------------------

/**
*	Handles GUI actions.
*
*	@param event		contains information of the action
*/
public void itemStateChanged(ItemEvent event)
{
	Object item = event.getSource();
	PsDebug.notify("entered");

	// Sources are matched by identity against this panel's two checkboxes.
	if(item == m_cEdgeNormal)
		 m_polygonSet.showPolygonNormals(m_cEdgeNormal.getState());
	else if(item == m_cEdge)
		 m_polygonSet.showPolygons(m_cEdge.getState());
	else {
		// Any other source belongs to the superclass, which does its own handling; returning here
		// avoids a second update of the polygon set.
		super.itemStateChanged(event);
		return;
	}
	// Passing this panel as the event tells the polygon set which panel caused the change.
	m_polygonSet.update(this);
}


//----------------------------------------------------------------------
// UPDATE
//----------------------------------------------------------------------

/**
*	Update panel from the polygon set.
*/
public boolean update(Object event)
{
  	// Trivial case of missing geometry.
  	PsDebug.notify("called");
 	// Without a parent there are no widgets to sync, so the panel reports success and does
 	// nothing.
 	if(m_polygonSet == null) {
 		PsDebug.warning("missing polygonSet");
 		return true;
 	}
//------------------------------------------------------------

 	if(event == m_polygonSet) {
		// enable/disable global color panel and switches ...
		PsPanel.assureEnable(m_polygonSet.m_globalPolygonColor.getInfoPanel(), !m_polygonSet.isShowingPolygonColors());

		// The normal checkbox is usable only while the set has polygon normals. init() creates it
		// disabled, and this line is what enables it.
		PsPanel.assureEnable(m_cEdgeNormal,m_polygonSet.hasPolygonNormals());
		PsPanel.assureState(m_cEdgeNormal,m_polygonSet.isShowingPolygonNormals());
		PsPanel.assureState(m_cEdge, m_polygonSet.isShowingPolygons());
	}
	// Apply update of super class.
	return super.update(event);
}

public void init()
{
	super.init();

	// super.init() must run first, because m_pSwitches comes from it.
	addLine(1);
	// Local switches panel.
	m_pSwitches.setLayout(new GridLayout(5,2));
	
	m_cEdgeNormal = new Checkbox(PsConfig.getMessage("EdgeNormal"));
	m_cEdgeNormal.addItemListener(this);
	// Stays disabled until update() finds polygon normals.
	m_cEdgeNormal.setEnabled(false);
	m_pSwitches.add(m_cEdgeNormal);
	
	m_cEdge = new Checkbox(PsConfig.getMessage("Edge"));
	m_cEdge.addItemListener(this);
	m_pSwitches.add(m_cEdge);
}
}
