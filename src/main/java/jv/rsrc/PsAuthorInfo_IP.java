/*
 * Panel for editing a PsAuthorInfo: a Choice picks an author slot 1..10, six text components show
 * that slot's fields, and m_infoStore buffers edits for all ten slots. Changing the Choice saves
 * the visible fields into the old slot and loads the new one. update copies the model into the
 * buffer and fields, and accept writes back only the slots with a nonempty last name, packed to
 * the front. setParent must run before events or accept act, since both use m_authorInfo.
 */
package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

public final class PsAuthorInfo_IP extends PsPanel implements ItemListener	{
	protected PsAuthorInfo m_authorInfo;
	
	protected Panel m_pAuthor, m_pAffiliation;
	protected Label m_lAuthor;
	protected int m_numAuthors;	
	/**
	 * Capacity of both the Choice and each per-code column of m_infoStore.
	 */
	protected final static int m_maxNumAuthors = 10; 
	protected int m_currAuthorInd;
	
	protected Choice m_cAuthorIndex;
	protected Label m_lInfo[];
	protected TextComponent m_tInfo[];
	protected String[][] m_infoStore;
	
	public PsAuthorInfo_IP()	{
		setInsetSize(0);
		setLayout(new BorderLayout());
		
		m_lInfo = new Label[PsAuthorInfo.getNumCodes()];
		m_tInfo = new TextComponent[PsAuthorInfo.getNumCodes()];
		m_infoStore = new String[PsAuthorInfo.getNumCodes()][];
		
		m_lInfo[PsAuthorInfo.FIRST_NAME] = new Label("First Name");
		m_lInfo[PsAuthorInfo.LAST_NAME] = new Label("Last Name");
		m_lInfo[PsAuthorInfo.ORGANIZATION] = new Label("Organization");
		m_lInfo[PsAuthorInfo.ADDRESS] = new Label("Address");
		m_lInfo[PsAuthorInfo.EMAIL] = new Label("Email");
		m_lInfo[PsAuthorInfo.URL] = new Label("Url");
		// Address gets a four-row TextArea, every other code a TextField; each code's buffer holds
		// one entry per possible slot.
		for (int i=PsAuthorInfo.getNumCodes()-1; i>=0; i--)	{
			if (i == PsAuthorInfo.ADDRESS)
				m_tInfo[i] = new TextArea(4, 80);
			else
				m_tInfo[i] = new TextField();
			
			m_infoStore[i] = new String[m_maxNumAuthors];
		}
		m_lAuthor = new Label("Author");
		m_lAuthor.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		

		// create a popup choice for setting the index
		m_cAuthorIndex = new Choice();
		for (int i=0; i<m_maxNumAuthors; i++)
			m_cAuthorIndex.addItem(String.valueOf(i+1));
		m_currAuthorInd = 0;
		m_cAuthorIndex.addItemListener(this);
	
		init();
 	}
/** Item state listener. */	
	 public void itemStateChanged(ItemEvent event) {
	 	// Selections are ignored until setParent has supplied the model.
	 	if (m_authorInfo == null) return;
	 	
        Object obj = event.getSource();
        
        if (obj == m_cAuthorIndex)	{
			// Saves the visible fields under the old index before it changes, so edits on that
			// slot are kept.
			for (int i=PsAuthorInfo.getNumCodes()-1; i>=0; i--)
				m_infoStore[i][m_currAuthorInd] = m_tInfo[i].getText();
				
			m_currAuthorInd = m_cAuthorIndex.getSelectedIndex();
				
			// Picking a slot past the count extends the count to include it: with 2 authors,
			// choosing item "5" gives index 4 and a count of 5, and slots 5..9 are blanked.
			if (m_currAuthorInd >= m_numAuthors) setNumAuthors(m_currAuthorInd+1);
			
			for (int i=PsAuthorInfo.getNumCodes()-1; i>=0; i--)	
				if (m_infoStore[i][m_currAuthorInd] != null)
					m_tInfo[i].setText(m_infoStore[i][m_currAuthorInd]);
				else
					m_tInfo[i].setText("");

			return;
		}
	 }
/** Set panel's parent signature object. */
	public void setParent(PsUpdateIf authorInfo)	{
		super.setParent(authorInfo);
		m_authorInfo = (PsAuthorInfo)authorInfo;
	}
/** Parameter changed callback. */
 	public void accept() {
		
 		// The fields on screen are buffered first, so accept includes edits not yet saved by a
 		// slot switch.
 		for (int i=PsAuthorInfo.getNumCodes()-1; i>=0; i--)
			m_infoStore[i][m_currAuthorInd] = m_tInfo[i].getText();

		// count authors with a nonempty last name
		int authorCount = 0;
		// Example: last names "Smith", "", "Lee" give a count of 2; slots 0 and 2 are then copied
		// to model indices 0 and 1.
		for (int j=0; j<m_numAuthors; j++)	
			if (!m_infoStore[PsAuthorInfo.LAST_NAME][j].equals("")) authorCount++;

		m_authorInfo.setNumAuthors(authorCount);
		int storeCount = 0;
		for (int j = 0; j<m_numAuthors; j++)
			if (!m_infoStore[PsAuthorInfo.LAST_NAME][j].equals("")) {
				for (int i=PsAuthorInfo.getNumCodes()-1; i>=0; i--)	
					m_authorInfo.setInfo(storeCount, i, m_infoStore[i][j]);
				storeCount++;
			}

		
 	}
/** Update panel. */
	public boolean update(Object object)	{
		PsDebug.notify("isShowing = "+isShowing());
		
		if (m_authorInfo == null) {
			PsDebug.warning("missing display");
			return false;
		}
		
		// Only updates about this panel's own model refresh the fields; all updates still reach
		// super.update.
		if (object == m_authorInfo)	{

			setNumAuthors(m_authorInfo.getNumAuthors());
			if(m_numAuthors > 0) { 
				// The model's selected index is used as is and mirrored into the Choice.
				m_currAuthorInd = m_authorInfo.getSelectedAuthor();
				if (m_currAuthorInd != m_cAuthorIndex.getSelectedIndex())
					m_cAuthorIndex.select(m_currAuthorInd);
					
				for (int i=PsAuthorInfo.getNumCodes()-1; i>=0; i--)	{
					String str = m_authorInfo.getInfo(m_currAuthorInd, i);
					if (str != null)
						m_tInfo[i].setText(str);
					else
						m_tInfo[i].setText("");		
					// Fills the buffer for every model author up to the cap, turning null into "".
					for (int a=0; a<m_numAuthors && a<m_maxNumAuthors; a++)	{
						str = m_authorInfo.getInfo(a, i);
						if (str != null)
							m_infoStore[i][a] = m_authorInfo.getInfo(a, i);
						else
							m_infoStore[i][a] = "";		
					}	
				}
			} else {
				for (int i=PsAuthorInfo.getNumCodes()-1; i>=0; i--)	
					m_tInfo[i].setText("");		

				// An empty model gives the panel a count of 1, so one blank slot is ready for
				// input.
				setNumAuthors(m_authorInfo.getNumAuthors()+1);
			}
		}
			
		return super.update(object);
	}
	
/** Set number of authors. */
	private void setNumAuthors(int num)	{
		// When the count exceeds the cap the blanking loop below does nothing; an index beyond the
		// count resets to the first slot.
		m_numAuthors = num;		// could be more than m_maxNumAuthors 
		
		if(m_currAuthorInd >= m_numAuthors) {
			m_currAuthorInd = 0;
			m_cAuthorIndex.select(m_currAuthorInd);
		}
		for (int i=PsAuthorInfo.getNumCodes()-1; i>=0; i--)	
			for (int j=m_numAuthors; j<m_maxNumAuthors; j++)	
				m_infoStore[i][j] = "";
	}
	public void init()
	{
		super.init();
		// Replaces the BorderLayout set in the constructor with a one-column stack; the
		// constructor calls this after building the labels, fields and Choice it adds.
		setLayout(new PsStackLayout(1));
		
		
		///////////////////////////////////////////////////////////
		// Author Panel
		Panel panel,p1,p2;
		
		m_pAuthor = new Panel();
		m_pAuthor.setLayout(new GuiStackLayout(0));
			p1 = new Panel();
			p1.setLayout(new BorderLayout());
				p1.add("North", m_lAuthor);
			m_pAuthor.add("Left Fill", p1);
			PsPanel pR = new PsPanel();
			pR.setLayout(new PsStackLayout(3));
				panel = new Panel();
				panel.setLayout(new GuiStackLayout(0,0));
					p1 = new Panel();
					p1.setLayout(new GridLayout(2,1));
						p1.add(new Label("Index"));
						p1.add(m_cAuthorIndex);
					panel.add("Left Fill", p1);
					p2 = new Panel();
					p2.setLayout(new GridLayout(2,2));
						p2.add(m_lInfo[PsAuthorInfo.FIRST_NAME]);
						p2.add(m_lInfo[PsAuthorInfo.LAST_NAME]);
						p2.add(m_tInfo[PsAuthorInfo.FIRST_NAME]);
						p2.add(m_tInfo[PsAuthorInfo.LAST_NAME]);
					panel.add("Right Fill*4",p2);
				pR.add(panel);
			// Starts at 2 because first and last name sit in the 2x2 grid above; one labelled row
			// each for organization, address, email and url.
			for (int i=2; i<PsAuthorInfo.getNumCodes(); i++)	{
				panel = new Panel();
				panel.setLayout(new GuiStackLayout(0,0));
					p1 = new Panel();
					p1.setLayout(new BorderLayout());
							p1.add("North", m_lInfo[i]);
					panel.add("Left Fill", p1);
					p2 = new Panel();
					p2.setLayout(new BorderLayout());
							p2.add("North", m_tInfo[i]);
					panel.add("Right Fill*4", p2);
				pR.add(panel);
			}
			pR.addLine(1);
		
		m_pAuthor.add("Right Fill*4", pR);
			
		add(m_pAuthor);
	}

}
