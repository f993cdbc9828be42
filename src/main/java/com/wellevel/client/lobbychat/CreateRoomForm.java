/*
 * Room list of the lobby chat, extending RoomListPanel with a create-room row and, when
 * ModeratorActions returns parameters for the UI, a delete button on each room row. onFormCreated
 * builds the header with a name field and an OK button, and onComponentEvent keeps that button
 * enabled only while the field holds non-blank text. Each delete button carries its room name
 * inside its name string. onAction recovers that name, asks for confirmation and, through the
 * callback, disables the button and calls deleteRoom on the room listener. Any other action falls
 * through to the base panel.
 */
package com.wellevel.client.lobbychat;

import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.protocol.pool.lobby.RoomSummary;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Image;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.AlignedContainer.Alignment;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.component.BaseSelector.ComponentEventListener;
import com.wellevel.client.component.BaseSelector.EditorActionListener;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.chatroom.RoomListPanel;

import java.util.Collection;
import java.util.Vector;

public class CreateRoomForm
		extends RoomListPanel
		implements ComponentEventListener
{
	/**
	 *  Determines whether the caller is a moderator, and therefore can delete rooms.
	 */
	private Boolean isRoomSelected()
	{
		// Any non-null parameter object counts as true. The result decides both the extra property
		// column and whether rows get delete buttons.
		return ( ModeratorActions.getParams( ui ) != null ) ? true : false;
	}

	@Override
	protected String[] getProperties()
	{
		// One empty-named property lines up with the single delete button each row gets from
		// buildRoomRow. Without moderator parameters no extra column is declared and rows stay
		// empty.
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
	protected Collection<UiComponent> buildRoomRow(
			ClientCore ui,
			final RoomSummary chatRoom )
	{
		if( isRoomSelected() )
		{
			Collection<UiComponent> res = new Vector<UiComponent>();
			ActionControl button = ui.createActionControl( smallSize );
			// The room name follows a fixed prefix in the button name. onAction strips the
			// same prefix to get it back, e.g. "BTN_DELETE_ROOM_PREFIX@%&lounge" gives "lounge".
			button.setName( "BTN_DELETE_ROOM_PREFIX@%&" + chatRoom.getName() );
			button.setImage( ui.getImage(
					"delete" ) );
			// Rooms with no host get a disabled button, so only hosted rooms can be deleted from
			// this list.
			button.setEnabled( ( chatRoom.getHost() != null ) ? true : false );
			button.addActionListener( this );
			res.add( button );
			return res;
		}
		else
		{
			return new Vector<UiComponent>();
		}
	}

	@Override
	public void onAction( final UiComponent control )
	{
		// Controls whose text lacks the prefix, such as the OK button, are handled by the base
		// class.
		if( control.getText().startsWith( "BTN_DELETE_ROOM_PREFIX@%&" ) )
		{
			final String roomName = control.getText().substring(
					"BTN_DELETE_ROOM_PREFIX@%&".length() );
			// The %1 in the translation is replaced by the room name. For example, a template
			// "Delete %1?" with the room "lounge" reads "Delete lounge?".
			String text = Translations
					.translate(
							"FRM_LOBBY_CHAT:CONFIRM_DELETE_ROOM" )
					.replace(
							"%1",
							roomName );
			// Nothing changes until showConfirm invokes this callback. The button is disabled
			// before deleteRoom is called so it cannot be pressed again while the deletion is
			// requested.
			ButtonLabel.Callback callback = new ButtonLabel.Callback()
			{
				@Override
				public void execute()
				{
					control.setEnabled( Boolean.valueOf(
							false ) );
					roomListener.deleteRoom(
							user,
							roomName );
				}
			};
			ui.showConfirm( text,
					callback );
		}
		else
		{
			super.onAction( control );
		}
	}

	@Override
	protected ButtonLabel.AdSection getTimeLimit()
	{
		return null;
	}

	@Override
	protected Image newOutgoingMessage()
	{
		return ui.getImage(
				"chatroom" );
	}

	@Override
	protected UiComponent onFormCreated()
	{
		ComponentGroup root = ui.createGroup(
				Orientation.VERTICAL );
		root.add( ui.createLabel( Translations.translate(
				"FRM_LOBBY_CHAT:EXPLAIN" ) ) );
		root.add( ui.createSeparator() );
		ComponentGroup row = ui.createAlignedContainer(
				Orientation.HORIZONTAL );
		root.add( row );
		BlinkingLabel label = ui.createLabel();
		label.setText( Translations.translate(
				"FRM_LOBBY:CREATE_ROOM" ) + ":" );
		row.addWithData( label, Alignment.LEFT );
		WindowControl roomName = ui.createTextField(
				FontSize.NORMAL );
		roomName.setName( "TXT_CREATE_ROOM" );
		// Room names typed here are capped at 30 characters.
		roomName.setMaxLength( 30 );
		// The same instance receives both component events, which drive the OK button's state, and
		// editor actions.
		roomName.setComponentEventListener( ( ComponentEventListener ) this );
		roomName.setEditorActionListener( ( EditorActionListener ) this );
		row.addWithData( roomName, Alignment.CENTER );
		MessageListControl button = ui.createButton(
				FontSize.NORMAL );
		button.setName( "BTN_CREATE_ROOM" );
		button.setText( ButtonLabel.translateButton(
				ButtonLabel.Button2.OK ) );
		// Starts disabled. onComponentEvent enables it once the field holds non-blank text.
		button.setEnabled( Boolean.valueOf(
				false ) );
		button.addActionListener( this );
		row.addWithData( button, Alignment.RIGHT );
		root.add( ui.createSeparator() );
		return root;
	}

	@Override
	public final void onComponentEvent( UiComponent control )
	{
		// Events from other controls are ignored. Whitespace-only input counts as empty: "  "
		// trims to length 0 and disables the button, while "ab " trims to length 2 and enables it.
		if( control.getText().equals(
				"TXT_CREATE_ROOM" ) )
		{
			Boolean enabled =
					( ( WindowControl ) control ).getValue().trim().length() > 0;
			( ( MessageListControl ) ( window.getComponent(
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
		// All arguments go unchanged to RoomListPanel.
		super( ui, client, listener, user, roomType, readOnly );
	}
}
