package jv.geom;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* class PgElementSet_MP is the material panel of element based geometries.
* @see PgElementSet
*/

public class PgElementSet_MP	extends		PgPointSet_MP
{ 
// Variables
/** Element based geometry corresponding to the menu. A PgElementSet contains draw 
  * and lighting attributes.
  */
protected PgElementSet		m_elementSet;
/** Checkboxes to switch draw modes. */
protected Checkbox			m_cEdge, m_cBoundary, m_cFace, m_cFaceNormal,
							m_cTexture, m_cOutline, m_cTransparency;
/** Panel to arrange field for transparency. */
protected PsPanel			m_pTransparency;
		
/**
*  Default constructor of class PgElementSet_MP
*/
public PgElementSet_MP()
{
	// Init only belonging to this class.
	if (getClass() == PgElementSet_MP.class)
		init();

}

/** 
* Gets notified about checkbox changes, sets the corresponding flag of the
* element set and updates it.
* @param event			Item event to be processed.
*/
public void itemStateChanged(ItemEvent event) {
	// Each checkbox handled here sets its flag and then falls through to
	// m_elementSet.update(this). Events from other sources go to the superclass and return without
	// that update.
	Object source = event.getSource();
	PsDebug.notify("entered");
	if (source == m_cFace) {
		PsDebug.notify("switch show elements");
		m_elementSet.m_bShowElements 		= m_cFace.getState();
	} else if (source == m_cFaceNormal) {
		PsDebug.notify("switch show element normals");
		m_elementSet.m_bShowElementNormals 	= m_cFaceNormal.getState();
	} else if (source == m_cEdge) {
		PsDebug.notify("switch show edges");
		m_elementSet.m_bShowEdges 			= m_cEdge.getState();
	} else if (source == m_cOutline) {
		PsDebug.notify("switch show edges");
		m_elementSet.m_bShowOutline 		= m_cOutline.getState();
		// Switching the outline on computes element normals first. It then enables the face normal
		// checkbox, which init leaves disabled.
		if (m_elementSet.m_bShowOutline) {
			m_elementSet.makeElementNormals();
			if (m_cFaceNormal.isEnabled()==false)
				m_cFaceNormal.setEnabled(true);
				
		}
	} else if (source == m_cBoundary) {
		PsDebug.notify("switch show boundary");
		m_elementSet.m_bShowBoundaries= m_cBoundary.getState();
	} else if (source == m_cTexture) {
		PsDebug.notify("switch show texture");
		// One checkbox drives both texture kinds. A flag is set only for a kind whose texture
		// exists.
		if (m_elementSet.m_vertexTexture != null)
			m_elementSet.m_bShowVertexTexture = m_cTexture.getState();
		if (m_elementSet.m_elementTexture != null)
			m_elementSet.m_bShowElementTexture= m_cTexture.getState();
	} else if (source == m_cTransparency) {
		PsDebug.notify("switch show transparency");
		m_elementSet.m_bShowTransparency= m_cTransparency.getState();
	} else {
		super.itemStateChanged(event);
		return;
	}
	m_elementSet.update(this);
	return;
}
/**
* Overwrites init method and insert additional AWT components.
*/
public void init() {
	// Must run first: m_pSwitches and the global panels used here and in setParent are not created
	// in this class.
	super.init();
	// Layout grid with 5 rows and 2 columns for the switches.
	m_pSwitches.setLayout(new GridLayout(5,2));
	
	// Shall faces be displayed ? 
	m_cFace = new Checkbox(PsConfig.getMessage("cFace"));
	m_cFace.addItemListener(this);
	m_pSwitches.add(m_cFace);
	
	// Shall face normals be displayed ? 
	m_cFaceNormal = new Checkbox(PsConfig.getMessage("cFaceNormal"));
	m_cFaceNormal.addItemListener(this);
	m_pSwitches.add(m_cFaceNormal);
	// Stays disabled until the set has element normals or the outline is switched on.
	m_cFaceNormal.setEnabled(false);
	
	// Shall edges be displayed ? 
	m_cEdge = new Checkbox(PsConfig.getMessage("cEdge"));
	m_cEdge.addItemListener(this);
	m_pSwitches.add(m_cEdge);

	// Shall boundaries be displayed ? 
	m_cBoundary = new Checkbox(PsConfig.getMessage("cBoundary"));
	m_cBoundary.addItemListener(this);
	m_pSwitches.add(m_cBoundary);

	// Shall textures be shown ?
	m_cTexture = new Checkbox(PsConfig.getMessage("cTexture"));
	m_cTexture.addItemListener(this);
	// Stays disabled until update finds vertex or element textures.
	m_cTexture.setEnabled(false);
	m_pSwitches.add(m_cTexture);

	// Shall element outline be shown ?
	m_cOutline = new Checkbox(PsConfig.getMessage("cOutline"));
	m_cOutline.addItemListener(this);
	m_pSwitches.add(m_cOutline);

	// Add panel which shows parameter for transparency.
	m_pTransparency = new PsPanel();
	m_pTransparency.setLayout(new GridLayout(2,1));
	Panel pTrans = new PsPanel();
	m_cTransparency	= new Checkbox(PsConfig.getMessage("cTransparency"));
	m_cTransparency.addItemListener(this);
	m_cTransparency.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	pTrans.add(m_cTransparency);
	m_pTransparency.add(pTrans);
	add(m_pTransparency);

}


/**
 * Set link to underlying element set.
 * @param frame PgElementSet to be used.
 */
public void setParent(PsUpdateIf frame) {
	// Needs init to have run, because m_pTransparency must exist. The cast assumes the frame is a
	// PgElementSet.
	super.setParent(frame);
 	m_elementSet = (PgElementSet)frame;
 	
 	// Add global panels, that is modify direct links to apply for the linked geometry.
 	m_pGlobalSizes.add(m_elementSet.m_globalEdgeSize.getInfoPanel());
  	m_pGlobalSizes.add(m_elementSet.m_globalBndSize.getInfoPanel());
	m_pGlobalColor.add(m_elementSet.m_globalElementColor.getInfoPanel());
	m_pGlobalColor.add(m_elementSet.m_globalElementBackColor.getInfoPanel());
	m_pGlobalColor.add(m_elementSet.m_globalEdgeColor.getInfoPanel());
	m_pGlobalColor.add(m_elementSet.m_globalBndColor.getInfoPanel());

  	// Placed in the second row of the 2x1 grid, below the transparency checkbox.
  	m_pTransparency.add(m_elementSet.m_transparency.getInfoPanel());

}

/**
 * Update status of AWT components according to the element set setting.
 * @param anObject Parent object issuing the update call.
 */
public boolean update(Object anObject) {
	PsDebug.notify("called");
	if (m_elementSet == null) {
		PsDebug.warning("missing elementSet");
		return true;
	}

	// Update checkboxes for edges, points, boundaries and textures.
	if (anObject == m_elementSet) {
		PsPanel.assureEnable(m_cFaceNormal, m_elementSet.hasElementNormals());		
		// The global element colour panel is disabled while per-element colours are shown.
		PsPanel.assureEnable(m_elementSet.m_globalElementColor.getInfoPanel(), 
				!m_elementSet.isShowingElementColors());		
		PsPanel.assureEnable(m_cTexture, 
			(m_elementSet.hasVertexTextures() || m_elementSet.hasElementTextures()));
		PsPanel.assureState(m_cFace, 		m_elementSet.isShowingElements());	
		PsPanel.assureState(m_cFaceNormal, 	m_elementSet.isShowingElementNormals());	
		PsPanel.assureState(m_cEdge, 		m_elementSet.isShowingEdges());	
		PsPanel.assureState(m_cBoundary, 	m_elementSet.isShowingBoundaries());	
		// Checked if either texture kind is being shown.
		PsPanel.assureState(m_cTexture, 	(m_elementSet.m_bShowVertexTexture || m_elementSet.m_bShowElementTexture));
		PsPanel.assureState(m_cOutline, 	m_elementSet.isShowingOutline());	
		PsPanel.assureState(m_cTransparency,m_elementSet.m_bShowTransparency);	
		return super.update(anObject);

	} else {
		// Objects other than the element set are left to the superclass.
		return super.update(anObject);
	}
}


}
