/*
 * Connects the memory game to the network: incoming game messages are decoded by type and
 * forwarded to a MemoryLobbyForm presenter, and a played move is encoded and sent over the session
 * connection. The presenter is built by onSessionStart with this object as its router, and the
 * constructor reads it back from the inherited controller field. Fields are read in the exact
 * order the sender writes them, so the encoding and decoding sides must change together.
 */
package com.wellevel.client.game.memory;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.memory.MemoryBoardState;
import com.wellevel.common.protocol.game.memory.MemoryGame;
import com.wellevel.common.protocol.game.memory.MemoryMessage;
import com.wellevel.common.protocol.games.memory.MemoryRules;
import com.wellevel.common.protocol.games.memory.MemoryMove;
import com.wellevel.common.misc.Misc;

public class MemoryGameForm extends GameFormBase implements ChatListener, MemoryGame {
	/**
	 * The same object as the inherited controller, cast once so that calls to the presenter need
	 * no further casts.
	 */
	private MemoryLobbyForm					presenter;

	@Override
	protected RoomDispatcher onSessionStart(ClientCore resources) {
		return new MemoryLobbyForm(resources, connection, this);
	}

	@Override
	protected GameMessage newMessage() {
		return new MemoryMessage(false, true);
	}

	@Override
	public ClientListener getClient() {
		return presenter;
	}

	@Override
	protected void processMessage(Misc site, GameMessage received) {
		// Wraps the received message so its fields can be read in sequence. The type enum comes
		// first, and each case then reads its own fields in a fixed order.
		MemoryMessage m = new MemoryMessage(received);
		MemoryRules.Type type = m.getEnum(MemoryRules.Type.class);
		switch (type) {
			case ON_GAME_STATUS: {
				String windowId = m.getString();
				MemoryBoardState boardState = m.getBoardState();
				presenter.onBoardState(site, windowId, boardState);
			}
				break;
			case ON_MOVE_REQUEST: {
				String windowId = m.getString();
				Integer playerNum = m.getInt();
				Integer timeLimit = m.getInt();
				presenter.onUserRatingChanged(site, windowId, playerNum, timeLimit);
			}
				break;
			case ON_MOVE_PLAYED: {
				String windowId = m.getString();
				Integer playerNum = m.getInt();
				MemoryMove move = m.getMove();
				Integer timeLeft = m.getInt();
				presenter.onPlayerMove(site, windowId, playerNum, move, timeLeft);
			}
				break;
			default: {
				// Any other type prints to standard error and ends the whole process with status
				// 1.
				System.err.println("Unhandled message " + type.toString());
				System.exit(1);
			}

		}
	}

	public MemoryGameForm(ClientCore resources, SessionController connection) {
		super(resources, connection);
		// This cast holds only while onSessionStart returns a MemoryLobbyForm. Any other type
		// there would throw ClassCastException here.
		presenter = (MemoryLobbyForm) controller;
	}

	@Override
	protected RoomMessage newOutgoingMessage() {
		return new MemoryMessage(true, false);
	}

	@Override
	protected GameMessage buildMessage(NetMessage raw) {
		return new MemoryMessage(raw);
	}

	public void sendMovePlayed(Misc site, String windowId, Integer currentPlayerNum, Square square, Integer timeLeft) {
		MemoryMessage message = new MemoryMessage(false, false);
		// The field order mirrors the ON_MOVE_PLAYED case of processMessage: window id, player
		// number, square, then time left.
		message.addEnum(Action.ON_MOVE_PLAYED);
		message.addString(windowId);
		message.addInt(currentPlayerNum);
		message.writeSquare(square);
		message.addInt(timeLeft);
		connection.send(message);
	}
}
