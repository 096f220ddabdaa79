package jv.geom;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;

import jv.number.PiArray_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;

/**
 * This class defines the GUI associated to the PgPolygonSet class.
 * GUI appears as panel containing items associated to the PgPolygonSet class.
 *
 */
public class PgPolygonSet_IP extends PgPointSet_IP {

	protected PgPolygonSet		m_polygonSet;
	protected TextField			m_tNumPolygons;
	protected Label		  		m_tDimPolygons;
	protected Panel 			m_pNumPolygons;
	protected PiArray_IP		m_polygonPanel;
	/**
	 * One column header per visible dimension, matching m_maxVisibleDim of 5.
	 */
	protected static String[] 	m_header={"0","1","2","3","4"};
	protected int 	m_maxVisibleVectors = 5;
	protected int 	m_maxVisibleDim 	= 5;

/**
 * Default constructor.
 */
public PgPolygonSet_IP() {
	// init() runs here only for this exact class, so subclass constructors must call it
	// themselves.
	if (getClass() == jv.geom.PgPolygonSet_IP.class)
		init();
}
/**
 * Sets parent for this object.
 * @param parent PsUpdateIf new parent.
 */
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
	// The parent must be a PgPolygonSet, or the cast fails.
	m_polygonSet = (PgPolygonSet)parent;
}
/**
 * This method reacts on events of its sub panels (TextFields, ItemListeners,
 * Scrollbar, etc.) and sends the information to its parent PvGeomIf.
 * @param obj      object which has changed.
 */
public boolean update(Object obj) {
	PsDebug.notify("called");
	// Without a polygon set nothing is refreshed, but the event counts as handled.
	if(m_polygonSet == null) {
		PsDebug.warning("missing polygonSet");
		return true;
	}
	if (obj == m_polygonSet) {
		// Clearing m_bInteractive makes textValueChanged ignore the setText calls below. It is set
		// back before the superclass update.
		m_bInteractive = false;
		m_tNumPolygons.setText(String.valueOf(m_polygonSet.getNumPolygons()));
		int dim = m_polygonSet.m_dimOfPolygons;
		// A dimension of -1 shows a message instead of a number.
		if (dim == -1)
			m_tDimPolygons.setText(PsConfig.getMessage("tDimPolygons"));
		else
			m_tDimPolygons.setText(String.valueOf(dim));
		// Allowed entries are vertex indices, e.g. 4 vertices give the range 0..3.
		m_polygonPanel.setBounds(0, m_polygonSet.getNumVertices()-1);
		m_polygonPanel.setVector(m_polygonSet.getPolygons(),
							 	 m_header,
								 m_polygonSet.getNumPolygons(),
								 m_polygonSet.m_dimOfPolygons);
		m_bInteractive = true;
		return super.update(obj);
	}
	else if (obj == m_polygonPanel) {
		// Edits in the array panel are passed on to the polygon set.
		m_polygonSet.update(this);
	}
	else
		return super.update(obj);
	return true;
}
/**
 * Initializes the GUI.
 */
public void init() {
	super.init();
	addLine(1);

	Panel pNumPolygons = new Panel();
	// Two rows of label and field: polygon count and polygon dimension.
	pNumPolygons.setLayout(new GridLayout(2,2));
	add(pNumPolygons);

	Label lNumPolygons = new Label(PsConfig.getMessage("lNumPolygons"));
	pNumPolygons.add(lNumPolygons);
	m_tNumPolygons = new TextField("0", 7);
	m_tNumPolygons.addTextListener(this);
	pNumPolygons.add(m_tNumPolygons);
	Label lDimPolygons  = new Label(PsConfig.getMessage("lDimPolygons"));
	pNumPolygons.add(lDimPolygons );
	m_tDimPolygons  = new Label("");
	pNumPolygons.add(m_tDimPolygons);
	m_polygonPanel  = new PiArray_IP(m_maxVisibleVectors, m_maxVisibleDim);
	m_polygonPanel.setParent(this);
	add(m_polygonPanel);
}
/**
 * TextListener to update the polygons.
 */
public void textValueChanged(TextEvent e) {
	if (!m_bInteractive)
		return;
	Object obj = e.getSource();
	if (obj == m_tNumPolygons)	{
		String text = m_tNumPolygons.getText();
		// Empty text, as while the user is typing, changes nothing.
		if (text == null || text.equals(""))
			return;
		try {
			int num = Integer.parseInt(text);
			// The count and the array panel change only when the number differs; the polygon set
			// is updated in any case.
			if (num != m_polygonSet.getNumPolygons()) {
				m_polygonSet.setNumPolygons(num);
				m_polygonPanel.setBounds(0, m_polygonSet.getNumVertices()-1);
				m_polygonPanel.setVector(m_polygonSet.getPolygons(),
										m_header,
										num,
										m_polygonSet.m_dimOfPolygons);
			}
			m_polygonSet.update(this);
		}
		catch(NumberFormatException ex) {
			// Text that is not an integer leaves the polygon set unchanged.
			PsDebug.warning("wrong format = "+text);
			return;
		}
	}
	else
		super.textValueChanged(e);
}

}
