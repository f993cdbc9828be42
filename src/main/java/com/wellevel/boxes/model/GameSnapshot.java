/*
 * Holds one game snapshot: the turn, move count, boxes, colors, rows and columns, in the same
 * field order that BoxesGame writes and reads. The constructor stores the passed collections
 * themselves without copying them, and the getters return those same references.
 */
package com.wellevel.boxes.model;

import com.wellevel.shared.games.board.boxes.animation.BoxesState;

import java.io.Serializable;
import java.util.Collection;

@SuppressWarnings("serial")
public class GameSnapshot implements Serializable {

    private BoxesState.Turn turn;

    private Integer moveCount;

    private Collection<Box> boxes;

    private Collection<BoxesState.Color> colors;

    private Collection<Integer> rows;

    private Collection<Integer> columns;

    public GameSnapshot(BoxesState.Turn turn, Integer moveCount, Collection<Box> boxes,
            Collection<BoxesState.Color> colors, Collection<Integer> rows, Collection<Integer> columns) {

        this.turn = turn;
        this.moveCount = moveCount;
        this.boxes = boxes;
        this.colors = colors;
        this.rows = rows;
        this.columns = columns;
    }

    public BoxesState.Turn getTurn() {
        return turn;
    }

    public Integer getMoveCount() {
        return moveCount;
    }

    public Collection<Box> getBoxes() {
        return boxes;
    }

    public Collection<BoxesState.Color> getColors() {
        return colors;
    }

    public Collection<Integer> getRows() {
        return rows;
    }

    public Collection<Integer> getColumns() {
        return columns;
    }
}
