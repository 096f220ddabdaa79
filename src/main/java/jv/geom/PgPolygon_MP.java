package jv.geom;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* This class is a Mini panel with GUI elements for PgPolygon objects.
*/

public class 	PgPolygon_MP extends	PgPointSet_MP
{
				// GUI:
	protected   PgPolygon		m_polygon;
	protected	Checkbox		m_cPolygon;

/**
 * Only an exact PgPolygon_MP runs init() here; subclasses call it themselves.
 */
public PgPolygon_MP()
{
	// Subclasses call init() themselves.
	if(getClass() == PgPolygon_MP.class)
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
	// The parent must be a PgPolygon or this cast throws. Its size and color info panels are
	// placed inside the inherited global panels.
	m_polygon = (PgPolygon)parent;

	// Set the global polygon size infopanel.
	m_pGlobalSizes.add(m_polygon.m_globalPolygonSize.getInfoPanel());

	// Set the global polygon color infopanel.
	m_pGlobalColor.add(m_polygon.m_globalPolygonColor.getInfoPanel());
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

	// This panel's own checkbox toggles edge display and pushes an update, then returns so the
	// superclass never sees the event.
	if(item == m_cPolygon) {
	  	m_polygon.showEdges(m_cPolygon.getState());
		m_polygon.update(this);
		return;
	}
	// Every other source is left to the superclass.
	super.itemStateChanged(event);
}


//----------------------------------------------------------------------
// UPDATE
//----------------------------------------------------------------------

/**
*	Update panel from the polygon.
*/
public boolean update(Object event)
{
  	// Trivial case of missing geometry.
  	PsDebug.notify("called");
 	// With no polygon attached, update succeeds without touching widgets.
 	if(m_polygon == null) {
 		PsDebug.warning("missing polygon");
 		return true;
 	}
//------------------------------------------------------------

 	if(event == m_polygon) {
		// enable/disable global color panel and switch ...
		PsPanel.assureEnable(m_polygon.m_globalPolygonColor.getInfoPanel(), !m_polygon.isShowingPolygonColors());

		// Keeps the checkbox in step with the polygon's edge flag when the polygon itself
		// triggered the update.
		PsPanel.assureState(m_cPolygon, m_polygon.isShowingEdges());
	}
	// Apply update of super class.
	return super.update(event);
}

public void init()
{
	super.init();

	// Local switches panel.
	m_pSwitches.setLayout(new GridLayout(3,2));

	// super.init() must have created m_pSwitches before the checkbox is added to it.
	m_cPolygon = new Checkbox(PsConfig.getMessage("cPolygon"));
	m_cPolygon.addItemListener(this);
	m_pSwitches.add(m_cPolygon);
}
}
