package com.wellevel.common.protocol.games.board.shared;

/**
 * Events the server sends to every board game module. Sent as the ordinal of ServerEvent.
 */
public interface GameEvents {

	public enum ServerEvent {
		ON_PLAYER_TURN, ON_GAME_PREPARE, ON_SEAT_STATUS_CHANGE, ON_START_ENABLED_CHANGE, ON_QUIT_LOCKED,
		YOU_ARE_A_PLAYER, ON_GAME_START, ON_GAME_START_SOUND, ON_USER_RATING_CHANGED, ON_LOAD_PLAYROOM_SETTINGS,
		ON_PLAYROOM_SIT_DENIED, ON_LOBBY_SIT_DENIED, ON_TIE_OFFERED, ON_CANCEL_OFFERED, ON_GAME_END,
		ON_GAME_RECORDS_RECEIVED, YOUR_NEW_RATING, ON_OPPONENT_READY
	}
}
