/*
 * Lobby dispatcher for this game. It gives RoomDispatcher the form name, list panel and room kind,
 * and sends per-room server events to a play room. Each event method builds a new OxoPlayRoom from
 * misc and the room id and makes one call on it. No room object is kept between calls; the only
 * state held is the session controller.
 */
package com.wellevel.client.oxo;

import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.protocol.games.oxo.OxoGameState;
import com.wellevel.shared.protocol.games.oxo.OxoRules;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ClientListener;

import java.util.Collection;

public class OxoLobby extends RoomDispatcher implements ClientListener, OxoRules {
    /**
     * Kept so that the list panel and each play room can be given the session.
     */
    private SessionController sessionController;

    protected String getFormName() {
        return "FORM_LOBBY_OXO";
    }

    @Override
    protected PlayRoomListPanel createListPanel(Misc misc) {
        // The trailing false goes to OxoSetupForm's remove parameter.
        return new OxoSetupForm(ui, this.sessionController, this.controller, misc, getFormName(), Boolean.valueOf(false));
    }

    @Override
    protected AbstractPlayRoom createPanel(Misc misc, String configName) {
        return createPlayRoom(misc, configName);
    }

    @Override
    protected ButtonLabel.AdSection getRoomKind() {
        return ButtonLabel.AdSection.OXO;
    }

    public OxoLobby(ClientCore gui, SessionController client, GameFormBase messenger) {
        super(gui, client, messenger);
        this.sessionController = client;
    }

    private OxoPlayRoom createPlayRoom(Misc misc, String roomId) {
        // Seat count comes from OxoRules.
        return new OxoPlayRoom(this.ui, this.sessionController, this.controller, OxoRules.SEAT_COUNT, misc, roomId);
    }

    @Override
    public void onRoomJoined(Misc misc, String roomId, Boolean ready) {
        // Ready is reported to the controller only when openRoom returns true.
        if (createPlayRoom(misc, roomId).openRoom()) {
            this.controller.sendFormReady(misc, roomId, ready);
        }
    }

    @Override
    public void onGameStart(Misc misc, String roomId, Collection<String> players) {
        createPlayRoom(misc, roomId).setPlayers(players);
    }

    /**
     * Forwards a full game state, which reloads the room's board and clock labels.
     */
    public void showInviteError(Misc misc, String roomId, OxoGameState g) {
        createPlayRoom(misc, roomId).showDialog(g);
    }

    /**
     * Offers the listed squares to the given seat, with its clock value.
     */
    public void onPossibleMoves(Misc misc, String roomId, Integer seatNumber, Collection<Square> moves, Integer clock) {
        createPlayRoom(misc, roomId).showPossibleMoves(seatNumber, moves, clock);
    }

    /**
     * Applies a played move and the mover's clock value.
     */
    public void onMove(Misc misc, String roomId, Integer seatNumber, Square square, Integer clock) {
        createPlayRoom(misc, roomId).applyMove(seatNumber, square, clock);
    }
}
