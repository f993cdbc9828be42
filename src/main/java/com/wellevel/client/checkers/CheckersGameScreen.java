/*
 * Runs one checkers play room on the client. It builds the board control, feeds it turn offers,
 * snapshots and opponent moves, and turns the player's input into a move sent through callback.
 * Input arrives either as a drag (tryPress, then dragBy, then setPlacement) or as two clicks
 * handled by clickCell. Per-room state lives in the room form's attributes (BOARD,
 * BOARD_SEIZURE_HELPER, POSSIBLE_MOVES, CLICK_HALF_MOVES, PLAYING_PLAYER_NUM), so any screen that
 * looks up the form by room id sees the same state. Offered moves are mirrored into display
 * coordinates and mirrored back before sending.
 */
package com.wellevel.client.checkers;

import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.DragController;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.common.misc.Misc;
import com.wellevel.common.game.board.checkers.BoardConstants;
import com.wellevel.common.game.board.checkers.BoardSnapshot;
import com.wellevel.common.game.board.checkers.Move;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.pool.math.ButtonLabel.AdSection;

import java.util.Collection;
import java.util.Vector;

public class CheckersGameScreen extends AbstractPlayRoom implements DragController.Callback {
    /**
     * Seat 0 is red and seat 1 yellow; the same array goes to BoardState to choose the piece
     * images.
     */
    private static final Color[] playerColors = {Color.RED, Color.YELLOW};

    /**
     * Moves that start at the square pressed for a drag, kept from tryPress until setPlacement
     * matches the drop.
     */
    private Vector<Move> pendingMoves = null;

    private ImageFitControl boardWidget;

    public CheckersGameScreen(
            ClientCore api,
            SessionController gate,
            GameFormBase controller,
            Integer playerCount,
            Misc player,
            String roomId) {
        super(api, gate, controller, playerCount, player, roomId);
    }

    @Override
    protected Integer getTimeLimit() {
        return 0;
    }

    @Override
    protected AdSection getAdSection() {
        return (AdSection.CHECKERS);
    }

    @Override
    protected Image getProperties() {
        return (gui.getImage("checkers"));
    }

    @Override
    protected Color getSeatColor(Integer playerNum) {
        return (playerColors[playerNum]);
    }

    @Override
    protected void onFormCreated() {
        getSoundHelper(form).trackScreen("move_pawn");
    }

    /**
     * Stores the BoardState and DragController in the form's attributes, where the other handlers
     * read them back; the control is sized from the unscaled board image, and the drag controller
     * gets the grid size with this screen as its callback.
     */
    @Override
    protected ImageFitControl createBoard() {
        BoardState state = new BoardState(gui, playerColors);
        form.getAttributes().put("BOARD", state);

        boardWidget =
                gui.createImageFitControl(
                        ImageFitControl.FitMode.CROP, state.getPainter(), state.getBoardWidth(), state.getBoardHeight());

        DragController gamePlayAdaptor = new DragController();
        form.getAttributes().put("BOARD_SEIZURE_HELPER", gamePlayAdaptor);
        gamePlayAdaptor.begin(BoardConstants.BOARD_WIDTH.intValue(), BoardConstants.BOARD_HEIGHT.intValue(), this);

        boardWidget.setMouseListener(gamePlayAdaptor);
        return boardWidget;
    }

    private BoardState getBoardState(Control form) {
        return (BoardState) form.getAttributes().get("BOARD");
    }

    private DragController getDragController(Control form) {
        return ((DragController) form.getAttributes().get("BOARD_SEIZURE_HELPER"));
    }

    public void loadSnapshot(BoardSnapshot state) {
        // The room form is looked up by id and kept in the form field; nothing happens when it is
        // absent.
        form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (form == null) {
            return;
        }

        BoardState boardState = getBoardState(form);
        boardState.load(state);
        ImageFitControl formBoard = (ImageFitControl) form.getComponent("DRA_GAME");
        formBoard.refresh();

        // Values from getPlayerNums are assigned to seats in order, so the first goes to seat 0's
        // clock label.
        Integer playerNum = 0;
        for (Integer round : state.getPlayerNums()) {
            updateClockLabel(form, playerNum, round);
            playerNum++;
        }
    }

    public void startTurn(Integer playerNum, Collection<Move> moves, Integer sessionId) {
        Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (form == null) {
            return;
        }

        form.getAttributes().put("PLAYING_PLAYER_NUM", playerNum);
        BoardState state = getBoardState(form);
        // Offered moves are mirrored in place into display coordinates before being stored, so
        // clicks and drops compare against what is drawn.
        form.getAttributes().put("POSSIBLE_MOVES", state.mirrorMoves(moves));

        // Any half-finished click selection from an earlier turn is discarded.
        form.getAttributes().put("CLICK_HALF_MOVES", null);
        getDragController(form).setEnabled(true);
        startClock(form, playerNum, sessionId, true);
        form.clickIfEnabled();
    }

    /**
     * Accepts a press only on a square where an offered move starts, and returns false otherwise;
     * on success it drops any click selection, marks the square selected so it is painted as
     * dragged, zeroes the offset left by an earlier drag and keeps the matching moves for
     * setPlacement.
     */
    @Override
    public Boolean tryPress(Integer col, Integer row) {
        Collection<Move> moves = (Collection<Move>) form.getAttributes().get("POSSIBLE_MOVES");
        Vector<Move> validMoves = new Vector<>();

        for (Move oneMove : moves) {
            final Square from = oneMove.getFrom();

            if (from.getX().equals(col) && from.getY().equals(row)) {
                validMoves.add(oneMove);
            }
        }

        final Boolean found = (validMoves.size() > 0);
        if (found) {
            Vector<Move> clickHalfMoves =
                    (Vector<Move>) form.getAttributes().get("CLICK_HALF_MOVES");

            if (clickHalfMoves != null) {
                clearHalfMove();
            }

            BoardState state = getBoardState(form);
            state.setSelectedSquare(validMoves.get(0).getFrom());
            state.setOffsetX(0);
            state.setOffsetY(0);
            pendingMoves = validMoves;
        }

        return (found);
    }

    /**
     * Offsets pass straight to BoardState, and BoardPainter multiplies them by the board size, so
     * they are read as fractions of it.
     */
    @Override
    public void dragBy(Double dragX, Double dragY) {
        BoardState state = getBoardState(form);
        state.setOffsetX(dragX);
        state.setOffsetY(dragY);
        boardWidget.refresh();
    }

    @Override
    public void setPlacement(Boolean successful, Integer col, Integer row, Integer droppedCol, Integer droppedRow) {
        BoardState state = getBoardState(form);
        Boolean dropValid = false;

        // A null or false flag skips the search, so the drop counts as invalid and the piece snaps
        // back.
        if (Boolean.TRUE.equals(successful)) {
            for (Move oneMove : pendingMoves) {
                Integer toRow = oneMove.getTo().getY();
                Integer toCol = oneMove.getTo().getX();

                // The first pending move whose destination is the dropped cell is sent, after
                // mirrorMove turns it back into server coordinates; the grid itself changes only
                // when applyMove is called later.
                if (toCol.equals(droppedCol) && toRow.equals(droppedRow)) {
                    getDragController(form).setEnabled(false);
                    stopClock();

                    state.setSelectedSquare(null);

                    Integer playerNum = (Integer) form.getAttributes().get("PLAYING_PLAYER_NUM");
                    Integer round = getClockValue(form, playerNum);
                    ((RemoteChessGame) callback)
                            .sendMovePlayed(player, roomId, playerNum, state.mirrorMove(oneMove), round);

                    dropValid = true;
                    break;
                }
            }
        }

        // A miss clears the selection and repaints, so the piece is drawn back on its own square.
        if (!dropValid) {
            state.setSelectedSquare(null);
            boardWidget.refresh();
        }
    }

    /**
     * Handles a move made with two clicks. A click on a source square stores its moves under
     * CLICK_HALF_MOVES and hovers it; clicking the same square again cancels, and clicking another
     * source switches the selection. Clicking a destination of the stored moves sends that move,
     * while a click on any other cell leaves the selection as it is.
     */
    @Override
    public void clickCell(Integer col, Integer row) {
        Collection<Move> allMoves = (Collection<Move>) form.getAttributes().get("POSSIBLE_MOVES");
        Vector<Move> halfMoves = (Vector<Move>) form.getAttributes().get("CLICK_HALF_MOVES");
        BoardState state = getBoardState(form);

        if (halfMoves != null) {
            Move halfMove = halfMoves.firstElement();

            Integer fromCol = halfMove.getFrom().getX();
            Integer fromRow = halfMove.getFrom().getY();

            if (fromCol.equals(col) && fromRow.equals(row)) {
                clearHalfMove();
                return;
            }
        }

        Vector<Move> validMoves = new Vector<Move>();
        for (Move oneMove : allMoves) {
            final Square from = oneMove.getFrom();

            if (from.getX().equals(col) && from.getY().equals(row)) {
                validMoves.add(oneMove);
            }
        }

        final Boolean foundStartLocation = (validMoves.size() > 0);
        if (foundStartLocation) {
            state.setHoverSquare(validMoves.get(0).getFrom());
            boardWidget.refresh();
            form.getAttributes().put("CLICK_HALF_MOVES", validMoves);
        }

        // A new source click, or any click with nothing selected, ends here.
        if (foundStartLocation || halfMoves == null) {
            return;
        }

        for (Move oneMove : halfMoves) {
            Integer toRow = oneMove.getTo().getY();
            Integer toCol = oneMove.getTo().getX();

            if (toRow.equals(row) && toCol.equals(col)) {
                getDragController(form).setEnabled(false);
                clearPlayerHighlights();
                stopClock();
                // clearHalfMove only drops the attribute, so the loop over the local vector is
                // unaffected, and the break ends it after the first match.
                clearHalfMove();

                final Integer playerNum = (Integer) form.getAttributes().get("PLAYING_PLAYER_NUM");
                final Integer round = getClockValue(form, playerNum);

                ((RemoteChessGame) callback)
                        .sendMovePlayed(player, roomId, playerNum, state.mirrorMove(oneMove), round);
                break;
            }
        }
    }

    /**
     * Does nothing when no click selection is stored.
     */
    private void clearHalfMove() {
        Vector<Move> clickHalfMoves =
                (Vector<Move>) form.getAttributes().get("CLICK_HALF_MOVES");

        if (clickHalfMoves != null) {
            getBoardState(form).setHoverSquare(null);
            boardWidget.refresh();
            form.getAttributes().put("CLICK_HALF_MOVES", null);
        }
    }

    /**
     * Applies whichever move is reported and updates that mover's clock label with the refreshed
     * value; BoardState mirrors the move in place before changing the grid.
     */
    public void applyOpponentMove(Integer moverNum, Move move, Integer refreshedRound) {
        form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (form == null) {
            return;
        }

        ImageFitControl formBoard = (ImageFitControl) form.getComponent("DRA_GAME");
        stopClock();
        updateClockLabel(form, moverNum, refreshedRound);

        getSoundHelper(form).trackEvent("move_pawn");
        BoardState state = getBoardState(form);
        state.applyMove(move, moverNum);
        formBoard.refresh();
    }

    /**
     * moverNum is not used; only the player highlights are cleared.
     */
    public void endTurn(Integer moverNum) {
        clearPlayerHighlights();
    }

    /**
     * At game end it disables dragging, and it returns null in every case, including when the room
     * form is gone.
     */
    @Override
    protected String describeResult(BoardEvent event) {
        Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (form == null) {
            return null;
        }

        getDragController(form).setEnabled(false);
        return (null);
    }

    /**
     * The stored flag affects only snapshots and moves processed later; squares already in the
     * grid are not re-mirrored.
     */
    public void setCoordsFlipped(Boolean flipped) {
        Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (form == null) {
            return;
        }

        form.getAttributes().put("COORDS_FLIPPED", flipped);
        BoardState state = getBoardState(form);
        state.setFlipped(flipped);
    }

}
