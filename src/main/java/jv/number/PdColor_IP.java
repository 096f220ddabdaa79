package jv.number;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/**
* Panel to edit a color.
*/
public class PdColor_IP extends PsPanel implements TextListener {

	/**
	 * Color associated to the panel.
	 */
	protected PdColor				m_color;
	
	/**
	 * Old color used for restore purposes.
	 */
	protected int[]				m_rgbOld = new int[3];
	
	/** 
	 * Color shown in panel and current color. 
	 */
	protected int[]				m_rgbNew = new int[3];

	/**
	 * Length of the vector (should be 3 or 4).
	 */
	protected int				m_length = 3;
	
	/**
	 * Minimal and maximal entry values.
	 */
	protected int				m_min = 0;
	/**
	 * Entries outside m_min..m_max are refused in textValueChanged and the field is reset to the
	 * last accepted value. With 0..255, every accepted entry is also valid for java.awt.Color.
	 */
	protected int				m_max = 255;

	/**
	 * Small :jv.framework.PsPanel: to show the color itself.
	 */
	protected PsPanel				m_pColor;
	
	/**
	 * TextFields of the panel to edit color values.
	 */
	protected TextField[]			m_text;
	
	/**
	 * Internal flag to distinguish between program and user changes.
	 */
	private boolean				m_bInteractive = true;

	
	/**
	 * Construct a color panel without assigned color.
	 */
	public PdColor_IP() {
		// Set grid layout without connecting it to parent.
		// Note that grid layout is best suited for keeping the components of
		// the panel at a fixed relative size.
		setLayout(new GridLayout(1,2));
		// Add title of colorchooser panel.
		Panel pLabel = new Panel();
		pLabel.setLayout(new GuiStackLayout(0,0));
		add(pLabel);

		m_lTitle = new Label();
		pLabel.add("WIDE*2", m_lTitle);

		// Add panel to execute color chooser.
		m_pColor = new PsPanel();
		m_pColor.setInsetSize(1);
		m_pColor.setLayout(new BorderLayout());
		m_pColor.setBorderType(2);
		m_pColor.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				PdColor_Dialog dialog = new PdColor_Dialog(m_color);
				dialog.setParent(m_color);
				dialog.setVisible(true);
			}
		});
		// Red is only a placeholder until update receives the assigned color and paints its real
		// value.
		m_pColor.setBackground(Color.red);
		pLabel.add("FILL*1", m_pColor);

		// Fill right part with array of :java.awt.TextField:s.
		Panel pColor = new Panel();
		// The number of text fields is fixed here from m_length. m_rgbOld and m_rgbNew hold three
		// entries, so every loop over m_length needs it to stay at most 3.
		pColor.setLayout(new GridLayout(1,m_length));
		add(pColor);

		// Add text fields to dialog.
		m_text = new TextField[m_length];
		for (int i=0; i<m_length; i++) {
			m_text[i] = new TextField("0");
			m_text[i].addTextListener(this);
			pColor.add(m_text[i]);
		}
	}

	/** Set a :PdColor: to the interactive panel. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PdColor, otherwise this cast throws ClassCastException.
		m_color = (PdColor)parent;
		m_lTitle.setText(m_color.getName());
		// Store old color for restore functionality.
		for (int i=0; i<m_length; i++)
		    m_rgbOld[i] = m_color.getEntry(i);
	}
	
	/** Get the color selected in the panel. */
    public Color getColor() {
        // Only the first three entries are used, so the panel edits an opaque RGB color.
        return new Color(m_rgbNew[0],m_rgbNew[1],m_rgbNew[2]);
	}

    /** Update method, could be overwritten for specific needs.
     * @param event :Object: either the color or panel of the interactive panel.
     * @return boolean, true if arg was the active color or no color is assigned. */
	public boolean update(Object event) {
		PsDebug.notify("called");
		// Check whether user has not yet assigned a color vector to 
		// the interactive vector panel.
		if (m_color == null) {
			PsDebug.warning("missing color");
			return true;
		}
		// Check whether update event is from color (Vector in fact).
		if (event == m_color) {
			// Copy current color to display.
			setEnabled(m_color.isEnabled());
			// Note: to avoid sending update messages back, 
			// only the text is set here, not the vector.
			m_bInteractive = false;
			// With m_bInteractive false, the TextEvents caused by setText are ignored, so
			// refreshing the display never writes back into the color.
			for (int i=0; i<m_length; i++) {
				m_rgbNew[i] = m_color.getEntry(i);
				m_text[i].setText(String.valueOf(m_rgbNew[i]));
			}
			m_bInteractive = true;
			// Copy also the colors to the display.
			m_pColor.setBackground(m_color.getColor());
			m_pColor.repaint();
			return true;
		}
        // Events from any other object are not handled here and are not passed on to the
        // superclass.
        return false;
	}

	/** TextListener method, called if a TextField changes. 
	* @param evt text event causing the callback. */
	public void textValueChanged(TextEvent evt) {
		// If it is a program change, return immediately.
		if (!m_bInteractive) return;
		PsDebug.notify("entered");
		// Check whether user has not assigned a vector yet.
		if (m_color == null) {
			PsDebug.warning("no color assigned, return");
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
				// An empty field leaves the color unchanged, so the user can clear a field before
				// typing a new number.
				if (text == null || text.equals("")) 
					return;
				try {
					value = Integer.parseInt(text);
					// Check value range and modify it if necessary.
					if (value < m_min || m_max < value) {
						PsDebug.warning("wrong format");
						m_text[i].setText(String.valueOf(m_rgbNew[i]));
						return;
					}
					// The cached value and the color entry are updated before the swatch is
					// repainted from m_color.getColor(), and the color is notified last.
					m_rgbNew[i] = value;
					m_color.setEntry(i, m_rgbNew[i]);
					// Paint the panel with new color.
					m_pColor.setBackground(m_color.getColor());
					m_pColor.repaint();
					PsDebug.notify("setValue="+m_rgbNew[i]);
					m_color.update(null);
				} catch (NumberFormatException nfe) {
					// Non-numeric text is only logged. The field keeps that text and the color
					// keeps its old value.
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
		m_pColor.setEnabled(state);
		for (int i=0; i<m_length; i++)
		    m_text[i].setEnabled(state);
	}
}
