package com.wellevel.common.protocol.game.memory;

/**
 * Commands a Memory client sends.
 */
public interface MemoryGame {
	enum Action {
		ON_MOVE_PLAYED
	}
}
