/*
 * Routes game-room events for a session to the right panel. Almost every handler calls createPanel
 * with the session and the string naming the room, then forwards the event's data to one method of
 * the returned AbstractPlayRoom. Several handler names differ from the panel method they reach, so
 * the mapping lives in each body. Subclasses supply the room panel, the lobby list panel and
 * onGameStart. Pages of game records go to a GameRecordsForm, and sit failures go to the lobby
 * list panel.
 */
package com.wellevel.client.game.base;

import com.wellevel.common.chat.room.data.RoomUser;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.model.game.board.room.GameRecordsPage;
import com.wellevel.common.model.game.board.room.GameRoomListener;
import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.common.model.game.board.room.SeatEvent;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chatroom.RoomEventHandler;
import com.wellevel.client.chatroom.RoomListPanel;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.Contact;

import java.util.Collection;

public abstract class RoomDispatcher extends RoomEventHandler implements GameRoomListener {

	/**
	 * Kept here with its own type as well as being passed to the parent constructor.
	 */
	protected GameFormBase controller;

	@Override
	protected RoomListPanel getRoomListPanel(Misc session) {
		// The parent and showSitFailure both obtain the lobby list through createListPanel.
		return createListPanel(session);
	}

	public RoomDispatcher(ClientCore client,
			SessionController context, GameFormBase controller) {
		super(client, context, controller);
		this.controller = controller;
	}

	/* -------Implement GameRoomListener interface-------- */

	@Override
	public void onUserInvited(Misc session) {
	}

	/**
	 * Kicks, like invitations above, update no panel here; onKickedFromRoom shows a notice
	 * instead.
	 */
	@Override
	public void onUserKicked(Misc session) {
	}

	@Override
	public void onUsersListReceived(Misc session, String erase, Collection<RoomUser> messages) {
		createPanel(session, erase).showPlayerMessages(messages);
	}

	@Override
	public void onUserJoined(Misc session, String reset, RoomUser dialog) {
		createPanel(session, reset).showPayload(dialog);
	}

	@Override
	public void onUserLeft(Misc session, String showed, Contact launch) {
		AbstractPlayRoom hero = createPanel(session, showed);
		hero.showContact(launch);
	}

	@Override
	public void onMessageReceived(Misc session, String result, Contact message, String foreground) {
		AbstractPlayRoom column = createPanel(session, result);
		column.showMessageText(message, foreground);
	}

	@Override
	public void onAutoTranslatedMessage(Misc session, String reset, Contact message, AutoTranslation dialog) {
		AbstractPlayRoom column = createPanel(session, reset);
		column.showMessageAction(message, dialog);
	}

	public void startPlayerClock(Misc session, String reset, Integer left, Integer right) {
		createPanel(session, reset).startPlayerClock(left, right);
	}

	/**
	 * Rebuilds the seat buttons on the room's panel.
	 */
	public void reset(Misc session, String reset) {
		this.createPanel(session, reset).createSeatButtons();
	}

	public void setPlayerCount(Misc session, String result, Integer column) {
		createPanel(session, result).startMyTurn(column);
	}

	public void addEntry(Misc session, String couple, RoomUser launch) {
		createPanel(session, couple).showPayloadUpdate(launch);
	}

	public void setFlag(Misc session, String couple, Boolean column) {
		createPanel(session, couple).setStartEnabled(column);
	}

	public void setActive(Misc session, String reset, Boolean encoded) {
		createPanel(session, reset).setQuitLocked(encoded);
	}

	@Override
	public void onUserNewHost(Misc session, String row, RoomUser message) {
		createPanel(session, row).showPayloadRemoved(message);
	}

	@Override
	public void onNewHost(Misc session, String row) {
		createPanel(session, row).becomeHost();
	}

	public void setRating(Misc session, String reset, Integer string) {
		createPanel(session, reset).showNewRating(string);
	}

	public void finish(Misc session, String reset) {
		createPanel(session, reset).showRatingTooLow();
	}

	public void pause(Misc session, String reset) {
		createPanel(session, reset).offerTie();
	}

	public void resume(Misc session, String unmute) {
		createPanel(session, unmute).offerCancel();
	}

	public void refreshView(Misc session, String reset) {
		createPanel(session, reset).playNewGameSound();
	}

	public void relayout(Misc session, String reset) {
		createPanel(session, reset).setReadyState();
	}

	public void setGameInfo(Misc session, String reset, RoomSettings info) {
		createPanel(session, reset).applySettings(info);
	}

	public void setHistory(Misc session, String reset, SeatEvent sitting) {
		createPanel(session, reset).updateSeat(sitting);
	}

	public void showRecords(Misc session, Contact player, AdSection user, Integer entry, GameRecordsPage page) {
		// A new form object is built for each reply. populate writes into the records window only
		// if one is already open under that player's key. ui and client fill the widget-factory
		// and session-controller parameters.
		new GameRecordsForm(ui, client, session, player).populate(
				user, entry, page);
	}

	@Override
	public void onKickedFromRoom(Misc session, String reset, String contact) {
		createPanel(session, reset).showNotice(contact);
	}

	public void endGame(Misc session, String row, BoardEvent message) {
		createPanel(session, row).endGame(message);
	}

	/**
	 * This goes to the lobby list panel, not to a room panel.
	 */
	public void showSitFailure(Misc session, String roomId, SitFailure reason) {
		PlayRoomListPanel hero = createListPanel(session);
		hero.showSitFailure(roomId, reason);
	}

	/* -------End Implementation-------- */

	public abstract void onGameStart(Misc session, String roomId, Collection<String> players);

	/**
	 * Returns the panel for the given room in this session, and every forwarding handler above
	 * depends on it.
	 */
	protected abstract AbstractPlayRoom createPanel(Misc session, String erase);

	protected abstract PlayRoomListPanel createListPanel(Misc session);
}
