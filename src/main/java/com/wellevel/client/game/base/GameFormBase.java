/*
 * Base controller for a game room: it turns incoming game packets into calls on a RoomDispatcher
 * and builds outgoing game packets. Subclasses supply the dispatcher through onSessionStart and
 * the message format through buildMessage and newMessage. The constructor caches the superclass
 * handler as that dispatcher, so the cast only holds if handler is the RoomDispatcher that
 * createRoomHandler returned. Incoming packets enter at sendPacket, which either passes them to
 * the subclass or switches on a shared server event. Each packet sender writes a type tag, then
 * the room id and payload, then sends the message on the connection.
 */
package com.wellevel.client.game.base;

import com.wellevel.net.events.NetMessage;
import com.wellevel.common.chat.room.data.RoomUser;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.Contact;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.board.shared.GameEvents;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.model.game.board.room.GameRecordsPage;
import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.common.model.game.board.room.SeatEvent;
import com.wellevel.common.model.game.board.room.GameRoomListener;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.chatroom.RoomEventHandler;

import java.util.Collection;

public abstract class GameFormBase extends RoomControllerBase implements ChatListener, GameAction {

	protected RoomDispatcher controller;

    /**
     * Only gui reaches onSessionStart; the session argument is dropped here.
     */
    @Override
	protected RoomEventHandler createRoomHandler(ClientCore gui, SessionController client) {
		return onSessionStart(gui);
	}
	
	protected abstract RoomDispatcher onSessionStart(ClientCore gui);
	
    /**
     * Every room message is decoded by the subclass, so the superclass only ever receives
     * GameMessage instances.
     */
    @Override
	protected RoomMessage decodeMessage(NetMessage message) {
		return buildMessage(message);
	}

	/**
	 * Handles a game-specific payload whose leading flag was false in sendPacket.
	 */
	protected abstract void processMessage(Misc client, GameMessage message);
	protected abstract GameMessage buildMessage(NetMessage message);
	protected abstract GameMessage newMessage();

	/**
	 * The cast throws ClassCastException if handler is anything other than a RoomDispatcher.
	 */
	public GameFormBase(ClientCore gui, SessionController session) {
		super(gui, session);
		this.controller = (RoomDispatcher) this.handler;
	}

	/**
	 * Despite its name, this handles a received packet; the leading boolean decides whether it is
	 * a game-specific message (false) or a shared server event (true).
	 */
	@Override
	public void sendPacket(Misc client, RoomMessage packet) {
		GameMessage message = buildMessage(packet);
		if (!message.readBoolean()) {
			processMessage(client, message);
		}
		else {
			// The event enum follows the flag; all fields after it must be read in the exact order
			// the sender wrote them, or every later read is misaligned.
			GameEvents.ServerEvent event = message.readEnum(GameEvents.ServerEvent.class);
			switch (event) {
		    // A turn event carries room id, player number and seat outline value, and starts that
		    // player's clock.
		    case ON_PLAYER_TURN: {	String roomId = message.readString();
									Integer playerNum = message.readInteger();
									Integer seatOutlineValue = message.readInteger();
									controller.startPlayerClock(client,roomId, playerNum, seatOutlineValue);
									break; 
			}
			case ON_GAME_PREPARE: { String roomId = message.readString();
									controller.reset(client,roomId);
									break; }
			case ON_SEAT_STATUS_CHANGE: { String roomId = message.readString();
									SeatEvent evt = message.readSeatEvent();
									controller.setHistory(client,roomId, evt);
									break; }
			case ON_START_ENABLED_CHANGE: { String roomId = message.readString();
									Boolean flag = message.readBoolean();
									controller.setFlag(client,roomId, flag);
									break; }
			case ON_QUIT_LOCKED: { String roomId = message.readString();
									Boolean flag = message.readBoolean();
									controller.setActive(client,roomId, flag);
									break; }
			case YOU_ARE_A_PLAYER: { String roomId = message.readString();
									Integer player = message.readInteger();
									controller.setPlayerCount(client,roomId, player);
									break; }
			case ON_GAME_START: { 	String roomId = message.readString();
									Collection<String> players = message.getStringCollection();
									controller.onGameStart(client,roomId, players);
									break; }
			case ON_GAME_START_SOUND: { String roomId = message.readString();
									controller.refreshView(client,roomId);
									break; }
			case ON_USER_RATING_CHANGED: { String roomId = message.readString();
										RoomUser myRating = message.getRoomUser();
										controller.addEntry(client,roomId, myRating);
										break; }
			case ON_LOAD_PLAYROOM_SETTINGS: { String roomId = message.readString();
										// The room info is cast to RoomSettings, so any other room
										// info type throws ClassCastException here.
										RoomSettings roomSettings = (RoomSettings) message.getRoomInfo();
										controller.setGameInfo(client,roomId, roomSettings);
										break; }
			case ON_PLAYROOM_SIT_DENIED: {  String roomId = message.readString();
										controller.finish(client,roomId);
										break; }
			case ON_LOBBY_SIT_DENIED: {  String roomId = message.readString();
										GameRoomListener.SitFailure reason = message.readEnum(GameRoomListener.SitFailure.class);
										controller.showSitFailure(client,roomId, reason);
										break; }
			case ON_TIE_OFFERED: {  String roomId = message.readString();
									controller.pause(client,roomId);
									break; }
			case ON_CANCEL_OFFERED: { String roomId = message.readString();
									controller.resume(client,roomId);
									break; }
		    case ON_GAME_END: { String roomId = message.readString();
								BoardEvent boardEvent = message.readBoardEvent();
								controller.endGame(client,roomId, boardEvent);
								break; }
			// Records are tied to an account rather than a room, so no room id is read: account,
			// time control, page, then the records page.
			case ON_GAME_RECORDS_RECEIVED: {
                                        Contact account = message.readContact();
										AdSection timeControl = message.readEnum(AdSection.class);
										Integer page = message.readInteger();
										GameRecordsPage results = message.readRecords();
										controller.showRecords(client,account, timeControl, page, results);
										break; }
			case YOUR_NEW_RATING: {  String roomId = message.readString();
										Integer rating = message.readInteger();
										controller.setRating(client,roomId, rating);
										break; }
			case ON_OPPONENT_READY: {  String roomId = message.readString();
										controller.relayout(client,roomId);
										break; }
			// Any event without a case prints its name and ends the whole JVM with status 1.
			default: {System.err.println("Unhandled message "+event.toString()); System.exit(1); }
        	}
		}
	}

	// -------------------------------- packet senders ---------------------------------
	
	public void sendFormReady(Misc client, String roomId, Boolean startEnabled) {
		// Each sender starts from a fresh message and writes tag, room id, then payload; the
		// client argument is never used.
		GameMessage message = newMessage();
		message.write(Type.ON_FORM_READY);
		message.write(roomId);
		message.write(startEnabled);
		connection.send(message);
	}

	public void sendSeatClick(Misc client, String roomId, Integer seatNum) {
		GameMessage message = newMessage();
		message.write(Type.ON_SEAT_CLICK);
		message.write(roomId);
		message.write(seatNum);
		connection.send(message);
	}

	public void sendStartClick(Misc client, String roomId) {
		GameMessage message = newMessage();
		message.write(Type.ON_START_CLICK);
		message.write(roomId);
		connection.send(message);
	}

	public void sendSavePlayroomSettings(Misc client, String roomId, RoomSettings roomSettings) {
		GameMessage message = newMessage();
		message.write(Type.ON_SAVE_PLAYROOM_SETTINGS);
		message.write(roomId);
		message.write(roomSettings);
		connection.send(message);
	}

	public void sendResign(Misc client, String roomId) {
		GameMessage message = newMessage();
		message.write(Type.ON_RESIGN);
		message.write(roomId);
		connection.send(message);
	}

	public void sendTieOffered(Misc client, String roomId) {
		GameMessage message = newMessage();
		message.write(Type.ON_TIE_OFFERED);
		message.write(roomId);
		connection.send(message);
	}

	public void sendTie(Misc client, String roomId) {
		GameMessage message = newMessage();
		message.write(Type.ON_TIE);
		message.write(roomId);
		connection.send(message);
	}

	public void sendCancelOffered(Misc client, String roomId) {
		GameMessage message = newMessage();
		message.write(Type.ON_CANCEL_OFFERED);
		message.write(roomId);
		connection.send(message);
	}

	public void sendCancel(Misc client, String roomId) {
		GameMessage message = newMessage();
		message.write(Type.ON_CANCEL);
		message.write(roomId);
		connection.send(message);
	}

	public void sendClockFlag(Misc client, String roomId) {
		GameMessage message = newMessage();
		message.write(Type.ON_CLOCK_FLAG);
		message.write(roomId);
		connection.send(message);
	}

	/**
	 * Like the records reply, this request has no room id; it carries account, time control and
	 * page number.
	 */
	public void sendGetGameRecords(Misc client, Contact account, AdSection timeControl, Integer page) {
		GameMessage message = newMessage();
		message.write(Type.GET_GAME_RECORDS);
		message.write(account);
		message.write(timeControl);
		message.write(page);
		connection.send(message);
	}
}
