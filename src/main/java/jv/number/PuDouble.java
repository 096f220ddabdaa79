package jv.number;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;

//	PuDouble is a unidimensional parameter definition. The class
//	allows to get values (doubles) as well as define value and ranges
//	and register event processing.
public final class PuDouble extends PsObject

{
	protected int				m_iValue;			// integer value, set to m_value
	protected int				m_numOfIncrements;	// number of increments
	protected static final int	m_iLineIncr =1;		// line increment, set to 1
	protected int				m_iPageIncr;		// page increment
	protected double			m_shownAccuracy =1.0e5;	// maximum # digits to be edited
	private double				m_defValue =0;		// default value for this PuDouble
	private double				m_defMinimum=-10;	// default minimum value for this PuDouble
	private double				m_defMaximum=10;	// default maximum value for this PuDouble
	private double				m_defLineIncr=0.1;	// default line increment value for this PuDouble
	private double				m_defPageIncr=1;	// default page increment value for this PuDouble

	protected double			m_value;			// actual value
	protected double			m_minimum;			// minimum bound
	protected double			m_maximum;			// maximum bound
	protected double			m_lineIncr;			// line increment
	protected double			m_pageIncr;			// page increment
	protected boolean			m_enabled = true;	// whether the parameter should be used


	//////////////////////////////////////////////////////////////////////////
	// Predefine user views.

	public double	getDefPageIncr() { return m_defPageIncr; }
	/**
	 * Clamps to [m_minimum, m_maximum]. At or beyond a bound the integer index is 0 or
	 * m_numOfIncrements; inside the range it is floored, e.g. min -10, step 0.1 and value 0.25
	 * give 102. Panels are notified only if the clamped value differs.
	 */
	public void		setValue( double aValue)
	{	if(aValue<=m_minimum)
		{	aValue=m_minimum;
			m_iValue=0;
		}
		else if(m_maximum<=aValue)
		{	aValue=m_maximum;
			m_iValue=m_numOfIncrements;
		}
		else m_iValue	= (int)( (aValue-m_minimum)/m_lineIncr);
		if (m_value == aValue) return; // Unchanged.
		m_value = aValue;
		updatePanels(this);
	}

	public double	getValue()
	{				return m_value;
	}

	public double	getMin() { return m_minimum; }
	
	public double	getMax() { return m_maximum; }

	public double	getLineIncr() { return m_lineIncr; }
	public double	getPageIncr() { return m_pageIncr; }

	public boolean	isEnabled()
	{	return m_enabled;
	}

	//////////////////////////////////////////////////////////////////////////
	// Constructor.

	public PuDouble( String aName, PsUpdateIf aParent)
	{
		setTag(HAS_INFO_PANEL);
		setTag(HAS_CONFIG_PANEL);
		setParent(aParent);
		setName(aName);
		init();
	}
		
	//////////////////////////////////////////////////////////////////////////
	// Access functions.
	
	//	Sets this to the linear combination a*v + b*w of all values and bounds.
	public void blend(double a, PuDouble v, double b, PuDouble w)
	{
		// Only the double fields are combined; the integer indices stay as they were and no panel
		// is notified.
		m_defValue	=a*v.m_defValue + b*w.m_defValue;
		m_defMinimum=a*v.m_defMinimum+b*w.m_defMinimum;
		m_defMaximum=a*v.m_defMaximum+b*w.m_defMaximum;
		m_defLineIncr=a*v.m_defLineIncr+b*w.m_defLineIncr;
		m_defPageIncr=a*v.m_defPageIncr+b*w.m_defPageIncr;

		m_value		=a*v.m_value + b*w.m_value;
		m_minimum	=a*v.m_minimum+b*w.m_minimum;
		m_maximum	=a*v.m_maximum+b*w.m_maximum;
		m_lineIncr	=a*v.m_lineIncr+b*w.m_lineIncr;
		m_pageIncr	=a*v.m_pageIncr+b*w.m_pageIncr;
	}

	//	Set bounds and increments, recompute the integer increments
	//	and clamp the current value to the new bounds.
	public void setBounds( double aMin, double aMax, double aLineIncr, double aPageIncr)
	{	m_minimum=aMin;
		m_maximum=aMax;
		m_lineIncr=aLineIncr;
		m_pageIncr=aPageIncr;
		// Counts line steps over the range plus one page, so -10..10 with steps 0.1 and 1 gives
		// 21/0.1 = 210.
		m_numOfIncrements = (int)( (m_maximum-m_minimum+aPageIncr)/m_lineIncr);
		m_iPageIncr = (int)(aPageIncr/aLineIncr);
		// Re-applies the current value so it is clamped into the new range.
		setValue(m_value);
	}

	//	Set bounds using the default increments.
	public void setBounds( double aMin, double aMax)
	{	setBounds(aMin, aMax, m_defLineIncr, m_defPageIncr);
	}

	public void setDefBounds( double aMin, double aMax, double aLineIncr, double aPageIncr)
	{	m_defMinimum=aMin;
		m_defMaximum=aMax;
		m_defLineIncr=aLineIncr;
		m_defPageIncr=aPageIncr;
	}

public double	getDefMinimum() { return m_defMinimum; }
public double	getDefMaximum() { return m_defMaximum; }
public double	getDefLineIncr() { return m_defLineIncr; }

protected void setIntValue( int aValue)
	{	m_value = m_minimum+aValue*m_lineIncr;
		m_iValue=aValue;
	}

public void setDefValue( double value)
	{	m_defValue=value;
	}

	//////////////////////////////////////////////////////////////////////////
	// Event handling.
	
	public boolean update(Object anObject)
	{
		if(anObject == m_infoPanel) return super.update(null);
		else								  return super.update(anObject);
	}

	/**
	 * At a bound the value is clamped and panels are notified with this, even if the value is
	 * unchanged. Inside the range they are notified with event, and only on change.
	 */
	protected void setValueFromPanel( double aValue, Object event)
	{	if(aValue<=m_minimum)
		{	m_value=m_minimum;
			m_iValue=0;
			updatePanels(this);
		}
		else if(m_maximum<=aValue)
		{	m_value=m_maximum;
			m_iValue=m_numOfIncrements;
			updatePanels(this);
		}
		else
		{	m_iValue = (int)( (aValue-m_minimum)/m_lineIncr);
			if (m_value == aValue) return; // Unchanged.
			m_value = aValue;
			updatePanels(event);
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Access functions.
	
	public void copy( PuDouble num)
	{	super.copy(num);
		m_iValue=num.m_iValue;
		m_numOfIncrements=num.m_numOfIncrements;
		m_iPageIncr=num.m_iPageIncr;
		m_shownAccuracy=num.m_shownAccuracy;
		m_defValue=num.m_defValue;
		m_defMinimum=num.m_defMinimum;
		m_defMaximum=num.m_defMaximum;
		m_defLineIncr=num.m_defLineIncr;
		m_defPageIncr=num.m_defPageIncr;
		m_value=num.m_value;
		m_minimum=num.m_minimum;
		m_maximum=num.m_maximum;
		m_lineIncr=num.m_lineIncr;
		m_pageIncr=num.m_pageIncr;
	}

	// Initialize.
	public void	init()
	{	super.init();
		m_shownAccuracy	= 1.0e5;
		// setBounds clamps whatever m_value held before.
		setBounds( m_defMinimum, m_defMaximum, m_defLineIncr, m_defPageIncr);
		m_value=0;
		m_iValue=(int)( (m_value-m_minimum)/m_lineIncr);
		setValue(m_defValue);
		// setValue returns early when the default equals the current value, e.g. a default of 0,
		// so this call makes sure the panels are notified.
		updatePanels(this);
	}

	public void setEnabled(boolean flag)
	{	PsDebug.notify("setEnabled("+flag + ")");
		// The change reaches the info inspector only if one exists.
		if (m_enabled == flag) return;	// unchanged
		m_enabled = flag;
		if(hasInspector("Info"))
		{	getInspector("Info").setEnabled(flag);
		}
	}
}
