package jv.number;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/**
* Number editor panel for PuInteger objects.
*/

public class PuInteger_IP extends PsPanel implements ActionListener, 
													AdjustmentListener
{
	
	// Variables
		// object associated with panel
	protected PuInteger 	m_number;
		// old and new scrollbar value
	protected int 		m_oldValue  = 0;
	protected int 		m_newValue  = 0;
		// button to open Configuration dialog
	protected Button 	m_bConfig; 
		// text field for choosing number
	protected TextField m_text;
		// scrollbar to incrementally change number
	public Scrollbar 	m_scrollbar;

/**
* Construct a new PuInteger_IP panel.
*/
public PuInteger_IP()
{
	if(this.getClass()==PuInteger_IP.class)
		init();
}
/**
* Notification of a variable change in the scrollbar.
* @param scrollEvent: Adjustment event.
*/
public void adjustmentValueChanged(AdjustmentEvent scrollEvent) 
{
	Object source=scrollEvent.getSource();
	if(source == m_scrollbar) 
	{
		m_newValue=m_scrollbar.getValue();
		if(m_oldValue == m_newValue) 
			return;
		
		m_oldValue=m_newValue;
		
		m_number.setValueFromPanel(m_newValue, this);
		m_text.setText(String.valueOf(m_number.getValue()));
		PsDebug.notify("setValue="+m_number.getValue());
		m_number.update(this);
	}
}
/**
* Update panel from the associated number object.
* @param object: object which has changed.
*/
public boolean update(Object object) 
{
	PsDebug.notify("called");
		// check if number object is associated
	if (m_number == null)
	{
		PsDebug.warning("missing integer");
		return true;
	}
		// if number is up-to-date....
	if(object == m_number) 
	{	
			// ...change label of integer panel
		m_text.setText(String.valueOf(m_number.getValue()));
			// ...change properties of scrollbar
		m_scrollbar.setUnitIncrement(m_number.m_lineIncr);
		m_scrollbar.setBlockIncrement(m_number.m_pageIncr);
		m_scrollbar.setValues(m_number.m_value,m_number.m_pageIncr, 
			m_number.m_minimum,m_number.m_maximum+m_number.m_pageIncr);
				
		m_oldValue=m_number.m_value;
			// ...enable/disable panel
		setEnabled(m_number.m_enabled);	
		return true;
	}		
	return super.update(object);  
}
/**
* Notification of a user interaction in any of the buttons or text fields.
* @param event: Action event.
*/
public void actionPerformed(ActionEvent event) 
{
    Object source=event.getSource();	
    if(source == m_text)
    {	
		PsDebug.notify("text chosen");
		String textuel=m_text.getText();
    	if(textuel == null || textuel.equals("") )
    		return;    	
		else 
		{
			try 
			{	// set value of number, show clamped value in text field
				int number = Integer.parseInt(textuel);
				m_number.setValueFromPanel(number, this);			
				if(m_number.getValue() != number)
				{
					number = m_number.getValue();		
					m_text.setText(String.valueOf(number));
				}
					// adjust value of scrollbar
				m_scrollbar.setValue(number);
				m_oldValue = number;
				PsDebug.notify("setValue="+number);
			} catch(NumberFormatException e) 
			{	PsDebug.warning("wrong format = "+textuel);
				return;
			}
    		m_number.update(this);
	}
		// open configuration panel
    }else if(source == m_bConfig) 
	{
		PuInteger_Config config = new PuInteger_Config(m_number);
		config.init(m_number.m_minimum, m_number.m_maximum, m_number.m_lineIncr,
			m_number.m_pageIncr);
		config.setParent(this);
		config.setVisible(true);
			// update number to configurated values
		m_number.update(m_number);
    }
}
/**
* Initialize GUI components.
*/
public void init() 
{
	super.init();
		// set global layout with label at position 1
	setLayout(new GridLayout(1,2));
	Panel panelL = new Panel();
	panelL.setLayout(new GuiStackLayout(0,0));
	add(panelL);
	setTitle("");
	panelL.add("WIDE*2", getTitle());
	m_text = new TextField(7);
	m_text.addActionListener(this);
	panelL.add("FILL*1",m_text);
		// set right panel with big scrollbar and small button
    Panel panelR = new Panel();
    panelR.setLayout(new BorderLayout());
    add(panelR);
	m_scrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
	m_scrollbar.addAdjustmentListener(this);
	panelR.add("Center",m_scrollbar);	
	m_bConfig = new Button(PsConfig.getMessage("bConfig"));
	m_bConfig.addActionListener(this);
    panelR.add("East",m_bConfig);

}
/**
* Enables/Disables entire number panel.
* @param enabled: flag wether to enable or disable entire number panel.
*/
public void setEnabled(boolean enabled) 
{
	super.setEnabled(enabled);
	m_bConfig.setEnabled(enabled);
	m_lTitle.setEnabled(enabled);
	m_text.setEnabled(enabled);
	m_scrollbar.setEnabled(enabled);
}
/**
* Set supervising PuInteger object.
* @param parent: Supervising object.
*/
public void setParent(PsUpdateIf parent) 
{
	super.setParent(parent);
	m_number=(PuInteger)parent;
	setTitle(m_number.getName());
}
}
