package jv.objectGui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;

class PsTabsHeader extends Panel {
	protected Font normalFont;						// normal font
	protected Font boldFont;							// bold font
	protected FontMetrics fmBoldFont;				// font metrics of bold font

	protected static int selUpper = 2;				// not used
	protected static int lineWidth = 1;				// not used
	protected static int horRound = 1;				// not used
	protected static int verRound = 1;				// not used
	protected static int XTitle = 4;					// not used
	protected static int YTitle = 2;					// not used

	protected int X;									// storage for size
	protected int Y;
	protected int Z;									// height of normal labels
	protected String arrName[];					// array for names
	protected int arrEnd[];							// array for ending positions of labels
	protected int arrBeg[];							// array for beginning positions of labels
	protected int selected = 0;					// index of current label 
	protected Dimension m_size;					// size of header
	protected int m_oldWidth  = 0;				// size for repainting of panel
	protected int m_oldHeight = 0;
	protected int m_numTabs;						// current number of panels
	/**
	 * The arrays are sized from this once in the constructor; addPanel refuses tabs beyond it.
	 */
	protected int m_maxNumTabs = 9;				// max number of panels
	protected PsTabPanel m_tabPanel;				// tab panel that has created header
	protected boolean m_modified = false;		// flag indicating, if a panel has been added or removed

	public Dimension minimumLayoutSize() {
		return getPreferredSize();
	}
/**
* Add a panel to the header.
*/
protected void addPanel(String tabName, java.awt.Panel aPanel) {
	if(m_numTabs >= m_maxNumTabs) {
		PsDebug.warning("too many tabs, numTabs = "+m_numTabs);
		return;
	}
	for(int i=0; i<m_numTabs; i++)
		if(arrName[i].equals(tabName)) {
			PsDebug.notify("panel already included = "+tabName);
			return;
		}
	arrName[m_numTabs] = tabName;
	m_numTabs++;
	m_modified = true;
}
/**
* Constructor.
*/
PsTabsHeader(PsTabPanel tabPanel) {

	addMouseListener(new PsTabsHeader_MA(this));
	m_tabPanel = tabPanel;
	// Initialize fonts.
	normalFont = PsConfig.getFont(PsConfig.FONT_TEXT);
	boldFont = PsConfig.getFont(PsConfig.FONT_HEADER2);
	fmBoldFont = super.getFontMetrics(boldFont);

	// Header height: bold font height plus 9, e.g. 13 + 9 = 22 pixels; mouse presses at or below
	// this y are ignored.
	Z = fmBoldFont.getHeight() + 9;

	arrName = new String[m_maxNumTabs];
	arrEnd  = new int[m_maxNumTabs];
	arrBeg  = new int[m_maxNumTabs];
	// No layout manager; paint draws every tab itself.
	super.setLayout(null);
}
/**
* Draw the tab labels and the border below them.
*/
public void paint(Graphics g) {
	Dimension m_size = getSize();
	// Nothing is drawn before the header has a size and a tab, which also keeps the division by
	// m_numTabs below from dividing by zero.
	if(m_size.width == 0 || m_size.height == 0 || m_numTabs == 0)
		return;

	// Compute new positions if panel has changed its size or has a new extra panel.
	if(m_size.width != m_oldWidth || m_size.height != m_oldHeight || m_modified) {
		m_modified = false;
		m_oldWidth = m_size.width;
		m_oldHeight = m_size.height;
		X = m_size.width;
		Y = m_size.height;
		// Width is split evenly, e.g. 300 pixels over 3 tabs gives 100 each: tab 0 spans 0 to 102,
		// tab 1 102 to 202, tab 2 202 to 302.
		int maxTextSize = m_size.width / m_numTabs;
		arrBeg[0] = 0;
		arrEnd[0] = maxTextSize + 2;
		for(int i = 1; i < m_numTabs; i++) {
			arrBeg[i] = arrEnd[i - 1];
			arrEnd[i] = arrBeg[i] + maxTextSize;
		}
	}

	// clear all background
	int yOffset = 0;
	g.setColor(super.getBackground());
	g.fillRect(0, 0, X, Z + 1);

	for(int j = 0; j < m_numTabs; j++) {
		// Set font for drawing; unselected labels are drawn lower.
		if(j == selected) {
			yOffset = 0;
			g.setFont(boldFont);
		} else {
			yOffset = 2;
			g.setFont(normalFont);
		}

		// Draw frame.
		g.setColor(Color.darkGray);
		g.drawLine(arrEnd[j] - 2, yOffset + 2, arrEnd[j] - 2, Z - 2);
		g.setColor(Color.black);
		g.drawLine(arrEnd[j] - 1, yOffset + 2, arrEnd[j] - 1, Z - 2);
		g.drawString(arrName[j], arrBeg[j] + 6, yOffset + 4 + fmBoldFont.getAscent());

		g.setColor(Color.white);
		g.drawLine(arrBeg[j], yOffset + 2, arrBeg[j], Z);
		g.drawLine(arrBeg[j] + 1, yOffset + 1, arrEnd[j] - 3, yOffset + 1);

		g.setColor(Color.lightGray);
		g.drawLine(arrBeg[j] + 1, yOffset + 2, arrBeg[j] + 1, Z);
		g.drawLine(arrBeg[j] + 2, yOffset + 2, arrEnd[j] - 3, yOffset + 2);
	}
	// Draw surrounding rectangle.
	g.setColor(Color.darkGray);
	// Two passes: dark gray at Z-2, then white at Z-1 after the colour change at the end of the
	// loop; the span of the selected tab stays open so it joins the panel below.
	for(int i = 0; i < 2; i++) {
		// Write dark gray border. Except, when first label is selected and border underneath is on left side.
		if(selected != 0)
			g.drawLine(0, Z - 2 + i, arrBeg[selected], Z - 2 + i);

		// Write dark gray border. Except, when last label is selected and border underneath is on right side.
		if(selected != m_numTabs - 1)
			g.drawLine(arrEnd[selected], Z - 2 + i, X, Z - 2 + i);

		g.setColor(Color.white);
	}
}
public String getCurrentPanel() {

	// Returns null before any tab was added, which validate checks for.
	return arrName[selected];
}
/**
* Show/Select a new label from its name.
*/
protected void show(String aName) {

	int tabInd = -1;
	for(int i = 0; i < m_numTabs; i++) {
		if(arrName[i].equals(aName)) {
			tabInd = i;
			break;
		}
	}

	// An unknown name leaves the selection unchanged.
	if(tabInd < 0 || tabInd > m_numTabs) {
		PsDebug.warning("panel not found = "+aName);
		return;
	}

	// deselect current tab
	arrBeg[selected] += 2;
	arrEnd[selected] -= 2;

	// establish new tab name
	selected = tabInd;

	arrBeg[selected] -= 2;
	arrEnd[selected] += 2;

	// display selection
	Graphics g = super.getGraphics();
	// getGraphics returns null while the header is not displayable; painting then waits for the
	// next repaint.
	if(g != null)
		paint(g);
}
public Dimension getPreferredSize() {
	Insets insets = getParent().getInsets();
	int w = 100;
	int h = 20;
	return new Dimension(insets.left + insets.right + w, insets.top + insets.bottom + h);
}
/**
* Remove all tabs.
*/
public void init() {

	// Names are not cleared; slots at or beyond m_numTabs are simply ignored.
	m_numTabs = 0;
	selected = 0;
}
/**
* Remove a panel from the header.
*/
protected void removePanel(String tabName) {
	int pos = -1;
	for(int i=0; i<m_numTabs; i++)
		if(arrName[i].equals(tabName)) {
			pos = i;
			break;
		}

	if(pos == -1) {
		PsDebug.notify("panel does not exist = "+tabName);
		return;
	}

	// remove panel
	for(int i=pos; i<m_numTabs-1; i++)
		arrName[i] = arrName[i+1];

	m_numTabs--;
	// Later tabs shift down one slot, so a selection behind the removed tab moves with it; a
	// selection past the end returns to the first tab.
	if(pos < selected)
		selected--;
	if(selected >= m_numTabs)
		selected = 0;
	// Makes paint recompute the positions for the new tab count.
	m_modified = true;
}

static class PsTabsHeader_MA extends MouseAdapter {

	final PsTabsHeader tabsHeader;

	public void mousePressed(MouseEvent event) {

		if(event.getY() >= tabsHeader.Z)
			return;

		for(int i = 0; i < tabsHeader.m_numTabs; i++) {
			// Bounds are exclusive, so a press exactly on a tab boundary selects nothing.
			if(tabsHeader.arrBeg[i] < event.getX() && event.getX() < tabsHeader.arrEnd[i]) {
				if(i == tabsHeader.selected)
					break;

				// Same narrowing and widening as in show, done here directly because
				// showFromHeader does not call show.
				tabsHeader.arrBeg[tabsHeader.selected] += 2;
				tabsHeader.arrEnd[tabsHeader.selected] -= 2;
				tabsHeader.selected = i;
				// Call tab panel to show appropriate panel.
				tabsHeader.m_tabPanel.showFromHeader(tabsHeader.arrName[tabsHeader.selected]);
				tabsHeader.arrBeg[tabsHeader.selected] -= 2;
				tabsHeader.arrEnd[tabsHeader.selected] += 2;
				tabsHeader.paint(tabsHeader.getGraphics());
				break;
			}
		}
	}

	PsTabsHeader_MA(PsTabsHeader obj) {

		tabsHeader = obj;
	}
}
}
