/*
 * Checks three parts of jv.vecmath through their results: the heap-sort demo printed by
 * PuMath.main, a 3x3 matrix with its determinant, inverse and products with vectors, and vector
 * operations such as cross product, length, orthogonal part and normal.
 */
package jv.vecmath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Library calls of jv.vecmath: the heap sort of PuMath.main, vectors and matrices. */
public class PuMathTest {

	@Test
	public void mainPrintsHeapSortInOrder() {
		// Keep the real stream so the finally block can restore it even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			PuMath.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] line = buf.toString().split("\n");
		assertTrue(line[0].startsWith("orig: ") && line[1].startsWith("indx: "));
		// The sorted values lie between the 6-character "indx: " prefix and the "##" marker.
		String[] sorted = line[1].substring(6, line[1].indexOf("##")).split(", ");
		assertEquals(line[0].split(", ").length, sorted.length);
		for (int i=1; i<sorted.length; i++)
			assertTrue(Double.parseDouble(sorted[i-1]) <= Double.parseDouble(sorted[i]));
		assertEquals(-4., Double.parseDouble(sorted[0]), 0.);
	}

	@Test
	public void matrixInverseAndCrossProduct() {
		PdMatrix m = new PdMatrix(new double[][] {{2, 1, 0}, {1, 3, 0}, {0, 0, 4}});
		// Block matrix: (2*3-1*1)*4 = 5*4 = 20.
		assertEquals(20., m.det(), 1e-12);
		PdMatrix inv = new PdMatrix(3);
		assertTrue(inv.invert(m));
		PdVector v = new PdVector(1, 2, 2);
		PdVector w = new PdVector(3);
		w.leftMultMatrix(m, v);
		// Row by row with (1,2,2): 2+2=4, 1+6=7, 4*2=8.
		assertArrayEquals(new double[] {4, 7, 8}, w.getEntries(), 1e-12);
		PdVector back = new PdVector(3);
		back.leftMultMatrix(inv, w);
		assertArrayEquals(v.getEntries(), back.getEntries(), 1e-12);
		PdVector c = PdVector.crossNew(v, new PdVector(0, 1, 0));
		// (1,2,2)x(0,1,0) = (2*0-2*1, 2*0-1*0, 1*1-2*0) = (-2,0,1).
		assertArrayEquals(new double[] {-2, 0, 1}, c.getEntries(), 1e-12);
		// sqrt(1+4+4) = 3.
		assertEquals(3., v.length(), 1e-12);
	}

	/** The orthogonal part and a normal of a vector that has not unit length, as the edges of a polygon. */
	@Test
	public void normalOfNonUnitVectorIsOrthogonal() {
		PdVector u = new PdVector(1, 1, 0).orthogonalPart(null, new PdVector(2, 0, 0));
		// Removing the part along (2,0,0), which is (1,0,0), leaves (0,1,0).
		assertArrayEquals(new double[] {0, 1, 0}, u.getEntries(), 1e-12);
		PdVector v = new PdVector(2, 1, 0);
		PdVector n = PdVector.normalToVectorNew(v);
		assertEquals(0., PdVector.dot(n, v), 1e-12);
		assertEquals(1., n.length(), 1e-12);
	}
}
