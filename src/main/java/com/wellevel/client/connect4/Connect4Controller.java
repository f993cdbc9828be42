/*
 * Links the Connect 4 lobby to the network session. Incoming game messages are decoded here and
 * handed to the Connect4Lobby, and a played move is encoded and sent back through the connection.
 * Each message is an enum tag followed by fields in a fixed order, so the reads in processMessage
 * and the writes in sendMovePlayed must match the layout used by the other side.
 */
package com.wellevel.client.connect4;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.net.events.NetMessage;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority;
import com.wellevel.common.protocol.games.connect4.Connect4Message;
import com.wellevel.common.protocol.games.connect4.Connect4Record;
import com.wellevel.common.protocol.games.connect4.Connect4ServerAuthority;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public class Connect4Controller extends GameFormBase implements ChatListener, Connect4ServerAuthority {

	private Connect4Lobby lobby;
	
	public Connect4Controller(ClientCore gui, SessionController clientFrame) {
		super(gui, clientFrame);
		// The cast holds only if controller is the Connect4Lobby that onSessionStart returns.
		lobby = (Connect4Lobby)controller;
	}
	
	@Override
	protected RoomDispatcher onSessionStart(ClientCore gui) {
		return new Connect4Lobby(gui, connection, this);
	}

	@Override
	protected GameMessage buildMessage(NetMessage msg) {
		return new Connect4Message(msg);
	}

	@Override
	protected RoomMessage newOutgoingMessage() {
		return new Connect4Message(true, false);
	}
	
	@Override
	protected GameMessage newMessage() {
		return new Connect4Message(false, true);
	}

	@Override
	protected void processMessage(Misc user, GameMessage baseMsg) {
		// Rewraps the generic message, reads the tag, then reads that case's fields in order and
		// forwards them to the matching lobby method.
		Connect4Message msg = new Connect4Message(baseMsg);
		Connect4ClientAuthority.ClientMessage m = msg.readEnum(Connect4ClientAuthority.ClientMessage.class);
		
		switch(m) {
		case ON_GAME_STATUS:
			{
				String roundId = msg.readString();
				Connect4Record gameRecord = msg.readRecord();
				lobby.onGameStatus(user, roundId, gameRecord);
				break;
			}
		case ON_MOVE_REQUEST:
			{
				String gameName = msg.readString();
				Integer activePlayerNum = msg.readInteger();
				Collection<Square> possibleMoves = msg.readSquares();
				Integer playerTimeLeft = msg.readInteger();
				lobby.onMoveRequest(user, gameName, activePlayerNum, possibleMoves, playerTimeLeft);
				break;
			}
		case ON_MOVE_PLAYED:
			{
				String gameName = msg.readString();
				Integer playerNum = msg.readInteger();
				Square coord = msg.readSquare();
				Integer playerTimeLeft = msg.readInteger();
				lobby.onMovePlayed(user, gameName, playerNum, coord, playerTimeLeft);
				break;
			}
		// Any other tag prints an error and ends the whole process with status 1.
		default:
			System.err.println("Unhandled message " + m.toString());
			System.exit(1);
			break;
		}
		
	}
	
	
	/**
	 * After the ON_MOVE_PLAYED tag the fields go out as game name, player number, square, then
	 * remaining time.
	 */
	public void sendMovePlayed(Misc user, String gameName, Integer playerNum, Square coord, Integer roundTimeLeft) {
		Connect4Message msg = new Connect4Message(false, false);
		msg.writeEnum(Connect4ServerAuthority.ServerMessage.ON_MOVE_PLAYED);
		msg.writeString(gameName);
		msg.writeInteger(playerNum);
		msg.writeSquare(coord);
		msg.writeInteger(roundTimeLeft);
		connection.send(msg);
	}

	@Override
	public ClientListener getClient() {
		return controller;
	}
	
}
