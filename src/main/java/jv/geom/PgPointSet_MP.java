package jv.geom;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Inspection panel allowing to inspect and modify the surface appearance
 * attributes of point-set type objects.
 */
public class PgPointSet_MP extends PsPanel implements ItemListener {
	// Attributes.
	protected PgPointSet m_pointSet;

	// Switches.
	protected Panel m_pSwitches;
	protected Panel m_pGlobalColor;
	protected PsPanel m_pGlobalSizes;

	protected Checkbox m_cVertex;
	protected Checkbox m_cVectorArrow;
	protected Checkbox m_cVertexNormal;
	protected Checkbox m_cVectorField;
	protected Checkbox m_cBndBox;
	protected Checkbox m_cLabels;

	protected Checkbox m_cRGB;
	protected Checkbox m_cHSB;
	protected Canvas m_cColor;

	/**
	 * Constructs a new PgPointSet_MP object.
	 */
	public PgPointSet_MP() {
		// Only a direct instance runs init() here. Subclasses must call init() themselves, before
		// setParent() uses the panels it creates.
		if (getClass() == PgPointSet_MP.class)
			init();
	}

	/**
	 * Invoked when an item has been selected or de-selected by the user. The code
	 * written to the ItemEvent via getStateChange() indicates what type of
	 * selection change has occurred (i.e. selected or de-selected).
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		Object source = event.getSource();
		PsDebug.notify("entered");
		// Other sources, such as the RGB and HSB boxes, return without updating the point set.
		if (source == m_cVertex)
			m_pointSet.showVertices(m_cVertex.getState());
		else if (source == m_cVertexNormal)
			m_pointSet.showVertexNormals(m_cVertexNormal.getState());
		else if (source == m_cBndBox)
			m_pointSet.showBndBox(m_cBndBox.getState());
		else if (source == m_cLabels)
			m_pointSet.showIndices(m_cLabels.getState());
		else if (source == m_cVectorField)
			m_pointSet.showVectorField(m_cVectorField.getState());
		else
			return;
		m_pointSet.update(this);
	}

	/**
	 * Sets same parent object (typically a property) which displays data handled by
	 * same update() method.
	 */
	@Override
	public void setParent(PsUpdateIf parent) {
		// Relies on init() having created m_pGlobalSizes and m_pGlobalColor. Each call appends the
		// info panels again.
		super.setParent(parent);
		m_pointSet = (PgPointSet) parent;

		// Add properties for point and vector sizes.
		m_pGlobalSizes.add(m_pointSet.m_globalVertexSize.getInfoPanel());
		m_pGlobalSizes.add(m_pointSet.m_globalVertexNormalLength.getInfoPanel());
		m_pGlobalSizes.add(m_pointSet.m_globalVertexNormalSize.getInfoPanel());
		m_pGlobalSizes.add(m_pointSet.m_globalVectorLength.getInfoPanel());
		m_pGlobalSizes.add(m_pointSet.m_globalVectorSize.getInfoPanel());

		// Add properties for point and vector color.
		m_pGlobalColor.add(m_pointSet.m_globalVertexColor.getInfoPanel());
		m_pGlobalColor.add(m_pointSet.m_globalVertexNormalColor.getInfoPanel());
		m_pGlobalColor.add(m_pointSet.m_globalVectorColor.getInfoPanel());
	}

	/**
	 * Called to update the panel data.
	 */
	@Override
	public boolean update(Object event) {
		PsDebug.notify("called");
		if (m_pointSet == null) {
			PsDebug.warning("missing pointSet");
			return true;
		}

		if (event == m_pointSet) {
			// The title is rebuilt on every update, so a renamed point set shows its new name.
			setTitle(PsConfig.getMessage("MaterialOf") + " " + m_pointSet.getName());

			// Normal PgPointSet.
			assureEnable(m_cVectorField, m_pointSet.getVectorField() != null);
			assureEnable(m_cVertexNormal, m_pointSet.hasVertexNormals());
			// The global vertex color panel is disabled while per-vertex colors are shown.
			assureEnable(m_pointSet.m_globalVertexColor.getInfoPanel(), !m_pointSet.isShowingVertexColors());

			// Checkbox states are copied from the point set, so changes made elsewhere are
			// reflected here.
			assureState(m_cVertex, m_pointSet.isShowingVertices());
			assureState(m_cVertexNormal, m_pointSet.isShowingVertexNormals());
			assureState(m_cVectorField, m_pointSet.isShowingVectorField());
			assureState(m_cLabels, m_pointSet.isShowingIndices());
		} else
			return super.update(event);
		return true;
	}

	/**
	 * Initialization of all components.
	 */
	@Override
	public void init() {
		super.init();
		setBorderType(3);
		// Empty placeholder; update() sets the real title once a point set is attached.
		addTitle("");

		// Add show status panel.
		Panel pShow = new Panel();
		pShow.setLayout(new BorderLayout());
		add(pShow);
		Panel pHeader = new Panel();
		pHeader.setLayout(new BorderLayout());
		Label lTitle = new Label(PsConfig.getMessage("Show") + "      ", Label.LEFT);
		lTitle.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pHeader.add("North", lTitle);
		pShow.add("West", pHeader);
		m_pSwitches = new Panel();
		// Holds four switches in a 3 by 2 grid, leaving the last cell empty.
		m_pSwitches.setLayout(new GridLayout(3, 2));
		m_cBndBox = new Checkbox(PsConfig.getMessage("cBndBox"));
		m_cBndBox.addItemListener(this);
		// The bounding-box switch is disabled and is never added to the switch panel.
		m_cBndBox.setEnabled(false);

		m_cLabels = new Checkbox(PsConfig.getMessage("cLabels"));
		m_cLabels.addItemListener(this);
		m_pSwitches.add(m_cLabels);

		m_cVectorField = new Checkbox(PsConfig.getMessage("VectorField"));
		m_cVectorField.addItemListener(this);
		m_cVectorField.setEnabled(false);

		m_pSwitches.add(m_cVectorField);
		m_cVertex = new Checkbox(PsConfig.getMessage("cVertex"));
		m_cVertex.addItemListener(this);
		m_pSwitches.add(m_cVertex);

		m_cVertexNormal = new Checkbox(PsConfig.getMessage("cVertexNormal"));
		m_cVertexNormal.addItemListener(this);
		m_pSwitches.add(m_cVertexNormal);
		pShow.add("Center", m_pSwitches);

		addLine(1);

		// Add global color panel.
		m_pGlobalColor = new PsPanel();
		add(m_pGlobalColor);

		PsPanel pHeader1 = new PsPanel();
		pHeader1.setLayout(new GridLayout(1, 2));
		pHeader1.addSubTitle(PsConfig.getMessage("GlobalColor"));
		Panel pColorMode = new Panel();
		pColorMode.setLayout(new GridLayout(1, 2));
		CheckboxGroup gColorMode = new CheckboxGroup();
		m_cRGB = new Checkbox("RGB", gColorMode, true);
		m_cRGB.addItemListener(this);
		pColorMode.add(m_cRGB);

		m_cHSB = new Checkbox("HSB", gColorMode, false);
		m_cHSB.addItemListener(this);
		// Only RGB can be chosen; the HSB box stays disabled.
		m_cHSB.setEnabled(false);
		pColorMode.add(m_cHSB);

		pHeader1.add(pColorMode);
		m_pGlobalColor.add(pHeader1);

		addLine(1);

		// Add size panel for global sizes.
		m_pGlobalSizes = new PsPanel();
		m_pGlobalSizes.addSubTitle(PsConfig.getMessage("pGlobalSizes"));
		add(m_pGlobalSizes);
	}
}
