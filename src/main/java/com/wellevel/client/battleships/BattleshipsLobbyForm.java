/*
 * Routes Battleships room events from the controller to game forms. Each callback builds a new
 * BattleshipsGameForm for the given misc and form id, calls one method on it, and keeps no
 * instance. Any state that must last between events therefore lives on the screen form that the
 * game form looks up by id. onRoomJoined reports the form ready only when openRoom succeeds.
 */
package com.wellevel.client.battleships;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.games.impl.battleships.Move;
import com.wellevel.common.games.impl.battleships.Moves;
import com.wellevel.common.games.impl.battleships.ShotListener;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public class BattleshipsLobbyForm extends RoomDispatcher implements ClientListener, ShotListener {

	private SessionController session;
	
	protected String getFormId() {
		return "FORM_LOBBY_BATTLESHIPS";
	}

	@Override
	protected PlayRoomListPanel createListPanel(Misc misc) {
		// The room list is titled with the lobby's form id and is always built with isPractice
		// false.
		return new BattleshipsRoomForm(ui, session, controller, misc, getFormId(), false);
	}

	@Override
	protected AbstractPlayRoom createPanel(Misc misc, String formId) {
		return getGameForm(misc, formId);
	}

	@Override
	protected AdSection getRoomKind() {
		return AdSection.BATTLESHIPS;
	}

	public BattleshipsLobbyForm(ClientCore gui, SessionController session, GameFormBase controller) {
		super(gui, session, controller);
		
		this.session = session;
	}
	
	private BattleshipsGameForm getGameForm(Misc misc, String formId) {
		// Each call creates a new instance that uses ShotListener.GAME_ID as its parent id;
		// instances are not reused.
		return new BattleshipsGameForm(ui, session, controller, ShotListener.GAME_ID, misc, formId);
	}
	
	@Override
	public void onRoomJoined(Misc misc, String formId, Boolean isPractice) {
		// sendFormReady runs only when openRoom returns true.
		if (getGameForm(misc, formId).openRoom())
			controller.sendFormReady(misc, formId, isPractice);
	}
	
	@Override
	public void onGameStart(Misc misc, String formId, Collection<String> players) {
		getGameForm(misc, formId).setPlayers(players);
	}

	public void onMovesReceived(Misc misc, String formId, Moves moves) {
		getGameForm(misc, formId).showMoves(moves);
	}

	public void onTurnChanged(Misc misc, String formId, Integer seat, Integer turnLimit) {
		getGameForm(misc, formId).startPlaying(seat, turnLimit);
	}
	
	public void onMovePlayed(Misc misc, String formId, Integer seat, Move move, Integer timeLeft, Boolean isForward) {
		// isForward is passed on as withListener, which decides whether applied moves are reported
		// back.
		getGameForm(misc, formId).applyMove(seat, move, timeLeft, isForward);
	}
}
