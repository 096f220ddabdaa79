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
import jv.vecmath.PdVector;

public class PdArray_IP extends PsPanel
			 implements ActionListener, AdjustmentListener, ItemListener {

// Variables:
	/** Array reference to the public data or reference.
	 */
	protected 	PdVector[]	m_vector;
	/** Pointer to the slider for scroll through the data.
	 */
	protected	Scrollbar	m_scroll;
	/** Panel to contain vertices.
	 */
	protected	Panel		m_coordPanel;
	/** Pointer to the panel for vertex coordinate editing.
	 */
	protected 	TextField[][]	m_text;
	/** Text labels for direction headers for vertex coordinate editing.
	 */
	protected	Label[]	m_headerLabel;
	/** Array Checkboxes for flags choices.
	 */
	protected 	Checkbox[]	m_indexLabel;
    
// Other:
	/** Index of first vector to be edited.
	 */
	protected	int	m_index = 0;
	/** Dimension of components to be shown.
	 */
	protected	int	m_shownDim = 0;
	/** Number of vectors to be shown.
	 */
	protected	int	m_shownVectors = 0;
	/** Maximum visible dimension of vector.
	 */
	protected	int	m_maxVisibleDim = 5;
	/** Maximum visible number of vectors.
	 */
	protected	int	m_maxVisibleVectors = 5;


//_________________________________________________________________________
// Constructor:
	public PdArray_IP(int visibleVectors, int visibleDim) {
		m_maxVisibleVectors = visibleVectors;
		m_maxVisibleDim = visibleDim;
		// init runs only for this exact class, so a subclass must call it itself. m_scroll and
		// m_coordPanel stay null until init has run.
		if (getClass() == PdArray_IP.class)
			init();
	}

//__________________________________________________________________
// Methods
	/** Implement ItemListener for handling events of the Checkbox
	 * and updating the data-object by the Panel.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		for (int i=0; i<m_shownVectors; i++) {
			if (source == m_indexLabel[i]) {
				// Row i shows vector i+m_index, and its checkbox mirrors tag 1 of that vector.
				PdVector vector = m_vector[i+m_index];
				if (m_indexLabel[i].getState())
					vector.setTag(1);
				else
					vector.clearTag(1);
			// notify parent if present
				if (m_parent != null)
					m_parent.update(this);
				else
					PsDebug.warning("missing parent");
				break;
			}
		}
	}

	/** Sets the graphic user interface dependent on current num of items.
	 */
	public void setVector(PdVector[] vector, String[] header, int num, int dim) {
		// A negative dim means all visible columns.
		if (dim < 0)
			dim = m_maxVisibleDim;
		if (header == null || vector == null) {
			PsDebug.warning("missing or empty argument");
			return;
		}
		m_vector = vector;
		if (!setNumOfEntries(num, dim)) {
			PsDebug.error("invalid length", this);
			return;
		}
		// Clamp so the last page stays full. With num=12 and 5 shown, an index of 9 becomes 7.
		if (m_index >= num - m_shownVectors) {
			m_index = Math.max(0, num - m_shownVectors);
		}
	// adjust scrollbar
		m_scroll.setValues(m_index, 1, 0, Math.max(0, num - m_shownVectors + 1));
		// header needs at least m_shownDim entries.
		for (int j=0; j<m_shownDim; j++)
			m_headerLabel[j].setText(header[j]);
		for (int i=0; i<m_shownVectors; i++) {
			m_indexLabel[i].setLabel(String.valueOf(i + m_index));
			m_indexLabel[i].setState(m_vector[i+m_index].hasTag(1));
			int size = Math.min(m_shownDim, m_vector[i+m_index].getSize());
			for (int j=0; j<size; j++) {
				// Magnitudes up to 1E-10 are shown as 0.0, so round-off noise does not fill the
				// field.
				if (Math.abs(m_vector[i+m_index].m_data[j]) > 1E-10)
					m_text[i][j].setText(String.valueOf(m_vector[i + m_index].m_data[j]));
				else
					m_text[i][j].setText(String.valueOf(0.0));
			}
			// Columns beyond this vector's own size stay blank.
			for (int j=size; j<m_shownDim; j++)
				m_text[i][j].setText("");
		}
		if (m_shownVectors < m_maxVisibleVectors) {
			for (int i=m_shownVectors; i<m_maxVisibleVectors; i++) {
				m_indexLabel[i].setLabel("");
				m_indexLabel[i].setState(false);
				for (int j=0; j<m_shownDim; j++)
					m_text[i][j].setText("");
			}
		}
	}

	/** Set a link to an object referencing this instance.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
	}

	/** Update the class.
	 * If called by the parent, the shown fields are refreshed from the
	 * current vector data.
	 */
	public boolean update(Object source) {
		PsDebug.notify("isShowing = "+isShowing());
		if (m_parent == null) {
			PsDebug.warning("missing parent");
			return true;
		}
		// Only a call from the parent refreshes the fields. Other sources are passed to the
		// superclass.
		if (source == m_parent) {
			int i = 0, j = 0;
			try {
				for (i=0; i<m_shownVectors; i++) {
					PdVector vector = m_vector[i+m_index];
					m_indexLabel[i].setLabel(String.valueOf(i + m_index));
					m_indexLabel[i].setState(vector.hasTag(1));
					int size = Math.min(m_shownDim, vector.getSize());
					for (j=0; j<size; j++) {
						if (Math.abs(vector.m_data[j]) > 1E-10)
							m_text[i][j].setText(String.valueOf(vector.m_data[j]));
						else
							m_text[i][j].setText(String.valueOf(0.0));
					}
					for (j=size; j<m_shownDim; j++)
						m_text[i][j].setText("");
				}
				return true;
			} catch (NumberFormatException exc) {
				PsDebug.warning("wrong format = "+ m_text[i][j].getText());
				return false;
			}
		} else
			return super.update(source);
	}

	/**
	 * Sets the graphic user interface dependent on current num of items.
	 * Returns false on fail.
	 */
	public boolean setNumOfEntries(int num, int dim) {
		if (num == -1)
			num = m_maxVisibleVectors;
		if (dim == -1)
			dim = m_maxVisibleDim;
		// If the shown sizes are unchanged, the existing fields and their text are kept. Only a
		// size change rebuilds the grid.
		if ((m_shownDim == Math.min(m_maxVisibleDim, dim))
		 && (m_shownVectors == Math.min(m_maxVisibleVectors, num)))
		// calling method may make changes, so return true being successful...
			return true;
		if (num > m_maxVisibleVectors)
			PsDebug.notify("num of vecs="+num+" too large");
		if (dim > m_maxVisibleDim)
			PsDebug.notify("dimension="+dim+" too large");

		m_coordPanel.removeAll();
		m_shownVectors = Math.min(m_maxVisibleVectors, num);
		m_shownDim = Math.min(m_maxVisibleDim, dim);

		// One extra row holds the headers. Rows are sized for the maximum number of vectors even
		// when fewer are shown.
		m_coordPanel.setLayout(new GridLayout(m_maxVisibleVectors+1, m_shownDim));
	// add headers
		m_headerLabel = new Label[m_shownDim];
		for (int j=0; j<m_shownDim; j++) {
			m_headerLabel[j] = new Label("", Label.CENTER);
			m_coordPanel.add(m_headerLabel[j]);
		}
	// add vector editing TextFields
		m_text = new TextField[m_maxVisibleVectors][];
		// Fields exist for every visible row, not only the shown ones, so setVector can blank the
		// unused rows.
		for (int i=0; i<m_maxVisibleVectors; i++) {
			m_text[i] = new TextField[m_shownDim];
			for (int j=0; j<m_shownDim; j++) {
				m_text[i][j] = new TextField(10);
				m_text[i][j].addActionListener(this);
				m_coordPanel.add(m_text[i][j]);
			}
		}
		m_coordPanel.validate();

		return true;
	}

	/** Init all components.
	 */
	public void init() {
		super.init();
		setLayout(new BorderLayout());

	// vectors --> vertex editing panel
		Panel	indexPanel = new Panel();
		indexPanel.setLayout(new BorderLayout());
		indexPanel.add("North", new Label(PsConfig.getMessage("Index"), Label.RIGHT));
		m_scroll = new Scrollbar(Scrollbar.VERTICAL);
		m_scroll.addAdjustmentListener(this);
		indexPanel.add("West", m_scroll);

		PsPanel	pIndex = new PsPanel();
		// One checkbox row per visible vector, sized for the maximum like the coordinate grid.
		pIndex.setLayout(new GridLayout(m_maxVisibleVectors, 1));
		m_indexLabel = new Checkbox[m_maxVisibleVectors];
		for (int i=0; i<m_maxVisibleVectors; i++) {
			m_indexLabel[i] = new Checkbox();
			m_indexLabel[i].addItemListener(this);
			pIndex.add(m_indexLabel[i]);
		}
		indexPanel.add("Center", pIndex);

		m_coordPanel = new Panel();

		add("West", indexPanel);
		add("Center", m_coordPanel);
	}

//____________________________________________________________________________
// ActionListener Interface
	public void actionPerformed(ActionEvent e) {
		PsDebug.notify("entered");
		int		i, j;
		Object source = e.getSource();
		for (i=0; i<m_shownVectors; i++) {
			PdVector vector = m_vector[i+m_index];
			for (j=0; j<m_shownDim; j++) {
				if (source == m_text[i][j]) {
				// see, whether the vector has to be extended
					if (j >= vector.getSize()) {
						vector.setSize(j+1);
						PsDebug.warning("empty field edited, j="+j);
					}
				// set value of array
					PsDebug.notify("text["+i+"]["+j+"] modified");
					try {
						vector.m_data[j] = (new Double(m_text[i][j].getText())).doubleValue();
						PsDebug.notify("setValue="+vector.m_data[j]);
					} catch (NumberFormatException exc) {
						PsDebug.warning("wrong format = "+ m_text[i][j].getText());
						// On bad input the value is not stored and the parent is not notified.
						return;
					}
					if (m_parent != null)
						m_parent.update(this);
					else
						PsDebug.warning("missing parent");
					return;
				}
			}
		}
	}

//__________________________________________________________________
// AdjustmentListener Interface
	// implement this interface to handle user events from the scrollbar
	public void adjustmentValueChanged(AdjustmentEvent anEvent) {
		Object	source = anEvent.getSource();
		int size;
		if (source == m_scroll) {
			// Nothing to redraw if the first index did not change.
			if (m_index == m_scroll.getValue())
				return;
			m_index = m_scroll.getValue();
			PsDebug.notify("setValue="+m_index);
			// Row i again shows vector i+m_index. The scrollbar range keeps this index inside the
			// array.
			for (int i=0; i<m_shownVectors; i++) {
				PdVector vector = m_vector[i+m_index];
				m_indexLabel[i].setLabel(String.valueOf(i + m_index));
				m_indexLabel[i].setState(vector.hasTag(1));
				size = Math.min(m_shownDim, vector.getSize());
				for (int j=0; j<size; j++) {
					if (Math.abs(vector.m_data[j]) > 1E-10)
						m_text[i][j].setText(String.valueOf(vector.m_data[j]));
					else
						m_text[i][j].setText(String.valueOf(0.0));
				}
				for (int j=size; j<m_shownDim; j++)
					m_text[i][j].setText("");
			}
			return;
		}
	}

}
