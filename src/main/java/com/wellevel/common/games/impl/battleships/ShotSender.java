package com.wellevel.common.games.impl.battleships;

/**
 * Commands a Battleships client sends: its own move, and the results of an opponent's shot
 * resolved against its fleet.
 */
public interface ShotSender {
	enum Kind {
		ON_MOVE_PLAYED, ON_MOVE_APPLIED
	}
}
