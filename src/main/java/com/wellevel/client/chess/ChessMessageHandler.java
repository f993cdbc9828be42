/*
 * Decodes incoming chess board messages and hands them to the lobby, and encodes this client's own
 * moves for sending. processMessage reads the message type first, then the fields in the fixed
 * order each type carries them, and calls the matching relay method on the lobby. sendMovePlayed
 * writes room id, player number, move and milliseconds left after the type, the same order
 * processMessage reads an ON_MOVE_PLAYED message. The lobby is the base class's controller,
 * created through onSessionStart.
 */
package com.wellevel.client.chess;

import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.shared.games.board.chess.BoardDimensions;
import com.wellevel.shared.games.board.chess.BoardMessage;
import com.wellevel.shared.games.board.chess.BoardMessages;
import com.wellevel.shared.games.board.chess.GameState;
import com.wellevel.shared.games.board.chess.Move;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;

import java.util.Collection;

public class ChessMessageHandler extends GameFormBase implements ChatListener, BoardMessages {
	/**
	 * Same object as controller, held with its concrete type so the relay methods can be called
	 * directly.
	 */
	private ChessLobbyForm lobby;
	@Override
	public ClientListener getClient() {
		return controller;
	}
	@Override
	protected RoomDispatcher onSessionStart(ClientCore ui) {
		return new ChessLobbyForm(ui, connection, this);
	}
	@Override
	protected GameMessage buildMessage(NetMessage m) {
		return new BoardMessage(m);
	}
	@Override
	protected RoomMessage newOutgoingMessage() {
		return new BoardMessage(true, false);
	}
	@Override
	protected GameMessage newMessage() {
		return new BoardMessage(false, true);
	}
	public ChessMessageHandler(ClientCore ui, SessionController session) {
		super(ui, session);
		// The cast throws ClassCastException unless the base constructor has already set
		// controller to a ChessLobbyForm.
		lobby = (ChessLobbyForm)controller;
	}
	@Override
	protected void processMessage(Misc user, GameMessage gameMessage) {
		// Re-wrapped so the board-specific getters for game states and moves are available.
		BoardMessage msg = new BoardMessage(gameMessage);
		// The type must be read first; every later read consumes the next field, so the reads in
		// each case must follow the order the sender wrote them.
		BoardDimensions.MessageType id = msg.getEnum(BoardDimensions.MessageType.class);
		switch (id) {
			case ON_COORDS_FLIPPED:
				String roomId = msg.getString();
				Boolean isFlipped = msg.getBoolean();
				lobby.relayCoordsFlipped(user, roomId, isFlipped);
				break;
			case ON_GAME_STATUS:
				roomId = msg.getString();
				GameState gs = msg.getGameState();
				lobby.relayGameState(user, roomId, gs);
				break;
			case ON_MOVE_REQUEST:
				// ON_MOVE_REQUEST layout: room id, player number, list of possible moves, then
				// time to live.
				roomId = msg.getString();
				Integer playerNum = msg.getInt();
				Collection<Move> cPossibleMoves = msg.getMoves();
				Integer timeToLive = msg.getInt();
				lobby.relayMovesRequested(user, roomId, playerNum, cPossibleMoves, timeToLive);
				break;
			case ON_MOVE_PLAYED:
				// ON_MOVE_PLAYED layout: room id, player number, move, then milliseconds left on
				// that player's clock.
				roomId = msg.getString();
				playerNum = msg.getInt();
				Move move = msg.getMove();
				Integer millisecondsLeft = msg.getInt();
				lobby.relayMovePlayed(user, roomId, playerNum, move, millisecondsLeft);
				break;
			// Any other type ends the whole process with status 1, so a new message type needs its
			// own case here before it is sent to clients.
			default:
				System.err.println("Unhandled message " + id.toString());
				System.exit(1);
				break;
		}
	}
	/**
	 * Field order here must stay in step with the ON_MOVE_PLAYED case of processMessage.
	 */
	public void sendMovePlayed(Misc owner, String roomId, Integer playerNum, Move move, Integer millisecondsLeft) {
		BoardMessage msgPlayMoveClient = new BoardMessage(false, false);
		msgPlayMoveClient.addEnum(Kind.ON_MOVE_PLAYED);
		msgPlayMoveClient.addString(roomId);
		msgPlayMoveClient.addInt(playerNum);
		msgPlayMoveClient.addValue(move);
		msgPlayMoveClient.addInt(millisecondsLeft);
		connection.send(msgPlayMoveClient);
	}
}
