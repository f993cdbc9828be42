package com.wellevel.boxes.model;

import com.wellevel.shared.games.board.engine.protocol.BoardListener;

/**
 * Listener for move events. The enum names the two move events it distinguishes.
 */
public interface MoveListener extends BoardListener {

    /**
     * Enumeration of the move events.
     */
    enum MoveEventType {
        ON_MOVE_PLAYED, ON_MOVE_APPLIED;
    }
}
