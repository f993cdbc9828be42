/*
 * Sits between the network and the OthelloLobby presenter. It supplies Othello message objects
 * through the base class's factory methods, decodes each incoming game message by its type enum,
 * forwards the fields to the matching lobby method, and encodes a played move for sending. The
 * presenter is the lobby made by onSessionStart, read back from the inherited controller field in
 * the constructor.
 */
package com.wellevel.client.game.othello;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.game.othello.OthelloBoardState;
import com.wellevel.common.protocol.game.othello.OthelloGame;
import com.wellevel.common.protocol.game.othello.OthelloMessage;
import com.wellevel.common.protocol.game.othello.OthelloMessages;
import com.wellevel.common.protocol.game.othello.OthelloMove;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

/**
 * Listens for and sends network messages related to othello.
 */

public class OthelloMessageRouter extends GameFormBase implements ChatListener, OthelloGame {

	/**
	 * A typed view of the inherited controller, and the object that getClient returns.
	 */
	private OthelloLobby presenter;

	@Override
	public ClientListener getClient() {
		return presenter;
	}

	@Override
	protected RoomDispatcher onSessionStart(ClientCore resources) {
		return new OthelloLobby(resources, connection, this);
	}

	@Override
	protected RoomMessage newOutgoingMessage() {
		return new OthelloMessage(true, false);
	}

	@Override
	protected GameMessage buildMessage(NetMessage raw) {
		return new OthelloMessage(raw);
	}

	@Override
	protected GameMessage newMessage() {
		return new OthelloMessage(false, true);
	}

	@Override
	protected void processMessage(final Misc site, GameMessage received) {
		OthelloMessage m = new OthelloMessage(received);
		// The type enum must be read first. Each case then reads its fields in a fixed order, so
		// adding a field means changing both the sender and this decoder.
		OthelloMessages.Type type = m.getEnum(OthelloMessages.Type.class);
		switch (type) {
			case ON_GAME_STATUS: {
				String windowId = m.getString();
				OthelloBoardState boardState = m.getBoardState();
				presenter.showInviteError(site, windowId, boardState);
			}
				break;
			case ON_MOVE_REQUEST: {
				String windowId = m.getString();
				Integer playerNum = m.getInt();
				// The offered moves are read between the player number and the time limit, and all
				// three go to relayTurnStart.
				Collection<OthelloMove> moves = m.getMoves();
				Integer timeLimit = m.getInt();
				presenter.relayTurnStart(site, windowId, playerNum, moves, timeLimit);
			}
				break;
			case ON_MOVE_PLAYED: {
				String windowId = m.getString();
				Integer playerNum = m.getInt();
				OthelloMove move = m.getMove();
				Integer timeLeft = m.getInt();
				presenter.relayMove(site, windowId, playerNum, move, timeLeft);
			}
				break;
			default: {
				System.err.println("Unhandled message " + type.toString());
				// Unknown types print to standard error and then end the process with status 1.
				System.exit(1);
			}

		}
	}

	public OthelloMessageRouter(ClientCore resources, SessionController connection) {
		super(resources, connection);
		// This cast is valid only while onSessionStart returns an OthelloLobby.
		presenter = (OthelloLobby) controller;
	}

	public void sendMovePlayed(Misc site, String windowId, Integer currentPlayerNum, OthelloMove move, Integer timeLeft) {
		OthelloMessage message = new OthelloMessage(false, false);
		// The fields follow the order in which the ON_MOVE_PLAYED case of processMessage reads
		// them: window id, player number, move, then time left.
		message.addEnum(Action.ON_MOVE_PLAYED);
		message.addString(windowId);
		message.addInt(currentPlayerNum);
		message.addValue(move);
		message.addInt(timeLeft);
		connection.send(message);
	}
}
