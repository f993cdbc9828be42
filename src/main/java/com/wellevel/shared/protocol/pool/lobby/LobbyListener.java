/*
 * Declares the callbacks a lobby client implements for room events. Every method takes the Misc
 * session first, and most also name the room by its String id. The error callbacks receive a typed
 * reason (JoinError, InviteError or KickError) together with the room or nickname it concerns.
 * MessageType declares no constants.
 */
package com.wellevel.shared.protocol.pool.lobby;

import com.wellevel.common.chat.room.data.RoomUser;
import com.wellevel.common.misc.Misc;
import com.wellevel.common.protocol.chat.room.types.InviteError;
import com.wellevel.common.protocol.chat.room.types.JoinError;
import com.wellevel.common.protocol.chat.room.types.KickError;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;

import java.util.Collection;

/**
 * Receives the room events of a lobby module (chat rooms and game lobbies).
 */
public interface LobbyListener extends ClientListener {
	/** Users a room holds before only moderators may still join. */
	public static final Integer MAX_USERS = 20;

	/**
	 * PUBLIC is ordinal 0 and PRIVATE is ordinal 1.
	 */
	public enum RoomAccess {
		PUBLIC,
		PRIVATE
	}

	/** Lobby messages that are not room events. */
	public enum MessageType {
	}

	public void onUserInvited(Misc session);

	public void onUserKicked(Misc session);

	/**
	 * page is the page number, and roomList holds that page's rooms plus the total room count
	 * across all pages.
	 */
	public void onRoomListUpdated(Misc session, Integer page, RoomListPage roomList);

	public void onUsersListReceived(Misc session, String roomId, Collection<RoomUser> users);

	public void onUserJoined(Misc session, String roomId, RoomUser user);

	public void onUserLeft(Misc session, String roomId, Contact user);

	public void onRoomJoined(Misc session, String roomId, Boolean isHost);

	public void showJoinError(Misc session, String roomId, JoinError reason);

	public void onUserNewHost(Misc session, String roomId, RoomUser user);

	public void onNewHost(Misc session, String roomId);

	public void onMessageReceived(Misc session, String roomId, Contact sender, String text);

	/**
	 * Same as onMessageReceived, except the text arrives as an AutoTranslation instead of a plain
	 * String.
	 */
	public void onAutoTranslatedMessage(Misc session, String roomId, Contact sender, AutoTranslation text);

	public void showRoomInvite(Misc session, Contact inviter, String roomId, RoomInfo roomInfo);

	/**
	 * The failed invite is identified by the invited nickname, not by a room id.
	 */
	public void showInviteError(Misc session, String nickname, InviteError reason);

	public void onKickedFromRoom(Misc session, String roomId, String text);

	public void showKickError(Misc session, String roomId, String nickname, KickError reason);
}
