package jv.geom;

import jv.object.PsDebug;
import jv.object.PsUpdateIf;

/**
* This class is a panel with GUI elements for PgPolygon objects.
*/

public class 	PgPolygon_IP extends PgPointSet_IP
{
				// GUI:
	protected   PgPolygon		m_polygon;

/**
 * Only an exact PgPolygon_IP calls init() here; subclasses call it themselves to avoid a double
 * init.
 */
public PgPolygon_IP()
{
	// Subclasses call init() themselves.
	if(getClass() == PgPolygon_IP.class)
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
	// The parent must be a PgPolygon or this cast throws.
	m_polygon = (PgPolygon)parent;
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
 	// With no polygon attached, update succeeds without touching the panel.
 	if(m_polygon == null) {
 		PsDebug.warning("missing polygon");
 		return true;
 	}
//------------------------------------------------------------

 	if(event == m_polygon)
		return super.update(event);
	// Apply update of super class.
	return super.update(event);
}

/**
 * Adds no widgets of its own; only the superclass panel is built.
 */
public void init()
{
	super.init();
}
}
