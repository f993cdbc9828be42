/*
 * Receives lobby room events and hands each one to a ChatRoomPresenter built fresh for the event's
 * user and room name. Apart from onRoomJoined, which opens or resets the room window, every
 * handler ends in a presenter method that looks the window up by room name and does nothing when
 * it is missing. The two empty handlers ignore user invitations and kicks. The room list comes
 * from CreateRoomForm, created read-only under this form's name.
 */
package com.wellevel.client.lobbychat;

import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.chat.room.data.RoomUser;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chatroom.RoomEventHandler;
import com.wellevel.client.chatroom.RoomListPanel;

import java.util.Collection;

/**
 *  UI definition for the lobby chat. A subclass of the room event handler allowing
 *  registration to listen to lobby messages and to request new messages to be sent
 *  to the server.
 */
public class LobbyChatForm extends RoomEventHandler
		implements LobbyListener
{
	/**
	 * Kept as the concrete controller type so it can be handed to each presenter and to the room
	 * list panel.
	 */
	private LobbyChatController controller;

	protected String getFormName()
	{
		return "FORM_LOBBY_CHAT";
	}

	@Override
	protected RoomListPanel getRoomListPanel(
			Misc user )
	{
		// The form name doubles as the room type passed to the list panel.
		return new CreateRoomForm(
				ui,
				client,
				controller,
				user,
				getFormName(),
				true ); // readOnly
	}

	@Override
	protected ButtonLabel.AdSection getRoomKind()
	{
		return ButtonLabel.AdSection.CHAT;
	}

	/**
	 *  Creates an instance of the lobby chat window with the given UI factory, session
	 *  and controller.
	 */
	public LobbyChatForm( ClientCore uiManager, SessionController connection, LobbyChatController controller )
	{
		super( uiManager, connection, controller );
		this.controller = controller;
	}

	/**
	 * A new presenter per event holds no pane state of its own. Each of its calls rebuilds the
	 * pane around the window it finds by room name.
	 */
	private ChatRoomPresenter createRoomForm( Misc user, String roomName )
	{
		return new ChatRoomPresenter(
				ui,
				client,
				controller,
				user,
				roomName );
	}

	@Override
	public void onUserInvited( Misc user )
	{
	}

	@Override
	public void onUserKicked( Misc user )
	{
	}

	@Override
	public void onUsersListReceived(
			Misc user,
			String roomName,
			Collection<RoomUser> users )
	{
		createRoomForm(
				user,
				roomName ).addUsers( users );
	}

	@Override
	public void onUserJoined( Misc user, String roomName, RoomUser chatUser )
	{
		createRoomForm(
				user,
				roomName ).addUser( chatUser );
	}

	@Override
	public void onUserLeft( Misc user, String roomName, Contact sender )
	{
		createRoomForm(
				user,
				roomName ).addMessage( sender );
	}

	/**
	 * The read-only flag is not used. open decides between resetting an existing window and
	 * building a new one.
	 */
	@Override
	public void onRoomJoined( Misc user, String roomName, Boolean readOnlyIgnored )
	{
		createRoomForm(
				user,
				roomName ).open();
	}

	@Override
	public void onUserNewHost( Misc user, String roomName, RoomUser chatUser )
	{
		createRoomForm(
				user,
				roomName ).removeUser( chatUser );
	}

	@Override
	public void onNewHost( Misc user, String roomName )
	{
		createRoomForm(
				user,
				roomName ).closeRoom();
	}

	@Override
	public void onMessageReceived(
			Misc user,
			String roomName,
			Contact sender,
			String text )
	{
		createRoomForm(
				user,
				roomName ).sendMessage(
						sender,
						text );
	}

	@Override
	public void onAutoTranslatedMessage(
			Misc user,
			String roomName,
			Contact sender,
			AutoTranslation message )
	{
		createRoomForm(
				user,
				roomName ).sendStyledMessage(
						sender,
						message );
	}

	@Override
	public void onKickedFromRoom( Misc user, String roomName, String newTopic )
	{
		createRoomForm(
				user,
				roomName ).setTopic( newTopic );
	}
}
