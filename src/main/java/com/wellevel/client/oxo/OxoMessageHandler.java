/*
 * Handles this game's network messages in both directions. processMessage reads the message type,
 * then that type's fields in a fixed order, and passes them to the lobby. sendMove writes a move
 * with the same field layout that ON_MOVE_PLAYED is read with. The lobby comes from
 * onSessionStart, and the constructor casts the controller back to OxoLobby.
 */
package com.wellevel.client.oxo;

import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.protocol.games.oxo.OxoGameState;
import com.wellevel.shared.protocol.games.oxo.OxoListener;
import com.wellevel.shared.protocol.games.oxo.OxoMessage;
import com.wellevel.shared.protocol.games.oxo.OxoRules;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;

import java.util.Collection;

public class OxoMessageHandler extends GameFormBase implements ChatListener, OxoListener {
    private OxoLobby lobby;

    @Override
    public ClientListener getClient() {
        return this.controller;
    }

    @Override
    protected RoomDispatcher onSessionStart(ClientCore gui) {
        return new OxoLobby(gui, this.connection, this);
    }

    @Override
    protected GameMessage buildMessage(NetMessage message) {
        return new OxoMessage(message);
    }

    /**
     * The message factories differ only in their two constructor flags: (true, false) here,
     * (false, true) in newMessage and (false, false) in sendMove.
     */
    @Override
    protected RoomMessage newOutgoingMessage() {
        return new OxoMessage(true, false);
    }

    @Override
    protected GameMessage newMessage() {
        return new OxoMessage(false, true);
    }

    public OxoMessageHandler(ClientCore gui, SessionController client) {
        super(gui, client);
        // The controller is the OxoLobby built by createLobby
        this.lobby = (OxoLobby) this.controller;
    }

    @Override
    protected void processMessage(Misc misc, GameMessage received) {
        // Re-wraps the generic message so the game-specific readers are available.
        OxoMessage message = new OxoMessage(received);
        OxoRules.MessageType eMessageType = message.getEnum(OxoRules.MessageType.class);
        String roomId;
        Integer seatNumber;
        Collection<Square> coords;
        Integer timeLeft;
        Square square;
        OxoGameState g;
        // Within each case, fields are read in the order listed, so that order must match how they
        // were written.
        switch (eMessageType) {
        case ON_GAME_STATUS:
            roomId = message.getString();
            g = message.getGameState();
            this.lobby.showInviteError(misc, roomId, g);
            break;
        case ON_MOVE_REQUEST:
            roomId = message.getString();
            seatNumber = message.getInt();
            coords = message.readSquares();
            timeLeft = message.getInt();
            // The trailing integer becomes the clock value shown for that seat.
            this.lobby.onPossibleMoves(misc, roomId, seatNumber, coords, timeLeft);
            break;
        case ON_MOVE_PLAYED:
            roomId = message.getString();
            seatNumber = message.getInt();
            square = message.readSquare();
            timeLeft = message.getInt();
            this.lobby.onMove(misc, roomId, seatNumber, square, timeLeft);
            break;
        default:
            // Any other type prints its name and calls System.exit(1), ending the whole client
            // process.
            System.err.println("Unhandled message " + eMessageType.toString());
            System.exit(1);
        }
    }

    public void sendMove(Misc misc, String roomId, Integer seatNumber, Square square, Integer timeLeft) {
        // Field order (event, room, seat, square, time) matches the ON_MOVE_PLAYED reads in
        // processMessage.
        OxoMessage message = new OxoMessage(false, false);
        message.addEnum(OxoListener.Event.ON_MOVE_PLAYED);
        message.addString(roomId);
        message.addInt(seatNumber);
        message.writeSquare(square);
        message.addInt(timeLeft);
        this.connection.send(message);
    }
}
