/*
 * One game room's window. createBoard stores the board state and drag helper in the form
 * attributes "BOARD" and "BOARD_SEIZURE_HELPER" for later handlers. A turn runs as follows:
 * showPossibleMoves stores the offered squares and seat and enables input. clickCell then accepts
 * only an offered square, disables input, stops the clock and sends the move. applyMove places the
 * piece and updates the clock. describeResult disables input and passes the result's legal moves
 * to the board, which draws a triangle through them. Handlers that look up "FORM_PLAY_ROOM#" plus
 * the room id do nothing when that window is absent.
 */
package com.wellevel.client.oxo;

import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.shared.protocol.games.oxo.OxoBoardEvent;
import com.wellevel.shared.protocol.games.oxo.OxoGameState;
import com.wellevel.shared.protocol.games.oxo.OxoRules;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.DragController;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;

public class OxoPlayRoom extends AbstractPlayRoom implements DragController.Callback {
    /**
     * Seat 0 is red and seat 1 is cyan, set in the static block. The same array gives the seat
     * colours and the board painter's mark colours.
     */
    private static final ClientCore.Color[] playerColors;

    @Override
    protected Image getProperties() {
        return this.gui.getImage("oxo");
    }

    @Override
    protected ButtonLabel.AdSection getAdSection() {
        return ButtonLabel.AdSection.OXO;
    }

    public OxoPlayRoom(ClientCore gui, SessionController client, GameFormBase controller, Integer playerCount, Misc misc, String configName) {
        super(gui, client, controller, playerCount, misc, configName);
    }

    @Override
    protected Integer getTimeLimit() {
        return Integer.valueOf(0);
    }

    @Override
    protected ClientCore.Color getSeatColor(Integer pageIndex) {
        // pageIndex is a seat index into the two-entry colour array.
        return playerColors[pageIndex];
    }

    @Override
    protected void onFormCreated() {
        // Registers "move_pawn" with the form's sound helper; applyMove later fires it with
        // trackEvent.
        getSoundHelper(this.form).trackScreen("move_pawn");
    }

    @Override
    protected ImageFitControl createBoard() {
        OxoBoardState boardState = new OxoBoardState(this.gui, playerColors);
        // Stored so that later handlers can find it through getBoardState.
        this.form.getAttributes().put("BOARD", boardState);
        // The painter is the image listener, and its fixed 50-unit board size sets the control's
        // natural size.
        ImageFitControl fitControl = this.gui.createImageFitControl(ImageFitControl.FitMode.CROP, boardState.getRenderer(),
                boardState.getRendererWidth(), boardState.getRendererHeight());
        DragController helper = new DragController();
        this.form.getAttributes().put("BOARD_SEIZURE_HELPER", helper);
        // The helper gets the grid size and this room as callback. Input reaches the room through
        // the DragController.Callback methods below.
        helper.begin(OxoRules.BOARD_WIDTH.intValue(), OxoRules.BOARD_HEIGHT.intValue(), this);
        fitControl.setMouseListener(helper);
        return fitControl;
    }

    private OxoBoardState getBoardState(Control control) {
        return (OxoBoardState) control.getAttributes().get("BOARD");
    }

    private DragController getDragController(Control control) {
        return (DragController) control.getAttributes().get("BOARD_SEIZURE_HELPER");
    }

    public void showDialog(OxoGameState gameState) {
        Control formComponent = this.gui.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (formComponent != null) {
            // Replaces the whole board, then repaints.
            getBoardState(formComponent).loadState(gameState);
            ((ImageFitControl) formComponent.getComponent("DRA_GAME")).refresh();

            Integer seatNumber = Integer.valueOf(0);
            // seatNumber counts up from 0 in getSeatIds order, and each seat id is passed as the
            // label's third argument.
            for (Integer seatId : gameState.getSeatIds()) {
                updateClockLabel(formComponent, seatNumber, seatId);
                ++seatNumber;
            }
        }
    }

    public void showPossibleMoves(Integer seatNumber, Collection<Square> coords, Integer timeLeft) {
        Control control = this.gui.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (control != null) {
            // The board refresh comes before the attributes are stored and input is enabled.
            getBoardState(control).setPossibleCoords(coords);
            ((ImageFitControl) control.getComponent("DRA_GAME")).refresh();

            // clickCell reads these two attributes to check and send the player's choice.
            control.getAttributes().put("PLAYING_PLAYER_NUM", seatNumber);
            control.getAttributes().put("POSSIBLE_COORDS", coords);

            getDragController(control).setEnabled(true);
            startClock(control, seatNumber, timeLeft, true);

            control.clickIfEnabled();
        }
    }

    public void applyMove(Integer seatNumber, Square square, Integer timeLeft) {
        Control formComponent = this.gui.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if (formComponent != null) {

            ImageFitControl board = (ImageFitControl) formComponent.getComponent("DRA_GAME");

            // Ends the mover's turn display before showing the reported clock, then plays the
            // sound and places the piece.
            clearPlayerHighlights();
            stopClock();
            updateClockLabel(formComponent, seatNumber, timeLeft);
            getSoundHelper(formComponent).trackEvent("move_pawn");

            getBoardState(formComponent).placeDisc(square, seatNumber);
            board.refresh();
        }
    }

    @Override
    public Boolean tryPress(Integer x, Integer y) {
        // Always false, so no press starts a drag; dragBy and setPlacement are therefore empty.
        return false;
    }

    @Override
    public void dragBy(Double diffX, Double diffY) {}

    @Override
    public void setPlacement(Boolean x, Integer y, Integer placement, Integer addedHeight, Integer remElement) {}

    /**
     * Expects showPossibleMoves to have stored POSSIBLE_COORDS, because the loop needs a non-null
     * collection.
     */
    @Override
    public void clickCell(Integer x, Integer y) {
        @SuppressWarnings("unchecked")
        Collection<Square> coords = (Collection)this.form.getAttributes().get("POSSIBLE_COORDS");
        Boolean found = false;
        Square square = null;
        for (Square cur : coords) {
            // Integer equals compares values: a click at (1, 2) matches the square with X 1 and Y
            // 2.
            if (cur.getX().equals(x) && cur.getY().equals(y)) {
                found = true;
                square = cur;
                break;
            }
        }

        // A click on a square that was not offered does nothing, and input stays enabled.
        if (found) {
            Integer seatNumber = (Integer) this.form.getAttributes().get("PLAYING_PLAYER_NUM");

            getDragController(this.form).setEnabled(false);
            clearPlayerHighlights();
            stopClock();

            // Read after stopClock, so the time sent is where the clock stopped. The callback must
            // be an OxoMessageHandler for the cast.
            Integer timeLeft = getClockValue(this.form, seatNumber);
            ((OxoMessageHandler) callback).sendMove(this.player, this.roomId, seatNumber, square, timeLeft);
        }
    }

    static {
         // Two colours, matching the two-seat board.
         playerColors = new ClientCore.Color[] { ClientCore.Color.RED, ClientCore.Color.CYAN };
    }

    @Override
    protected String describeResult(BoardEvent event) {
        Control control = this.gui.getComponent("FORM_PLAY_ROOM#" + this.roomId);
        if(control != null) {
            OxoBoardEvent teEvent = (OxoBoardEvent) event;
            getDragController(control).setEnabled(false);
            getBoardState(control).setLegalMoves(teEvent.getLegalMoves());
            ((ImageFitControl) control.getComponent("DRA_GAME")).refresh(); }
        return null;
    }
}
