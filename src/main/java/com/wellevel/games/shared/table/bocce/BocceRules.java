package com.wellevel.games.shared.table.bocce;

/**
 * Sides of a bocce game.
 */
public final class BocceRules {

	public static final int PLAYER_COUNT = 2;

	public static final int TEAM_COUNT = 2;
}
