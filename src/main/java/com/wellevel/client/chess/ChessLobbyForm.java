/*
 * Routes chess room events from the message handler to per-room play panels. Each relay method
 * builds a fresh ChessPlayRoom for the given owner and room id and forwards the decoded values to
 * it. Because a new panel object is made on every call, the room's lasting data is reached through
 * the form that ChessPlayRoom looks up by room id, not through this object. It also supplies the
 * list panel, the form name and the CHESS ad section that the RoomDispatcher base asks for.
 */
package com.wellevel.client.chess;

import com.wellevel.shared.games.board.chess.BoardDimensions;
import com.wellevel.shared.games.board.chess.GameState;
import com.wellevel.shared.games.board.chess.Move;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ClientListener;

import java.util.Collection;

public class ChessLobbyForm extends RoomDispatcher implements ClientListener, BoardDimensions {
	/**
	 * Kept so that every panel and list view built here gets the same session passed in at
	 * construction.
	 */
	private SessionController session;
	protected String getFormName() {
		return "FORM_LOBBY_CHESS";
	}
	@Override
	protected PlayRoomListPanel createListPanel(Misc player) {
		// Passes the lobby form name in the roomId slot and false for isPlayParameterRequired.
		return new ChessRoomView(ui, session, controller, player, getFormName(), false);
	}
	@Override
	protected AbstractPlayRoom createPanel(Misc playerHandles, String roomId) {
		return getPlayRoom(playerHandles, roomId);
	}
	@Override
	protected ButtonLabel.AdSection getRoomKind() {
		return ButtonLabel.AdSection.CHESS;
	}
	public ChessLobbyForm(ClientCore ui, SessionController session, GameFormBase parentForm) {
		super(ui, session, parentForm);
		this.session = session;
	}
	/**
	 * Nothing is cached: each call returns a new panel, so callers must not rely on panel identity
	 * from one event to the next.
	 */
	private ChessPlayRoom getPlayRoom(Misc owner, String roomId) {
		return new ChessPlayRoom(ui, session, controller, GAME_KIND, owner, roomId);
	}
	@Override
	public void onRoomJoined(Misc user, String roomId, Boolean shouldShow) {
		ChessPlayRoom playRoomPanel = getPlayRoom(user, roomId);
		// The ready signal goes to the controller only when openRoom reports success, so a room
		// that fails to open is never announced as ready.
		if (playRoomPanel.openRoom())
			controller.sendFormReady(user, roomId, shouldShow);
	}
	@Override
	public void onGameStart(Misc user, String roomId, Collection<String> players) {
		ChessPlayRoom playRoomPanel = getPlayRoom(user, roomId);
		playRoomPanel.setPlayers(players);
	}
	public void relayMovesRequested(Misc owner, String roomId, Integer color, Collection<Move> cPossibleMoves, Integer timeToLive) {
		ChessPlayRoom playRoomPanel = getPlayRoom(owner, roomId);
		playRoomPanel.onMovesRequested(color, cPossibleMoves, timeToLive);
	}
	public void relayGameState(Misc owner, String roomId, GameState gs) {
		ChessPlayRoom playRoomPanel = getPlayRoom(owner, roomId);
		playRoomPanel.loadGame(gs);
	}
	public void relayMovePlayed(Misc owner, String roomId, Integer playerNum, Move move, Integer millisecondsLeft) {
		ChessPlayRoom playRoomPanel = getPlayRoom(owner, roomId);
		playRoomPanel.playMove(playerNum, move, millisecondsLeft);
	}
	public void relayCoordsFlipped(Misc owner, String roomId, Boolean isCoordsFlipped) {
		ChessPlayRoom roomPanel = getPlayRoom(owner, roomId);
		roomPanel.setCoordsFlipped(isCoordsFlipped);
	}
}
