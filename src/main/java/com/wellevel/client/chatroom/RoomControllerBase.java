/*
 * Connects the client to chat-room traffic: incoming room messages are decoded into calls on a
 * RoomEventHandler, and room commands are encoded and sent through the SessionController.
 * Subclasses supply the wire format through decodeMessage and newOutgoingMessage, the handler
 * through createRoomHandler, and the treatment of messages that are not room events through
 * sendPacket. Each outgoing command writes its command enum first, then its arguments in call
 * order. Incoming events are read field by field in a fixed order for each event type.
 */
package com.wellevel.client.chatroom;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.protocol.chat.room.RoomCommands;
import com.wellevel.shared.protocol.pool.lobby.RoomInfo;
import com.wellevel.shared.protocol.pool.lobby.RoomListPage;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.chat.room.data.RoomUser;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.common.protocol.chat.room.types.InviteError;
import com.wellevel.common.protocol.chat.room.types.JoinError;
import com.wellevel.common.protocol.chat.room.types.KickError;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public abstract class RoomControllerBase implements ChatListener , RoomCommands {
	protected RoomEventHandler handler;
	protected SessionController connection;
	
	public RoomControllerBase(ClientCore factory, SessionController connection) {
		this.connection = connection;
		// createRoomHandler runs inside this constructor, before any subclass field initializers,
		// so an override can rely only on its arguments and not on fields of its own class.
		this.handler = createRoomHandler(factory, connection);
	}

	@Override
	public final void onConnect(Misc ses) {
		handler.onUserInvited(ses);
	}

	@Override
	public final void handleMessage(Misc ses, NetMessage msg) {
		// The leading boolean marks a room event; when it is false the whole message goes to the
		// subclass through sendPacket.
		RoomMessage brokeball = decodeMessage(msg);

		// Messages that are not room events are handed to the subclass
		if (!brokeball.getBoolean()) {
			sendPacket(ses, brokeball);
			return;
		}

		// Each case must read its fields in the order the sender wrote them; reading one out of
		// order would misparse every later field.
		RoomEvent event = brokeball.getEnum(RoomEvent.class);
		
		String roomId;
		Contact sender;
		RoomInfo roomInfo;
		
		switch (event) {
		 case ON_ROOMS_LIST_RECEIVED:
	          Integer totalRooms = brokeball.getInt();
	          RoomListPage roomList = brokeball.getRoomList();
	          
	          handler.onRoomListUpdated(ses, totalRooms, roomList);
	          break;
	        case ON_ROOM_USERS_LIST_RECEIVED: 
	          roomId = brokeball.getString();
	          Collection<RoomUser> users = brokeball.getUserCollection();
	          
	          handler.onUsersListReceived(ses, roomId, users);
	          break;

	        case ON_ROOM_USER_JOINED: 
	          roomId = brokeball.getString();
	          RoomUser user = brokeball.getRoomUser();
	          
	          handler.onUserJoined(ses, roomId, user);
	          break;

	        case ON_ROOM_USER_LEFT: 
	          roomId = brokeball.getString();
	          sender = brokeball.getContact();

	          handler.onUserLeft(ses, roomId, sender);
	          break;

	        case ON_ROOM_JOINED:
	          roomId = brokeball.getString();
	          Boolean isHost = brokeball.getBoolean();

	          handler.onRoomJoined(ses, roomId, isHost);
	          break;

	        case ON_ROOM_JOINED_DENY: 
	          roomId = brokeball.getString();
	          JoinError error = brokeball.getEnum(JoinError.class);

	          handler.showJoinError(ses, roomId, error);
	          break;

	        case ON_ROOM_USER_NEW_HOST:
	        	roomId = brokeball.getString();
	        	user = brokeball.getRoomUser();

	        	handler.onUserNewHost(ses, roomId, user);
	        	break;

	        case ON_ROOM_NEW_HOST: 
	          roomId = brokeball.getString();

	          handler.onNewHost(ses, roomId);
	          break;

	        case ON_ROOM_MSG_RECEIVED: 
	          roomId = brokeball.getString();
	          sender = brokeball.getContact();
	          String text =  brokeball.getString();

	          handler.onMessageReceived(ses, roomId, sender, text);
	          break;

	        case ON_ROOM_MSG_AUTO_TRANSLATED_RECEIVED: 
	          roomId = brokeball.getString();
	          sender = brokeball.getContact();
	          AutoTranslation status = brokeball.getEnum(AutoTranslation.class);

	          handler.onAutoTranslatedMessage(ses, roomId, sender, status);
	          break;

	        // Here the sender contact comes before the room id, unlike the other cases.
	        case ON_ROOM_INVITED: 
	          sender = brokeball.getContact();
	          roomId = brokeball.getString();
	          roomInfo = brokeball.getRoomInfo();

	          handler.showRoomInvite(ses, sender, roomId, roomInfo);
	          break;

	        case ON_ROOM_INVITE_ERROR: 
	          roomId = brokeball.getString();
	          InviteError inviteError = brokeball.getEnum(InviteError.class);

	          handler.showInviteError(ses, roomId, inviteError);
	          break;

	        case ON_ROOM_KICKED:
	          roomId = brokeball.getString();
	          String culture = brokeball.getString();

	          handler.onKickedFromRoom(ses, roomId, culture);
	          break;

	        case ON_ROOM_KICK_DENY:
	          roomId = brokeball.getString();
	          String center = brokeball.getString();
	          KickError kickError = brokeball.getEnum(KickError.class);

	          handler.showKickError(ses, roomId, center, kickError);
	          break;
	        // An event without a case prints its name to standard error and ends the whole
	        // process.
	        default:
	          System.err.println(new StringBuilder("Unhandled message ").append(event.toString()).toString());
	          System.exit(1);
	          return;
		}
	}

	@Override
	public final void onDisconnect(Misc ses) {
		handler.onUserKicked(ses);
	}
	
	 /**
	  * The receiving side reads the page number right after the command enum.
	  */
	 public void requestRoomList(Misc ses, Integer page) {
		RoomMessage brokeball = newOutgoingMessage();
	    brokeball.addEnum(RoomCommands.Command.GET_ROOMS_LIST);

	    brokeball.addInt(page);

	    connection.send(brokeball);
	  }

	  /**
	   * Wire order is room id, access options, then the create flag.
	   */
	  public void joinRoom(Misc ses, String id, RoomAccess options, Boolean createEnabled) {
		RoomMessage brokeball = newOutgoingMessage();
	    brokeball.addEnum(RoomCommands.Command.JOIN_ROOM);

	    brokeball.addString(id);
	    brokeball.addValue(options);
	    brokeball.addBoolean(createEnabled);

	    connection.send(brokeball);
	  }

	  public void leaveRoom(Misc ses, String id) {
		RoomMessage brokeball = newOutgoingMessage();
	    brokeball.addEnum(RoomCommands.Command.LEAVE_ROOM);

	    brokeball.addString(id);
	    connection.send(brokeball);
	  }

	  public void sendRoomMessage(Misc ses, String id, String message) {
		RoomMessage brokeball = newOutgoingMessage();
	    brokeball.addEnum(RoomCommands.Command.SEND_ROOM_MESSAGE);

	    brokeball.addString(id);
	    brokeball.addString(message);

	    connection.send(brokeball);
	  }

	  public void sendAutoTranslatedMessage(Misc ses, String id, AutoTranslation status) {
		RoomMessage brokeball = newOutgoingMessage();
	    brokeball.addEnum(RoomCommands.Command.SEND_ROOM_MESSAGE_AUTO_TRANSLATED);

	    brokeball.addString(id);
	    brokeball.addEnum(status);

	    connection.send(brokeball);
	  }

	  /**
	   * Strings go out in argument order; ChatRoomPane passes the invited nickname first and the
	   * room name second.
	   */
	  public void inviteToRoom(Misc ses, String culture, String userName) {
		RoomMessage brokeball = newOutgoingMessage();
	    brokeball.addEnum(RoomCommands.Command.INVITE_IN_ROOM);

	    brokeball.addString(culture);
	    brokeball.addString(userName);

	    connection.send(brokeball);
	  }

	  /**
	   * ChatRoomPane passes the room name as userName and the chosen user as flags, so the room
	   * goes first on the wire.
	   */
	  public void kickFromRoom(Misc ses, String userName, String flags) {
		  RoomMessage brokeball = newOutgoingMessage();
	    brokeball.addEnum(RoomCommands.Command.KICK_FROM_ROOM);

	    brokeball.addString(userName);
	    brokeball.addString(flags);

	    connection.send(brokeball);
	  }

	  public void deleteRoom(Misc ses, String culture) {
		  RoomMessage brokeball = newOutgoingMessage();
	    brokeball.addEnum(RoomCommands.Command.DELETE_ROOM);

	    brokeball.addString(culture);
	    connection.send(brokeball);
	  }

	/**
	 * Returns the handler built in the constructor, the same one every decoded event is delivered
	 * to.
	 */
	public RoomEventHandler getEventHandler() {
		return handler;
	}

	/**
	 * The returned message must start with the event flag that handleMessage reads first.
	 */
	protected abstract RoomMessage decodeMessage(NetMessage msg);
	protected abstract RoomEventHandler createRoomHandler(ClientCore factory, SessionController connection);
	protected abstract void sendPacket(Misc ses, RoomMessage brokeball);
	/**
	 * Each sender writes the command enum into the returned message before any argument.
	 */
	protected abstract RoomMessage newOutgoingMessage();
}
