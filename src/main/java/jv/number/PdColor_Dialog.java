package jv.number;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;

/**
 * Class PdColor_Dialog provides an editor for a color
 * using a color picker.
 */

public class PdColor_Dialog extends PsDialog {

// Dialog elements:
	protected PdColor       m_color; 			// The color to edit.
	protected PuColorPicker	m_picker;		// Frame to pick color.

/**
 * Reset settings to default.
 */
	public void reset() {
		// Current sample color.
        m_color.setColor(m_picker.getDefColor());
		// Restores the color saved as default in init.
		super.reset();
	}


/**
 * Constructor for specific color.
 */
	public PdColor_Dialog( PdColor parent ) {
		super(PsConfig.getFrame(), parent.getName(), false);
		this.setLayout(new PsStackLayout(10));
		m_color = parent;
		// Calls the base setParent because the override calls init, which needs the picker built
		// below.
		super.setParent(m_color);

		if(m_color != null)
	        m_picker = new PuColorPicker(m_color.getColor());
		else
	        m_picker = new PuColorPicker(null);
		m_picker.setParent(this);
		Dimension dim	= m_picker.getPreferredSize();
		this.setSize(dim.width, dim.height+100);
		this.add(m_picker);
		this.add(this.getBottomButtons(5));
		// init runs only for this exact class, leaving subclasses to initialize after their own
		// construction.
		if(this.getClass() == PdColor_Dialog.class)
    		this.init();
	}

/**
 * Set the color to edit.
 * @param object color to edit.
 */

	public void setParent(PsUpdateIf object) {
		super.setParent(object);				
		m_color = (PdColor)object;
		this.init();
	}

/**
 * Update if the color picker has changed.
 * @param object pointer to changed object.
 */

	public boolean update(Object object) {
		if(object == null) return true;

		if(object == m_picker) {
			// Copy changes of sample frame to color data.
			m_color.setColor(m_picker.getColor());
			// Propagates the edit to whoever listens to the color.
			m_color.update(m_color);
			return true;		// Updated.
		}
		else
			return false;	// Not updated.
	}

/**
 * Processes button events.
 * @param event Event occured.
 */

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if(source == m_bCancel)
			reset();
		// Cleared before the base handling so closing does not notify the color; Cancel has
		// already reset it.
		m_parent = null;		// Parent should not be notified.
		super.actionPerformed(event);	
	}


/**
 * Callback for close window operation.
 * @param event Window event.
 */

	public void windowClosed(WindowEvent event) {
		m_parent = null;		// Parent should not be notified.
		super.windowClosed(event);	
	}

/**
 * Initialize picker from the edited color.
 */

	public void init() {	
		super.init();
		// The default color is set too, so reset restores the color as it was at init.
		m_picker.setDefColor(m_color.getColor());	  		
		m_picker.setColor(m_color.getColor());	  		
		m_picker.setTitle(m_color.getName());	  		
	}
}
