package jv.number;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
* Configuration panel for PuInteger Objects.
*/

public class PuInteger_Config extends PsDialog 									
{	
	// Variables
		// object associated with panel
	protected PuInteger m_number = null;

		// if panel is initialized
	protected boolean m_fInitialized = false;

 		// panels for configuration parameters
	protected TextField	  m_tMin;
	protected Label		  m_lMin;
	protected TextField	  m_tMax;
	protected Label		  m_lMax;
	protected TextField	m_tLineIncr;
	protected Label		m_lLineIncr;
	protected TextField	m_tPageIncr;
	protected Label		m_lPageIncr;
	
/**
* Construct a new PuInteger_Config panel.
* @param theParent: associated PuInteger callback object
*/
public PuInteger_Config(PuInteger theParent) 
{
	super(new Frame(), theParent.getName(), true);
	m_number = theParent;
	
	if(this.getClass() == PuInteger_Config.class)
		init();
}
/**
* Reset number to its default values.
*/
public void reset() 
{
	if (m_number != null)
		m_number.init();
}
/**
* Initialize dialog.
* @param min: current minimum
* @param max: current maximum
* @param lineIncr: current increments of scrollbar
* @param pageIncr: current increments of scrollbar
*/
public boolean init(int min, int max, int lineIncr, int pageIncr) 

{
	if(m_fInitialized)
		return false;
	
	setSize(300,250);
	Panel pMessages = new Panel();	
	pMessages.setLayout(new GridLayout(4,2));		
	Label label = new Label(PsConfig.getMessage("ConfigurationPanelOf")+" "
		+m_number.getName());
	label.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	add("North",label);
	add("Center",pMessages);
		// create panel with values and textfields
	m_lMin			 	= new Label(PsConfig.getMessage("lMin"),Label.LEFT);
	pMessages.add(m_lMin);
	m_tMin				= new TextField(String.valueOf(min));
	pMessages.add(m_tMin); 
	m_lMax 		 		= new Label(PsConfig.getMessage("lMax"),Label.LEFT);
	pMessages.add(m_lMax);
	m_tMax 				= new TextField(String.valueOf(max));
	pMessages.add(m_tMax); 
	m_lLineIncr			= new Label(PsConfig.getMessage("lLineIncr"),Label.LEFT);
	pMessages.add(m_lLineIncr);
	m_tLineIncr			 = new TextField(String.valueOf(lineIncr));
	pMessages.add(m_tLineIncr);
	m_lPageIncr 		= new Label(PsConfig.getMessage("lPageIncr"),Label.LEFT);
	pMessages.add(m_lPageIncr);
	m_tPageIncr 		= new TextField(String.valueOf(pageIncr));
	pMessages.add(m_tPageIncr);
			// add Buttons from PsDialog
	add("South",getBottomButtons(5));
	m_fInitialized = true;		
	return true;
}		

/**
* Handle events.
* @param event: the gui event calling this method
*/

public void actionPerformed(ActionEvent event) 
{	Object source = event.getSource();

	if (source == m_bOk) 
	{	int min, max, lineIncr, pageIncr;
		try
		{	min=Integer.parseInt(m_tMin.getText());
			max=Integer.parseInt(m_tMax.getText());
			lineIncr=Integer.parseInt(m_tLineIncr.getText());
			pageIncr=Integer.parseInt(m_tPageIncr.getText());
		} catch (NumberFormatException e)
		{	return;
		}
		if(max<min)
		{	int aux=max;
			max=min;
			min=aux;
		}
		if(lineIncr>=max)
			lineIncr=Math.min(1,max);
		if(pageIncr>=max)
			pageIncr=Math.min(1,max);
		m_number.setBounds(min,max,lineIncr,pageIncr);
	}
	super.actionPerformed(event);
}
}
