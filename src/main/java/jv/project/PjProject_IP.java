package jv.project;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of a project, shown as the project inspector of the control panel.
 * Subclasses add the controls of their projects.
 *
 * @see		PjProject
 */
public class PjProject_IP extends PsPanel {
	/** Project inspected by this panel. */
	protected PjProject		m_project;

	/** Constructor, initializes the interface unless called from a subclass. */
	public PjProject_IP() {
		if (getClass() == PjProject_IP.class) {
			init();
			addTitle("");
		}
	}
	/** Attach the project to inspect; this panel shows its name. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_project = (PjProject)parent;
		if (getClass() == PjProject_IP.class)
			setTitle(m_project.getName());
	}
}
