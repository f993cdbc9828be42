/*
 * Builds and plays a dialog asking whether to accept a room invitation, with accept and refuse
 * buttons and a "don't bother" toggle. Both buttons send the toggle's setting, if it is checked,
 * before closing; accept first asks the controller to join the private room. show must run before
 * either button handler, since it creates the toggle they read.
 */
package com.wellevel.client.chatroom;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.b.SessionController;
import com.wellevel.common.misc.Misc;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener;
import com.wellevel.shared.protocol.pool.lobby.RoomInfo;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.modules.user.settings.SettingsEvents.AcceptSetting;
import com.wellevel.shared.modules.user.settings.AcceptState;
import com.wellevel.common.i18n.Translations;

public class RoomInviteDialog {
	private ClientCore ui;
	private Misc inviter;
	private SessionController client;
	private RoomControllerBase listener;
	private Contact invitation;
	private String roomId;
	private ButtonLabel.AdSection roomKind;
	private RoomInfo roomInfo;
	/**
	 * Created in show and null until then.
	 */
	private ToggleControl dontBotherCheckbox;

	public RoomInviteDialog(ClientCore ui, Misc inviter, SessionController client, RoomControllerBase listener,
			Contact invitation, String roomId, ButtonLabel.AdSection roomKind, RoomInfo roomInfo) {
		this.ui = ui;
		this.inviter = inviter;
		this.client = client;
		this.listener = listener;
		this.invitation = invitation;
		this.roomId = roomId;
		this.roomKind = roomKind;
		this.roomInfo = roomInfo;
	}

	public void show() {
		final Element dialog = ui.createElement();
		dialog.setText(Translations.translate("DIALOG_ROOM_INVITED:INVITATION"));

		ComponentGroup pan = ui.createGroup(ClientCore.Orientation.VERTICAL);

		// Requires the controller's event handler to be a RoomEventHandler, or the cast throws
		// ClassCastException.
		String roomDesc = ((RoomEventHandler) listener.getEventHandler()).buildRoomTitle(roomKind, roomId,
				roomInfo);
		String question = Translations.translate("DIALOG_ROOM_INVITED:QUESTION");
		// %1 becomes the nickname of the invitation contact and %2 the room title built above.
		question = question.replace("%1", invitation.getNickname()).replace("%2", roomDesc);
		pan.add(ui.createLabel(question));
		pan.add(ui.createSeparator());

		dontBotherCheckbox = ui.createToggle();
		dontBotherCheckbox.setValue(Translations.translate("DIALOG_ROOM_INVITED:DONT_BOTHER"));
		dontBotherCheckbox.setState(false);
		pan.add(dontBotherCheckbox);

		ComponentGroup buttons = ui.createGrid(2);
		pan.add(buttons);

		MessageListControl btnAccept = ui.createButton(ClientCore.FontSize.NORMAL);
		btnAccept.setText(Translations.translate("DIALOG_ROOM_INVITED:ACCEPT"));
		btnAccept.addActionListener(new ClientCore.ActionListener() {
			@Override
			public void onAction(UiComponent component) {
				// Joins with private access and the create flag false.
				listener.joinRoom(inviter, roomId, LobbyListener.RoomAccess.PRIVATE, false);
				sendDontBotherSetting();
				dialog.stop();
			}
		});
		buttons.add(btnAccept);

		MessageListControl btnRefuse = ui.createButton(ClientCore.FontSize.NORMAL);
		btnRefuse.setText(Translations.translate("DIALOG_ROOM_INVITED:REFUSE"));
		btnRefuse.addActionListener(new ClientCore.ActionListener() {
			@Override
			public void onAction(UiComponent component) {
				sendDontBotherSetting();
				dialog.stop();
			}
		});
		buttons.add(btnRefuse);

		dialog.setControl(pan);
		dialog.play();
	}

	private void sendDontBotherSetting() {
		// An unchecked toggle sends nothing, leaving the stored invite setting as it was. A
		// checked one reads the current INVITE acceptance from the settings store, sets
		// leave-alone, and sends it back for the same Misc passed in as inviter.
		if (dontBotherCheckbox.getState()) {
			AcceptState msg = client.getSettingsStore()
					.getAcceptance(AcceptSetting.INVITE);
			msg.setLeaveAlone(true);
			client.getSettingsHandler().sendAcceptSetting(inviter, AcceptSetting.INVITE, msg);
		}
	}
}
