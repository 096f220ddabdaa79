package jv.number;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import org.junit.Test;

import jv.object.PsConfig;

/** Complex functions of PuComplex. */
public class PuComplexTest {
	/**
	 * The tolerance covers rounding in the double arithmetic.
	 */
	private static final double EPS = 1.e-12;

	/** cos(a+ib) = cos a cosh b - i sin a sinh b. */
	@Test
	public void cosine() {
		// cos(1+i) = cos 1 cosh 1 - i sin 1 sinh 1, about 0.8337 - 0.9889i.
		PuComplex w = PuComplex.cos(new PuComplex(1., 1.));
		assertEquals(Math.cos(1.)*Math.cosh(1.), w.re, EPS);
		assertEquals(-Math.sin(1.)*Math.sinh(1.), w.im, EPS);
	}

	/** Config dialog of a slider whose range lies below zero, pressing OK as AWT does. */
	private static class Config extends PuDouble_Config {
		Config(PuDouble d) { super(d); }
		/**
		 * Calls the handler directly with the OK button as the source, on the calling thread.
		 */
		void pressOk() { actionPerformed(new ActionEvent(m_bOk, ActionEvent.ACTION_PERFORMED, "ok")); }
	}

	/** Increments within the range width are kept, also for a range that lies below zero. */
	@Test
	public void configKeepsIncrementsOfNegativeRange() {
		PsConfig.init(null, null, null);
		PuDouble d = new PuDouble("near", null);
		Config c = new Config(d);
		// The range -10..-1 is 9 wide, so both increments, 0.1 and 1, lie within it and must be
		// kept.
		c.init(-10., -1., 0.1, 1., 100.);
		c.pressOk();
		assertEquals(-10., d.getMin(), 0.);
		assertEquals(-1., d.getMax(), 0.);
		assertEquals(0.1, d.getLineIncr(), 0.);
		assertEquals(1., d.getPageIncr(), 0.);
	}
}
