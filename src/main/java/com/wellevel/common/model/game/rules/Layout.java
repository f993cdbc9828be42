package com.wellevel.common.model.game.rules;

/**
 * Player cells of one row in a play room: the largest seat count of the games.
 */
public class Layout {
	public static final Integer STANDARD_WIDTH = 2;
}
