package jv.number;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

//	PuComplexP is the inspector for a PuComplex.
public class PuComplexP
	extends PsObject
{
	/**
	 * The value is held here and never handed out: getValue returns a fresh copy, while copy and
	 * set write into this same object.
	 */
	private PuComplex		z;				// Complex value.
	
	//////////////////////////////////////////////////////////////////////////
	// Predefine user views.

	public void		setRealBounds(double aMin, double aMax, double aLine, double aPage)
					{ ((PuComplexP_IP)m_infoPanel).setRealBounds(aMin, aMax, aLine, aPage); }
	/**
	 * All bound and view setters cast m_infoPanel to PuComplexP_IP, so they need the info panel to
	 * exist and to be of that type.
	 */
	public void		setRealBounds(double aMin, double aMax)
					{ ((PuComplexP_IP)m_infoPanel).setRealBounds(aMin, aMax); }
	
	public void		setImagBounds(double aMin, double aMax, double aLine, double aPage)
					{ ((PuComplexP_IP)m_infoPanel).setImagBounds(aMin, aMax, aLine, aPage); }
	public void		setImagBounds(double aMin, double aMax)
					{ ((PuComplexP_IP)m_infoPanel).setImagBounds(aMin, aMax); }
	
	public void		setRadiusBounds(double aMin, double aMax, double aLine, double aPage)
					{ ((PuComplexP_IP)m_infoPanel).setRadiusBounds(aMin, aMax, aLine, aPage); }
	public void		setRadiusBounds(double aMin, double aMax)
					{ ((PuComplexP_IP)m_infoPanel).setRadiusBounds(aMin, aMax); }
	
	public void		setAngleBounds(double aMin, double aMax, double aLine, double aPage)
					{ ((PuComplexP_IP)m_infoPanel).setAngleBounds(aMin, aMax, aLine, aPage); }
	public void		setAngleBounds(double aMin, double aMax)
					{ ((PuComplexP_IP)m_infoPanel).setAngleBounds(aMin, aMax); }

	public void		showRectPanel()
					{ ((PuComplexP_IP)m_infoPanel).showRectPanel(); }
	
	public void		showPolarPanel()
					{ ((PuComplexP_IP)m_infoPanel).showPolarPanel(); }


	//////////////////////////////////////////////////////////////////////////
	// Construtors.
	
	//	Initialize a PuComplex user panel for PuComplex 0.
	public PuComplexP(String aName, PsUpdateIf aParent)
	{
		z				= new PuComplex();
		setParent		(aParent);
		setName			(aName);
	}

	//	Initialize a PuComplex user panel for PuComplex (aReal, 0).
	public PuComplexP(String aName, PsUpdateIf aParent, double aReal)
	{
		z				= new PuComplex(aReal);
		setParent		(aParent);
		setName			(aName);
	}
	
	//	Initialize a PuComplex user panel for a copy of PuComplex u.
	public PuComplexP(String aName, PsUpdateIf aParent, PuComplex u)
	{
		z				= new PuComplex(u);
		setParent		(aParent);
		setName			(aName);
	}

	//	Initialize a PuComplex user panel for PuComplex value (aReal, anImag).
	public PuComplexP( String aName, PsUpdateIf aParent, double aReal, double anImag)
	{
		z				= new PuComplex( aReal, anImag);
		setParent		(aParent);
		setName			(aName);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Interface PsUpdateIf.

	//	Called to update this PuComplexP in case of event from Info Panel.
	public boolean	update( Object anObject)
	{
		// An update coming from the own info panel is passed upward as null; updates from any
		// other source are passed on unchanged.
		if(anObject == m_infoPanel) return super.update(null);
		else								  return super.update(anObject);
	}


	//////////////////////////////////////////////////////////////////////////
	// Access functions.

	//	Set internal z value to u.
	public void	copy			(PuComplex u)
	{
		// Every mutator ends by notifying the info panel, so m_infoPanel must not be null here.
		// The panel skips its refresh while it is itself the sender.
		z.copy(u);
		//	tell info panel about update
		m_infoPanel.update(this);
	}
	
	//	Sets internal value of PuComplexP to a Complex(aReal, anImag)
	public void	set( double aReal, double anImag)
	{
		// Both parts are written before the single notification, so the panel never sees a
		// half-updated value.
		z.re		=aReal;
		z.im		=anImag;
		//	tell info panel about update
		m_infoPanel.update(this);
	}

	//	Sets internal value of PuComplexP to a PuComplex u
	public void	set( PuComplex u)
	{
		z.copy(u);
		//	tell info panel about update
		m_infoPanel.update(this);	
	}

	//	Returns a copy of the complex value z.
	public PuComplex	getValue()
	{
		PuComplex		zz;
		// Changing the returned object does not change z.
		zz= new PuComplex(z.re, z.im);
		return zz;
	}

	//	Sets real part of complex value to aReal.
	public void	setReal(double aReal)
	{
		z.re =aReal;
		//	tell info panel about update
		m_infoPanel.update(this);
	}

	//	Accesses real part of complex value.
	public double	getReal() { return z.re; }

	//	Sets imaginary part of complex value to anImag.
	public void	setImag( double anImag)
	{
		z.im =anImag;
		//	tell info panel about update
		m_infoPanel.update(this);
	}

	//	Accesses imaginary part of complex value.
	public double	getImag() { return z.im; }
	
}
