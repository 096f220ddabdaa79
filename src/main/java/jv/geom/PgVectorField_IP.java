/*
 * Inspector panel that shows a vector field's vector count in a text field and its vectors in an
 * array panel, and passes edits back to the field. setParent binds the field. update refreshes
 * both widgets when the event is the field, and forwards to the field when the event is the array
 * panel. textValueChanged resizes the field when the count text changes. init builds the widgets,
 * so it must run before update or textValueChanged touch them.
 */
package jv.geom;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.number.PdArray_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Inspector panel of a vector field.
 */
public class PgVectorField_IP extends PsPanel
				 implements TextListener {

  	protected PgVectorField m_vectorField;
	protected TextField  m_tNumVectors;
	protected Panel      m_pNumVectors;
	protected PdArray_IP m_vertexPanel;
	protected int        m_visibleVectors = 5;
	protected int        m_visibleDim     = 3;
	protected static String[] m_header  = {"X","Y","Z","W"};

	/**
		* Interactive updating mode on/off.
	*/
	protected boolean m_bInteractive = true;

    public PgVectorField_IP () {
    	if (getClass() == PgVectorField_IP.class) init();
    }

    public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The cast requires the parent to be a PgVectorField; any other parent throws
		// ClassCastException.
		m_vectorField = (PgVectorField)parent;
    }

	/**
	   * Update the panel from the vector field, or the vector field from the array panel.
	*/
	public boolean update(Object anObject) {
		PsDebug.notify("called");
		if (m_vectorField == null) {
			PsDebug.warning("missing pointSet");
			return true;
		} else
		if( anObject == m_vectorField ) {
			setTitle(PsConfig.getMessage("InspectorOf")+ m_vectorField.getName());
				// update number of vectors and dimension of vectors.
			// to block delegation to parent.
  			m_bInteractive = false;
			m_tNumVectors.setText(String.valueOf(m_vectorField.getNumVectors()));						
			m_bInteractive = true;
			m_vertexPanel.setVector(m_vectorField.getVectors(), m_header, m_vectorField.getNumVectors(), m_vectorField.getDimOfVertices());			
			return true;
		} else
		if( anObject == m_vertexPanel ) { // array panel m_vertexPanel has updated
			// PgVectorField.update matches none of its own members against this panel, so it
			// passes the panel on to its superclass update.
			m_vectorField.update(this);
			return true;
		}			
		return super.update(anObject);
	}

	/**
	   * assemble all into vector field panel
	*/
	public void init()
	{
		super.init();
		this.setBorderType(3);
		this.addTitle("");
		
		Panel pNumVectors 	 = new Panel();
		pNumVectors.setLayout( new GridLayout(1,2) );
		add( pNumVectors );
		Label lNumVectors = new Label(PsConfig.getMessage("lNumVectors"));
		pNumVectors.add(lNumVectors);
		m_tNumVectors  	  = new TextField("0",7);
		m_tNumVectors.addTextListener(this);
		pNumVectors.add(m_tNumVectors);
		
		m_vertexPanel   = new PdArray_IP(m_visibleVectors, m_visibleDim);
		m_vertexPanel.update(this);				
		this.add( m_vertexPanel );
	}

    public void  textValueChanged(TextEvent event) {

	PsDebug.notify("entered");
  	if (!m_bInteractive) return;

	int     num;
	Object  source = event.getSource();

	if (source == m_tNumVectors ){
	    // Non-numeric text makes parseInt throw NumberFormatException; the catch below logs it and
	    // leaves the field unchanged.
	    try{
	    	// set number of vectors
	    	num = Integer.parseInt(m_tNumVectors.getText());
	    	// Only a changed count calls setNumVectors, which reallocates storage when the count
	    	// exceeds the field's maximum; e.g. typing 8 with a maximum of 5 grows the array to 8.
	    	if(num != m_vectorField.getNumVectors()) {
			PsDebug.notify("setNumVectors="+ m_tNumVectors.getText());
			m_vectorField.setNumVectors(num);			
			m_vertexPanel.setVector(m_vectorField.getVectors(), m_header, num, m_vectorField.getDimOfVertices());
	    	} 
	    	// The field is notified even when the count is unchanged.
	    	m_vectorField.update(this);
	    } catch(NumberFormatException e) {
	    	PsDebug.warning("wrong format = "+ m_tNumVectors.getText(),(Object)this);
		    return;
		}
	}

    }


}
