/*
 * Routes checkers lobby and game events to per-room screens. Each handler builds a new
 * CheckersGameScreen for the given player and room id and forwards the call to it. Because the
 * game screen keeps its board state in the room form's attributes, these short-lived instances all
 * act on the same room. It also supplies the room list panel and the CHECKERS room kind to the
 * shared dispatcher.
 */
package com.wellevel.client.checkers;

import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.common.misc.Misc;
import com.wellevel.common.game.board.checkers.BoardConstants;
import com.wellevel.common.game.board.checkers.BoardSnapshot;
import com.wellevel.common.game.board.checkers.Move;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.ButtonLabel.AdSection;

import java.util.Collection;

public class CheckersLobbyScreen extends RoomDispatcher implements ClientListener, BoardConstants {

    /**
     * The same gate that is passed to the superclass, handed on to every screen and list panel
     * built here.
     */
    private SessionController session;

    protected String getFormName() {
        return ("FORM_LOBBY_CHECKERS");
    }

    @Override
    protected PlayRoomListPanel createListPanel(Misc player) {
        // The final false is passed as the simplified flag.
        return (new CheckersRoomScreen(ui, session, controller, player, getFormName(), false));
    }

    @Override
    protected AbstractPlayRoom createPanel(Misc player, String roomId) {
        return (createCheckersScreen(player, roomId));
    }

    @Override
    protected AdSection getRoomKind() {
        return (AdSection.CHECKERS);
    }

    public CheckersLobbyScreen(ClientCore api, SessionController gate, GameFormBase controller) {
        super(api, gate, controller);
        session = gate;
    }

    /**
     * Every screen is built with PLAYER_COUNT seats.
     */
    private CheckersGameScreen createCheckersScreen(
            Misc player, String roomId) {
        return (new CheckersGameScreen(ui, session, controller, BoardConstants.PLAYER_COUNT, player, roomId));
    }

    @Override
    public void onRoomJoined(Misc player, String roomId, Boolean spectator) {
        // Form readiness is reported only when openRoom returns true.
        if (createCheckersScreen(player, roomId).openRoom()) {
            controller.sendFormReady(player, roomId, spectator);
        }
    }

    @Override
    public void onGameStart(Misc player, String roomId, Collection<String> currentUsers) {
        createCheckersScreen(player, roomId).setPlayers(currentUsers);
    }

    /**
     * The screen methods reached from these forwarding handlers return without effect when the
     * room form is gone, except endTurn, which does not look the form up.
     */
    public void offerMoves(Misc callback, String roomId, Integer moverNum, Collection<Move> moves, Integer refreshedRound) {
        createCheckersScreen(callback, roomId).startTurn(moverNum, moves, refreshedRound);
    }

    public void loadBoard(Misc callback, String roomId, BoardSnapshot state) {
        createCheckersScreen(callback, roomId).loadSnapshot(state);
    }

    public void applyMove(Misc callback, String roomId, Integer moverNum, Move move, Integer refreshedRound) {
        createCheckersScreen(callback, roomId).applyOpponentMove(moverNum, move, refreshedRound);
    }

    public void endTurn(Misc callback, String roomId, Integer moverNum) {
        createCheckersScreen(callback, roomId).endTurn(moverNum);
    }

    public void setCoordsFlipped(Misc callback, String roomId, Boolean checked) {
        createCheckersScreen(callback, roomId).setCoordsFlipped(checked);
    }
}
