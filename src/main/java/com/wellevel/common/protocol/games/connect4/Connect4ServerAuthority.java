package com.wellevel.common.protocol.games.connect4;

/**
 * Connect four commands the client sends to the server.
 */
public interface Connect4ServerAuthority {

	public enum ServerMessage {
		ON_MOVE_PLAYED
	}
}
