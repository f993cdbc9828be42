/*
 * Lobby dispatcher for the memory game: it creates the room list panel and forwards each room
 * event to a MemoryPlayRoomForm. Each handler builds a new form object for the room id. That
 * object finds the on-screen window by "FORM_PLAY_ROOM#" plus the room id, so per-room state lives
 * in the GUI component rather than in these objects.
 */
package com.wellevel.client.game.memory;

import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.protocol.games.memory.MemoryBoardState;
import com.wellevel.common.protocol.games.memory.MemoryRules;
import com.wellevel.common.protocol.games.memory.MemoryMove;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;

import java.util.Collection;

public class MemoryLobbyForm extends RoomDispatcher implements ClientListener, MemoryRules {
	
	private SessionController session;
	
	protected String getLobbyFormName() { return "FORM_LOBBY_MEMORY"; }
	@Override protected AdSection getRoomKind() { return AdSection.MEMORY; }
	
	@Override
	protected PlayRoomListPanel createListPanel(Misc c) {
		// The list panel starts with start disabled (false).
		return new MemoryLobbyRoomForm(ui, session, controller, c, getLobbyFormName(), false);
	}
	
	@Override
	protected AbstractPlayRoom createPanel(Misc c, String roomId) { return newPlayRoom(c, roomId); }
	
	public MemoryLobbyForm(ClientCore gui, SessionController client, GameFormBase controller) {
		super(gui, client, controller);
		session = client;
	}
	
	private MemoryPlayRoomForm newPlayRoom(Misc c, String roomId) {
		// SEAT_COUNT comes from the MemoryRules interface this class implements.
		return new MemoryPlayRoomForm(ui, session, controller, SEAT_COUNT, c, roomId);
	}
	
	@Override
	public void onRoomJoined(Misc c, String roomId, Boolean startEnabled) {
		MemoryPlayRoomForm window = newPlayRoom(c, roomId);
        // Form-ready reaches the server only when openRoom reports success.
        if (window.openRoom())
        	controller.sendFormReady(c, roomId, startEnabled);
	}
	
	@Override
	public void onGameStart(Misc c, String roomId, Collection<String> names) {
		MemoryPlayRoomForm form = newPlayRoom(c, roomId);
		form.setPlayers(names);
	}
	
	public void onBoardState(Misc c, String roomId, MemoryBoardState state) {
		MemoryPlayRoomForm form = newPlayRoom(c, roomId);
		form.onBoardState(state);
	}

	/**
	 * Starts the game with the given player number and play time.
	 */
	public void onUserRatingChanged(Misc c, String roomId, Integer playerNum, Integer playTime) {
		MemoryPlayRoomForm form = newPlayRoom(c, roomId);
		form.startGame(playerNum, playTime);
	}

	public void onPlayerMove(Misc c, String roomId, Integer seatNum, MemoryMove ball, Integer timeLeft) {
		MemoryPlayRoomForm form = newPlayRoom(c, roomId);
		form.applyMoveResult(seatNum, ball, timeLeft);
	}
}
