package jv.number;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Complex functions of PuComplex. */
public class PuComplexTest {
	private static final double EPS = 1.e-12;

	/** cos(a+ib) = cos a cosh b - i sin a sinh b. */
	@Test
	public void cosine() {
		PuComplex w = PuComplex.cos(new PuComplex(1., 1.));
		assertEquals(Math.cos(1.)*Math.cosh(1.), w.re, EPS);
		assertEquals(-Math.sin(1.)*Math.sinh(1.), w.im, EPS);
	}
}
