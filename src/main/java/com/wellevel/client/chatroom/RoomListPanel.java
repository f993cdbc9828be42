/*
 * Manages a lobby window that lists rooms of one kind in a grid, with a refresh button, per-room
 * join buttons, host links and a page selector. open builds the window once and requests page 0;
 * the reply reaches populateRoomList, which rebuilds the grid and re-enables the buttons. Button
 * clicks, editor confirmation and page changes all become requestRoomList or joinRoom calls on the
 * controller. Subclasses supply the extra property columns and their cells, the top form and the
 * window image.
 */
package com.wellevel.client.chatroom;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BaseSelector;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.ValueContainer;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.client.b.SessionController;
import com.wellevel.common.misc.Misc;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener;
import com.wellevel.shared.protocol.pool.lobby.RoomListPage;
import com.wellevel.shared.protocol.pool.lobby.RoomSummary;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.i18n.Translations;

import java.util.Collection;

abstract public class RoomListPanel
		implements BaseSelector.EditorActionListener, ClientCore.ActionListener, Control.ControlListener, PageSelector.PageChangeListener {
	protected static final ClientCore.FontSize smallSize = ClientCore.FontSize.SMALL;
	protected Control window;
	protected ClientCore ui;
	private SessionController client;
	protected RoomControllerBase roomListener;
	protected Misc user;
	protected String windowId;
	/**
	 * When true, creating takes its name from the TXT_CREATE_ROOM field, and setButtonsEnabled
	 * leaves the create button alone. It is unboxed in conditions, so it must not be null.
	 */
	private Boolean hideCreateButton;

	public RoomListPanel(ClientCore ui, SessionController client, RoomControllerBase roomListener, Misc user, String windowId,
			Boolean hideCreateButton) {
		this.ui = ui;
		this.client = client;
		this.roomListener = roomListener;
		this.user = user;
		this.windowId = windowId;
		this.hideCreateButton = hideCreateButton;
	}

	abstract protected ButtonLabel.AdSection getTimeLimit();

	abstract protected Image newOutgoingMessage();

	abstract protected UiComponent onFormCreated();

	abstract protected String[] getProperties();

	/**
	 * Must return one component per entry of getProperties so that each row lines up with the
	 * header columns.
	 */
	abstract protected Collection<UiComponent> buildRoomRow(ClientCore ui, RoomSummary room);

	/**
	 * An already open window with this id is only reset; the room list is requested only when the
	 * window is first built.
	 */
	public final void open(String initMsg) {
		this.window = this.ui.getComponent(this.windowId);
		if (this.window != null) {
			this.window.reset();
		} else {
			this.window = this.ui.addComponent(true, this.windowId, true, true);
			this.window.setTitle(initMsg);
			this.window.setImage(newOutgoingMessage(), "");
			this.window.setHandler(this);

			ComponentGroup mainPanel = this.ui.createGroup(ClientCore.Orientation.VERTICAL);

			ComponentGroup topPanel = this.ui.createAlignedContainer(ClientCore.Orientation.VERTICAL);
			topPanel.addWithData(onFormCreated(), AlignedContainer.Alignment.TOP);
			mainPanel.add(topPanel);

			// One column each for room name and user count, one per property, and one for the join
			// button. For example, two properties give five columns, matching the header row's two
			// labels, two property labels and refresh button.
			ComponentGroup roomListPanel = this.ui.createGrid(getProperties().length + 3);
			roomListPanel.setName("PAN_LIST");
			mainPanel.add(roomListPanel);

			ComponentGroup pageSelPanel = this.ui.createGroup(ClientCore.Orientation.VERTICAL);
			pageSelPanel.setName("PAN_PAGE_SELECTOR");
			mainPanel.add(pageSelPanel);

			ComponentGroup primaryPanel = this.ui.createIntegerComponent();
			primaryPanel.add(mainPanel);

			this.window.setContent(primaryPanel);
			this.window.show();
			// The list arrives later through RoomEventHandler.onRoomListUpdated, which calls
			// populateRoomList.
			this.roomListener.requestRoomList(this.user, Integer.valueOf(0));
			this.window.refresh();
		}
	}

	/**
	 * Refreshes live user status over the window content before running the callback; the Boolean
	 * argument is unused.
	 */
	@Override
	public void onControlAction(ButtonLabel.Callback p0, Boolean p1) {
		LiveUserMenu.updateOnlineStatus(user, client,
				window.getContent());
		p0.execute();
	}

	@Override
	public void onAction(UiComponent button) {
		if (button.getText().equals("BTN_REFRESH_LIST")) {
			// Refresh disables the buttons until the next populateRoomList re-enables them.
			setButtonsEnabled(false);
			this.roomListener.requestRoomList(this.user, Integer.valueOf(0));
		} else {
			String roomName = null;
			boolean create;
			if (button.getText().equals("BTN_CREATE_ROOM")) {
				setButtonsEnabled(false);
				create = true;
				// Without the field mode, roomName stays null when a room is created.
				if (this.hideCreateButton) {
					WindowControl txtCreateRoom = (WindowControl) this.window.getComponent("TXT_CREATE_ROOM");
					roomName = txtCreateRoom.getValue().trim();
					txtCreateRoom.setValue("");
				}
			} else {
				// Strips the fixed prefix used when naming join buttons; for example,
				// "BTN_JOIN_ROOM_PREFIX@%&abc" gives "abc".
				roomName = button.getText().substring("BTN_JOIN_ROOM_PREFIX@%&".length());
				create = false;
			}
			this.roomListener.joinRoom(this.user, roomName, LobbyListener.RoomAccess.PUBLIC, Boolean.valueOf(create));
		}
	}

	/**
	 * Treats confirming the editor as a click on the create button.
	 */
	@Override
	public final void onEditorAction(UiComponent element) {
		onAction(this.window.getComponent("BTN_CREATE_ROOM"));
	}

	public void setButtonsEnabled(Boolean enabled) {
		// Looks the window up again, so the call does nothing when the window is closed, and it
		// skips any button that is not present.
		Control window = ui.getComponent(windowId);
		if (window != null) {
			UiComponent btnRefresh = window.getComponent("BTN_REFRESH_LIST");
			if (btnRefresh != null) {
				btnRefresh.setEnabled(enabled);
			}
			if (hideCreateButton) {
				return;
			}
			UiComponent btnCreate = window.getComponent("BTN_CREATE_ROOM");
			if (btnCreate != null) {
				btnCreate.setEnabled(enabled);
			}
		}
	}

	public final void populateRoomList(Integer page, RoomListPage roomList) {
		Control window = ui.getComponent(windowId);
		if (window != null) {
			setButtonsEnabled(true);
			ValueContainer listPane = (ValueContainer) window.getContent().findByName("PAN_LIST");
			ComponentGroup pageSelectorPane = (ComponentGroup) window.getContent()
					.findByName("PAN_PAGE_SELECTOR");

			// The panes stay hidden while they are cleared and refilled, and reappear just before
			// the window is shown.
			listPane.setVisible(false);
			pageSelectorPane.setVisible(false);

			LiveUserMenu.updateOnlineStatus(user, client, listPane);

			listPane.clear();

			// Header row: two fixed labels, one label per property and the refresh button, filling
			// every grid column.
			String[] columns = { Translations.translate("FRM_LOBBY:COL_ROOM"),
					Translations.translate("FRM_LOBBY:COL_USERS") };

			for (int i = 0; i < columns.length; i++) {
				BlinkingLabel lblColumn = ui.createLabel();
				lblColumn.setText(columns[i]);
				lblColumn.setColor(ClientCore.Color.ORANGE);
				listPane.add(lblColumn);
			}

			String[] properties = getProperties();
			for (int i = 0; i < properties.length; i++) {
				BlinkingLabel lblColumn = ui.createLabel();
				lblColumn.setText(properties[i]);
				lblColumn.setColor(ClientCore.Color.ORANGE);
				listPane.add(lblColumn);
			}

			ActionControl btnRefresh = ui.createActionControl(smallSize);
			btnRefresh.setName("BTN_REFRESH_LIST");
			btnRefresh.setImage(ui.getImage("refresh"));
			btnRefresh.addActionListener(this);
			listPane.add(btnRefresh);

			listPane.addWithData(ui.createSeparator(), properties.length + 2);

			// Each room adds its name, user count, property cells and join button, then a host
			// line when the room has a host, then a separator.
			for (RoomSummary room : roomList.getRooms()) {
				BlinkingLabel roomId = ui.createLabel();
				roomId.setText(RoomSummary.formatName(room.getName()));
				listPane.add(roomId);

				BlinkingLabel users = ui.createLabel();
				users.setText(room.getUserCount().toString());
				listPane.add(users);

				for (UiComponent roomProperty : buildRoomRow(ui, room)) {
					listPane.add(roomProperty);
				}

				MessageListControl btnJoinRoom = ui.createButton(smallSize);
				btnJoinRoom.setText(Translations.translate("FRM_LOBBY:JOIN"));
				btnJoinRoom.setName("BTN_JOIN_ROOM_PREFIX@%&" + room.getName());
				// Moderators can always join; others only while the room has space or no host
				boolean btnJoinRoomStatus = ((ModeratorActions.getParams(ui) != null)
						|| (room.getUserCount().intValue() < LobbyListener.MAX_USERS.intValue()) || (room.getHost() == null));
				btnJoinRoom.setEnabled(btnJoinRoomStatus);
				btnJoinRoom.addActionListener(this);
				listPane.add(btnJoinRoom);

				ComponentGroup hostPane = ui.createGroup(ClientCore.Orientation.HORIZONTAL);
				hostPane.add(ui.createLabel(Translations.translate("FRM_LOBBY:HOST")));
				if (room.getHost() != null) {
					LiveUserMenu monitorHostUserName = new LiveUserMenu(ui, user, client, room
							.getHost(), Boolean.valueOf(true), null, getTimeLimit(),
							room.getHost().getNickname(), Boolean.valueOf(false));
					UiComponent hostUserName = monitorHostUserName.buildPanel();
					hostPane.add(hostUserName);
					listPane.addWithData(hostPane, properties.length + 2);
				}
				listPane.addWithData(ui.createSeparator(), properties.length + 2);
			}

			pageSelectorPane.clear();

			// Given the current page, the total count and the number of rooms on this page; a page
			// change comes back through onPageChanged.
			PageSelector pageSelector = new PageSelector(
					ui, this, page, roomList.getTotalCount(), Integer.valueOf(roomList.getRooms().size()),
					Translations.translate("FRM_LOBBY:ZERO_ROW"));
			UiComponent pageSelectorComponent = pageSelector.buildPager();
			pageSelectorPane.add(pageSelectorComponent);

			listPane.setVisible(true);
			pageSelectorPane.setVisible(true);

			window.show();
		}
	}

	/**
	 * Only requests the page; the grid is redrawn when the reply reaches populateRoomList.
	 */
	@Override
	public void onPageChanged(Integer page) {
		this.roomListener.requestRoomList(this.user, page);
	}
}
