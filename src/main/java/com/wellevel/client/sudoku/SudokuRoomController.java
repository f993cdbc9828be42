/*
 * Decodes incoming Sudoku messages and encodes outgoing moves. processMessage reads an event enum,
 * then the room id and that event's fields in a fixed order, and forwards them to the lobby;
 * sendMove writes an action and its fields the same way and sends them over the connection.
 * onSessionStart creates the lobby with this controller, and the lobby field is a cast of the
 * inherited controller.
 */
package com.wellevel.client.sudoku;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.game.sudoku.Cell;
import com.wellevel.common.protocol.game.sudoku.SudokuActions;
import com.wellevel.common.protocol.game.sudoku.SudokuBoardState;
import com.wellevel.common.protocol.game.sudoku.SudokuEvents;
import com.wellevel.common.protocol.game.sudoku.SudokuMessage;
import com.wellevel.common.protocol.game.sudoku.SudokuMove;
import com.wellevel.common.misc.Misc;

/**
 * Handles Sudoku protocol messages for the client
 */
public class SudokuRoomController extends GameFormBase implements ChatListener, SudokuActions {
    /**
     * Set by casting the inherited controller field; if that object is not a SudokuLobbyForm, the
     * cast throws ClassCastException.
     */
    private SudokuLobbyForm lobby = (SudokuLobbyForm) controller;

    @Override
    public ClientListener getClient() {
        return controller;
    }

    @Override
    protected RoomDispatcher onSessionStart(ClientCore client) {
        return new SudokuLobbyForm(client, connection, this);
    }
    
    @Override
    protected GameMessage buildMessage(NetMessage message) {
        return new SudokuMessage(message);
    }
    
    @Override
    protected RoomMessage newOutgoingMessage() {
        return new SudokuMessage(true, false);
    }
    @Override
    protected GameMessage newMessage() {
        return new SudokuMessage(false, true);
    }
    public SudokuRoomController(ClientCore client, SessionController universe) {
        super(client, universe);
    }
    @Override
    protected void processMessage(Misc misc, GameMessage message) {
        SudokuMessage msg = new SudokuMessage(message);
        // The event enum is read first; each later read takes the next value, so the reads must
        // follow the sender's field order.
        SudokuEvents.Event command = msg.readEnum(SudokuEvents.Event.class);
        switch (command) {
            case ON_GAME_STATUS:
                // roomId is declared in this case and reused by the later cases, since all cases
                // share one switch scope.
                String roomId = msg.readString();
                SudokuBoardState boardState = msg.readBoardState();
                lobby.showJoinError(misc, roomId, boardState);
                break;
            case ON_MOVE_REQUEST:
                roomId = msg.readString();
                // Order: room id, player number, then remaining time.
                Integer playerNum = msg.readInteger();
                Integer timeRemaining = msg.readInteger();
                lobby.onTurnChanged(misc, roomId, playerNum, timeRemaining);
            break;
            case ON_MOVE_PLAYED:
                roomId = msg.readString();
                playerNum = msg.readInteger();
                // The cell sits between the player number and the remaining time.
                Cell cell = msg.readCell();
                timeRemaining = msg.readInteger();
                lobby.onMovePlayed(misc, roomId, playerNum, cell, timeRemaining);
            break;
            default:
                // Any other event prints its name to standard error and ends the process with
                // status 1.
                System.err.println("Unhandled message " + command.toString());
                System.exit(1);
        }
    }
    /**
     * Sends move to server
     * @param misc the player's connection data
     * @param roomId the room the move is played in
     * @param playerNum the player making the move
     * @param cell the move
     * @param timeLeft the player's remaining time
     */
    public void sendMove(Misc misc, String roomId, Integer playerNum, SudokuMove cell, Integer timeLeft) {
        // Both flags are false here, unlike the two message factories above, which each set one of
        // them.
        SudokuMessage msg = new SudokuMessage(false, false);
        // The fields are written in this order: action, room id, player number, move, then time
        // left.
        msg.write(SudokuActions.Action.ON_MOVE_PLAYED);
        msg.write(roomId); // String
        msg.write(playerNum); // Int
        msg.write(cell); // Move
        msg.write(timeLeft); // Int
        connection.send(msg);
    }
}
