package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/**
 * Info panel of the JavaView resources {@link PsJavaView}: shows the license, licensee,
 * user, window and display settings read from the resource file.
 */
public final class PsJavaView_IP extends PsPanel {

	/**
	 * Set by setParent; update returns false while this is still null.
	 */
	protected PsJavaView	m_javaView;
	/** Frame holding this panel if it is shown on its own. */
	protected PsMainFrame	m_frame;

	// Components
	protected TextField[]	m_tLicense;
	protected TextField[]	m_tLicensee;
	protected TextField[]	m_tUser;
	protected TextField[]	m_tDisplay;

	/**
	 * The order of each label array must match the order of the texts that update passes for it,
	 * and the field arrays are sized from these lengths: 5 license, 5 person and 6 display
	 * entries.
	 */
	protected static final String[] m_licenseLabel	= {"Version", "License Type", "Usage", "License Id", "Expires"};
	protected static final String[] m_personLabel	= {"First Name", "Last Name", "Organization", "Email", "Url"};
	protected static final String[] m_displayLabel	= {"Monitor", "Viewer", "Control Window", "Console Window",
																	 "Display Size", "Camera Projection"};

	/**
	 * Constructor
	 */
	public PsJavaView_IP() {
		setInsetSize(0);
		setLayout(new BorderLayout());
		m_tLicense	= newFields(m_licenseLabel.length);
		m_tLicensee	= newFields(m_personLabel.length);
		m_tUser		= newFields(m_personLabel.length);
		m_tDisplay	= newFields(m_displayLabel.length);
		// Runs after the fields exist, since init places them into the groups.
		init();
	}

	/** Create read-only text fields. */
	private static TextField[] newFields(int num) {
		TextField[] field = new TextField[num];
		for (int i=0; i<num; i++) {
			field[i] = new TextField();
			field[i].setEditable(false);
		}
		return field;
	}

	/**
	 * Set parent of user-interface
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// Throws ClassCastException if the parent is not a PsJavaView.
		m_javaView = (PsJavaView)parent;
	}

	/**
	 * Fill the text fields from the resources of the parent.
	 */
	public boolean update(Object event) {
		PsDebug.notify("isShowing = "+isShowing());
		if (m_javaView == null) {
			PsDebug.warning("missing javaView resource");
			return false;
		}
		// Events from any other source go to the PsPanel handling.
		if (event != m_javaView)
			return super.update(event);
		setTexts(m_tLicense, new String[] {PsJavaView.m_version, PsJavaView.m_licenseType,
			PsJavaView.m_licenseUsage, PsJavaView.m_licenseId, PsJavaView.m_licenseExpire});
		setTexts(m_tLicensee, new String[] {PsJavaView.m_licenseeFirstName, PsJavaView.m_licenseeLastName,
			PsJavaView.m_licenseeOrganization, PsJavaView.m_licenseeEmail, PsJavaView.m_licenseeUrl});
		setTexts(m_tUser, new String[] {PsJavaView.m_userFirstName, PsJavaView.m_userLastName,
			PsJavaView.m_userOrganization, PsJavaView.m_userEmail, PsJavaView.m_userUrl});
		// m_monitorType indexes m_monitorSize, and each entry needs at least a width and a height.
		int[] monitor = PsJavaView.m_monitorSize[PsJavaView.m_monitorType];
		setTexts(m_tDisplay, new String[] {
			monitor[0]+" x "+monitor[1]+(PsJavaView.m_monitorMouse != null ? ", mouse "+PsJavaView.m_monitorMouse : ""),
			PsJavaView.m_viewerScreen+", "+PsJavaView.m_viewerVisible,
			PsJavaView.m_controlVisible, PsJavaView.m_consoleVisible,
			PsJavaView.m_displayWidth+" x "+PsJavaView.m_displayHeight, PsJavaView.m_cameraProjection});
		return true;
	}

	/** Set the texts of fields, empty for missing texts. */
	private static void setTexts(TextField[] field, String[] text) {
		// Loops over the fields, so a text array needs at least as many entries; extra texts are
		// ignored and a null text shows as an empty field.
		for (int i=0; i<field.length; i++)
			field[i].setText(text[i] == null ? "" : text[i]);
	}

	/**
	 * Show the panel, in a frame of its own if it is not placed in a container,
	 * at the location given to the panel and at least the size given to it.
	 */
	public void setVisible(boolean bVisible) {
		// The bounds are read before pack lays the panel out in the new frame, which may move and
		// resize it. For example, bounds 300x200 and preferred size 400x150 give a frame of
		// 400x200.
		if (bVisible && getParent() == null) {
			Rectangle bounds = getBounds();
			m_frame = new PsMainFrame(this, "JavaView Resources", null);
			m_frame.pack();
			Dimension size = getPreferredSize();
			m_frame.setBounds(new Rectangle(bounds.x, bounds.y, Math.max(bounds.width, size.width),
													  Math.max(bounds.height, size.height)));
			super.setVisible(true);
			m_frame.setVisible(true);
			return;
		}
		// Once inside its frame the panel has a parent, so later calls come here and show or hide
		// that same frame instead of making another.
		super.setVisible(bVisible);
		if (m_frame != null)
			m_frame.setVisible(bVisible);
	}

	/**
	 * Set up components and layout of the panel.
	 */
	public void init() {
		super.init();
		setLayout(new PsStackLayout(1));
		addTitle("JavaView Resources");
		add(newGroup("License", m_licenseLabel, m_tLicense));
		add(newGroup("Licensee", m_personLabel, m_tLicensee));
		add(newGroup("User", m_personLabel, m_tUser));
		add(newGroup("Display", m_displayLabel, m_tDisplay));
	}

	/** Group of labelled text fields with a header on the left. */
	private static Panel newGroup(String header, String[] label, TextField[] field) {
		// label and field must be of equal length: one grid row per label, with the label on the
		// left and its field on the right.
		Panel pGroup = new Panel();
		pGroup.setLayout(new GuiStackLayout(0));
		Panel pLeft = new Panel();
		pLeft.setLayout(new BorderLayout());
		Label lHeader = new Label(header);
		lHeader.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pLeft.add("North", lHeader);
		pGroup.add("Left Fill", pLeft);
		PsPanel pRight = new PsPanel();
		pRight.setLayout(new PsStackLayout(3));
		Panel panel = new Panel();
		panel.setLayout(new GridLayout(label.length, 2));
		for (int i=0; i<label.length; i++) {
			panel.add(new Label(label[i]));
			panel.add(field[i]);
		}
		pRight.add(panel);
		pRight.addLine(1);
		pGroup.add("Right Fill*4", pRight);
		return pGroup;
	}
}
