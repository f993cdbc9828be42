/*
 * Message type names and three integer IDs (2, 8, 9). The renderer also uses these IDs as loop
 * bounds for labels and the grid.
 */
package com.wellevel.boxes.model;

import com.wellevel.shared.games.board.engine.protocol.GameResult;

public interface Messages extends GameResult {

    /**
     * Enumeration of all message types.
     */
    static enum MessageType {
        ON_GAME_STATUS, ON_MOVE_REQUEST, ON_MOVE_PLAYED;
    }

    static final Integer ID_GAME_STATUS = 2;

    static final Integer ID_MOVE_REQUEST = 8;

    static final Integer ID_MOVE_PLAYED = 9;
}
