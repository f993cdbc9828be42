/*
 * Dispatches per-room Othello events to game forms. Each event builds a new OthelloGameForm for
 * the given window id, with SEAT_COUNT as its minimum player count, and calls one method on it.
 * The game form reads its board, moves and players from the room dialog's attributes rather than
 * from its own fields. The list panel this lobby creates is an OthelloLobbyForm built as not
 * joinable.
 */
package com.wellevel.client.game.othello;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.protocol.game.othello.OthelloBoardState;
import com.wellevel.common.protocol.game.othello.OthelloMessages;
import com.wellevel.common.protocol.game.othello.OthelloMove;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public class OthelloLobby extends RoomDispatcher implements ClientListener, OthelloMessages {
	/**
	 * Kept so that the session reaches every game form and list form this lobby builds.
	 */
	private SessionController client2;

	public OthelloLobby(ClientCore resources, SessionController loginData, GameFormBase router) {
		super(resources, loginData, router);
		client2 = loginData;
	}

	private OthelloGameForm createGameForm(Misc site, String formName) {
		return new OthelloGameForm(ui, client2, controller, SEAT_COUNT, site, formName);
	}

	protected String getFormName() {
		return "FORM_LOBBY_OTHELLO";
	}

	@Override
    protected PlayRoomListPanel createListPanel(Misc site) {
	    return new OthelloLobbyForm(ui, client2, controller, site, getFormName(), false);
    }

	@Override
	protected AbstractPlayRoom createPanel(Misc site, String formName) {
		return createGameForm(site, formName);
	}

	@Override
	protected AdSection getRoomKind() {
		return AdSection.OTHELLO;
	}

	@Override
	public void onRoomJoined(Misc site, String windowId, Boolean enabled) {
		OthelloGameForm form = createGameForm(site, windowId);
		// The room is reported ready to the router only when openRoom returns true.
		if (form.openRoom()) {
			controller.sendFormReady(site, windowId, enabled);
		}
	}

	@Override
	public void onGameStart(Misc site, String windowId, Collection<String> players) {
	    OthelloGameForm form = createGameForm(site, windowId);
	    form.setPlayers(players);
    }

	public void relayTurnStart(Misc site, String windowId, Integer currentPlayerNum, Collection<OthelloMove> moves, Integer timeLeft) {
		OthelloGameForm form = createGameForm(site, windowId);
		form.startTurn(currentPlayerNum, moves, timeLeft);
    }

	public void relayMove(Misc site, String windowId, Integer currentPlayerNum, OthelloMove move, Integer timeLeft) {
		OthelloGameForm form = createGameForm(site, windowId);
		form.playMove(currentPlayerNum, move, timeLeft);
    }

	/**
	 * Receives the board state from an ON_GAME_STATUS message and loads it into the room's game
	 * form.
	 */
	public void showInviteError(Misc site, String tableId, OthelloBoardState state) {
		OthelloGameForm form = createGameForm(site, tableId);
		form.showDialog(state);
	}
}
