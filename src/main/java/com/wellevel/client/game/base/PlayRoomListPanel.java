/*
 * Lobby list of play rooms, built on the shared room list panel. Each room row gets rated, clock
 * and level labels plus a sit button whose name carries the room id. onAction recovers the id from
 * that prefix and asks the room listener to join; other actions go to the parent. The form header
 * explains the lobby and offers a centred create button. Opening play rooms is capped by counting
 * open play-room windows, and sit failures from the server are shown as a single error message.
 */
package com.wellevel.client.game.base;

import com.wellevel.shared.protocol.pool.lobby.LobbyListener;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;
import com.wellevel.common.model.game.board.room.GameRoomListener.SitFailure;
import com.wellevel.shared.protocol.pool.lobby.RoomSummary;
import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.chatroom.RoomListPanel;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Vector;

public abstract class PlayRoomListPanel extends RoomListPanel {

	public PlayRoomListPanel(ClientCore client,
			SessionController context, RoomControllerBase controller,
			Misc user, String windowId, Boolean teaching) {
		super(client, context, controller,
				user, windowId, teaching);
	}

	@Override
	protected String[] getProperties() {
		// The fourth header is empty because that column holds the sit button.
		return new String[] {
				Translations.translate("FRM_LOBBY_PLAYROOM:COL_RATED"),
				Translations.translate("FRM_LOBBY_PLAYROOM:COL_CLOCK"),
				Translations.translate("FRM_LOBBY_PLAYROOM:COL_LEVEL"),
				"" };
	}

	@Override
	protected Collection<UiComponent> buildRoomRow(ClientCore client, RoomSummary payload) {
		Collection<UiComponent> columns = new Vector<UiComponent>();
		RoomSettings properties = (RoomSettings) payload.getRoomInfo();
		RoomSummary entry = payload;
		String erase = properties.isRated() ? Translations.translate("FRM_PLAYROOM:RATED") : "";
		BlinkingLabel createdLabel = client.createLabel();
		createdLabel.setText(erase);
		columns.add(createdLabel);
		erase = properties.getTimerDescription();
		createdLabel = client.createLabel();
		createdLabel.setText(erase);
		columns.add(createdLabel);
		erase = properties.getRatingDescription();
		createdLabel = client.createLabel();
		createdLabel.setText(erase);
		columns.add(createdLabel);
		MessageListControl sitButton = client.createButton(smallSize);
		// The room id follows this prefix. onAction strips the same prefix to recover it, so
		// both strings must stay identical.
		sitButton.setName("BTN_SIT_ROOM_PREFIX@%&" + entry.getName());
		sitButton.setText(Translations.translate("FRM_LOBBY_PLAYROOM:SIT"));
		// The button is enabled only for joinable rooms below LobbyListener.MAX_USERS, so a full
		// room shows a disabled button.
		sitButton.setEnabled(
				entry.isJoinable() && payload.getUserCount() < LobbyListener.MAX_USERS);
		sitButton.addActionListener(this);
		columns.add(sitButton);
		return columns;
	}

	@Override
	public void onAction(UiComponent uiWidget) {
		// The terms are evaluated left to right and evaluation stops at the first true one, so
		// isRoomLimitReached, which may show an error, runs only when the first two are false.
		// Nothing happens when all three terms are false.
		if (uiWidget.getText().equals("BTN_REFRESH_LIST")
				|| ModeratorActions.getParams(ui) != null || 
				isRoomLimitReached()) {
			// A component whose text carries the sit prefix joins that room publicly; anything
			// else goes to the parent handler.
			if (uiWidget.getText().startsWith("BTN_SIT_ROOM_PREFIX@%&")) {
				String roomId = uiWidget.getText().substring(
						"BTN_SIT_ROOM_PREFIX@%&".length());
				roomListener.joinRoom(user, roomId,
						RoomAccess.PUBLIC, true);
			} else
				super.onAction(uiWidget);
		}
	}

	@Override
	protected UiComponent onFormCreated() {
		ComponentGroup dialog = ui.createGroup(Orientation.VERTICAL);
		dialog.add(ui.createLabel(Translations.translate("FRM_LOBBY_PLAYROOM:EXPLAIN")));
		dialog.add(ui.createSeparator());
		MessageListControl createButton = ui.createButton(FontSize.NORMAL);
		createButton.setText(Translations.translate("FRM_LOBBY:CREATE_ROOM"));
		createButton.setName("BTN_CREATE_ROOM");
		createButton.addActionListener(this);
		// Spacers on both sides of this three-cell grid centre the create button.
		ComponentGroup buttonBar = ui.createGrid(3);
		dialog.add(buttonBar);
		buttonBar.add(ui.createSpacer());
		buttonBar.add(createButton);
		buttonBar.add(ui.createSpacer());
		dialog.add(ui.createSeparator());
		return dialog;
	}

	private Boolean isRoomLimitReached() {
		try {
			int openRooms = 0;
			// Counts windows whose names carry the play-room prefix, and two or more block
			// another. For example, two open rooms give canCreate false and show an error.
			for (Control window : ui.getComponents()) {
				if (window.getName().startsWith("FORM_PLAY_ROOM#"))
					openRooms++;
			}
			boolean canCreate = openRooms < 2;
			if (!canCreate) {
				ui.showError(Translations.translate("FRM_LOBBY_PLAYROOM:TOO_MANY_ROOMS"));
			}
			return canCreate;
		} catch (ConcurrentModificationException e) {
			// If the window list changes during the loop, the check gives up and allows the
			// action.
			return true;
		}
	}

	public void showSitFailure(String roomId, SitFailure reason) {
		// The message is shown only while the lobby window is open.
		if (ui.getComponent(windowId) != null) {
			String message = Translations.translate("FRM_LOBBY_PLAYROOM:CANT_SIT");
			// The reason text is appended to the base message; a reason not listed here leaves
			// only the base message.
			switch (reason) {
			case ALL_SITS_TAKEN:
				message += Translations.translate("FRM_LOBBY_PLAYROOM:REASON_ALL_SITS_TAKEN");
				break;
			case ALREADY_SEATED:
				message += Translations.translate("FRM_LOBBY_PLAYROOM:REASON_ALREADY_SEATED");
				break;
			case RATING_OUT_OF_RANGE:
				message += Translations.translate("FRM_LOBBY_PLAYROOM:REASON_RATING_OUT_OF_RANGE");
				break;
			}
			ui.showError(message);
		}
	}
}
