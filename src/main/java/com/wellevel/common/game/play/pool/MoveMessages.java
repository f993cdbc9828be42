package com.wellevel.common.game.play.pool;

/**
 * Pool commands a client sends.
 */
public interface MoveMessages {

	enum MessageType {
		ON_MOVE_UPDATED, ON_MOVE_PLAYED, ON_MOVE_APPLIED
	}
}
