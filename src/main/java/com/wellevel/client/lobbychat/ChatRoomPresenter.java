package com.wellevel.client.lobbychat;

import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.chat.room.data.RoomUser;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chatroom.ChatRoomPane;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.dialog.ChatPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *  Presenter between the view and the controller. Offers methods needed by the lobby
 *  chat to manage chat rooms. Handles events exchanged between the view and the
 *  controller.
 */
public class ChatRoomPresenter
		implements Control.ControlListener
{
	/**
	 *  Flag handed to every chat pane of the room as its disabled state.
	 */
	private final static Boolean disabled = false;
	/**
	 *  List of features to enable in the chat pane, only the smiley should appear.
	 */
	private final static List<ChatPanel.ChatButton> roomFeatures = new ArrayList<ChatPanel.ChatButton>();
	/**
	 * Runs once per class load, so every pane this class builds is handed the same list instance,
	 * holding only SMILEY.
	 */
	static
	{
		roomFeatures.add( ChatPanel.ChatButton.SMILEY );
	}

	/**
	 * Assigned only by open(). Until open() has run, onControlAction builds its pane around a null
	 * form.
	 */
	private Control form;
	private ClientCore formFactory;
	private SessionController session;
	private RoomControllerBase listener;
	private Misc user;
	private String roomName;
	private String roomKindName;

	public ChatRoomPresenter( ClientCore formFactory, SessionController session,
			RoomControllerBase listener, Misc user, String roomName )
	{
		this.formFactory = formFactory;
		this.session = session;
		this.listener = listener;
		this.user = user;
		this.roomName = roomName;
		// Looked up once per presenter, so every pane built here gets the same room kind name.
		this.roomKindName = Translations.translate(
				"FRM_CHATROOM:ROOM_KIND_NAME" );
	}

	/**
	 *  Creates a new window showing the room chat pane when a user opens one.
	 *  If the window already exists, the existing window is reset.
	 */
	public void open()
	{
		// The window key is "FORM_CHAT_ROOM#" plus the room name, e.g. "games" gives
		// "FORM_CHAT_ROOM#games". Every other method finds the window by this same string, so all
		// copies must stay identical.
		String componentName = "FORM_CHAT_ROOM#" + roomName;
		form = formFactory.getComponent( componentName );
		// An existing window is only reset. The listener, title, icon, content, warning text and
		// presence update are applied only when the window is first created.
		if( form != null )
		{
			form.reset();
		}
		else
		{
			form = formFactory.addComponent( true, componentName, true, true );
			form.setHandler( this );
			form.setTitle( "#" + roomName );
			form.setImage( formFactory.getImage( "chatroom" ), "#" + roomName );

			ChatRoomPane roomPane = new ChatRoomPane(
					form,
					formFactory,
					session,
					listener,
					user,
					roomName,
					roomKindName,
					false,
					disabled,
					roomFeatures,
					null );
			// The cast fixes the type of the null argument, which selects the buildView overload
			// taking a ChatRoomMenuListener.
			ComponentGroup roomComponents = roomPane.buildView( ( ChatRoomPane.ChatRoomMenuListener ) null );
			form.setContent( roomComponents );
			roomPane.displayMessage(
					Translations.translate( "FRM_CHATROOM:WARNING_TEXT" ) );
			form.show();

			session.getLiveUserHandler().requestRoomList(
					user,
					Integer.valueOf( 0 ) );
		}
	}

	/**
	 *  Leaves the room when the form reports a dialog result.
	 */
	@Override
	public void onControlAction( ButtonLabel.Callback callback, Boolean result )
	{
		// The presenter keeps no pane, so a fresh one is built around the current form. The room
		// is left before the callback confirms, and presence is updated last.
		ChatRoomPane roomPane = new ChatRoomPane(
				form,
				formFactory,
				session,
				listener,
				user,
				roomName,
				roomKindName,
				false,
				disabled,
				roomFeatures,
				null );
		roomPane.leaveRoom();
		callback.execute();
		session.getLiveUserHandler().requestRoomList(
				user,
				Integer.valueOf( 0 ) );
	}

	/**
	 *  Extracts the chat pane from UI elements and displays the message.
	 */
	public void sendMessage( Contact contact, String text )
	{
		// Does nothing when no window with this key exists, so events for a room that was never
		// opened are dropped. A new pane is built around the existing window on every call.
		Control roomForm = formFactory.getComponent( "FORM_CHAT_ROOM#" + roomName );
		if( roomForm != null )
		{
			ChatRoomPane roomPane = new ChatRoomPane(
					roomForm,
					formFactory,
					session,
					listener,
					user,
					roomName,
					roomKindName,
					false,
					disabled,
					roomFeatures,
					null );
			roomPane.showPrivateMessage( contact, text );
		}
	}

	/**
	 *  Extracts the chat pane from UI elements and displays the styled message.
	 */
	public void sendStyledMessage( Contact contact, AutoTranslation translation )
	{
		// Same lookup and no-window rule as sendMessage.
		Control roomForm = formFactory.getComponent( "FORM_CHAT_ROOM#" + roomName );
		if( roomForm != null )
		{
			ChatRoomPane roomPane = new ChatRoomPane(
					roomForm,
					formFactory,
					session,
					listener,
					user,
					roomName,
					roomKindName,
					false,
					disabled,
					roomFeatures,
					null );
			roomPane.showUserNotice( contact, translation );
		}
	}

	/**
	 *  Extracts the chat pane from UI elements and adds users to the user list.
	 */
	public void addUsers( Collection<RoomUser> users )
	{
		Control roomForm = formFactory.getComponent( "FORM_CHAT_ROOM#" + roomName );
		if( roomForm != null )
		{
			ChatRoomPane roomPane = new ChatRoomPane(
					roomForm,
					formFactory,
					session,
					listener,
					user,
					roomName,
					roomKindName,
					false,
					disabled,
					roomFeatures,
					null );
			roomPane.setUsers( users );
		}
	}

	/**
	 *  Extracts the chat pane from UI elements and adds a new user in the user list.
	 */
	public void addUser( RoomUser chatUser )
	{
		Control roomForm = formFactory.getComponent( "FORM_CHAT_ROOM#" + roomName );
		if( roomForm != null )
		{
			ChatRoomPane roomPane = new ChatRoomPane(
					roomForm,
					formFactory,
					session,
					listener,
					user,
					roomName,
					roomKindName,
					false,
					disabled,
					roomFeatures,
					null );
			roomPane.addUser( chatUser );
		}
	}

	/**
	 *  Extracts the chat pane from UI elements and hands it the contact's message.
	 */
	public void addMessage( Contact contact )
	{
		Control roomForm = formFactory.getComponent( "FORM_CHAT_ROOM#" + roomName );
		if( roomForm != null )
		{
			ChatRoomPane roomPane = new ChatRoomPane(
					roomForm,
					formFactory,
					session,
					listener,
					user,
					roomName,
					roomKindName,
					false,
					disabled,
					roomFeatures,
					null );
			roomPane.removeUser( contact );
		}
	}

	/**
	 *  Extracts the chat pane from UI elements and removes an user from the user list.
	 */
	public void removeUser( RoomUser chatUser )
	{
		Control roomForm = formFactory.getComponent( "FORM_CHAT_ROOM#" + roomName );
		if( roomForm != null )
		{
			ChatRoomPane roomPane = new ChatRoomPane(
					roomForm,
					formFactory,
					session,
					listener,
					user,
					roomName,
					roomKindName,
					false,
					disabled,
					roomFeatures,
					null );
			roomPane.refreshUser( chatUser );
		}
	}

	/**
	 *  Extracts the chat pane from UI elements and forwards the room closing to it.
	 */
	public void closeRoom()
	{
		Control roomForm = formFactory.getComponent( "FORM_CHAT_ROOM#" + roomName );
		if( roomForm != null )
		{
			ChatRoomPane roomPane = new ChatRoomPane(
					roomForm,
					formFactory,
					session,
					listener,
					user,
					roomName,
					roomKindName,
					false,
					disabled,
					roomFeatures,
					null );
			roomPane.markAsHost();
		}
	}

	/**
	 *  Extracts the chat pane from UI elements and changes the room topic.
	 */
	public void setTopic( String topic )
	{
		Control roomForm = formFactory.getComponent( "FORM_CHAT_ROOM#" + roomName );
		if( roomForm != null )
		{
			ChatRoomPane roomPane = new ChatRoomPane(
					roomForm,
					formFactory,
					session,
					listener,
					user,
					roomName,
					roomKindName,
					false,
					disabled,
					roomFeatures,
					null );
			roomPane.onKicked( topic );
		}
	}
}
