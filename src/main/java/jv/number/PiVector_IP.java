package jv.number;

import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.vecmath.PiVector;

/**
* Panel to plot and edit an integer vector.
 */
public class PiVector_IP extends PsPanel implements TextListener {

	/**
	 * Vector associated to the panel.
	 */
	protected PiVector			m_vector;
	
	/**
	 * @serial Length of the vector. 
	 * Note that length should be smaller than 6 to keep layout simple.
	 */
	protected int				m_length;
	
	/**
	 * Part of the panel showing the vector.
	 * Note that a grid layout is best suited for keeping the components 
	 * of the panel at a fixed relative size.
	 */
	protected Panel			m_pVector;
	
	/**
	 * @serial Integer TextFields of the panel to edit the vector.
	 */
	protected TextField[]			m_text;
	
	/**
	 * Internal flag to distinguish between program and user changes.
	 */
	private boolean				m_bInteractive = true;

	/**
	 * Construct an integer vector panel without assigned vector.
	 */
	public PiVector_IP() {
		// init runs only for this exact class, so a subclass must call init itself once its own
		// setup is done.
		if (getClass() == jv.number.PiVector_IP.class)
			init();
	}

	/** Set a :PiVector: to the interactive panel. */
	public boolean setVector(PiVector object) {
		if (object == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		// Set correct length for coordinate panel.
		PiVector previous = m_vector;
		// m_vector is set before setLength, because setLength ends by refreshing the fields from
		// m_vector. On failure the previous vector is restored.
		m_vector = object;
		if (!setLength(object.getSize())) {
			m_vector = previous;
			PsDebug.warning("invalid length");
			return false;
		}
		// Needed when the length is unchanged, since setLength then returns early without
		// refreshing.
		update(m_vector);
		return true;
	}

	/** Get the interactive :PiVector:. */
	public PiVector getVector() {
		return m_vector;
	}

	/** Update method.
	* @param event :Object: either the vector or panel of the interactive
	* panel. */
	public boolean update(Object event) {
		PsDebug.notify("isShowing = "+isShowing());
		// Check whether user has not yet assigned a vector to 
		// the interactive vector panel.
		if (event == null) {
			PsDebug.warning("missing event");
			return false;
		}
		if (m_vector == null) {
			PsDebug.warning("missing vector");
			return false;
		}

		// Check whether update event is from vector.
		if (event == m_vector) {
			// Copy current vector display, 
			// no effect if identical with m_vector on entry.
			// Note: to avoid sending update messages back, 
			// only the text is set here, not the vector.
			m_bInteractive = false;
			// During the refresh, TextEvents from setText are ignored, so displayed values are not
			// written back into the vector.
			for (int i=0; i<m_length; i++)
				m_text[i].setText(String.valueOf(m_vector.getEntry(i)));
			m_bInteractive = true;
			return true;
		}
		// Try to propagate event upward.
        return super.update(event);
	}

	/** Init graphical components. Called by default constructor. */
	public void init() {
		super.init();
		setLayout(new GridLayout(1,2));
		addTitle("");
		m_pVector = new Panel();
		add(m_pVector);
	}

	/** TextListener method, called if a TextField changes. 
	* @param evt text event causing the callback. */
	public void textValueChanged(TextEvent evt) {
		// If it is a program change, return immediately.
		if (!m_bInteractive) return;
		PsDebug.notify("entered");
		// Check whether user has not assigned a vector yet.
		if (m_vector == null) {
			PsDebug.warning("missing vector, return");
			return;
		}
		// Check which component triggered the event.
		Object object = evt.getSource();
		String text;
		int value;
		for (int i=0; i<m_length; i++) {
			if (object == m_text[i]) {
				PsDebug.notify("text["+i+"] chosen");
				text = m_text[i].getText();
				if (text == null || text.equals("")) 
					return;
				try {
					// Any int is accepted; this panel has no value range.
					value = Integer.parseInt(text);
					m_vector.setEntry(i, value);
					PsDebug.notify("setValue="+m_vector.getEntry(i));
					// A parent must be set before the user edits a field, since it is informed
					// here without a null check.
					m_parent.update(this);
				} catch (NumberFormatException nfe) {
					PsDebug.warning("wrong format = "+text);
				}
				break;
			}
		}
	}

	/** Enable or disable the panel. */
	public void setEnabled(boolean state) {
		super.setEnabled(state);
		m_lTitle.setEnabled(state);
		for (int i=0; i<m_length; i++)
		    m_text[i].setEnabled(state);
	}

	/** Set length of an integer vector panel. 
	 */
	public boolean setLength(int length) {
		// An unchanged length keeps the fields and skips the refresh at the end.
		if (length == m_length) return true;
		// More than five entries are refused to keep the single-row layout, and the current fields
		// stay.
		if (length > 5) {
			PsDebug.warning("vector length="+length+" too large");
			return false;
		}
		m_length = length;
		
		m_pVector.removeAll();
		if (m_text == null || m_text.length != m_length) {
		    // delete components only if new components
		    // have a different length.
	        if (m_text != null) {
	            // Listeners are removed from the discarded fields so they no longer report to this
	            // panel.
	            for (int i=0; i<m_text.length; i++)
	                m_text[i].removeTextListener(this);
	        }
			m_pVector.setLayout(new GridLayout(1,m_length));
			m_text = new TextField[m_length];
			for (int i=0; i<m_length; i++) {
				m_text[i] = new TextField();
				m_text[i].addTextListener(this);
				m_pVector.add(m_text[i]);
			}
			m_pVector.validate();
		}
		// Refresh text fields from the vector.
		update(m_vector);
		return true;
	}
}
