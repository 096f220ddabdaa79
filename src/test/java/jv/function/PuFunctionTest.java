/*
 * Tests PuFunction: expressions in u and v are set per component and evaluated one at a time or
 * all into an array, a rejected expression leaves the previous one in effect, and the panel's rows
 * track the number of functions.
 */
package jv.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jv.object.PsConfig;

/** Tests of PuFunction with typed expressions of its variables u, v. */
public class PuFunctionTest {

	@Test
	public void evaluatesTypedExpressionOfItsVariables() {
		PuFunction fun = new PuFunction(2, 2);
		assertTrue(fun.setExpression("u^2 + 2*v - sin(pi/2)", 0));
		assertTrue(fun.setExpression("-u^2/(v+1)", 1));
		// With u=3, v=1 the first component gives 9 + 2 - sin(pi/2) = 10.
		assertEquals(10., fun.eval(0, new double[] {3., 1.}), 1e-12);
		double[] result = new double[2];
		// With u=2, v=3: 4 + 6 - 1 = 9 and -4/(3+1) = -1.
		assertTrue(fun.eval(result, new double[] {2., 3.}));
		assertEquals(9., result[0], 1e-12);
		assertEquals(-1., result[1], 1e-12);
	}

	@Test
	public void reportsSyntaxErrorAndKeepsPreviousExpression() {
		PuFunction fun = new PuFunction(2, 1);
		assertTrue(fun.setExpression("u*v", 0));
		assertFalse(fun.setExpression("u*(v", 0));
		assertFalse(fun.setExpression("u + noSuchVariable", 0));
		assertEquals("u*v", fun.getExpression(0));
		// Both rejected inputs left u*v in place, so 2*3 gives 6.
		assertEquals(6., fun.eval(0, new double[] {2., 3.}), 1e-12);
	}

	/** The panel shows one expression row per function, also after their number changes. */
	@Test
	public void panelRowsFollowNumberOfFunctions() {
		PsConfig.init(null, null, null);
		PuFunction fun = new PuFunction(2, 3);
		PuFunction_IP ip = new PuFunction_IP();
		ip.setParent(fun);
		ip.update(fun);
		fun.setNumFunctions(1);
		// The second update must drop the two rows left from three functions.
		ip.update(fun);
		assertEquals(1, ip.m_funPanel.getComponentCount());
	}
}
