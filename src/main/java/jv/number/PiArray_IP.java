package jv.number;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.vecmath.PiVector;

/**
 * This class implements a simple interactive panel for integer vector arrays. 
 * The panel consists of a Scrollbar to browse through a number of arrays, 
 * where only a limited number can be visible at the same time. 
 * Each vector is shown as a row of TextFields.
 * A copy of the original vector array must be backed up from outside 
 * to enable a restore functionality.<br>
 * The user may set any number of arrays by a matrix like panel, 
 * where only a few at a time are visible.<br>
 * All vectors must have the same type and value range restrictions.
 * @see jv.vecmath.PiVector
 */
public class PiArray_IP extends PsPanel implements ActionListener,
												   AdjustmentListener,
												   ItemListener {

	/**
	 * Original arrays of :PiVector: and its number.
	 */
	protected PiVector[] 	m_vector;
	
	/**
	 * Position of first displayed :PiVector: within the total matrix of vectors.
	 * Note that index is zero, when first :PiVector: in :PiVector: array is 
	 * displayed.
	 */
	protected int 			m_index = 0;
	
	/**
	 * Current length and number of displayed :PiVector:s.
	 */
	protected int				m_shownDim = 0;
	protected int				m_shownVectors = 0;

	/**
	 * Maximal Length and number of displayed :PiVector:s. 
	 */
	protected int				m_maxVisibleDim = 5;
	protected int				m_maxVisibleVectors = 5;
	
	/**
	 * Minimal and maximal allowed entry values.
	 */
	protected int				m_minValue = Integer.MIN_VALUE;
	protected int				m_maxValue = Integer.MAX_VALUE;

	/**
	 * Vertical Scrollbar to scroll through the vector array.
	 */
	protected Scrollbar 		m_scroll;
	
	/**
	 * Part of the panel showing the vectors and their indices.
	 * Note that a grid layout is best suited for keeping the components of
	 * the panel at a fixed relative size.
	 */
	protected Panel 			m_coordPanel;
	
	/**
	 * Actual textfields of the panel to edit the vectors.
	 */
	protected TextField[][]		m_text;
	
	/**
	 * Label header of the coordinate panel.
	 */
	protected Label[]				m_headerLabel;
	/**
	 * Checkboxes for index column of the coordinate panel,
	 * used to toggle the selection tag of a vector.
	 */
	protected Checkbox[]			m_indexLabel;

	/**
	 * Default constructor.
	 * @param visibleVectors maximum number of visible vector entries.
	 * @param visibleDim maximum  number of visible vectordimensions.
	 */
	public PiArray_IP(int visibleVectors, int visibleDim) {
		super();
		// Backup max number and max length of vectors.
		m_maxVisibleVectors = visibleVectors;
		m_maxVisibleDim = visibleDim;
		// init runs only for this exact class, so a subclass must call init itself once its own
		// setup is done.
		if (getClass() == jv.number.PiArray_IP.class)
			init();
	}

	/** Set array of integer vectors to the interactive panel.
	 * The parent should assure valid values before calling this method.
	 * @param vector the array of :PiVector: to display and edit.
	 * @param header  names describe vector entries.
	 * @param numVectors  number of vectors to be displayed.
	 * 	If value is -1 then the maximally visible number of vectors will be used.
	 * @param dim demanded dimension of :PiVector:s to be shown. 
	 * 	If value is negative then the maximally visible dimension will be used.
	 */
	public void setVector(PiVector vector[], String[] header, 
						  int numVectors, int dim) {
						  
		// Check validity of header and vectors.
		if (dim < 0) 
			dim = m_maxVisibleDim;
		if (header == null || vector == null) {
			PsDebug.warning("missing or empty argument");
			return;
		}
		m_vector = vector;
		// Set correct length for coordinate panel.
		if (!setNumOfEntries(numVectors, dim)) {
			PsDebug.error("invalid length", this);
			return;
		}
		// Clamps the first shown index so the window of m_shownVectors rows ends at the last
		// vector. For example, 12 vectors with 5 shown gives at most index 7, showing vectors 7 to
		// 11.
		if (m_index >= numVectors-m_shownVectors) {
		    m_index = Math.max(0, numVectors-m_shownVectors);
		}
		// With visible amount 1 and maximum numVectors-m_shownVectors+1, the scrollbar values run
		// from 0 to numVectors-m_shownVectors, matching the clamp above.
		m_scroll.setValues(m_index, 1, 0, Math.max(0, numVectors-m_shownVectors+1));
		// Set headers of coordinate panel.
		int i, j;
		// header must hold at least m_shownDim names.
		for (j=0; j < m_shownDim; j++) m_headerLabel[j].setText(header[j]);
		// Copy current vectors to coordinate panel, 
		// no effect if identical with m_vector on entry.
		for (i=0; i<m_shownVectors; i++) {
			// Set Index label.
			m_indexLabel[i].setLabel(String.valueOf(i+m_index));
			// Tag 1 marks a selected vector and is mirrored by the index checkbox.
			m_indexLabel[i].setState(m_vector[i+m_index].hasTag(1));
			// Set value labels.
			int maxLen = Math.min(m_shownDim, m_vector[i+m_index].getSize());
			for (j=0; j<maxLen; j++) {
					// Unlike update and scrolling, this fills in values without checking
					// m_minValue and m_maxValue.
					m_text[i][j].setText(String.valueOf(m_vector[i+m_index].m_data[j]));
			}
			for (j=maxLen; j<m_shownDim; j++) m_text[i][j].setText("");
		}
		// Rows beyond the shown vectors still exist in the grid, so they are blanked and
		// unchecked.
		if (m_shownVectors < m_maxVisibleVectors) {
			for (i=m_shownVectors; i<m_maxVisibleVectors; i++) {
				m_indexLabel[i].setLabel("");
				m_indexLabel[i].setState(false);
				for (j=0; j<m_shownDim; j++) m_text[i][j].setText("");
			}
		}
	}

	/** Set a parent for the interactive panel.
	 * @param parent  is the :PsUpdateIf: interactively changing the object.	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
	}

	/** Update method, could be overwritten for specific needs.
	 * @param anObject :Object: either the vector or panel of the interactive panel.
	 * @return  boolean, true if arg was the parent or no parent is assigned.
	 */
	public boolean update(Object anObject) {
		PsDebug.notify("isShowing = "+isShowing());
		// Without a parent nothing is refreshed, but true is still returned.
		if (m_parent == null) {
			PsDebug.warning("missing parent");
			return true;
		}

		if (anObject == m_parent) {
			int i=0, j=0;
			try {
				for (i=0; i<m_shownVectors; i++) {
		            PiVector vec = m_vector[i+m_index];
		            // Set Index label.
					m_indexLabel[i].setLabel(String.valueOf(i+m_index));
					m_indexLabel[i].setState(vec.hasTag(1));
					// Set value labels.
		            int maxLen = Math.min(m_shownDim, vec.getSize());
		            for (j=0; j<maxLen; j++) {
						// Values outside the bounds are not written, so such a field keeps
						// whatever text it showed before.
						if (m_minValue <= vec.m_data[j] && vec.m_data[j] <= m_maxValue) {
							m_text[i][j].setText(String.valueOf(vec.m_data[j]));
						}
					}
					for (j=maxLen; j<m_shownDim; j++) m_text[i][j].setText("");
				}
				return true;
			} catch (NumberFormatException nfe) {
				PsDebug.warning("wrong format = "+m_text[i][j].getText());
				return false;
			}
		}
		// Any other object is passed to the superclass.
		return super.update(anObject);
	}

	/** ActionListener only used for interactive modifications of the text 
	 * fields in the pCoordinates panel. 
	 * @param evt action event causing the callback. */
	public void actionPerformed(ActionEvent evt) {
		// Text fields fire ActionEvents only when the user presses Enter, so values are taken on
		// confirmation, not per keystroke.
		PsDebug.notify("entered");
		// A vector has been modified, copy current vectors to input array.
		Object object = evt.getSource();
        // Loop terminates, if one vector has changed.	    
		for (int i=0; i<m_shownVectors; i++) {
            PiVector vec = m_vector[i+m_index];
			for (int j=0; j<m_shownDim; j++) {
				if (object == m_text[i][j]) {
					// Editing a blank field beyond the vector's size first calls setSize(j+1) so
					// that index j exists before m_data[j] is written.
					if (j >= vec.getSize()) {
						vec.setSize(j+1);
						PsDebug.warning("empty field edited, j="+j);
					}
					PsDebug.notify("text["+i+"]["+j+"] modified");
                    try {
                        int value = Integer.parseInt(m_text[i][j].getText());
						// Check value range and modify it if necessary.
						if (m_minValue <= value && value <= m_maxValue) {
							vec.m_data[j] = value;
						} else {
							PsDebug.warning("value out of range = "+value);
							// An out-of-range value is replaced by the stored one; the parent is
							// still informed below.
							m_text[i][j].setText(String.valueOf(vec.m_data[j]));
						}
	                } catch (NumberFormatException nfe) {
	                    PsDebug.warning("wrong format = "+m_text[i][j].getText());
	                    // Unparseable text returns before the parent is informed, and the field
	                    // keeps showing that text.
	                    return;
	                }
					// Inform parent of modification.
					m_parent.update(this);
					return;
				}
			}
		}
	}

    /** ItemListener method, called if an index checkbox changes.
     * This method allows to modify the selection tag of single displayed vectors.
     * Tags are used to indicate a current selection of vectors.
     * @param evt ItemEvent causing the callback. */    
    public void itemStateChanged(ItemEvent evt) {
        // Check which component triggered the event.
        Object object = evt.getSource();
        // Toggle current tag for selection.
		for (int i=0; i<m_shownVectors; i++) {
			if (object == m_indexLabel[i]) {
                PiVector vec = m_vector[i+m_index];
				// The checkbox state sets or clears tag 1 of the vector in that row.
				if (m_indexLabel[i].getState()) {
					vec.setTag(1);
				} else {
					vec.clearTag(1);
				}
				// Inform parent of modification.
				if (m_parent != null) m_parent.update(this);
				else PsDebug.warning("missing parent");
				return;
			}
		}
    }

	/** AdjustmentListener only used for interactive modification of the
	 * Scrollbar to scroll the displayed PiVectors.
	 * @param evt AdjustmentEvent causing the callback. */
	public void adjustmentValueChanged(AdjustmentEvent evt) {
		// Check whether it was a scroll event.
		Object object = evt.getSource();
		if (object == m_scroll) {
			// Scrollbar events that leave the index unchanged cause no refresh.
			if (m_index == m_scroll.getValue()) 
				return;
			m_index = m_scroll.getValue();
			PsDebug.notify("setValue="+m_index);			
			// Copy current vectors to coordinate panel.
			for (int i=0; i<m_shownVectors; i++) {
				// Relies on m_vector holding at least as many vectors as were passed to setVector,
				// since the scroll range comes from that count.
				PiVector vec = m_vector[i+m_index];
			 	// Set Index label.
				m_indexLabel[i].setLabel(String.valueOf(i+m_index));
				m_indexLabel[i].setState(vec.hasTag(1));
				// Set value labels.
				int maxLen = Math.min(m_shownDim, vec.getSize());
				for (int j=0; j<maxLen; j++) 
					if (m_minValue <= vec.m_data[j] && vec.m_data[j] <= m_maxValue) {
						m_text[i][j].setText(String.valueOf(vec.m_data[j]));
					}
				for (int j=maxLen; j<m_shownDim; j++) m_text[i][j].setText("");
			}
		}
	}

	/** Auxiliary method to set dimension of coordinate panel.
		@param num demanded :PiVector: number to show. 	If value is -1 then
			the maximally visible number of vectors will be used.
		@param dim demanded dimension of :PiVector:s to be shown.
			If value is -1 then the maximally visible dimension will be used.
		@return A value of true indicates a valid update,while false is returned in
			case of an error. */
	public boolean setNumOfEntries(int num, int dim) {
			
		// Check current and new dimension.
		if (num == -1)
			num = m_maxVisibleVectors;
		// Only -1 means the maximum; larger values are clamped below by Math.min.
		if (dim == -1) 
			dim = m_maxVisibleDim;
		// No update necessary, if new length is identical with old one.
		if (m_shownDim == Math.min(m_maxVisibleDim, dim) &&
			m_shownVectors == Math.min(m_maxVisibleVectors, num)) 
			return true;
		// Too-large requests are only logged and then clamped to the visible maximum.
		if (num > m_maxVisibleVectors)
			PsDebug.notify("num of vecs="+num+" too large");
		if (dim > m_maxVisibleDim)
			PsDebug.notify("dimension="+dim+" too large");

		m_coordPanel.removeAll();
		m_shownVectors = Math.min(m_maxVisibleVectors, num);
		m_shownDim = Math.min(m_maxVisibleDim, dim);
		
		// Create coordinate panel with header and text fields.
		m_coordPanel.setLayout(new GridLayout(m_maxVisibleVectors+1, m_shownDim));
		m_headerLabel = new Label[m_shownDim];
		for (int j=0; j<m_shownDim; j++ ) {
			m_headerLabel[j] = new Label("", Label.CENTER);
			m_coordPanel.add(m_headerLabel[j]);
		}

		// Fields are built for all m_maxVisibleVectors rows, matching the fixed number of index
		// checkboxes created in init.
		m_text = new TextField[m_maxVisibleVectors][];
		for (int i=0; i<m_maxVisibleVectors; i++) {
			m_text[i] = new TextField[m_shownDim];
			for (int j=0; j<m_shownDim; j++ ) {
				m_text[i][j] = new TextField(10);
				m_text[i][j].addActionListener(this);
				m_coordPanel.add(m_text[i][j]);
			}
		}
		m_coordPanel.validate();
		return true;
	}

	/** Set value range of :PiArray:.
	* @param min minimal allowed value for coordinate entries.
	* @param max maximal allowed value for coordinate entries.
	*/
	public void setBounds(int min, int max) {
		// An inverted range is ignored and the previous bounds are kept.
		if (min > max) return;
		m_minValue = min;
		m_maxValue = max;
	}

	/** Init graphical components. Called by default constructor. */
	public void init() {
		super.init();
		setLayout(new BorderLayout());
		// Fill left part with vertical scroll bar.
		Panel pScroll = new Panel();
		pScroll.setLayout(new BorderLayout());
		pScroll.add("North", new Label(PsConfig.getMessage("Index"), Label.RIGHT));
		m_scroll = new Scrollbar(Scrollbar.VERTICAL);
		m_scroll.addAdjustmentListener(this);
		pScroll.add("West", m_scroll);
		Panel pIndex = new Panel();
		// The number of index checkboxes is fixed here and must match the rows created in
		// setNumOfEntries.
		pIndex.setLayout(new GridLayout(m_maxVisibleVectors, 1));
		m_indexLabel = new Checkbox[m_maxVisibleVectors];
		for (int i=0; i<m_maxVisibleVectors; i++ ) {
			m_indexLabel[i] = new Checkbox(String.valueOf(i));
			m_indexLabel[i].addItemListener(this);
			pIndex.add(m_indexLabel[i]);
		}
		pScroll.add("Center", pIndex);
		// Fill center with GridLayout of :TextFields:.
		m_coordPanel = new Panel();
		add("West", pScroll);
		add("Center", m_coordPanel);
	}
}
