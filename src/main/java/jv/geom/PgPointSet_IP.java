package jv.geom;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.number.PdArray_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Interaction panel allowing to inspect and modify point-set data of point-set
 * type objects.
 */
public class PgPointSet_IP extends PsPanel implements ActionListener, TextListener {

	protected PgPointSet m_pointSet;
	protected TextField m_tName;
	protected TextField m_tNumVertices;

	protected PdArray_IP m_vertexPanel;
	private int m_maxVisibleVectors = 5;
	private int m_maxVisibleDim = 5;

	private static String[] m_header = { "X", "Y", "Z", "W", "V" };

	protected boolean m_bInteractive = true;

	/**
	 * Constructs a new PgPointSet_IP object.
	 */
	public PgPointSet_IP() {
		// Only a direct instance runs init() here, so a subclass's fields are not yet set when it
		// runs. A subclass must call init() itself.
		if (getClass() == PgPointSet_IP.class)
			init();
	}

	/**
	 * Sets same parent object (typically a property) which displays data handled by
	 * same update() method.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PgPointSet, or this cast throws ClassCastException.
		m_pointSet = (PgPointSet) parent;
	}

	/**
	 * Updates this panel object.
	 * 
	 * @param event observed object which triggered the update.
	 */
	@Override
	public boolean update(Object event) {
		PsDebug.notify("called");
		if (m_pointSet == null) {
			PsDebug.warning("missing pointSet");
			// With no point set attached the event still counts as handled, and no field is
			// touched.
			return true;
		}
		if (event == m_pointSet) {
			m_tName.setText(m_pointSet.getName());
			// Prevent to trigger repeated update in text listener.
			m_bInteractive = false;
			m_tNumVertices.setText(String.valueOf(m_pointSet.getNumVertices()));
			// Restored right after the programmatic setText, so typing into the field is handled
			// again.
			m_bInteractive = true;

			m_vertexPanel.setVector(m_pointSet.getVertices(), m_header, m_pointSet.getNumVertices(),
					m_pointSet.getDimOfVertices());
			return true;

		} else if (event == m_vertexPanel) {
			// Edits made in the vertex table are passed to the point set, which then propagates
			// them.
			m_pointSet.update(this);
			return true;
		}
		return super.update(event);
	}

	/**
	 * Invoked when an action has occurred, namely, a TextField changed.
	 */
	public void actionPerformed(ActionEvent aEvent) {
		PsDebug.notify("entered");
		Object source = aEvent.getSource();
		if (source == m_tNumVertices) {
			String text = m_tNumVertices.getText();
			// An empty field is ignored here, so pressing Enter on a cleared field gives no format
			// warning.
			if (text == null || text.equals(""))
				return;
			try {
				int num = Integer.parseInt(text);
				// The set is resized and the table refilled only when the count differs. The point
				// set is updated either way.
				if (num != m_pointSet.getNumVertices()) {
					PsDebug.notify("setNumVertices=" + text);
					m_pointSet.setNumVertices(num);
					m_vertexPanel.setVector(m_pointSet.getVertices(), m_header, num, m_pointSet.getDimOfVertices());
				}
				m_pointSet.update(this);
			} catch (NumberFormatException x) {
				PsDebug.warning("wrong format = " + text, this);
			}
		} else if (source == m_tName) {
			m_pointSet.setName(m_tName.getText());
			m_pointSet.update(this);
		}
	}

	/**
	 * Initializes all properties of the panel components.
	 */
	public void init() {
		super.init();
		setBorderType(3);
		addTitle(PsConfig.getMessage("mInspector"));

		// Add name panel.
		Panel pName = new Panel();
		pName.setLayout(new GridLayout(1, 2));
		Label lName = new Label(PsConfig.getMessage("lName"));
		pName.add(lName);
		m_tName = new TextField("", 7);
		m_tName.addActionListener(this);
		pName.add(m_tName);
		add(pName);

		addLine(1);

		// Add geom panel.
		Panel pNumVertices = new Panel();
		pNumVertices.setLayout(new GridLayout(1, 2));
		add(pNumVertices);
		Label lNumVertices = new Label(PsConfig.getMessage("lNumVertices"));
		pNumVertices.add(lNumVertices);
		m_tNumVertices = new TextField("0", 7);
		// The text listener fires on every edit, so intermediate values such as 1 while typing 12
		// are applied too. An empty field warns in that path.
		m_tNumVertices.addTextListener(this);
		m_tNumVertices.addActionListener(this);
		pNumVertices.add(m_tNumVertices);
		m_vertexPanel = new PdArray_IP(m_maxVisibleVectors, m_maxVisibleDim);
		// The table reports its changes to this panel, which update() recognizes as event ==
		// m_vertexPanel.
		m_vertexPanel.setParent(this);
		add(m_vertexPanel);
	}

	/**
	 * Invoked when a TextField changed.
	 */
	public void textValueChanged(TextEvent event) {
		PsDebug.notify("entered");
		if (!m_bInteractive)
			return;
		// Check origin of event.
		Object source = event.getSource();
		if (source == m_tNumVertices) {
			try {
				int num = Integer.parseInt(m_tNumVertices.getText());
				if (num != m_pointSet.getNumVertices()) {
					PsDebug.notify("setNumVertices=" + m_tNumVertices.getText());
					m_pointSet.setNumVertices(num);
					m_vertexPanel.setVector(m_pointSet.getVertices(), m_header, num, m_pointSet.getDimOfVertices());
				}
				m_pointSet.update(this);
			} catch (NumberFormatException x) {
				PsDebug.warning("wrong format = " + m_tNumVertices.getText(), this);
			}
		}
	}
}
