package com.wellevel.game.pool.engine.geom.vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollisionDetectorTest {

	private static final double D = 20.0;

	private final CollisionDetector detector = new CollisionDetector();

	private static MutableVector2 at(double x, double y) {
		return new MutableVector2(x, y);
	}

	@Test
	public void ballContactOnlyWhileApproachingWithinTheFrame() {
		MutableVector2 out = at(0, 0);
		// moving along x towards a ball at (100, 0): touches when the centres are D apart
		assertEquals(80.0, detector.findBallContact(D * D, at(0, 0), at(100, 0), at(100, 0), out).x, 1e-9);
		assertNull(detector.findBallContact(D * D, at(0, 0), at(50, 0), at(100, 0), at(0, 0)));
		// passing by at more than D
		assertNull(detector.findBallContact(D * D, at(0, 30), at(200, 30), at(100, 0), at(0, 0)));
		// left touching after a hit and moving away: not found again
		assertNull(detector.findBallContact(D * D, at(80, 0), at(60, 0), at(100, 0), at(0, 0)));
	}

	@Test
	public void equalBallsExchangeTheVelocityAlongTheLineOfCentres() {
		MutableVector2[] out = new MutableVector2[2];
		// head on: the moving ball stops, the other takes its speed
		detector.resolveBallPair(at(0, 0), at(5, 0), at(D, 0), at(0, 0), out);
		assertEquals(0.0, out[0].x, 1e-9);
		assertEquals(5.0, out[1].x, 1e-9);
		// cut at 45 degrees: both leave at right angles, half the speed each way
		double c = D / Math.sqrt(2.0);
		detector.resolveBallPair(at(0, 0), at(4, 0), at(c, c), at(0, 0), out);
		assertEquals(2.0, out[0].x, 1e-9);
		assertEquals(-2.0, out[0].y, 1e-9);
		assertEquals(2.0, out[1].x, 1e-9);
		assertEquals(2.0, out[1].y, 1e-9);
	}
}
