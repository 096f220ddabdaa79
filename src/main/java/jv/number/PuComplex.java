package jv.number;

import java.io.Serializable;

import jv.object.PsDebug;

/**
 * Complex number class.
 * PuComplex provides all functions which are needed for
 * description and manipulation of a complex number.
 */
public class PuComplex implements Cloneable, Serializable {
	// Constants.
	public static final PuComplex ZERO = new PuComplex(0.0, 0.0);
	/**
	 * These constants are ordinary mutable instances. An in-place method such as neg() or add()
	 * called on one changes it for every user, so copy first, as pow does with ZERO.
	 */
	public static final PuComplex ONE = new PuComplex(1.0, 0.0);
	public static final PuComplex I = new PuComplex(0.0, 1.0);
	public static final PuComplex NEG_ONE = new PuComplex(-1.0, 0.0);
	public static final PuComplex NEG_I = new PuComplex(0.0, -1.0);
	/**
	 * These are unit numbers at angles PI/4, 3PI/4, 5PI/4 and 7PI/4; each part has magnitude
	 * sqrt(2)/2, about 0.7071.
	 */
	public static final PuComplex PI_OVER_4
			= new PuComplex(Math.sqrt(2.)/2.0, Math.sqrt(2.)/2.0);
	public static final PuComplex PI3_OVER_4
			= new PuComplex(-Math.sqrt(2.)/2.0, Math.sqrt(2.)/2.0);
	public static final PuComplex PI5_OVER_4
			= new PuComplex(-Math.sqrt(2.)/2.0, -Math.sqrt(2.)/2.0);
	public static final PuComplex PI7_OVER_4
			= new PuComplex(Math.sqrt(2.)/2.0, -Math.sqrt(2.)/2.0);

	// Members.
	public double re;
	/**
	 * The parts are public so callers can read and write them directly; in-place methods return
	 * this for chaining.
	 */
	public double im;


/**
* Constructor with setting of real and imaginary part to complex 
* number 0.+0.i<br>
*/
	public PuComplex() {
		super();
		re = 0.;
		im = 0.;
	}

/**
* Constructor with setting of real and imaginary part as given
* to complex number aReal+0.i<br>
* @param aReal		real part
*/
	public PuComplex(double aReal) {
		super();
		re = aReal;
		im = 0.;
	}

/**
* Copy constructor with setting of real and imaginary part as 
* given.<br>
* @param u Complex number to be copied
*/
	public PuComplex(PuComplex u) {
		super();
		re = u.re;
		im = u.im;
	}

/**
* Constructor with setting of real and imaginary part as given.<br>
* @param aReal	real part.
* @param aImag	imaginary part.
*/
	public PuComplex(double aReal, double aImag) {
		super();
		re = aReal;
		im = aImag;
	}

/**
* Specifies if complex number is infinite.
* @return boolean status if complex number is infinite.
*/
	public boolean isInfinite() { 
		// NaN is not infinite, so a NaN part on its own returns false.
		if (Double.isInfinite(re) || Double.isInfinite(im))
			return true;
		else
			return false;
	}
/**
* Gives imaginary part of complex number.<br>
* @param u input complex number.
*/
	static public double im(PuComplex u) {
		return u.im;
	}
/**
* Negates this complex number in place.<br>
* @return this complex number with negated entries
*/
	public PuComplex neg() {
		re = -re;
		im = -im;
		return this;
	}
/**
* Gives principal angle of complex number u.<br>
* @param u input complex number.
* @return angle in radians in [0, 2*Pi).
*/
	static public double arg(PuComplex u) {
		// The smaller part is divided by the larger so the atan argument stays within [-1, 1]; the
		// branch then shifts the angle into [0, 2*PI). Examples: (-1, 0) gives PI, (0, -2) gives
		// 3*PI/2, and (-1, -1) gives 5*PI/4.
		if ( Math.abs ( u.re ) > Math.abs ( u.im ) ) {
			if ( u.re > 0.0 ) {
				if ( u.im >= 0.0 ) {
					return Math.atan( u.im / u.re );
				} else {
					return 2.0*Math.PI + Math.atan( u.im / u.re );
				}
			} else {
				return Math.PI + Math.atan( u.im / u.re );
			}
		}
		// This is reached when |im| >= |re|. That includes zero and a NaN imaginary part, both of
		// which fail the tests below and return 0.
		if ( u.im > 0.0 ) {
			return Math.PI/2.0 - Math.atan( u.re / u.im );
		} else if ( u.im < 0.0 ) {
			return Math.PI*3.0/2.0 - Math.atan( u.re / u.im );
		} else {
			return 0.0; // zero has no defined angle
		}				
	}
/**
* Gives principal angle of complex number.<br>
* @return angle in radians
*/
	public double arg() {
		// The branches are the same as in arg(PuComplex); keep the two in step.
		if ( Math.abs ( re ) > Math.abs ( im ) ) {
			if ( re > 0.0 ) {
				if ( im >= 0.0 ) {
					return Math.atan( im / re );
				} else {
					return 2.0*Math.PI + Math.atan( im / re );
				}
			} else {
				return Math.PI + Math.atan( im / re );
			}
		}
		if ( im > 0.0 ) {
			return Math.PI/2.0 - Math.atan( re / im );
		} else if ( im < 0.0 ) {
			return 3.0*Math.PI/2.0 - Math.atan( re / im );
		} else {
			return 0.0; // zero has no defined angle
		}				
	}
/**
* Calculate the hyperbolic sine of a complex number.<br>
*
* @param u input complex number z.
* 
* @return complex number sinh(z).
*/
	static public PuComplex sinh(PuComplex u) {
		PuComplex w = new PuComplex();
		// exp overflows when |re| is above about 709, giving infinite parts; cosh and the
		// trigonometric functions below behave the same in their exp argument.
		w.re = (Math.cos(u.im)*(Math.exp(u.re) - Math.exp(-u.re)))/2.;
		w.im = (Math.sin(u.im)*(Math.exp(u.re) + Math.exp(-u.re)))/2.;
		return w;
	}
/**
* Calculate the difference of two complex numbers.<br>
* The input complex numbers are unchanged.<br>
*
* @param u first input complex number x.
* @param v second input complex number y.
* 
* @return complex number x-y.
*/
	static public PuComplex sub(PuComplex u, PuComplex v) {
		PuComplex w = new PuComplex();
		w.re = u.re - v.re;
		w.im = u.im - v.im;
		return w;
	}
/**
* Calculate the difference of two complex numbers.<br>
* The instance takes the result.<br>
*
* @param v input complex number y.
* 
* @return complex number this-y.
*/
	public PuComplex sub(PuComplex v) {
		re += -v.re;
		im += -v.im;
		return this;
	}
/**
* Calculate the difference of a complex and a real number.<br>
* The input complex number is unchanged.<br>
*
* @param u first input complex number x.
* @param v second input real number v.
* 
* @return complex number x-v.
*/
	static public PuComplex sub(PuComplex u, double v) {
		PuComplex w = new PuComplex();
		w.re = u.re - v;
		w.im = u.im;
		return w;
	}
/**
* Calculate the difference of a complex and a real number.<br>
* The instance takes the result.<br>
*
* @param v input real number y.
* 
* @return complex number this-y.
*/
	public PuComplex sub(double v) {
		re -= v;
		return this;
	}
/**
* Copy complex number into this instance.
*
* @param v input complex number.
* 
* @return this complex number.
*/
	public PuComplex copy(PuComplex v) {
		re = v.re;
		im = v.im;
		return this;
	}

/**
* Gives absolute value of complex number u.<br>
*/
	static public double abs(PuComplex u) {
		return u.abs();
	}

/**
* Calculates absolute value of this complex number.<br>
*/
	public double abs() {
		// The sum of squares overflows to infinity once a part exceeds about 1.3e154, even though
		// the true modulus is finite.
		return Math.sqrt(re * re + im * im);
	}

/**
* Checks if given complex number w and complex number z are identical 
* with respect to tolerance.<br>
*/
	public boolean equals(PuComplex w, 
						  PuComplex z, 
						  double tolerance) {
		// The comparison is strict, so a tolerance of 0 never matches and NaN parts never match.
		// Only w and z are read, not this.
		return (Math.abs(w.re - z.re) < tolerance) && 
				(Math.abs(w.im - z.im) < tolerance);
	}
/**
 * Checks if this complex number and complex number z are identical 
 * with respect to tolerance.<br>
 * @param z input complex number.
 * @param tolerance allowed difference for accepting the numbers as equal.
 * @return boolean value indicating if both numbers are equal.
*/
	public boolean equals(PuComplex z, 
						  double tolerance) {
		// Neither overload overrides Object.equals(Object), so hash-based collections still
		// compare instances by identity.
		return (Math.abs(re - z.re) < tolerance) && 
				(Math.abs(im - z.im) < tolerance);
	}

/**
*  Calculate the log of complex number u, i.e., log(u) = log|u|+iarg(u)<br>
*
* @param u input complex number u.
* 
* @return log(u) 
* @see    #arg()
*/
	static public PuComplex log(PuComplex u) {
		// The imaginary part is arg in [0, 2*PI), so values below the real axis get angles above
		// PI: log(-i) = 0 + 3*PI/2 i. Zero returns -infinity + 0i after a warning.
		if (u.abs() == 0.0) {
			PsDebug.warning("log(0) error");
			return new PuComplex(Double.NEGATIVE_INFINITY,0.0);
		}
		else
			return new PuComplex(Math.log(u.abs()), u.arg());
	}

/**
 * Takes logarithm of complex number: log (u).<br>
 * The instance takes the result.
 */
	public PuComplex log() {
// cache new re, im
		double rr;
		double ii;
		// Unlike the static form, zero is left unchanged here rather than set to -infinity.
		if (abs() == 0.0) {
			PsDebug.warning("log(0) error");
			return this;
		} else {
			// Both values are computed before either part is overwritten, since abs() and arg()
			// read the old parts.
			rr = Math.log(abs());
			ii = arg();
		}
// place new vector in cached variables
		re = rr;
		im = ii;
		return this;
	}

/**
* Calculate the addition of two complex numbers.<br>
* The input complex numbers are unchanged.<br>
*
* @param u first input complex number x.
* @param v second input complex number y.
* 
* @return complex number x+y.
*/
	static public PuComplex add(PuComplex u, PuComplex v) {
		PuComplex w = new PuComplex();
		w.re = u.re + v.re;
		w.im = u.im + v.im;
		return w;
	}

/**
* Calculate the addition of two complex numbers.<br>
* The instance takes the result.<br>
*
* @param v input complex number y.
* 
* @return complex number this+y.
*/
	public PuComplex add(PuComplex v) {
		re += v.re;
		im += v.im;
		return this;
	}

/**
* Calculate the addition of a complex and a real number.<br>
* The input complex number is unchanged.<br>
*
* @param u first input complex number x.
* @param v second input real number v.
* 
* @return complex number x+v.
*/
	static public PuComplex add(PuComplex u, double v) {
		PuComplex w = new PuComplex();
		w.re = u.re + v;
		w.im = u.im;
		return w;
	}

/**
* Calculate the addition of a complex and a real number.<br>
* The instance takes the result.<br>
*
* @param v input real number v.
* 
* @return complex number this+v.
*/
	public PuComplex add(double v) {
		re += v;
		return this;
	}

/**
* Calculates the square of a complex number z.
*
* @param u input complex number z.
* 
* @return complex number z*z.
*/
	static public PuComplex sqr(PuComplex u) {
		PuComplex w = new PuComplex();
		w.re = u.re * u.re - u.im * u.im;
		w.im = 2. * u.re * u.im;
		return w;
	}

/**
* Calculate the square of this complex number.
* Computer multiplication is faster than calling pow(u,2)
* 
* @return complex number this*this.
*/
	public PuComplex sqr() {
		// The old parts are cached because re is overwritten before im is computed.
		double rr = re;
		double ii = im;
		re = rr * rr - ii * ii;
		im = 2. * rr * ii;
		return this;
	}

/**
* Gives real part of complex number.<br>
* 
* @param u input complex number.
*/
	static public double re(PuComplex u) {
		return u.re;
	}

/**
* Calculate the exponential value of a complex number.<br>
* u (x+iy) -> exp(x+iy) = exp(x)*(cos(y)+isin(y)).<br>
*
* @param u input complex number z.
* 
* @return complex number exp(z).
*/
	static public PuComplex exp(PuComplex u) {
		PuComplex w = new PuComplex();
		double r = Math.exp(u.re);
		w.re = r * Math.cos(u.im);
		w.im = r * Math.sin(u.im);
		return w;
	}

/**
 * Calculate exp(u), i.e. exp(re(u))*(cos im(u)+i*sin im(u)).<br>
 * The instance itself is changed.
 */
	public PuComplex exp() {
//  fetch re, im
		double r, f;
		r = Math.exp ( re );
		f = im;
		re = r*Math.cos ( f );
		im = r*Math.sin ( f );                
		return this;
	}

/**
 * Take the square root of the complex number u, i.e., pwr(u, 0.5).<br>
 * @param u input complex number.
 * @return complex number 	sqrt(abs(u))*(cos(arg(u)/2)+i*sin(arg(u)/2)).
 */
	static public PuComplex sqrt(PuComplex u) {
		// Halving an arg in [0, 2*PI) puts the root in the upper half plane. sqrt(-4) is about 2i,
		// and a number just below the positive real axis maps near -sqrt(|u|), not +sqrt(|u|).
		return polarToRect(Math.sqrt(u.abs()), u.arg()/2.);
	}
	
/**
 * Create a new complex number by converting a vector in polar coordinates
 * to rectangular coordinates. A vector with
 * arg == PI/2 results in a complex value whose real part is 
 * zero and whose imaginary part takes the amplitude.<br>
 * @param amp amplitude of vector to be converted.
 * @param arg angle of vector to be converted in radians.
 * @return converted input vector.
 */
	static public PuComplex polarToRect(double amp, double arg) {
		PuComplex w = new PuComplex();
		w.re = amp * Math.cos(arg);
		w.im = amp * Math.sin(arg);
		return w;
	}

/**
 * Take the square root of this complex number.
 */
	public PuComplex sqrt() {
		double rr = Math.sqrt(abs());
		double ii = arg()/2.;
		re = rr*Math.cos(ii);
		im = rr*Math.sin(ii);
		return this;
	}

/**
* Calculates u^v.<br>
*
* @param u input complex number u.
* @param v input complex number v.
* 
* @return complex number u^v.
*/
	static public PuComplex pow(PuComplex u, PuComplex v) {
		// A zero base returns a fresh copy, so the caller may change it without touching ZERO.
		// Other bases use the principal log, so pow(-1, 0.5) is about i, with a real part near
		// 6e-17.
		if (u.abs()==0.0) {
			PsDebug.warning("PuComplex.pow(0,*) called.");
			return new PuComplex(ZERO);
		} else 
			return exp(mult(v, log(u)));//u^v = exp(v*ln(u)).
	}

/**
* Calculates u^r.<br>
*
* @param u input complex number u.
* @param r real power r.
* 
* @return complex number u^r.
*/
	static public PuComplex pow(PuComplex u, double r) {
		// Here r scales both parts of log(u), so pow(i, 2) = exp(PI i), about -1.
		if (u.abs()==0.0) {
			PsDebug.warning("PuComplex.pow(0,*) called.");
			return new PuComplex(ZERO);
		} else 
			return exp(mult(log(u), r));//u^r = exp(r*ln(u)).
	}

/**
* Calculates the hyperbolic cosine of a complex number.<br>
*
* @param u input complex number.
* 
* @return complex number cosh(u).
*/
	static public PuComplex cosh(PuComplex u) {
		PuComplex w = new PuComplex();
		w.re = (Math.cos(u.im)*(Math.exp(u.re) + Math.exp(-u.re)))/2.;
		w.im = (Math.sin(u.im)*(Math.exp(u.re) - Math.exp(-u.re)))/2.;
		return w;
	}

/**
 * Calculates the multiplication of two complex numbers.
 * The input complex numbers are unchanged.
 *
 * @param u first input complex number x.
 * @param v second input complex number y.
 * 
 * @return complex number x*y.
 */
	static public PuComplex mult(PuComplex u, PuComplex v) {
		PuComplex w = new PuComplex();
		w.re = u.re*v.re - u.im*v.im;
		w.im = u.re*v.im + u.im*v.re;
		return w;
	}

/**
 * Calculates the multiplication of two complex numbers.<br>
 * The instance takes the result.
 *
 * @param v input complex number y.
 * 
 * @return complex number this*y.
 */
	public PuComplex mult(PuComplex v) {
// fetch re, im
		double rr = re;
		double ii = im;
		re = rr*v.re - ii*v.im;
		im = rr*v.im + ii*v.re;
		return this;
	}
/**
* Calculate the multiplication of a complex and a real number.<br>
* The input complex number is unchanged.<br>
*
* @param u first input complex number x.
* @param v second input real number v.
* 
* @return complex number x*v.
*/
	static public PuComplex mult(PuComplex u, double v) {
		PuComplex w = new PuComplex();
		w.re = u.re*v;
		w.im = u.im*v;
		return w;
	}

/**
* Calculate the multiplication of a complex and a real number.<br>
* The instance takes the result.<br>
*
* @param v input real number v.
* 
* @return complex number this*v.
*/
	public PuComplex mult(double v) {
		re *= v;
		im *= v;
		return this;
	}

/**
* Calculates z**3.
*
* @param u input complex number z.
* 
* @return complex number z*z*z.
*/
	static public PuComplex cube(PuComplex u) {
		PuComplex w = new PuComplex();
		w.re = u.re * (u.re*u.re - 3.*u.im*u.im);//z**3 = x*(x*x-3*y*y)+iy*(3*x*x-y*y).
		w.im = u.im * (3.*u.re*u.re - u.im*u.im);
		return w;
	}
/**
* Calculate the cube of this complex number.
* Computer multiplication is faster than calling pow(u,3)
*
* @return complex number z*z*z.
*/
	public PuComplex cube() {
		double rr = re;				//	x
		double ii = im;				//	y
		re = rr * (rr*rr - 3.*ii*ii);//z**3 = x*(x*x-3*y*y)+iy*(3*x*x-y*y).
		im = ii * (3.*rr*rr - ii*ii);
		return this;
	}

/**
 * Calculates the inverse of complex number u.
 * The input complex number is unchanged.
 * @param u input complex number z=x+iy.
 * @return complex number 1/z = (x/(x*x+y*y)) - i (y/(x*x+y*y)).
*/
	static public PuComplex inv(PuComplex u) {
		// Zero gives +infinity in both parts whatever its sign. nn underflows to 0 when both parts
		// are below about 1e-162, and becomes infinity when a part exceeds about 1.3e154, which
		// makes the result 0.
		double nn = u.re * u.re + u.im * u.im;
		if (nn == 0.0) {
			PsDebug.warning("divide by zero");
			return new PuComplex(Double.POSITIVE_INFINITY,
								 Double.POSITIVE_INFINITY); 
		} else {
			PuComplex w = new PuComplex();		
			w.re = u.re / nn;
			w.im = -u.im / nn;
			return w;
		}
	}
/**
 * Calculate the inverse of the complex number.
 * The instance takes the result.
 * @return complex number 1/z = (x/(x*x+y*y)) - i (y/(x*x+y*y)).
*/
	public PuComplex inv() {
		double rr = re;
		double ii = im;
		double nn = rr * rr + ii * ii;
		if (nn == 0.0) {
			PsDebug.warning("divide by zero");
			re = Double.POSITIVE_INFINITY;
			im = Double.POSITIVE_INFINITY; 
		} else {
			re =   re / nn;
			im =  -im / nn;
		}
		return this;
	}

/**
* Calculates the squared absolute value of this complex number.
* <br>
*/
	public double sqrAbs() {
		return re * re + im * im;
	}

/**
* Divide two complex numbers.
* @param u first complex number z0.
* @param v second complex number z1.
* @return complex number z0/z1.
*/
	static public PuComplex div(PuComplex u, PuComplex v) {
		
		PuComplex w = new PuComplex();
		double nn = v.re * v.re + v.im * v.im;
		// Division by zero sets each part to infinity with that part's sign, or to NaN where the
		// part is 0, so (3 + 0i)/0 gives (infinity, NaN).
		if (nn == 0.0) {
			PsDebug.warning("divide by zero");
			if(u.re > 0.0) 
				w.re = Double.POSITIVE_INFINITY;
			else if(u.re < 0.0)
				w.re = Double.NEGATIVE_INFINITY;
			else
				w.re = Double.NaN;
			if(u.im > 0.0) 
				w.im = Double.POSITIVE_INFINITY;
			else if(u.im < 0.0)
				w.im = Double.NEGATIVE_INFINITY;
			else
				w.im = Double.NaN;
		} else {	
			// This multiplies by the conjugate of v and divides by |v|^2: (1+2i)/(3+4i) = (11 +
			// 2i)/25.
			w.re = (u.re * v.re + u.im * v.im) / nn;
			w.im = (u.im * v.re - u.re * v.im) / nn;
		}
		return w;
	}
/**
 * Divide this number by a complex number.
 */
	public PuComplex div(PuComplex v) {
		// The old parts are cached because re is replaced before im is computed.
		double rr = re;
		double ii = im;
		double nn = v.re * v.re + v.im * v.im;
		if (nn == 0.0) {
			PsDebug.warning("divide by zero");
			if(re > 0.0)
				re = Double.POSITIVE_INFINITY;
			else if(re < 0.0)
				re = Double.NEGATIVE_INFINITY;
			else
				re = Double.NaN;
			if(im > 0.0)
				im = Double.POSITIVE_INFINITY;
			else if(im < 0.0)
				im = Double.NEGATIVE_INFINITY;
			else
				im = Double.NaN;
		} else {
			re = (rr * v.re + ii * v.im) / nn;
			im = (ii * v.re - rr * v.im) / nn;
		}
		return this;
	}

/**
 * Divide a complex number by a real number.
 */
	static public PuComplex div(PuComplex u, double r) {
		PuComplex w = new PuComplex();
		// The sign rule matches division by a complex zero. -0.0 equals 0.0, so it also takes this
		// branch.
		if (r == 0.0) {
			PsDebug.warning("divide by zero");
			if(u.re > 0.0)
				w.re = Double.POSITIVE_INFINITY;
			else if(u.re < 0.0)
				w.re = Double.NEGATIVE_INFINITY;
			else
				w.re = Double.NaN;
			if(u.im > 0.0)
				w.im = Double.POSITIVE_INFINITY;
			else if(u.im < 0.0)
				w.im = Double.NEGATIVE_INFINITY;
			else
				w.im = Double.NaN;
		} else {
			w.re = u.re / r;
			w.im = u.im / r;
		}
		return w;
	}
/**
 * Divide this number by a real number.
 */
	public PuComplex div(double r) {
		if (r == 0.0) {
			PsDebug.warning("divide by zero");
			if(re > 0.0)
				re = Double.POSITIVE_INFINITY;
			else if(re < 0.0)
				re = Double.NEGATIVE_INFINITY;
			else
				re = Double.NaN;
			if(im > 0.0)
				im = Double.POSITIVE_INFINITY;
			else if(im < 0.0)
				im = Double.NEGATIVE_INFINITY;
			else
				im = Double.NaN;
		} else {
			re = re / r;
			im = im / r;
		}
		return this;
	}

/**
* Conjugates a complex number.<br>
* con(x+iy) = x - iy
*
* @param u input complex number z=x+iy.
* 
* @return complex number con(z).
*/
	static public PuComplex conj(PuComplex u) {
		PuComplex w = new PuComplex();
		w.re = u.re;
		w.im = -u.im;
		return w;
	}
/**
 * Conjugate this complex number, u = x + iy --> u = x - iy.
 */
	public PuComplex conj() {
		// Multiplying by -1 also turns 0.0 into -0.0. arg() treats both the same.
		im *= -1.;
		return this;
	}

/**
* Calculates the cosine of a complex number.<br>
*
* @param u input complex number.
* 
* @return complex number cos(u).
*/
	static public PuComplex cos(PuComplex u) {
		PuComplex w = new PuComplex();
		w.re = (Math.cos(u.re)*(Math.exp(u.im) + Math.exp(-u.im)))/2.;
		// cos(x+iy) = cos x cosh y - i sin x sinh y, and the reversed exp order supplies the minus
		// sign. For example, cos(i) = cosh 1, about 1.543.
		w.im = (Math.sin(u.re)*(Math.exp(-u.im) - Math.exp(u.im)))/2.;
		return w;
	}
/**
* Set real and imaginary parts of complex number.<br>
*/
	public PuComplex set(double aReal, double aImag) {
		re = aReal;
		im = aImag;
		return this;
	}
/**
* Calculates the sine of a complex number.<br>
*
* @param u input complex number.
* 
* @return complex number sin(u).
*/
	static public PuComplex sin(PuComplex u) {
		PuComplex w = new PuComplex();
		// sin(x+iy) = sin x cosh y + i cos x sinh y.
		w.re = (Math.sin(u.re)*(Math.exp(u.im) + Math.exp(-u.im)))/2.;
		w.im = (Math.cos(u.re)*(Math.exp(u.im) - Math.exp(-u.im)))/2.;
		return w;
	}
/**
* Negates a complex number.
*
* @param u input complex number z=x+iy.
* 
* @return complex number (-z) = (-x + i (-y)).
*/
	static public PuComplex neg(PuComplex u) {
		return new PuComplex(-u.re, -u.im);
	}

/**
* Specifies if complex number is not a number.
* @return boolean status if real or imaginary part is NaN.
*/
	public boolean isNaN() {
		return Double.isNaN(re) || Double.isNaN(im);
	}

} // end class
