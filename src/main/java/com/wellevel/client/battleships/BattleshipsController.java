/*
 * Connects the network layer to the Battleships lobby in both directions. Incoming game messages
 * are rewrapped as ShotMessage, their event kind is read first, and the remaining fields are read
 * in a fixed order and handed to the lobby, which passes them on to a per-room game form. Outgoing
 * moves come back from the game forms through sendMovePlayed and sendMovesApplied, which write
 * their fields in a fixed order and send them on the inherited connection. The constructor's cast
 * expects the inherited controller field to hold the BattleshipsLobbyForm that onSessionStart
 * builds.
 */
package com.wellevel.client.battleships;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.games.impl.battleships.Move;
import com.wellevel.common.games.impl.battleships.Moves;
import com.wellevel.common.games.impl.battleships.ShotListener;
import com.wellevel.common.games.impl.battleships.ShotMessage;
import com.wellevel.common.games.impl.battleships.ShotSender;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.misc.Misc;
import com.wellevel.net.events.NetMessage;

public class BattleshipsController extends GameFormBase implements ChatListener, ShotSender {

	/**
	 * Typed reference to the lobby, so processMessage can call the Battleships-specific callbacks
	 * without a cast on every message.
	 */
	private BattleshipsLobbyForm lobby;
	
	@Override
	public ClientListener getClient() {
		return controller;
	}
	
	@Override
	protected RoomDispatcher onSessionStart(ClientCore gui) {
		// The lobby gets this controller as its game controller, which gives its game forms a way
		// to send moves back.
		return new BattleshipsLobbyForm(gui, connection, this);
	}

	@Override
	protected GameMessage buildMessage(NetMessage message) {
		return new ShotMessage(message);
	}
	
	@Override
	protected RoomMessage newOutgoingMessage() {
		// The two factories differ only in the boolean flags passed to the ShotMessage
		// constructor.
		return new ShotMessage(true, false);
	}
	
	@Override
	protected GameMessage newMessage() {
		return new ShotMessage(false, true);
	}

	public BattleshipsController(ClientCore gui, SessionController session) {
		super(gui, session);
		// A ClassCastException is thrown here if controller holds any other type of dispatcher.
		this.lobby = (BattleshipsLobbyForm) controller;
	}

	@Override
	protected void processMessage(Misc misc, GameMessage m) {

		ShotMessage msg = new ShotMessage(m);

		// The kind must be read before any other field, because it decides how many further fields
		// follow and of what type.
		ShotListener.EventKind kind = msg.getEnum(ShotListener.EventKind.class);
		
		switch (kind) {

		// Reads the form id and then the full move list, which the lobby hands to that room's
		// showMoves.
		case ON_GAME_STATUS: {
			String formId = msg.getString();
			Moves moves = msg.getMoves();
			
			lobby.onMovesReceived(misc, formId, moves);
			break;
		}
		
		// Reads the form id, then the player number, then the time left, matching the order in
		// which they were written.
		case ON_MOVE_REQUEST: {
			String formId = msg.getString();
			Integer playerNum = msg.getInt();
			Integer timeLeft = msg.getInt();

			lobby.onTurnChanged(misc, formId, playerNum, timeLeft);
			break;
		}
		
		case ON_MOVE_PLAYED: {
			String formId = msg.getString();
			Integer playerNum = msg.getInt();
			Move move = msg.getMove();
			Integer timeLeft = msg.getInt();
			// The forwarded flag comes last and becomes withListener in the game form's applyMove,
			// which decides whether the engine gets a listener that can report applied moves back
			// through sendMovesApplied.
			Boolean forwarded = msg.getBoolean();
			
			lobby.onMovePlayed(misc, formId, playerNum, move, timeLeft, forwarded);
			break;
		}
		
		// Any kind without a branch prints its name and ends the whole process with status 1.
		default: {
			System.err.println("Unhandled message "+kind.toString());
			System.exit(1);
			break;
		}
		}
	}

	/**
	 * Writes the kind, form id, seat, move and time left in the same order that the ON_MOVE_PLAYED
	 * branch above reads its first fields.
	 */
	public void sendMovePlayed(Misc misc, String formId, Integer seatNum, Move move, Integer timeLeft) {

		ShotMessage msg = new ShotMessage(false, false);
		msg.addEnum(Kind.ON_MOVE_PLAYED);
		msg.addString(formId);
		msg.addInt(seatNum);
		msg.addMove(move);
		msg.addInt(timeLeft);
		
		connection.send(msg);
	}

	/**
	 * Sends the moves the engine reports after a forwarded move, tagged with the form id so the
	 * receiver can find the room.
	 */
	public void sendMovesApplied(Misc misc, String formId, Moves moves) {
		ShotMessage msg = new ShotMessage(false, false);
		msg.addEnum(Kind.ON_MOVE_APPLIED);
		msg.addString(formId);
		msg.addMoves(moves);
		
		connection.send(msg);
	}
	
}
