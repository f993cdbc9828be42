package com.wellevel.common.protocol.games.board.shared;

/**
 * Commands every board game module sends to the server. Sent as the ordinal of Type.
 */
public interface GameAction {

	public enum Type {
		ON_FORM_READY, ON_SEAT_CLICK, ON_START_CLICK, ON_SAVE_PLAYROOM_SETTINGS, ON_RESIGN, ON_TIE_OFFERED,
		ON_TIE, ON_CANCEL_OFFERED, ON_CANCEL, ON_CLOCK_FLAG, GET_GAME_RECORDS
	}
}
