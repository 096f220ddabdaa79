package jv.number;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
* Class integer numbers.
*/

public final class PuInteger extends PsObject	
{
	// constants from create and default configuration values
	private int m_defValue		=	0;
	private int m_defMinimum	=  -10;
	private int m_defMaximum	=   10;
	private int m_defLineIncr	=	1;
	private int m_defPageIncr	=   10;
				   		   	   	    	    
	// variables, set initially to default values, but can be non-default
			// current value of the number
	protected int   	m_value;
			// minimum and maximum values
	protected int		m_minimum;
	protected int		m_maximum;
			// increments of scrollbars
	protected int	  	m_lineIncr;
	protected int   	m_pageIncr;
			// enabled flag    
	protected boolean 	m_enabled = true;

/**
* Get Value.
*/
public int getValue() 
{
	return m_value;
}
/**
* Get Minimum.
*/
public int getMin() 
{
	return m_minimum;
}
/**
* Get Maximum.
*/
public int getMax() 
{
	return m_maximum;
}
/**
* Get default minimum.
*/
public int getDefMinimum() 
{		
	return m_defMinimum;
}
/**
* Get default maximum.
*/
public int getDefMaximum() 
{		
	return m_defMaximum;
}
/**
* Get default line increment.
*/
public int getDefLineIncr() 
{		
	return m_defLineIncr;
}
/**
* Get Line Increment.
*/
public int getLineIncr() 
{
	return m_lineIncr;
}
/**
* Get default page increment.
*/
public int getDefPageIncr() 
{		
	return m_defPageIncr;
}
/**
* Get Page Increment.
*/
public int getPageIncr() 
{
	return m_pageIncr;
}
/**
* Get enable Flag.
*/
public boolean isEnabled() 
{
	return m_enabled;
}
/**
* Set enable Flag.
* @param enabled: flag for enabling or disabling Integer constant.
*/
public void setEnabled(boolean enabled) 
{
	PsDebug.notify("setEnabled("+enabled+")");
	if(m_enabled == enabled)
		return;
	
	m_enabled  = enabled;
	if(hasInspector("Info"))
		getInspector("Info").setEnabled(enabled);
}
/**
* Set value.
*/
public void setValue(int theValue) 
{
	setValueFromPanel(theValue,this);
}
/**
* Copy Integer constant.
* @param copied: Integer to be copied  
*/
public void copy(PuInteger copied) 
{			
	super.copy(copied);	
			// constants from create and default configuration values
	m_defValue      = copied.m_defValue;
	m_defMinimum    = copied.m_defMinimum;
	m_defMaximum    = copied.m_defMaximum;
	m_defLineIncr   = copied.m_defLineIncr;
	m_defPageIncr   = copied.m_defPageIncr;
		  
			// variables, set initially to default values, means can be non-default
	m_value         = copied.m_value;
	m_minimum       = copied.m_minimum;
	m_maximum       = copied.m_maximum;
	m_lineIncr      = copied.m_lineIncr;
	m_pageIncr      = copied.m_pageIncr;
}
/**
* Set Integer constant.
* @param minimum: minimum value. 
* @param maximum: maximum value. 
* @param lineIncr: line increment of scrollbar.
* @param pageIncr: page increment of scrollbar.
*/
public void setBounds(int minimum, int maximum, int lineIncr, int pageIncr) 
{
	m_minimum = minimum;
	m_maximum = maximum;
		// ensure increments to be smaller than maximum
	m_lineIncr = (lineIncr < maximum) ? lineIncr : 1;
	m_pageIncr = (pageIncr < maximum) ? pageIncr : 1;

	setValue(m_value);
}				
/**
* Set bounds.
* @param minimum: minimum value. 
* @param maximum: maximum value. 
*/
public void setBounds(int minimum, int maximum) 
{
	setBounds(minimum, maximum, m_defLineIncr, m_defPageIncr);
}
/**
* Constructs Integer constant.
* @param theName: name of the integer constant.
* @param theParent: associated supervising object.
*/
public PuInteger(String theName, PsUpdateIf theParent) 
{		
	super();
	setTag(HAS_INFO_PANEL);
	setTag(HAS_CONFIG_PANEL);
	setParent(theParent);
	setName(theName);
	init();
}
/**
* Initialize with default bounds and value.
*/
public void init() 
{
	super.init();
	setBounds(m_defMinimum, m_defMaximum, m_defLineIncr, m_defPageIncr);
	setValue(m_defValue);
	updatePanels(this);
}
/**
* Increment value.
*/			
protected void incrValue(int increment) 
{
	m_value += increment*m_lineIncr;
}

/**
* Set default bounds of number.
* @param min: minimum value for both panels and scrollbars
* @param max: maximum value for both panels and scrollbars
* @param lineIncr: increment value for scrollbars
* @param pageIncr: increment value for scrollbars
*/
public void setDefBounds(int min,int max,int lineIncr,int pageIncr) 
{
	m_defMinimum=min;
	m_defMaximum=max;
	m_defLineIncr=lineIncr;
	m_defPageIncr=pageIncr;
}

/**
* Set default value of the number.
* @param value: default value.
*/
public void setDefValue(int value) 
{
	m_defValue=value;
}

/**
* Set field to chosen value
* @param value: new value.
* @param chosen: panel responsible for change and whose update will cancel notification.
*/
protected void setValueFromPanel(int value, Object chosen) 
{
	if (value < m_minimum)
		value = m_minimum;
	else if (m_maximum < value)
		value = m_maximum;
	
	if (m_value == value)
		return;
		
	m_value = value;
	super.updatePanels(chosen);
}
/**
* Update object, notifications from the info panel are passed on without sender.
* @param object: object which changed.
*/
public boolean update(Object object) 
{
	if(object == m_infoPanel)
		return super.update(null);
		
	else return super.update(object);
}
}
