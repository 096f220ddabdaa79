package jv.loader;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsUpdateIf;

/**
 *  PjImportModel_Dialog is a class implementing
 *  a Dialog to configure Import Geometry project.
 */
public final class PjImportModel_Dialog extends PsDialog {

	///////////////////////////////////////////////////////////////////////////
	// Variables

	/** Project representing model import module.*/
	protected PjImportModel 	m_pjImport;
	/** Info panel of import module.*/
	protected PjImportModel_IP 	m_infoPanel;

	///////////////////////////////////////////////////////////////////////////
	// Constructors

	/** Constructor using frame, creates a non-modal dialog.
	 * @param frame frame where the dialog is applied,
	 */
	public PjImportModel_Dialog(Frame frame) {
		// The last argument false makes the dialog non-modal.
		super(frame, "Import Model", false);
		setLayout(new BorderLayout());

		m_infoPanel= new PjImportModel_IP();
		add(BorderLayout.CENTER, m_infoPanel);

		// Add the ok & cancel buttons.
		Panel pBottom= getBottomButtons(5);
		add(BorderLayout.SOUTH, pBottom);
	}


	///////////////////////////////////////////////////////////////////////////
	// Methods

	/** Set parent module.
	 * @param parent parent module from which dialog is called.
	 */
	public void setParent(PsUpdateIf parent) {
		m_infoPanel.setParent(parent);
		// The parent must be a PjImportModel, otherwise the cast throws; update refuses to work
		// until this has run.
		this.m_pjImport= (PjImportModel)parent;
		setTitle(PsConfig.getMessage("ImportModelsOfVGPPackage"));
	}

	/** Stateless update, called at beginning and at introspection.
	 */
	public boolean update(Object event) {
		if (m_pjImport == null) {
			PsDebug.warning("missing parent, setParent not called");
			return false;
		}
		if (event == m_pjImport) {
			// stateless update, called at beginning and at introspection.
			if (m_infoPanel != null) {
				m_infoPanel.update(event);
			}
			return true;
		} else 	return super.update(event);
	}

	/** Overloaded method catches the button pressed notification.
	 *  If the event is not from the Ok or Cancel button then it calls
	 *  the superclass actionPerformed(ActionEvent) to catch other buttons.
	 */
	public void actionPerformed(ActionEvent event) {
		PsDebug.notify("called");

		// Cancel button
		Object source= event.getSource();
		if (source == m_bCancel) {
			// Setting cancel removes the import geometries from the parent project before the
			// dialog closes.
			m_pjImport.setConfirm(PjImportModel.CONFIRM_CANCEL);
			m_pjImport.update(m_pjImport);
			dispose();
			PsDebug.notify("cancel");

		// Ok button
		} else if (source == m_bOk) {
			// An empty selection leaves the dialog open and loads nothing.
			if ("".compareTo( m_infoPanel.m_tSelectedEntry.getText() ) != 0) {
				PsDebug.notify("selected = " + m_infoPanel.m_tSelectedEntry.getText());
				// The path is base directory, then category, then entry, e.g. the base plus "byu/"
				// plus the chosen file name.
				String modelName
					= m_pjImport.getBaseDir()
					+ m_pjImport.getCategory()
					+ m_infoPanel.m_tSelectedEntry.getText();
				// Confirm is set before load, so the parent first selects the current first
				// geometry and load then replaces it.
				m_pjImport.setConfirm(PjImportModel.CONFIRM_OK);
				m_pjImport.load(modelName);
				PsDebug.notify("ok");
				dispose();
			} else
				PsDebug.warning("missing selection");

		// finally look for common buttons like Help, Close
		} else 	super.actionPerformed(event);
	}
}
