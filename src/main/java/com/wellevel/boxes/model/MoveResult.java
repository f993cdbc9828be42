/*
 * A board event carrying a collection of integer ids besides the type, id and description passed
 * to BoardEvent. BoxesGame.readBoardEvent builds it from a message.
 */
package com.wellevel.boxes.model;

import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.io.Serializable;
import java.util.Collection;

@SuppressWarnings("serial")
public class MoveResult extends BoardEvent implements Serializable {

    private Collection<Integer> ids;

    public MoveResult(GameResult.Type type, Integer id, String description, Collection<Integer> ids) {
        super(type, id, description);
        this.ids = ids;
    }

    public Collection<Integer> getIds() {
        return ids;
    }
}
