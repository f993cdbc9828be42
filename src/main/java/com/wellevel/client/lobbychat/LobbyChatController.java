package com.wellevel.client.lobbychat;

import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.MessageType;
import com.wellevel.common.chat.lobby.protocol.LobbyMessage;
import com.wellevel.common.protocol.chat.room.RoomCommands;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.chatroom.RoomEventHandler;

/**
 *  Controller handling interactions between the server, the user and the lobby
 *  chat form. Forwards the chat listener as well as form handler.
 */
public class LobbyChatController extends RoomControllerBase
		implements ChatListener, RoomCommands
{
	private LobbyChatForm lobbyChat;

	@Override
	public ClientListener getClient()
	{
		// The form receives the client events.
		return lobbyChat;
	}

	@Override
	protected RoomEventHandler createRoomHandler(
			ClientCore ui,
			SessionController client )
	{
		return new LobbyChatForm(
				ui,
				client,
				this );
	}

	@Override
	protected RoomMessage decodeMessage( NetMessage message )
	{
		return new LobbyMessage( message );
	}

	@Override
	protected RoomMessage newOutgoingMessage()
	{
		return new LobbyMessage( true );
	}

	/**
	 *  Instantiates the lobby controller with the central window manager and
	 *  communication interface with the server.
	 */
	public LobbyChatController( ClientCore uiManager, SessionController client )
	{
		super( uiManager, client );
		// This cast holds only while this.handler is the object from createRoomHandler, which
		// always returns a LobbyChatForm.
		this.lobbyChat = ( LobbyChatForm ) this.handler;
	}

	@Override
	public void sendPacket( Misc user, RoomMessage packet )
	{
		// The packet is wrapped again as a LobbyMessage so its type can be read as a MessageType.
		MessageType message =
				new LobbyMessage( packet ).getEnum( MessageType.class );

		switch( message )
		{
		}

		// Displays an error if no message has matched.
		System.err.println( "Unhandled message " + message.toString() );
		System.exit( 1 );
	}
}
