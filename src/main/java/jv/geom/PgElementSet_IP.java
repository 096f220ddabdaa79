package jv.geom;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;

import jv.number.PiArray_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
*  PgElementSet_IP is an interactive panel for element based geometries. It adds 
*  features to PgPointSet_IP. In addition to the geometry data of a PgPointSet 
*  the element set contains the table of elements.
*  @see PgElementSet
*  @see PgPointSet_IP
*/

public class PgElementSet_IP		extends PgPointSet_IP 
{ 
// Variables
	/** Element based geometry edited by this panel. */ 
	protected 	PgElementSet		m_elementSet;
		// Input fields
	/** Indicate the number of elements of the element set. */
	protected 	TextField			m_tNumElements;
	/** Label for the dimension of the elements */
	protected 	Label				m_tDimElements;
	/** Edit panel for elements */
	protected	PiArray_IP			m_elementPanel;
 
		// Dimensions for element panels. 
	protected	int					m_maxVisibleVectors = 5;
	/**
	 * Five column labels, one per visible element column. The list must be extended if
	 * m_maxVisibleDim grows.
	 */
	protected	int					m_maxVisibleDim		= 5;
	protected	static String []	m_header			= new String[]{"0","1","2","3","4"};

	/** panel for textures parameters */
	protected	PsPanel				m_pTexture;

/** 
  * Constructor: Creates a new panel for element sets.
  */
public			PgElementSet_IP() 
{ 
	// Init only belonging to this class.
	if (getClass() == PgElementSet_IP.class)
		init();
}


/**
 * Set the backward link to the parent, set the member m_elementSet.
 */
public void setParent(PsUpdateIf parent) {
	super.setParent(parent);
	// Assumes the parent is a PgElementSet; any other type throws ClassCastException.
	m_elementSet= (PgElementSet)parent;
}

/** 
* Method to update the information for element sets. The geometry data of the linked
* element set are displayed.
* @param  anObject		Object to be handled.
* @return true 			if the object has been accepted and handled;
*		  false			otherwise.
*/
public 	boolean	update( Object anObject ) {
	PsDebug.notify("called");
	if (m_elementSet == null) {
		PsDebug.warning("missing elementSet");
		// Reports the update as handled even with no element set, so nothing further is attempted.
		return true;
	}
	if (anObject == m_elementSet) {
		// Turned off while the fields are filled programmatically, so the TextEvents raised by
		// setText are ignored in textValueChanged. It is turned back on before the superclass
		// update.
		m_bInteractive = false;
		// Set number of elements.
	 	m_tNumElements.setText(String.valueOf(m_elementSet.getNumElements()));
 		int dim = m_elementSet.m_dimOfElements;
 		// A dimension of -1 shows a message text instead of a number.
 		if (dim == -1)
			m_tDimElements.setText(PsConfig.getMessage("tDimElements"));
 		else
  			m_tDimElements.setText(String.valueOf(dim));
		// Set bounds and content of element table.
		m_elementPanel.setBounds(0, m_elementSet.getNumVertices()-1);
		m_elementPanel.setVector(m_elementSet.getElements(), 
			m_header, m_elementSet.getNumElements(), m_elementSet.m_dimOfElements); 
		m_bInteractive = true;
		return super.update(anObject);	
	} else if (anObject == m_elementPanel)
	{
		// Edits in the element table are passed on to the element set with this panel as the
		// source.
		m_elementSet.update( this);
		return true;
	}
	return super.update(anObject);
}
/**
* Overwrites init method and insert additional AWT components.
*/
public void init() {
	
	super.init();
	addLine(1);

	// Add information on numbers of elements.
	Panel pNumElements = new Panel();
	// Two rows: the count label and field, then the dimension label and value.
	pNumElements.setLayout(new GridLayout(2,2));
	this.add(pNumElements);
	Label lNumElements = new Label(PsConfig.getMessage("lNumElements"));
	pNumElements.add(lNumElements);
	m_tNumElements = new TextField("0", 7);
	m_tNumElements.addTextListener(this);
	pNumElements.add(m_tNumElements);
	Label lDimElements = new Label(PsConfig.getMessage("lDimElements"));
	pNumElements.add(lDimElements);
	m_tDimElements = new Label("");
	pNumElements.add(m_tDimElements);

	// Add panel for array of vectors.
	m_elementPanel = new PiArray_IP(m_maxVisibleVectors, m_maxVisibleDim);
	m_elementPanel.setParent(this);
	this.add(m_elementPanel);
}

/**
 * Process a textValueChange performed on this component.
 * Parse the number of elements and update values internally.
 * @param event Text event to be processed.
 */
public void textValueChanged(TextEvent event) {
	if (m_bInteractive == false)
		return;
	Object source = event.getSource();
	if (source == m_tNumElements) {
		String text = m_tNumElements.getText();
		// An empty field is ignored so the user can clear it while typing.
		if (text == null || text.equals(""))
			return;
		try {
			// Set number of elements.
			int num = Integer.parseInt(text);
			// The set is resized only when the count really changes. Neighbour information is
			// rebuilt after resizing, and then the table is reloaded with the new count.
			if (num != m_elementSet.getNumElements()) {
				m_elementSet.setNumElements(num);
				m_elementSet.makeNeighbour();
				m_elementPanel.setBounds(0, m_elementSet.getNumVertices()-1);
				m_elementPanel.setVector(m_elementSet.getElements(), 
					m_header, num, m_elementSet.getDimOfElements()); 
			}
			m_elementSet.update( this);
		} catch (NumberFormatException e) {
			PsDebug.warning("wrong format = " + text, this);
			return;
		} 
	} else
		super.textValueChanged(event);
}


}
