/*
 * Routes lobby and game events for Boxes to a play room, and supplies the room list panel and the
 * ad section for the lobby. Every handler builds a new BoxesPlayRoom wrapper and calls one method
 * on it. Any state that must last between events is kept on the room's form (engine, current
 * player), not on the wrapper. BoxesGameHandler calls onGameState, onMoveRequest and onMovePlayed
 * after decoding a message.
 */
package com.wellevel.client.boxes;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.client.b.SessionController;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.boxes.model.GameSnapshot;
import com.wellevel.boxes.model.Messages;
import com.wellevel.boxes.model.Spot;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public class BoxesLobby extends RoomDispatcher implements ClientListener, Messages {
	/**
	 * The session, kept so that each new list panel and play room can be given it.
	 */
	private SessionController context;
	
	protected String getFormName() { return "FORM_LOBBY_BOXES"; }

	@Override
	protected PlayRoomListPanel createListPanel(Misc channel) {
	    // The final argument starts the list panel with auto-join off.
	    return new BoxesRoom(ui, context, controller, channel, getFormName(), Boolean.valueOf(false));
	}
	
	@Override
	protected AbstractPlayRoom createPanel(Misc player, String playRoomTitle) {
        return newPlayRoom(player,  playRoomTitle);
	}
	
	@Override
	protected ButtonLabel.AdSection getRoomKind() {
		return ButtonLabel.AdSection.BOXES;
	}
	
	public BoxesLobby(ClientCore gui, SessionController session, GameFormBase controller) {
		super(gui, session, controller);	
		context = session;
	}
	
	/**
	 * Builds a new play room for every event, with ID_GAME_STATUS seats. The room id picks the
	 * room's FORM_PLAY_ROOM form and the engine stored on it.
	 */
	private BoxesPlayRoom newPlayRoom(Misc player, String playRoomTitle) {
	  return new BoxesPlayRoom(ui, context, controller, ID_GAME_STATUS, player, 
		  playRoomTitle);
	}

	@Override
	public void onRoomJoined(Misc player, String playRoomTitle, Boolean autoChallenge) {
		// The form-ready reply goes to the server only when opening the room reports success; if
		// it fails, nothing is sent.
		if (newPlayRoom(player, playRoomTitle).openRoom()) {
			controller.sendFormReady(player, playRoomTitle, autoChallenge);
		}
    }

	@Override
	public void onGameStart(Misc player, String playRoomTitle, Collection<String> opponents) {
	  // Opponent names reach the engine through BoxesPlayRoom.setPlayers, which also re-enables
	  // the board.
	  newPlayRoom(player, playRoomTitle).setPlayers(opponents);
    }
	
    public void onGameState(Misc player, String playRoomTitle, GameSnapshot state) {
      newPlayRoom(player, playRoomTitle).setGameState(state);
    }
	
	public void onMoveRequest(Misc player, String playRoomTitle, 
		Integer playerNum, Collection<Spot> spots, Integer maxTime) {
      // The room shows the legal spots and starts this player's clock with the given time limit.
      newPlayRoom(player, playRoomTitle).showMoveRequest(playerNum, spots, maxTime);
	}	
	  	
	public void onMovePlayed(Misc player, String playRoomTitle, Integer playerNum, 
		Spot spot, Integer playTime, Boolean local) {
      // The last argument decides whether the board calls back into the room once the move has
      // played.
      newPlayRoom(player, playRoomTitle).showMove(playerNum, spot, playTime, local);
	}	  
}
