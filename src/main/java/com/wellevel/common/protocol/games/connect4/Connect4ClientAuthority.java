package com.wellevel.common.protocol.games.connect4;

/**
 * Connect four as the client sees it: the board size, the seat count and the events the server
 * sends. The server applies the rules.
 */
public interface Connect4ClientAuthority {
	public static final int COLUMNS = 7;
	public static final int ROWS = 6;
	public static final Integer PLAYER_COUNT = 2;

	public enum ClientMessage {
		ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED
	}
}
