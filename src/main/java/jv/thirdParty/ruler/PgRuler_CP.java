package jv.thirdParty.ruler;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PdVector_IP;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Control panel to customize a ruler: its style (origin-fixed or partitioned),
 * the visibility of name, labels and hashings, its parameter range and the
 * hashing parameters of the current style.
 */

public class PgRuler_CP extends PsPanel implements ActionListener, ItemListener 
{
	protected PgRuler					m_ruler;
	protected CheckboxGroup				m_cbg;			// Group of the ruler style check-boxes.
	protected Checkbox					m_cFixedMode;	// Fixed vs. Dynamic
	protected Checkbox					m_cDynamicMode;	// Fixed vs. Dynamic 
	protected Checkbox					m_currentCB;	// Currently selected check-box
	protected Checkbox					m_cMajor;		// Major Hashing
	protected Checkbox					m_cMinor;		// Minor Hashing
	protected Checkbox					m_cLabels;		// Hashing Labels
	protected Checkbox					m_cName;		// Name of Ruler
	protected Label						m_lTitle;		// Title of Control Panel
	protected Panel						m_pFixed;		// Panel for FixedHashing Parameters
	protected Panel						m_pDynamic;		// Panel for DynamicHashing Parameters
	protected Panel						m_pHashType;	// Frame for changeable Fixed/Dynamic Panels
	protected PdVector_IP				m_pminMax;

	private static Class	pgRulerCPClass;


/**
 * Default constructor of class. Initializes the panel only if not subclassed.
 */
	public PgRuler_CP() 
	{	super();
		// init runs only when the runtime class is exactly PgRuler_CP, so a subclass must call
		// init itself. The class object is looked up once and then cached in pgRulerCPClass.
		if (this.getClass() == (pgRulerCPClass != null ? pgRulerCPClass : (pgRulerCPClass = loadClass("jv.thirdParty.ruler.PgRuler_CP"))))
			this.init();
	}
		

////////////////////////////////////////////////
//////////// EVENT GENERATION METHODS	////////																	
////////////////////////////////////////////////

/**
 * Called when a check-box changes its state.
 * @param anEvent item event
 */
    public void itemStateChanged(ItemEvent anEvent) 
	{	if(m_ruler == null) 
			return;
    		
		Object source = anEvent.getSource();
		if(source == m_cMajor)
			m_ruler.showMajorHashings(m_cMajor.getState());
		else if(source == m_cMinor)
			m_ruler.showMinorHashings(m_cMinor.getState());
		else if(source == m_cLabels)
		{
			m_ruler.showLabels(m_cLabels.getState());
		}
		else if(source == m_cName)
		{
			m_ruler.showRulerName(m_cName.getState());
		}
		else if(source == m_cFixedMode)
			m_ruler.showFixedMode(true);
		else if(source == m_cDynamicMode)
			m_ruler.showFixedMode(false);
		else
			return;

		// This is reached only for one of the six check-boxes. Any other source returns above, so
		// the ruler is not updated.
		m_ruler.update(m_ruler);
	}


////////////////////////////////////////////////
//////////// PARENT FUNCTIONALITY		////////
////////////////////////////////////////////////

/**
 * This method edits the ruler attributes.
 * @param parent ruler to edit.
 */
	public void setParent(PsUpdateIf parent) 
	{	super.setParent(parent);
		// The parent must be a PgRuler, or this cast throws a ClassCastException after the
		// superclass has already stored it.
		m_ruler = (PgRuler)parent;	
		setTitle("Custumize Ruler: "+m_ruler.m_rulerName);

		// m_pminMax and the hashing panels are created in init, so setParent must run after init.
		m_pminMax.setVector(m_ruler.m_minMax);

		// Clearing before adding keeps a second setParent from stacking the info panels of an
		// earlier ruler.
		m_pDynamic.removeAll();
		m_pDynamic.add(m_ruler.m_numMajorHashings.getInfoPanel());
		m_pDynamic.add(m_ruler.m_numMinorHashings.getInfoPanel());
		m_pFixed.removeAll();
		m_pFixed.add(m_ruler.m_majorHashUnits.getInfoPanel());
		m_pFixed.add(m_ruler.m_minorHashUnits.getInfoPanel());

		// The layout is revalidated because children were replaced after the panel was built.
		this.validate();
	}

/**
 * Update the panel from the ruler, or the ruler after the parameter range has been edited.
 * @param event event to update panel.
 */
    public boolean update(Object event)
	{	PsDebug.notify("called");
		if(m_ruler == null) 
		{	PsDebug.warning("missing ruler");
			return true;
		}
		if (event == m_ruler) 
		{
			// check if major hashings changed
			if(m_cMajor.getState() != m_ruler.isShowingMajorHashings())
				m_cMajor.setState(m_ruler.isShowingMajorHashings());
			// check if minor hashings changed
			if(m_cMinor.getState() != m_ruler.isShowingMinorHashings())
				m_cMinor.setState(m_ruler.isShowingMinorHashings());
			// check if labeling changed
			if(m_cLabels.getState() != m_ruler.isShowingLabels())
				m_cLabels.setState(m_ruler.isShowingLabels());
			if(m_cName.getState() != m_ruler.isShowingRulerName())
				m_cName.setState(m_ruler.isShowingRulerName());

			// check if ruler mode changed
			if(m_cbg.getSelectedCheckbox() != m_currentCB)
			{	m_currentCB = m_cbg.getSelectedCheckbox();
				if(m_currentCB == m_cFixedMode) 
					m_ruler.showFixedMode(true);
				else if(m_currentCB == m_cDynamicMode)
					m_ruler.showFixedMode(false);
				// This swaps the visible hashing parameters to match the selected style.
				showModePanels(m_currentCB);
			}
			m_pminMax.setVector(m_ruler.m_minMax);
			return true;
		}
		// An edit of the min|max vector is passed on as a ruler update, and its result is
		// returned.
		if (event == m_pminMax) 
			return m_ruler.update(m_ruler);
		return super.update(event); 
    }


////////////////////////////////////////////////
//////////// LOCAL CALLBACK METHODS	////////
////////////////////////////////////////////////

	public void actionPerformed(ActionEvent anEvent)
	{	if(m_ruler == null) 
			return;
	}

	/**
	 * Keeps exactly one of m_pFixed and m_pDynamic in the one-cell frame. Removing a panel that is
	 * not a child does nothing.
	 */
	protected void showModePanels(Checkbox checkBox)
	{ 	if(checkBox == m_cFixedMode)	
		{	// Show fixed panel for hashing parametes.
 			m_pHashType.remove(m_pDynamic);
			m_pHashType.add(m_pFixed);
		}
		else
		{	// Show dynamic panel for hashing parameters.
 			m_pHashType.remove(m_pFixed);
			m_pHashType.add(m_pDynamic);
		}
		this.validate();
	}


	/**
	 * Turns the checked ClassNotFoundException into an error, so the constructor needs no throws
	 * clause.
	 */
	private static Class loadClass(String pgClassName)
	{
		try
		{
			return Class.forName(pgClassName);
		} 
		catch (ClassNotFoundException e)
		{	throw new NoClassDefFoundError(e.getMessage());
		}
	}


	public void init()
	{
		super.init();
		addTitle("Customize Ruler");
		addLine(1);
		
		// Add ruler style onoff panel.
		Panel pStyle = new Panel();
		pStyle.setLayout(new GridLayout(1, 3));
		this.add(pStyle);

		Label lStyle = new Label("Ruler Style:");
		pStyle.add(lStyle);
		m_cbg = new CheckboxGroup();
		m_cFixedMode	= new Checkbox("Origin-Fixed", m_cbg, true);
		m_cFixedMode.addItemListener(this);
		pStyle.add(m_cFixedMode);
		m_cDynamicMode	= new Checkbox("Partitioned", m_cbg, false);
		m_cDynamicMode.addItemListener(this);
		pStyle.add(m_cDynamicMode);
		// null makes the first ruler update treat the style as changed.
		m_currentCB = null;

		// Add display options panel.
		Panel pMode = new PsPanel();
			pMode.setLayout(new GridLayout(1, 4));
		this.add(pMode);

		m_cName = new Checkbox("Name");
		m_cName.addItemListener(this);
		pMode.add(m_cName);
		m_cLabels = new Checkbox("Labels");
		m_cLabels.addItemListener(this);
		pMode.add(m_cLabels);
		m_cMajor = new Checkbox("Major |");
		m_cMajor.addItemListener(this);
		pMode.add(m_cMajor);
		m_cMinor = new Checkbox("Minor |");
		m_cMinor.addItemListener(this);
		pMode.add(m_cMinor);
		
		// Add Parameter min|max panel.
		PsPanel pBounds = new PsPanel();
			pBounds.setLayout(new GridLayout(1, 1));
		m_pminMax = new PdVector_IP();
		m_pminMax.setTitle("Min|Max Parameter:");
		m_pminMax.setParent(this);
		pBounds.add(m_pminMax);
		this.add(pBounds);

		// Add frame for the hashing parameter panels.
		m_pHashType = new PsPanel();
			m_pHashType.setLayout(new GridLayout(1, 1));
		m_pDynamic = new PsPanel();
			m_pDynamic.setLayout(new GridLayout(2, 1));
		m_pFixed = new PsPanel();
			m_pFixed.setLayout(new GridLayout(2, 1));
		// The frame starts empty and is filled by showModePanels on the first ruler update.
		this.add(m_pHashType);
	}
}
