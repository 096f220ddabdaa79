/*
 * Shows a complex value owned by a PuComplexP through two switchable cards, one with real and
 * imaginary editors and one with radius and phase editors, chosen by a Rect/Polar checkbox pair.
 * The four editors are PuDouble objects whose parent is this panel, so their edits arrive in
 * update, which writes the new value into the PuComplexP and then recomputes the editors of the
 * other card. Changes made directly on the PuComplexP arrive with the PuComplexP itself as the
 * event and refresh all four editors. Before any editor is given a value, its bounds are widened
 * to contain it, since PuDouble.setValue clamps to its range. init must run before setParent,
 * which fills the header row built by init.
 */
package jv.number;

import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

//	PuComplexP_IP is the info Panel of a PuComplexP,
//	which is the user panel for a PuComplex.
public class PuComplexP_IP extends PsPanel implements ItemListener
{
	protected CardLayout		m_cardLayout;
	protected Panel				m_cardPanel;
	protected CheckboxGroup		m_gRectPolar;		// Group of Rect/Polar checkboxes
	protected Checkbox			m_cRect;			// rectangular coords
	protected Checkbox			m_cPolar;			// polar coords
	protected PsPanel			m_pRectPolar;		// holds the name label and the two checkboxes
	protected PsPanel			m_pCardRect;		// holds the rect coords inspectors
	protected PsPanel			m_pCardPolar;		// holds the polar coords inspectors
	protected PuDouble			m_re;				// for editing real part
	protected PuDouble			m_im;				// for editing imag part
	protected PuDouble			m_radius;			// for editing radius
	protected PuDouble			m_phase;			// for editing angle
	protected String			m_nameOfComplex = "PuComplex";
	protected PuComplexP		m_puComplexP;		// The PsUpdateIf of this panel
	protected boolean			m_bRect = true;
	/**
	 * Set while this panel is itself writing into the PuComplexP, so the notification the
	 * PuComplexP sends back to its info panel does not overwrite the editors in the middle of an
	 * edit.
	 */
	protected boolean			m_bUpdateSender = false;				

	
	//////////////////////////////////////////////////////////////////////////
	// Predefine user views.

	public void		setRealBounds(double aMin, double aMax, double aLine, double aPage)
					{	m_re.setBounds(aMin, aMax, aLine, aPage);			
			// PuDouble.setBounds also clamps the editor's value into the new range; refreshing its
			// info panel makes the display show the new bounds and the clamped value.
			m_re.getInfoPanel().update(m_re);
					}
	
	/**
	 * Uses the editor's default line and page increments, which for the radius and phase editors
	 * are those set with setDefBounds in init.
	 */
	public void		setRealBounds(double aMin, double aMax)
					{	m_re.setBounds(aMin, aMax);
			m_re.getInfoPanel().update(m_re);
					}
	
	public void		setImagBounds(double aMin, double aMax, double aLine, double aPage)
					{	m_im.setBounds(aMin, aMax, aLine, aPage);
			m_im.getInfoPanel().update(m_im);
					}
	
	public void		setImagBounds(double aMin, double aMax)
					{	m_im.setBounds(aMin, aMax);
			m_im.getInfoPanel().update(m_im);
					}
	
	public void		setRadiusBounds(double aMin, double aMax, double aLine, double aPage)
					{	m_radius.setBounds(aMin, aMax, aLine, aPage);		
			m_radius.getInfoPanel().update(m_radius);
					}

	public void		setRadiusBounds(double aMin, double aMax)
					{	m_radius.setBounds(aMin, aMax);			
			m_radius.getInfoPanel().update(m_radius);
					}

	public void		setAngleBounds(double aMin, double aMax, double aLine, double aPage)
					{	m_phase.setBounds(aMin, aMax, aLine, aPage);			
			m_phase.getInfoPanel().update(m_phase);
					}

	public void		setAngleBounds(double aMin, double aMax)
					{	m_phase.setBounds(aMin, aMax);
			m_phase.getInfoPanel().update(m_phase);
					}
	
	/**
	 * The card names are the localized messages under which init adds the cards, so both must use
	 * the same key.
	 */
	public void		showRectPanel()
					{	m_cardLayout.show(m_cardPanel,PsConfig.getMessage("Rect"));
					}
	
	public void		showPolarPanel()
					{	m_cardLayout.show(m_cardPanel,PsConfig.getMessage("Polar"));
					}


	//////////////////////////////////////////////////////////////////////////
	// Constructor.
	
	public PuComplexP_IP()
	{
		// subclasses call init themselves
		if(getClass() == PuComplexP_IP.class)
			init();
	}

		
	//////////////////////////////////////////////////////////////////////////
	// "Events"

	public void itemStateChanged( ItemEvent event)
	{
		Object	source = event.getSource();
		if(source == m_cRect)	
		{	
			m_cardLayout.show(m_cardPanel,PsConfig.getMessage("Rect"));
			m_re.getInfoPanel().update(m_re);
			m_im.getInfoPanel().update(m_im);
		}
		else if(source == m_cPolar)
		{	
			m_cardLayout.show(m_cardPanel,PsConfig.getMessage("Polar"));
			m_radius.getInfoPanel().update(m_radius);
			m_phase.getInfoPanel().update(m_phase);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Access functions.
	
	public void setParent(PsUpdateIf aParent)
	{
		super.setParent(aParent);
		// The cast fails with a ClassCastException unless the parent is a PuComplexP; m_pRectPolar
		// must already exist, so init has to have run, and the label shows the parent's name as of
		// this call.
		m_puComplexP=(PuComplexP)aParent;
		m_nameOfComplex=m_puComplexP.getName();
		Label complexName = new Label(m_nameOfComplex);
		m_pRectPolar.add(complexName);
		m_pRectPolar.add(m_cRect);
		m_pRectPolar.add(m_cPolar);
	}
	
	/////////////////////////////////////////////////////////////////
	// Interface PsUpdateIf

	//	Called to update this PuComplexP in case of event to any component.
	public boolean update( Object event)		
	{ 
	if(event==m_re)
		{
		// setReal notifies the PuComplexP's info panel, which re-enters this method with
		// m_puComplexP as event; the flag makes that branch skip, so m_re is not reset while its
		// own change is being handled.
		m_bUpdateSender = true;
		m_puComplexP.setReal(m_re.getValue());
		m_bUpdateSender = false;
		// Widening first keeps setValue from clamping; with radius bounds 0..10 a new value of
		// 30+40i (radius 50) raises the maximum to 20, 30, 40 and then 50.
		checkPolarBounds();
		m_radius.setValue(m_puComplexP.getValue().abs());
		m_phase.setValue(m_puComplexP.getValue().arg());
		// PuComplexP passes an argument equal to its info panel on to its superclass as
		// update(null).
		return m_puComplexP.update(this);
		}
	else if(event==m_im)
		{
		m_bUpdateSender = true;
		m_puComplexP.setImag(m_im.getValue());
		m_bUpdateSender = false;
		checkPolarBounds();
		m_radius.setValue(m_puComplexP.getValue().abs());
		m_phase.setValue(m_puComplexP.getValue().arg());
        return m_puComplexP.update(this);
		}
	else if(event==m_radius || event==m_phase)
		{
		m_bUpdateSender = true;
		// Both polar editors are read, so an edit of either one rebuilds the whole value from the
		// current radius and phase.
		m_puComplexP.set(PuComplex.polarToRect(m_radius.getValue(),m_phase.getValue()));
		m_bUpdateSender = false;
		checkRectBounds();
		m_re.setValue(m_puComplexP.getReal());
		m_im.setValue(m_puComplexP.getImag());
		return m_puComplexP.update(this);
		}
	else if(event==m_puComplexP)
		{
		// Runs for changes made on the PuComplexP from outside this panel; the branch returns true
		// either way.
		if (!m_bUpdateSender)
			{
			checkRectBounds();
			checkPolarBounds();
			m_re.setValue(m_puComplexP.getReal());
			m_im.setValue(m_puComplexP.getImag());
			m_radius.setValue(m_puComplexP.getValue().abs());
			m_phase.setValue(m_puComplexP.getValue().arg());
			m_re.getInfoPanel().update(m_re);
			m_im.getInfoPanel().update(m_im);
			m_radius.getInfoPanel().update(m_radius);
			m_phase.getInfoPanel().update(m_phase);
			}
		return true;
		}
	else
		return super.update(event);
	}

	//	Widen radius and phase bounds until they contain the current value.
	public void checkPolarBounds()
	{
		double r=m_puComplexP.getValue().abs();
		// The step d is the width of the range before widening and stays fixed, so the range grows
		// linearly; an empty or inverted range grows by 1 per step instead.
		double d=m_radius.getMax() - m_radius.getMin();
		while(r>m_radius.getMax())
		{
			if(d>0)
				m_radius.setBounds(m_radius.getMin(), m_radius.getMax()+d);
			else
				m_radius.setBounds(m_radius.getMin(), m_radius.getMax()+1);
		}
		while(r<m_radius.getMin())
		{
			if(d>0)
				m_radius.setBounds(m_radius.getMin()-d, m_radius.getMax());
			else
				m_radius.setBounds(m_radius.getMin()-1, m_radius.getMax());
		}
		m_radius.getInfoPanel().update(m_radius);

		// Same widening for the phase; with the default 0..2π range a value below 0 lowers the
		// minimum by 2π per step.
		r=m_puComplexP.getValue().arg();
		d=m_phase.getMax() - m_phase.getMin();
		while(r>m_phase.getMax())
		{
			if(d>0)
				m_phase.setBounds(m_phase.getMin(), m_phase.getMax()+d);
			else
				m_phase.setBounds(m_phase.getMin(), m_phase.getMax()+1);
		}
		while(r<m_phase.getMin())
		{
			if(d>0)
				m_phase.setBounds(m_phase.getMin()-d, m_phase.getMax());
			else
				m_phase.setBounds(m_phase.getMin()-1, m_phase.getMax());
		}
		m_phase.getInfoPanel().update(m_phase);
	}

	//	Widen real and imaginary bounds until they contain the current value.
	public void checkRectBounds()
	{
	// Widths are taken once for both directions, and a non-positive width falls back to steps of
	// 1. Example: real bounds -10..10 and a real part of -35 lower the minimum to -30, then -50.
	double dr=m_re.getMax() - m_re.getMin();
	double di=m_im.getMax() - m_im.getMin();
		while(m_puComplexP.getReal()>m_re.getMax())
		{
			if(dr>0)
				m_re.setBounds(m_re.getMin(), m_re.getMax()+dr);
			else
				m_re.setBounds(m_re.getMin(), m_re.getMax()+1);
		}
		while(m_puComplexP.getReal()<m_re.getMin())
		{
			if(dr>0)
				m_re.setBounds(m_re.getMin()-dr, m_re.getMax());
			else
				m_re.setBounds(m_re.getMin()-1, m_re.getMax());
		}

		m_re.getInfoPanel().update(m_re);
		while(m_puComplexP.getImag()>m_im.getMax())
		{
			if(di>0)
				m_im.setBounds(m_im.getMin(), m_im.getMax()+di);
			else
				m_im.setBounds(m_im.getMin(), m_im.getMax()+1);
		}
		while(m_puComplexP.getImag()<m_im.getMin())
		{
			if(di>0)
				m_im.setBounds(m_im.getMin()-di, m_im.getMax());
			else
				m_im.setBounds(m_im.getMin()-1, m_im.getMax());
		}
		m_im.getInfoPanel().update(m_im);
	}

	// Initialize this user panel.
	public void	init()
	{
		super.init();
		// complex coordinate mode
		m_gRectPolar	= new CheckboxGroup();
		// The Rect checkbox starts selected, matching the Rect card shown at the end of init.
		m_cRect			= new Checkbox(PsConfig.getMessage("Rect"), m_gRectPolar, true);
		m_cRect.addItemListener	(this);
		m_cPolar		= new Checkbox(PsConfig.getMessage("Polar"), m_gRectPolar, false);
		m_cPolar.addItemListener(this);

		m_pRectPolar = new PsPanel();
		// One row for the name label and the two checkboxes, which setParent adds later.
		m_pRectPolar.setLayout	(new GridLayout(1, 3));
		add(m_pRectPolar);

		//	create card panel for rect/polar inspectors
		m_cardLayout	= new CardLayout();
		m_cardPanel		= new Panel();
		m_cardPanel.setLayout(m_cardLayout);
		add(m_cardPanel);
		
		//	create rectangular inspectors
		m_pCardRect	= new PsPanel();
		m_pCardRect.setLayout(new GridLayout(2, 1));
		m_re	= new PuDouble(PsConfig.getMessage("re"), this);
		// PuDouble's constructor already ran init; calling it again resets the editor to its
		// default bounds and value.
		m_re.init();
		m_pCardRect.add(m_re.getInfoPanel());
		m_im	= new PuDouble(PsConfig.getMessage("im"), this);
		m_im.init();
		m_pCardRect.add(m_im.getInfoPanel());

		//	create polar inspectors
		m_pCardPolar	= new PsPanel();
		m_pCardPolar.setLayout(new GridLayout(2, 1));
		m_radius= new PuDouble(PsConfig.getMessage("radius"), this);
		// Defaults must be set before init, since init applies them through setBounds; radius
		// spans 0..10 with line step 0.1 and page step 1.
		m_radius.setDefBounds(0, 10, 0.1, 1);
		m_radius.init();
		m_pCardPolar.add(m_radius.getInfoPanel());
		m_phase= new PuDouble(PsConfig.getMessage("phase"), this);
		// Phase spans one turn, 0..2π, with 128 line steps per turn and a page step of π/4.
		m_phase.setDefBounds(0, 2*Math.PI, 2*Math.PI/128, Math.PI/4);
		m_phase.init();
		m_pCardPolar.add(m_phase.getInfoPanel());

		//	add inspectors to card panel
		m_cardPanel.add(PsConfig.getMessage("Rect"), m_pCardRect);
		m_cardPanel.add(PsConfig.getMessage("Polar"), m_pCardPolar);
		
		// show first inspectors
		m_cardLayout.show(m_cardPanel,PsConfig.getMessage("Rect"));

		addLine(1);
	}

}
