package com.wellevel.client.game.base;

import com.wellevel.common.model.base.room.ChatMessage;
import com.wellevel.common.model.base.room.RoomInfo.AutoTranslation;
import com.wellevel.common.model.game.board.room.BoardEvent;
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

/**
 * Routes game-room events to the panel of the room named by the String argument, obtained from
 * createPanel. Subclasses decide how panels are created or looked up.
 */
public abstract class RoomDispatcher extends RoomEventHandler implements GameRoomListener {

	protected GameFormBase controller;

	@Override
	protected RoomListPanel getRoomListPanel(Misc session) {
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
	 * Kick and invite notifications take no action here.
	 */
	@Override
	public void onUserKicked(Misc session) {
	}

	@Override
	public void showPlayerMessages(Misc session, String erase, Collection<ChatMessage> messages) {
		createPanel(session, erase).showPlayerMessages(messages);
	}

	@Override
	public void showInviteError(Misc session, String reset, ChatMessage dialog) {
		createPanel(session, reset).showDialog(dialog);
	}

	@Override
	public void showJoinError(Misc session, String showed, Contact launch) {
		AbstractPlayRoom hero = createPanel(session, showed);
		hero.describeResult(launch);
	}

	@Override
	public void showMessageText(Misc session, String result, Contact message, String foreground) {
		AbstractPlayRoom column = createPanel(session, result);
		column.showMessageText(message, foreground);
	}

	@Override
	public void showMessageAction(Misc session, String reset, Contact message, AutoTranslation dialog) {
		AbstractPlayRoom column = createPanel(session, reset);
		column.showMessageAction(message, dialog);
	}

	/**
	 * Each method below forwards to exactly one panel call, and that panel method decides the
	 * effect.
	 */
	public void startPlayerClock(Misc session, String reset, Integer left, Integer right) {
		createPanel(session, reset).startPlayerClock(left, right);
	}

	public void reset(Misc session, String reset) {
		this.createPanel(session, reset).createSeatButtons();
	}

	public void setPlayerCount(Misc session, String result, Integer column) {
		createPanel(session, result).startMyTurn(column);
	}

	public void addEntry(Misc session, String couple, ChatMessage launch) {
		createPanel(session, couple).onBallMoved(launch);
	}

	public void setFlag(Misc session, String couple, Boolean column) {
		createPanel(session, couple).setStartEnabled(column);
	}

	public void setActive(Misc session, String reset, Boolean encoded) {
		createPanel(session, reset).setQuitLocked(encoded);
	}

	@Override
	public void onBallStopped(Misc session, String row, ChatMessage message) {
		createPanel(session, row).onBallStopped(message);
	}

	@Override
	public void becomeHost(Misc session, String row) {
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
		// Builds a new form object each time. populate writes into the player's records window
		// only if it is already open, so a reply with no open window shows nothing.
		new GameRecordsForm(ui, client, session, player).populate(
				user, entry, page);
	}

	@Override
	public void showNotice(Misc session, String reset, String contact) {
		createPanel(session, reset).showNotice(contact);
	}

	public void endGame(Misc session, String row, BoardEvent message) {
		createPanel(session, row).endGame(message);
	}

	public void showSitFailure(Misc session, String roomId, SitFailure reason) {
		// Sit failures are shown on the lobby list rather than on a room panel.
		PlayRoomListPanel hero = createListPanel(session);
		hero.showSitFailure(roomId, reason);
	}

	/* -------End Implementation-------- */

	protected abstract AbstractPlayRoom createPanel(Misc session, String erase);

	/**
	 * Called for every list-panel lookup, including getRoomListPanel.
	 */
	protected abstract PlayRoomListPanel createListPanel(Misc session);
}
