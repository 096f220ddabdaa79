package jv.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import jv.geom.PgPointSet;
import jv.object.PsConfig;
import jv.vecmath.PdVector;

public class PsKeyframeTest {
	/**
	 * Point set with a single vertex at (x, 0, 0).
	 */
	private static PgPointSet point(double x) {
		PgPointSet p = new PgPointSet(3);
		p.setNumVertices(1);
		p.setVertex(0, new PdVector(x, 0., 0.));
		return p;
	}

	/** The animation steps the time of a keyframe with two keys: the dynamic geometry is blended between them. */
	@Test
	public void animationBlendsBetweenKeys() {
		PsConfig.init(null, null, null);
		PsKeyframe frame = new PsKeyframe();
		frame.addKey(point(0.), 0.);
		frame.addKey(point(4.), 2.);
		PsAnimation anim = new PsAnimation();
		anim.setTimeInterval(0., 2.);
		anim.addTimeListener(frame);

		// Linear blend at time 0.5 of the interval [0, 2]: x = 0 + (4 - 0) * 0.5/2 = 1.
		anim.setTime(0.5);
		assertEquals(1., ((PgPointSet)frame.getDynamic()).getVertex(0).getEntry(0), 1e-12);

		PsKeyframeIf keys = frame;
		assertEquals(0., keys.getTimeOfFirstKey(), 0.);
		assertEquals(2., keys.getTimeOfLastKey(), 0.);
		// At time 0.5 the next key is the one at 2 and the previous one is at 0.
		assertEquals(2., keys.getTimeOfNextKey(), 0.);
		assertEquals(0., keys.getTimeOfPreviousKey(), 0.);
	}

	/** Stopping and at once starting the animation again ends the old animation thread. */
	@Test
	public void restartEndsOldThread() throws Exception {
		PsConfig.init(null, null, null);
		PsAnimation anim = new PsAnimation();
		anim.start();
		Thread first = anim.m_thread;
		// Gives the thread time to run before it is stopped.
		Thread.sleep(20);
		anim.stop();
		anim.start();
		// Waits at most one second, so a thread that never ends fails the test instead of blocking
		// it.
		first.join(1000);
		// Read before the final stop, so the check is about the first stop only.
		boolean oldAlive = first.isAlive();
		anim.stop();
		assertFalse(oldAlive);
	}
}
