package com.wellevel.pool.sim;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.game.pool.engine.geom.vector.MutableVector2;
import com.wellevel.games.common.sim.pool.BallSnapshot;

import java.util.Collection;
import java.util.Vector;

/**
 * The 8-ball table in table units: the image is 875 x 500, the rail faces run along x 50 and
 * 825 and y 50 and 450, with pockets at the four corners and the middle of both long rails. Ball
 * 0 is the cue ball, then one black and seven red and seven blue balls racked in a triangle.
 */
public final class PoolTable {

	public enum BallColor {
		WHITE, BLACK, RED, BLUE
	}

	public enum Result {
		CONTINUE_NORMAL, CONTINUE_SCRATCH, GAME_OVER_WIN, GAME_OVER_LOSE_SCRATCHED_BLACK
	}

	private static final double LEFT = 50.0;

	private static final double RIGHT = 825.0;

	private static final double TOP = 50.0;

	private static final double BOTTOM = 450.0;

	private static final double RADIUS = 13.88888888888889;

	private static final double DIAMETER = 27.77777777777778;

	private static final double POCKET_RADIUS = 31.25;

	/**
	 * Rack order, front to back, row by row: R red, B blue, K black.
	 */
	private static final String RACK = "RBRRKBBRBRBRBRB";

	private final Ball[] balls;

	private final Pocket[] pockets;

	private final Cushion[] cushions;

	public PoolTable(ClientCore core) {
		balls = new Ball[RACK.length() + 1];
		balls[0] = new Ball(0, BallColor.WHITE);
		for (int i = 0; i < RACK.length(); i++) {
			char c = RACK.charAt(i);
			balls[i + 1] = new Ball(i + 1, c == 'K' ? BallColor.BLACK : (c == 'R' ? BallColor.RED : BallColor.BLUE));
		}
		double middle = (LEFT + RIGHT) / 2.0;
		pockets = new Pocket[] { new Pocket(LEFT, TOP), new Pocket(middle, TOP), new Pocket(RIGHT, TOP),
				new Pocket(RIGHT, BOTTOM), new Pocket(middle, BOTTOM), new Pocket(LEFT, BOTTOM) };
		// a face ends where a ball rolling along it reaches the pocket's capture circle
		double gap = Math.sqrt(POCKET_RADIUS * POCKET_RADIUS - RADIUS * RADIUS);
		double jaw = 14.0;
		cushions = new Cushion[] {
				rail(LEFT, TOP + gap, LEFT, BOTTOM - gap, -jaw, -jaw, -jaw, jaw, CushionEdge.Extreme.BIGEST_X),
				rail(LEFT + gap, TOP, middle - gap, TOP, -jaw, -jaw, jaw, -jaw, CushionEdge.Extreme.BIGEST_Y),
				rail(middle + gap, TOP, RIGHT - gap, TOP, -jaw, -jaw, jaw, -jaw, CushionEdge.Extreme.BIGEST_Y),
				rail(RIGHT, TOP + gap, RIGHT, BOTTOM - gap, jaw, -jaw, jaw, jaw, CushionEdge.Extreme.SMALLEST_X),
				rail(RIGHT - gap, BOTTOM, middle + gap, BOTTOM, jaw, jaw, -jaw, jaw, CushionEdge.Extreme.SMALLEST_Y),
				rail(middle - gap, BOTTOM, LEFT + gap, BOTTOM, jaw, jaw, -jaw, jaw, CushionEdge.Extreme.SMALLEST_Y) };
	}

	/**
	 * A rail face from (x1, y1) to (x2, y2) and a jaw at each end, running outwards into the
	 * pocket by the given steps.
	 */
	private static Cushion rail(double x1, double y1, double x2, double y2, double jx1, double jy1, double jx2,
			double jy2, CushionEdge.Extreme extreme) {
		return new Cushion(new CushionEdge(x1, y1, x2, y2, extreme),
				new CushionEdge(x1, y1, x1 + jx1, y1 + jy1, extreme),
				new CushionEdge(x2, y2, x2 + jx2, y2 + jy2, extreme));
	}

	/**
	 * Racks the balls: the cue ball on the head spot, the triangle with its apex on the foot spot.
	 */
	public void reset() {
		balls[0].place(LEFT + (RIGHT - LEFT) / 4.0, (TOP + BOTTOM) / 2.0);
		balls[0].active = true;
		double spacing = DIAMETER + 0.5;
		int id = 1;
		for (int row = 0; row < 5; row++)
			for (int i = 0; i <= row; i++) {
				balls[id].place(RIGHT - (RIGHT - LEFT) / 4.0 + row * spacing * Math.sqrt(3.0) / 2.0,
						(TOP + BOTTOM) / 2.0 + (i - row / 2.0) * spacing);
				balls[id].active = true;
				id++;
			}
	}

	public Ball[] getBalls() {
		return balls;
	}

	public Ball getCueBall() {
		return balls[0];
	}

	public Ball getBlackBall() {
		return balls[RACK.indexOf('K') + 1];
	}

	public MutableVector2 getCuePosition() {
		return getCueBall().position;
	}

	/**
	 * Balls of the given colour still on the table.
	 */
	public int countRemaining(BallColor color) {
		int count = 0;
		for (Ball ball : balls)
			if (ball.active && ball.color == color)
				count++;
		return count;
	}

	/**
	 * Whether the cue ball in hand may be put at p: on the cloth, off the pockets and clear of
	 * every other ball on the table.
	 */
	public boolean isValidPosition(MutableVector2 p) {
		if (p.x < LEFT + RADIUS || p.x > RIGHT - RADIUS || p.y < TOP + RADIUS || p.y > BOTTOM - RADIUS)
			return false;
		for (Pocket pocket : pockets)
			if ((p.x - pocket.x) * (p.x - pocket.x) + (p.y - pocket.y) * (p.y - pocket.y) <= POCKET_RADIUS * POCKET_RADIUS)
				return false;
		for (Ball ball : balls)
			if (ball != getCueBall() && ball.active
					&& (p.x - ball.position.x) * (p.x - ball.position.x) + (p.y - ball.position.y) * (p.y - ball.position.y) < DIAMETER * DIAMETER)
				return false;
		return true;
	}

	public Pocket[] getPockets() {
		return pockets;
	}

	/**
	 * In the order left, top left, top right, right, bottom right, bottom left.
	 */
	public Cushion[] getCushions() {
		return cushions;
	}

	public Collection<BallSnapshot> snapshot() {
		Collection<BallSnapshot> snapshot = new Vector<BallSnapshot>();
		for (Ball ball : balls)
			snapshot.add(new BallSnapshot(ball.color, ball.position.x, ball.position.y, ball.active));
		return snapshot;
	}

	public void restore(Collection<BallSnapshot> snapshot) {
		int id = 0;
		for (BallSnapshot state : snapshot) {
			balls[id].color = state.getColor();
			balls[id].place(state.getX(), state.getY());
			balls[id].active = state.isActive();
			id++;
		}
	}
}
