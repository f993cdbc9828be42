/*
 * Routes lobby and in-game events for Connect 4 to the right room. Each event builds a new
 * Connect4Game for the given user and game name and calls one method on it. That works because the
 * game keeps its board and turn data on the room form, not in the object. The lobby's own form is
 * named FORM_LOBBY_CONNECT4, and its room list is a Connect4GameForm.
 */
package com.wellevel.client.connect4;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority;
import com.wellevel.common.protocol.games.connect4.Connect4Record;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public class Connect4Lobby extends RoomDispatcher implements ClientListener, Connect4ClientAuthority {		
	
	private SessionController clientFrame;
	
	public Connect4Lobby(ClientCore gui, SessionController clientFrame, GameFormBase callback) {
		super(gui, clientFrame, callback);
		this.clientFrame = clientFrame;
	}
	
	private Connect4Game createGame(Misc user, String gameName) {
		// Every game gets PLAYER_COUNT seats and this lobby's controller as the callback that
		// later sends moves.
		return new Connect4Game(ui, clientFrame, controller, Connect4ClientAuthority.PLAYER_COUNT, user, gameName);
	}
	
	protected String getFormName() {
		return "FORM_LOBBY_CONNECT4";
	}

	@Override
	protected PlayRoomListPanel createListPanel(Misc user) {
		return new Connect4GameForm(ui, clientFrame, controller, user, getFormName(), false);
	}

	@Override
	protected AbstractPlayRoom createPanel(Misc user, String roomName) {
		return createGame(user, roomName);
	}

	@Override
	protected ButtonLabel.AdSection getRoomKind() {
		return ButtonLabel.AdSection.CONNECT4;
	}

	/**
	 * The form-ready reply goes out only when openRoom reports success.
	 */
	@Override
	public void onRoomJoined(Misc user, String gameName, Boolean exists) {
		if(createGame(user, gameName).openRoom()) {
			controller.sendFormReady(user, gameName, exists);
		}
	}
	
	
	@Override
	public void onGameStart(Misc user, String gameName, Collection<String> playerNames) {
		createGame(user, gameName).setPlayers(playerNames);
	}
	
	public void onGameStatus(Misc user, String gameName, Connect4Record gameRecord) {
		createGame(user, gameName).showDialog(gameRecord);
	}
	
	
	public void onMoveRequest(Misc user, String gameName, Integer activePlayerNum, Collection<Square> activePlayerPawns, Integer playerTimeLeft) {
		createGame(user, gameName).startGame(activePlayerNum, activePlayerPawns, playerTimeLeft);
	}
	
	
	public void onMovePlayed(Misc user, String gameName, Integer playerNum, Square coord, Integer playerTimeLeft) {
		createGame(user, gameName).playMove(playerNum, coord, playerTimeLeft);
	}
	
}
