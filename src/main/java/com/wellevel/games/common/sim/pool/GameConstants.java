package com.wellevel.games.common.sim.pool;

/**
 * Sizes the per-player colour list of a pool game.
 */
public final class GameConstants {

	public static final int BALL_COUNT = 2;
}
