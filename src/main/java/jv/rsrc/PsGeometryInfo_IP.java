/*
 * A panel that shows and edits the descriptive fields of a PsGeometryInfo: classification codes,
 * keywords, a summarizing sentence, a detailed description, a Zentralblatt number and the software
 * used. setParent binds the edited object. update copies that object's fields into the text
 * components, and accept writes the components back into it. Secondary codes and keywords are held
 * as string arrays but shown as one line joined with ';'. The constructor creates the components
 * and then calls init, which arranges them into a classification section and a description
 * section.
 */
package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

public final class PsGeometryInfo_IP extends PsPanel {

	/**
	 * Object being edited; it stays null until setParent is called, and update refuses to refresh
	 * while it is null.
	 */
	protected PsGeometryInfo	m_geometryInfo;

	// Components
	protected Label			m_lClassification;
	protected Label			m_lDescription;
	protected Label			m_lAbstract;
	protected TextArea		m_tAbstract;
	protected Label			m_lDetail;
	protected TextArea		m_tDetail;
	protected Label			m_lPrimary;
	protected TextField		m_tPrimary;
	protected Label			m_lSecondary;
	protected TextField		m_tSecondary;
	protected Label			m_lKeywords;
	protected TextField		m_tKeywords;
	protected Label         m_lZentralblatt;
	protected TextField     m_tZentralblatt;
	protected Label         m_lSoftware;
	protected TextField     m_tSoftware;

///////////////////////////////////////////////////////////////////////////
// PsGeometryInfo_IP: panel to show and edit properties of a geometry info object.

	/**
	 * Constructor
	 */
	public PsGeometryInfo_IP() {
		setInsetSize(0);
		// Temporary; init, called at the end of this constructor, replaces it with a stack layout.
		setLayout(new java.awt.BorderLayout());

		// Classification
		m_lClassification = new Label("Classification");
		m_lClassification.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		m_lPrimary = new Label("Primary");
		m_tPrimary = new TextField();
		m_lSecondary = new Label("Secondary (separated by  ; )");
		m_tSecondary = new TextField();
		m_lKeywords = new Label("Keywords (separated by  ; )");
		m_tKeywords = new TextField();

		// Description
		m_lDescription = new Label("Description");
		m_lDescription.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		m_lAbstract = new Label("Summarizing sentence");
		m_tAbstract	= new TextArea(2, 30);
		m_lDetail = new Label("Detailed description (must use <p> paragraph "
			+ "text </p> to enclose paragraphs)");
		m_tDetail = new TextArea(6, 30);
        // Zentralblatt
		m_lZentralblatt = new Label("Zentralblatt f\u00fcr Mathematik number "
				+ "(if it exists)");
		m_tZentralblatt = new TextField();

        // Software
		m_lSoftware = new Label("Software used for production of master "
				+ "(incl. version)");
		m_tSoftware = new TextField();

		// Must come after all components are created, because init adds them to sub-panels and
		// would otherwise add null references.
		init();
	}

	/**
	 * Set parent of user-interface
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The cast requires the parent to be a PsGeometryInfo; any other PsUpdateIf throws a
		// ClassCastException here.
		m_geometryInfo = (PsGeometryInfo)parent;
	}

	/**
	 * Evaluation elements of user interface filling output object.
	 */
	public void accept() {
		// There is no null check, so setParent must have run before accept; plain text fields are
		// copied verbatim.
		m_geometryInfo.m_abstract		= m_tAbstract.getText();
		m_geometryInfo.m_detail			= m_tDetail.getText();
		m_geometryInfo.m_primary		= m_tPrimary.getText();
		// Entry such as "A;B" is turned into an array by PuString.splitString at each ';'.
		m_geometryInfo.m_secondary	= PuString.splitString(m_tSecondary.getText(), ';');
		m_geometryInfo.m_keyword		= PuString.splitString(m_tKeywords.getText(), ';');
		m_geometryInfo.m_software		= m_tSoftware.getText();
		m_geometryInfo.m_zentralblatt= m_tZentralblatt.getText();
	}

	/**
	 * This method is called by the object which is observed and has changed.
	 * In response to this call, update() gets the label contents from the
	 * object and displays it.
	 */
	public boolean update(Object event) {
		PsDebug.notify("isShowing = "+isShowing());
		// Check precondition.
		if (m_geometryInfo == null) {
			PsDebug.warning("missing geometryInfo");
			return false;
		}

		// Accept update only to original properties.
		if (event == m_geometryInfo) {
			m_tPrimary.setText(m_geometryInfo.m_primary);
			// Arrays are joined with ';', the same separator that accept splits on, so the list
			// survives a display-and-accept round trip.
			m_tSecondary.setText(PuString.mergeStrings(m_geometryInfo.m_secondary, ';'));
			m_tKeywords.setText(PuString.mergeStrings(m_geometryInfo.m_keyword, ';'));
			m_tAbstract.setText(m_geometryInfo.m_abstract);
			m_tDetail.setText(m_geometryInfo.m_detail);
			m_tZentralblatt.setText(m_geometryInfo.m_zentralblatt);
			m_tSoftware.setText(m_geometryInfo.m_software);
			return true;
		}
		else
			return super.update(event);
	}

	/**
	 * Set up components and layout of the panel.
	 */
	public void init() {
		// Set up superclass, components and layout of this panel.
		super.init();
		// Replaces the constructor's BorderLayout, so the two sections are stacked vertically.
		setLayout(new PsStackLayout(1));
		Panel pLeft;
		PsPanel pRight;

		// Add classification panel.
		Panel pClassification = new Panel();
		pClassification.setLayout(new GuiStackLayout(0));
		pLeft = new Panel();
		pLeft.setLayout(new BorderLayout());
		// Placing the header North keeps it at the top of the left column instead of centred
		// beside the taller right column.
		pLeft.add("North", m_lClassification);
		pClassification.add("Left Fill", pLeft);
		pRight = new PsPanel();
		pRight.setLayout(new PsStackLayout(3));
		Panel pMSC2000 = new Panel();
		// GridLayout fills row by row, so the two labels form the top row and sit directly above
		// their fields.
		pMSC2000.setLayout(new GridLayout(2, 2));
		pMSC2000.add(m_lPrimary);
		pMSC2000.add(m_lSecondary);
		pMSC2000.add(m_tPrimary);
		pMSC2000.add(m_tSecondary);
		pRight.add(pMSC2000);
		Panel pKeywords = new Panel();
		pKeywords.setLayout(new GridLayout(2, 1));
		pKeywords.add(m_lKeywords);
		pKeywords.add(m_tKeywords);
		pRight.add(pKeywords);
		pRight.addLine(1);
		pClassification.add("Right Fill*4", pRight);
		add(pClassification);

		// Add description panel.
		Panel pDescription = new Panel();
		pDescription.setLayout(new GuiStackLayout(0));
		pLeft = new Panel();
		pLeft.setLayout(new BorderLayout());
		pLeft.add("North", m_lDescription);
		pDescription.add("Left Fill", pLeft);
		pRight = new PsPanel();
		pRight.setLayout(new PsStackLayout(3));
		// One variable is reused for four sub-panels, each added to pRight before the next one is
		// created.
		Panel panel = new Panel();
		panel.setLayout(new PsStackLayout(3));
		panel.add(m_lAbstract);
		panel.add(m_tAbstract);
		pRight.add(panel);
		panel = new Panel();
		panel.setLayout(new PsStackLayout(3));
		panel.add(m_lDetail);
		panel.add(m_tDetail);
		pRight.add(panel);
		panel = new Panel();
		// A single column, so the Zentralblatt label appears above its field, as in the keywords
		// panel.
		panel.setLayout(new GridLayout(2, 1));
		panel.add(m_lZentralblatt);
		panel.add(m_tZentralblatt);
		pRight.add(panel);
		panel = new Panel();
		panel.setLayout(new GridLayout(2, 1));
		panel.add(m_lSoftware);
		panel.add(m_tSoftware);
		pRight.add(panel);
		pRight.addLine(1);
		pDescription.add("Right Fill*4", pRight);
		add(pDescription);
	}
}
