/*
 * Game message that reads and writes boxes-game data over a NetMessage: boxes, spots, full game
 * snapshots and move results. Each add method writes its fields only when addNullMarker returns
 * false. The matching read method first checks readNullMarker, then reads the same fields in the
 * same order, so any change to a writer must be mirrored in its reader. Collections go through
 * addCollection and getCollection, which call back into addBox, readBox or readSpot for each item.
 */
package com.wellevel.boxes.model;

import com.wellevel.shared.games.board.boxes.animation.BoxesState;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.shared.games.board.engine.protocol.GameResult;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.net.events.NetMessage;

import java.util.Collection;

public class BoxesGame extends GameMessage {

    public BoxesGame(NetMessage message) {
        // Passes column bounds 0 to 8 and row bounds 0 to 7, derived from the Messages constants 9
        // and 8, matching the renderer's grid.
        super(message, 0, Messages.ID_MOVE_PLAYED - 1, 0, Messages.ID_MOVE_REQUEST - 1);
    }

    public BoxesGame(Boolean newReply, Boolean largeReply) {
        super(AdSection.BOXES, newReply, largeReply);
    }

    public void addBox(Box box) {
        if (!addNullMarker(box)) {
            writeSquare(box.getPosition());
            // The square comes first and the color second; readBox reads them in that order.
            writeEnum(box.getColor());
        }
    }

    public Box readBox() {
        Box box;
        if (readNullMarker()) {
            box = null;
        } else {
            Square position = readSquare();
            // The color is rebuilt as a BoxesState.Color enum constant.
            BoxesState.Color color = readEnum(BoxesState.Color.class);
            box = new Box(position, color);
        }
        return box;
    }

    public void addBoxes(Collection<Box> boxes) {
        addCollection(boxes, new NetMessage.ItemWriter<Box>() {

            @Override
            public void write(Box item) {
                addBox(item);
            }
        });
    }

    public Collection<Box> readBoxes() {
        return getCollection(new NetMessage.ItemFactory() {

            @Override
            public Object create() {
                return readBox();
            }
        });
    }

    public void addSpot(Spot spot) {
        if (!addNullMarker(spot)) {
            // A spot carries only its square, so readSpot reads back a single square.
            writeSquare(spot.getPosition());
        }
    }

    public Spot readSpot() {
        Spot spot;
        if (readNullMarker()) {
            spot = null;
        } else {
            Square position = readSquare();
            spot = new Spot(position);
        }
        return spot;
    }

    public Collection<Spot> readSpots() {
        return getCollection(new NetMessage.ItemFactory() {

            @Override
            public Object create() {
                return readSpot();
            }
        });
    }

    /**
     * This writes a snapshot into the message: turn, move count, boxes, colors, rows, then
     * columns. readState relies on exactly this order.
     */
    public void restoreState(GameSnapshot state) {
        if (!addNullMarker(state)) {
            writeEnum(state.getTurn());
            writeInteger(state.getMoveCount());
            addBoxes(state.getBoxes());
            addEnumCollection(state.getColors());
            addIntCollection(state.getRows());
            addIntCollection(state.getColumns());
        }
    }

    public GameSnapshot readState() {
        GameSnapshot state;
        if (readNullMarker()) {
            state = null;
        } else {
            BoxesState.Turn turn = readEnum(BoxesState.Turn.class);
            Integer moveCount = readInteger();
            Collection<Box> boxes = readBoxes();
            Collection<BoxesState.Color> colors = getEnumCollection(BoxesState.Color.class);
            Collection<Integer> rows = getIntCollection();
            Collection<Integer> columns = getIntCollection();
            // The collections read here are handed to the snapshot as they are.
            state = new GameSnapshot(turn, moveCount, boxes, colors, rows, columns);
        }
        return state;
    }

    @Override
    public BoardEvent readBoardEvent() {
        // Reads type, game id, error text and an id list, and returns them as a MoveResult; a null
        // marker yields null.
        MoveResult result;
        if (readNullMarker()) {
            result = null;
        } else {
            GameResult.Type type = readEnum(GameResult.Type.class);
            Integer gameId = readInteger();
            String errorDisplay = readString();
            Collection<Integer> ids = getIntCollection();
            result = new MoveResult(type, gameId, errorDisplay, ids);
        }
        return result;
    }
}
