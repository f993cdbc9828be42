package com.wellevel.shared.protocol.games.oxo;

/**
 * Commands an Oxo client sends.
 */
public interface OxoListener {
	enum Event {
		ON_MOVE_PLAYED
	}
}
