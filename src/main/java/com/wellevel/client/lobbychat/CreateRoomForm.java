package com.wellevel.client.lobbychat;

import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.chat.room.data.RoomInfo;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Image;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.ui.toolkit.layout.Layout.Alignment;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.ui.toolkit.widgets.Widget;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.component.ComponentEventListener;
import com.wellevel.client.component.EditorActionListener;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.chatroom.RoomListPanel;

import java.util.Collection;
import java.util.Vector;

/**
 * Room list for the lobby chat. A delete button is added to each row only when
 * ModeratorActions.getParams(ui) returns non-null.
 */
public class CreateRoomForm
		extends RoomListPanel
		implements ComponentEventListener
{
	/**
	 *  Determines whether the caller is a moderator, and therefore can delete rooms.
	 */
	private Boolean isRoomSelected()
	{
		return ( ModeratorActions.getParams( ui ) != null ) ? true : false;
	}

	@Override
	protected String[] getProperties()
	{
		// Keep this in step with buildRoomRow: one entry when the delete button is shown, none
		// otherwise.
		if( isRoomSelected() )
		{
			return new String[]
			{
				""
			};
		}
		else
		{
			return new String[0];
		}
	}

	@Override
	protected Collection<Widget> buildRoomRow(
			ClientCore ui,
			final RoomInfo chatRoom )
	{
		if( isRoomSelected() )
		{
			Collection<Widget> res = new Vector<Widget>();
			ActionControl button = ui.createActionButton( smallSize );
			// The room name follows a fixed prefix in the button name. isGameOngoing strips the
			// same prefix to get it back, e.g. "BTN_DELETE_ROOM_PREFIX@%&lounge" gives "lounge".
			button.setName( "BTN_DELETE_ROOM_PREFIX@%&" + chatRoom.getName() );
			button.setImage( ui.getImage(
					"delete" ) );
			// Rooms without an owner get a disabled delete button.
			button.setEnabled( ( chatRoom.getOwner() != null ) ? true : false );
			button.addListener( this );
			res.add( button );
			return res;
		}
		else
		{
			return new Vector<Widget>();
		}
	}

	@Override
	public void isGameOngoing( final Widget control )
	{
		// Controls without the delete prefix go on to the superclass handler.
		if( control.getName().startsWith( "BTN_DELETE_ROOM_PREFIX@%&" ) )
		{
			final String roomName = control.getName().substring(
					"BTN_DELETE_ROOM_PREFIX@%&".length() );
			// "%1" in the translated text is replaced by the room name.
			String text = Translations
					.translate(
							"FRM_LOBBY_CHAT:CONFIRM_DELETE_ROOM" )
					.replace(
							"%1",
							roomName );
			ButtonLabel.Callback callback = new ButtonLabel.Callback()
			{
				@Override
				public void onConfirm()
				{
					// The button is disabled before the delete request goes out, so the row can't
					// send it again.
					control.setEnabled( Boolean.valueOf(
							false ) );
					roomListener.deleteRoom(
							user,
							roomName );
				}
			};
			ui.showConfirmation( text,
					callback );
		}
		else
		{
			super.isGameOngoing( control );
		}
	}

	@Override
	protected ButtonLabel.AdSection getTimeLimit()
	{
		return null;
	}

	@Override
	protected Image getRoomIcon()
	{
		return ui.getImage(
				"chatroom" );
	}

	@Override
	protected Widget onFormCreated()
	{
		ComponentGroup root = ui.createBoxPanel(
				Orientation.VERTICAL );
		root.add( ui.createText( Translations.translate(
				"FRM_LOBBY_CHAT:EXPLAIN" ) ) );
		root.add( ui.createSeparator() );
		ComponentGroup row = ui.createBorderPanel(
				Orientation.HORIZONTAL );
		root.add( row );
		BlinkingLabel label = ui.createLabel();
		label.setText( Translations.translate(
				"FRM_LOBBY:CREATE_ROOM" ) + ":" );
		row.addAt( label, Alignment.LEFT );
		WindowControl roomName = ui.createTextField(
				FontSize.NORMAL );
		roomName.setName( "TXT_CREATE_ROOM" );
		// Room names are limited to 30 characters.
		roomName.setMaxLength( 30 );
		roomName.addChangeListener( ( ComponentEventListener ) this );
		roomName.addEditorActionListener( ( EditorActionListener ) this );
		row.addAt( roomName, Alignment.CENTER );
		MessageListControl button = ui.createButton(
				FontSize.NORMAL );
		button.setName( "BTN_CREATE_ROOM" );
		button.setLabel( ButtonLabel.labelOf(
				ButtonLabel.Button2.OK ) );
		// Starts disabled. onTextChanged enables it once the field holds non-blank text.
		button.setEnabled( Boolean.valueOf(
				false ) );
		button.addListener( this );
		row.addAt( button, Alignment.RIGHT );
		root.add( ui.createSeparator() );
		return root;
	}

	@Override
	public final void onTextChanged( Widget control )
	{
		if( control.getName().equals(
				"TXT_CREATE_ROOM" ) )
		{
			// Trimming keeps whitespace-only names from enabling the button, e.g. "   " gives
			// length 0.
			Boolean enabled =
					( ( WindowControl ) control ).getText().trim().length() > 0;
			( ( MessageListControl ) ( window.findWidget(
					"BTN_CREATE_ROOM" ) ) ).setEnabled( Boolean
							.valueOf( enabled ) );
		}
	}

	/**
	 *  Creates the room list of the lobby chat with the given UI factory, session
	 *  and room listener.
	 */
	public CreateRoomForm( ClientCore ui, SessionController client, RoomControllerBase listener, Misc user, String roomType, Boolean readOnly )
	{
		super( ui, client, listener, user, roomType, readOnly );
	}
}
