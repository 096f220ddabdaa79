package jv.number;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

//	class PuDouble_Config implements the configure-panel of PuDouble.
public class PuDouble_Config extends PsDialog
{
	
	/////////////////////////////////////////////////////////////////
	// PsObject

	//	reinitialize configuration panel
	public void reset()
	{	// reinitialize only, if object has already been created
		// m_number is null until the constructor body assigns it, so a reset before that does
		// nothing.
		if(m_number != null)
		{	m_number.init();
		}
	}
		
	/////////////////////////////////////////////////////////////////
	// PsDialog

	//	construct configuration panel for PuDouble parent.
	public PuDouble_Config (PuDouble parent)
	{	// call super
		// A modal dialog owned by the frame from PsConfig and titled with the number's name.
		super(PsConfig.getFrame(), parent.getName(), true);
		m_number = parent;
	}


	//////////////////////////////////////////////////////////////////////////
	// Interface: ActionListener
	//	processing of pressed buttons and checkboxes
	public void actionPerformed( ActionEvent event)
	{
		Object	source = event.getSource();
		if(source	== m_bOk)
		{	// get all values. If they are not correct, reset them
			double		min, max, lineIncr, pageIncr, accuracy;
			try
			{	min 				= new Double(m_tMin.getText()).doubleValue();
				max					= new Double(m_tMax.getText()).doubleValue();
				lineIncr			= new Double(m_tLineIncr.getText()).doubleValue();
				pageIncr			= new Double(m_tPageIncr.getText()).doubleValue();
				accuracy			= new Double(m_tAccuracy.getText()).doubleValue();
			} catch (NumberFormatException e)
			{	return;
			}
			// Reversed bounds are swapped, not rejected.
			if(max<min)
			{	double tmp;
				tmp = min;
				min	= max;
				max = tmp;
			}
			// An increment not smaller than the range is cut to at most 0.01 for the line step or
			// 0.1 for the page step. A range of 0..0.005 with a line step of 1 gives 0.005.
			if(lineIncr >= max-min)
				lineIncr = Math.min(max-min, 0.01);
			if(pageIncr >= max-min)
				pageIncr = Math.min(max-min, 0.1);
			
			// The accuracy is stored unchecked, before setBounds.
			m_number.m_shownAccuracy = accuracy;
			// set values to object
			m_number.setBounds(min, max, lineIncr, pageIncr);
		}
		// call super
		super.actionPerformed(event);
	}

	//	initialize the user interface
	public boolean init(double min, double max, double lineIncr, double pageIncr, double accuracy)
	{	// if already initialized, return
		// The components are built once. Later calls return false and leave the text fields as
		// first filled, ignoring the new arguments.
		if(m_fInitialized) return false;
	// set window size
		setSize(300, 250);
		// Create control components.
		Label		label;
		Panel		childPanel;
		childPanel= new Panel();
		// Five rows of label and text field: min, max, line step, page step and accuracy.
		childPanel.setLayout(new GridLayout(5, 2));
		label	= new Label( (PsConfig.getMessage("ConfigurationPanelOf"))+" "+
								  (m_number.getName()));
		label.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		add("North", label);
		add("Center", childPanel);
		// Create min control components
		m_lMin		= new Label(PsConfig.getMessage("lMin"), Label.LEFT); 
		childPanel.add(m_lMin);

		m_tMin		= new TextField(String.valueOf(min));
		childPanel.add(m_tMin);

		// Create max control components
		m_lMax		= new Label(PsConfig.getMessage("lMax"), Label.LEFT); 
		childPanel.add(m_lMax);

		m_tMax		= new TextField(String.valueOf(max));
		childPanel.add(m_tMax);

		// Create line increment control components
		m_lLineIncr		= new Label(PsConfig.getMessage("lLineIncr"), Label.LEFT); 
		childPanel.add(m_lLineIncr);

		m_tLineIncr		= new TextField(String.valueOf(lineIncr));
		childPanel.add(m_tLineIncr);

		// Create page increment control components
		m_lPageIncr		= new Label(PsConfig.getMessage("lPageIncr"), Label.LEFT); 
		childPanel.add(m_lPageIncr);

		m_tPageIncr		= new TextField(String.valueOf(pageIncr));
		childPanel.add(m_tPageIncr);

		// Create accuracy control components
		m_lAccuracy		= new Label(PsConfig.getMessage("lAccuracy"), Label.LEFT); 
		childPanel.add(m_lAccuracy);

		m_tAccuracy     = new TextField(String.valueOf(accuracy));
		childPanel.add(m_tAccuracy);
		
		//	add bottom buttons
		add("South", getBottomButtons(5));
		m_fInitialized = true;
		// return success
		return true;
	}
	
	
/////////////////////////////////////////////////////////////////
// Member variables
	// parent object holding data
	protected PuDouble	m_number = null;
	// instance was already initialized?
	protected boolean	m_fInitialized = false;

// user interface things
	// minimum bound of parameter range
	protected TextField	m_tMin;			// text showing minimum
	protected Label		m_lMin;			// label of minimum
	
	// maximum bound of parameter range
	protected TextField	m_tMax;			// text showing maximum
	protected Label		m_lMax;			// label of maximum
	
	// line increment of parameter
	protected TextField	m_tLineIncr;		// text showing line increment
	protected Label			m_lLineIncr;		// label of line increment
	
	// page increment of parameter
	protected TextField	m_tPageIncr;		// text showing page increment
	protected Label			m_lPageIncr;		// label of page increment

	// shown accuracy of parameter
	protected TextField	m_tAccuracy;		// text showing accuracy
	protected Label		m_lAccuracy;		// label of accuracy
	
}
