package com.wellevel.common.model.game.play.room.types;

/**
 * Clock of a play room: none, a time for the whole game (minutes) or a time per move (seconds).
 */
public enum TimerType {
	NONE, PER_GAME, PER_MOVE
}
