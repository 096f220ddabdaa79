package jv.vecmath;

import jv.object.PsDebug;

/**
 * The class PuMath defines some mathematical constants and methods. 
 * Many of them are not necessary anymore, because they are defined in Java
 * classes now.
 * However, there are a few which are not available in java.lang.Math 
 * automatically, like the triangle area function, heap sorting of arrays
 * or transcendental values like the golden section factor.
 *
 * @see        jv.vecmath
 * @see        java.lang.Math
 */
public class PuMath {

	/** Tolerance for vector comparisons. */
	public static final double EPS = 1.e-10;

	/** Golden section factor. */
	public static final double GOLD = 1.61803398875;

	/**
	 * Compute greatest common divisor of two integers m and n.
	 */
	static public int gcd(int m, int n) {
		int j, r;
		// After the swap m <= n. If m <= 0 the loop is skipped and n is returned, so gcd(0, n) is
		// n. Example: gcd(12, 18) takes 18 % 12 = 6, then 12 % 6 = 0 and returns 6.
		if (m > n) {
			j = m;
			m = n;
			n = j;
		}
		while (m > 0) {
			r = n % m;
			n = m;
			m = r;
		}
		return n;
	}

	/**
	 * Compute binomial coefficient $m choose k$ of m elements being k at a time.
	 * Multiplications and divisions are interleaved to keep intermediate values small.
	 */
	public static double binom(int m, int k) {
		double val = 1.0;
		int j = k;
		// Each step multiplies by the next factor of m!/(m-k)! and divides by the next factor of
		// k! while any remain, so intermediate values need not be whole. Example: binom(5, 2) goes
		// 5, 2.5, then 10. With k <= 0 the result is 1.
		for (int i = m; i > m - k; i--) {
			val *= i; 
			if (j > 1) {
				val /= j;
				j--;
			}
		}
		return val;
	}

    public static int sign(double x) {
        if (x < 0.0)
            return -1;
        else
            if (x > 0.0)
                return  1;
            else
                return  0;
    }

    public static double sign(double a, double b) {
        // b equal to zero takes the negative branch, so sign(a, 0) is -|a|.
        if (b > 0.0)
			return  Math.abs(a);
        else
			return -Math.abs(a);
    }

	/**
	 * Log-function with variant basis.
	 * Compute log of arg with given basis.
	 */
	public static double log(double basis, double arg) {
		// Bases below 1 + 1e-10, including 1 where log(basis) is zero, return 0 instead of
		// dividing.
		if (basis < (1.0+1.e-10))
			return 0.0;
		return Math.log(arg) / Math.log(basis);
	}

	public static double acosh(double x) {
		if (x > 1.0)
			return (Math.log(x+Math.sqrt(x*x-1.0)));
		else
			return 0.0;
	}

	public static void projectOnto(double[] v, double[] dir) {
		// This is the projection onto the line of dir only when dir has unit length; otherwise it
		// is scaled by |dir|^2.
		double skp = dot(v, dir);
		for (int i = 0; i < v.length; i++)
			v[i] = skp * dir[i];
	}

	public static double sinh(double x) {
		return ((Math.exp(x)-Math.exp(-x)) / 2.0);
	}

	public static double tanh(double x) {
		double ex  = Math.exp( x);
		double emx = Math.exp(-x);
		return (ex-emx) / (ex+emx);
	}

	public static double coth(double x) {
		double ex  = Math.exp( x);
		double emx = Math.exp(-x);
		return (ex+emx) / (ex-emx);
	}

	/**
	 * Angle of a triangle with side lengths a, b, c at the vertex
	 * opposite to side a.
	 */
	public static double angle(double a, double b, double c) {
		double div = 2.0 * b * c;
		// A zero or negative b or c returns 0 instead of dividing by zero.
		if (div <= 0.)
			return 0.0;
		return Math.acos((b*b + c*c - a*a) / div);
	}

	/**
	 * Angle function for a triangle.
	 * Store the three angles of the triangle with side lengths a, b, c in
	 * array agl. Returns false if agl is null or too short.
	 */
	public static boolean angle(double[] agl, double a, double b, double c) {

		// Check if returning whole array of angles
		if (agl != null && agl.length >= 3) {
			agl[0] = angle(a, b, c);
			agl[1] = angle(b, c, a);
			agl[2] = angle(c, b, a);
		} else
			return false;
			
		return true;
	}

	/**
	 * Heapsort algorithm.
	 * The input values of the numbers are held in the array arrin[0..n-1].
	 * An array indx[0..n-1] is returned, such that arrin[indx[j]] is the
	 * jth smallest of the original array.
	 */
    public static final void heapsort(int n, double[] arrin, int[] indx) {

        int i, ir, j, l, indxt;
        double q;

        // Only indx is reordered and arrin is never written. n must be at least 1, since n = 0
        // reads indx[-1]. Example: arrin {3, 1, 2} yields indx {1, 2, 0}.
        for (j = 0; j < n; j++)
			indx[j] = j;
        // l and ir are 1-based heap positions on 0-based arrays, hence the -1 on every index.
        // While l > 1 the heap is built from the middle down; afterwards each pass moves the
        // current largest to indx[ir] and shrinks the heap.
        l  = (n >> 1) + 1;
        ir = n-1;
        for (;;) {
            if (l > 1) {
				indxt = indx[--l-1];
                q     = arrin[indxt];
			}
            else {
				indxt = indx[ir];
                q     = arrin[indxt];
                indx[ir] = indx[0];
                // With one element left the sort is done, and indx[0] receives the smallest.
                if (--ir <= 0) {
                    indx[0] = indxt;
                    return;
                }
            }
            i=l-1;
            // Children of 1-based node l are 2l and 2l+1, read as indx[j-1] and indx[j].
            j=l << 1;
            while (j <= ir + 1) {
                if (j < ir+1 && arrin[indx[j-1]] < arrin[indx[j]]) ++j;
				// q moves down while it is smaller than the larger child. Ties stop the descent,
				// so equal values keep no particular order. Setting j past ir + 1 ends the sift.
				if (q < arrin[indx[j-1]]) {
                    indx[i] = indx[j-1];
					i = j-1;
					j += j;
                }
                else
                    j = ir + 2;
            }
            indx[i] = indxt;
        }
    }

    /**
     * Same algorithm as the double version, for int keys.
     */
    public static final void heapsort(int n, int[] arrin, int[] indx) {

        int i, ir, j, l, indxt, q;

        for (j = 0; j < n; j++)
			indx[j] = j;
        l  = (n >> 1) + 1;
        ir = n-1;
        for (;;) {
            if (l > 1) {
				indxt = indx[--l-1];
                q     = arrin[indxt];
			}
            else {
				indxt = indx[ir];
                q     = arrin[indxt];
                indx[ir] = indx[0];
                if (--ir <= 0) {
                    indx[0] = indxt;
                    return;
                }
            }
            i=l-1;
            j=l << 1;
            while (j <= ir + 1) {
                if (j < ir + 1 && arrin[indx[j-1]] < arrin[indx[j]]) ++j;
				if (q < arrin[indx[j-1]]) {
					indx[i] = indx[j-1];
					i = j-1;
					j += j;
				}
				else
					j = ir + 2;
            }
            indx[i] = indxt;
        }
    }

	/**
	 * Euclidean distance between two points
	 * @param v - point1 as vector of coordinates
	 * @param w - point2 as vector of coordinates
	 */
    public static double dist(double v[], double w[])  {
        return Math.sqrt(sqrDist(v, w));
    }

  public static double cosh(double x) {
    return ((Math.exp(x) + Math.exp(-x)) / 2.0);
  }

	public static double area(double a, double b, double c)  {
		// Heron's formula. Rounding, or sides that cannot form a triangle, make the product
		// negative, and those cases return 0. Example: sides 3, 4, 5 give s = 6, 36 and area 6.
		double s = (a+b+c) / 2.0;
		double areaSqr = s*(s-a)*(s-b)*(s-c);
		if (areaSqr < 0.)
			return 0.0;
		else
			return Math.sqrt(areaSqr);    
	}

	/*
	* Euclidean square distance between two points
	* @param v - point1 as vector of coordinates
	* @param w - point2 as vector of coordinates
	* @return double
	*/
	public static double sqrDist( double v[], double w[] ) {
		double sum = 0.;
		double tmp;
		// Both loops run over v.length, so w must be at least that long.
		for(int i = 0; i < v.length; i++) {
			tmp = v[i]-w[i];
			sum += tmp*tmp;
		}
		return sum;
	}

	public static double dot(double[] v, double[] w) {
		double sum = 0;
		for (int i = 0; i < v.length; i++)
			sum += v[i] * w[i];
		return sum;
	}

	/**
	* Main method for testing.
	*/
	public static void main( String[] argv )  {
		double[] indat = {2.,-1.,7.,6.,5.,4.,10., 11., 12., 13., -4. };
		int  n    = indat.length;
		int[]    indx = new int[n];

		System.out.print("orig: ");
		for (int i = 0; i < n-1; i++)
			System.out.print(indat[i] + ", ");
		System.out.println(indat[n-1] + "##");

		heapsort( n, indat, indx );
		System.out.print("indx: ");
		for (int i = 0; i < n-1; i++)
			System.out.print(indat[indx[i]]+", ");
		System.out.println(indat[indx[n-1]]+"##");
		System.out.flush();
	}

	public static double ctg(double a, double b, double c) {
		double s = (a + b + c) / 2.0;
		// t1 * t2 is the squared triangle area, so ctg here is 2 * area, and t1 - t2 reduces to
		// (b^2 + c^2 - a^2) / 2. The quotient is the cotangent at the vertex opposite a. Example:
		// sides 3, 4, 5 give t1 = 18, t2 = 2, ctg = 12 and 16/12 = 4/3.
		double t1 = s * (s - a);
		double t2 = (s - b) * (s - c);
		double ctg = 2.0 * Math.sqrt(t1 * t2);
		// When 2 * area is below EPS the triangle is degenerate, and 0 is returned instead of an
		// unbounded value.
		if (ctg < PuMath.EPS)
			ctg = 0.0;
		else
			ctg = (t1 - t2) / ctg;
		return ctg;
	}


	/**
	 * Cotan function for a triangle.
	 * Compute cotan of all three angles of a triangle with given side
	 * lengths a, b, c.
	 */
	public static void ctg(double ctg[], double a, double b, double c) {
		// ctg needs at least three entries. Entry i is the cotangent opposite the i-th side
		// argument, by the same reduction as the scalar version.
		double s = (a+b+c) / 2.0;
		double area2 = 2.0 * Math.sqrt(s*(s-a) * (s-b) * (s-c));
		if (area2 < PuMath.EPS) {
			// cota = cotb = cotg = 0.
			ctg[2] = ctg[1] = ctg[0] = 0.0;
			return;
		}
		ctg[0] = (s * (s-a) - (s-b) * (s-c)) / area2;
		ctg[1] = (s * (s-b) - (s-a) * (s-c)) / area2;
		ctg[2] = (s * (s-c) - (s-b) * (s-a)) / area2;
	}

	/**
	 * Factorial n!.
	 * Up to 12! = 479001600 with fac[0] = fac[1] = 1
	 * the int fits the result.
	 */
	public static int factorial(int n) {


		// Compute up to maximum possible value
		int MAX_FACTORIAL = 13; // Dimension of fac array, that is max. factorial + 1
		// Just pass out 1 for values of 1 and less
		if (n <= 1)
			return 1;

		// Return overflow for argument above those factorials that fit int
		if (n >= MAX_FACTORIAL) {
			PsDebug.warning("factorial: argument too big");
			// This marks overflow; it is not a factorial.
			return Integer.MAX_VALUE;
		}

		// Table of factorials up to 12!
		int fac[] = new int[MAX_FACTORIAL];

		fac[0] = 1;
		fac[1] = 1;
		// 13! = 6227020800 exceeds Integer.MAX_VALUE, so the table stops at 12!.
		for (int i = 2; i < MAX_FACTORIAL; i++)
			fac[i] = i * fac[i-1];

		return fac[n];
	}

/**             returns hyperbolical arc sine of x
 *
 */
	public static double asinh(double x) {
		return (Math.log(x + Math.sqrt(x*x+1.)));
	}

/**             returns hyperbolical arc tangent of x
 *
 */
	public static double atanh(double x) {
		 // Defined for |x| < 1; x = 1 divides by zero.
		 return (Math.log((1.+x) / (1.-x))/2.);
	}

/**             returns hyperbolical arc cotangent of x
 *
 */
	public static double acoth(double x) {
		 // Defined for |x| > 1.
		 return (Math.log((1.+x) / (x-1.))/2.);
	}

}
