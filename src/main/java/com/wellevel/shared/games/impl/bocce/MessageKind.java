package com.wellevel.shared.games.impl.bocce;

/**
 * Bocce commands a client sends.
 */
public interface MessageKind {

	enum Type {
		ON_MOVE_UPDATED, ON_MOVE_PLAYED, ON_MOVE_APPLIED
	}
}
