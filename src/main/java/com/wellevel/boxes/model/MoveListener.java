/*
 * Extends GameAction with an enum naming two move events: played and applied.
 */
package com.wellevel.boxes.model;

import com.wellevel.common.protocol.games.board.shared.GameAction;

public interface MoveListener extends GameAction {

    /**
     * Enumeration of the move events.
     */
    enum MoveEventType {
        ON_MOVE_PLAYED, ON_MOVE_APPLIED;
    }
}
