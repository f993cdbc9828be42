/*
 * Decodes room data from a room module message, each object being one null marker followed by its
 * fields in a fixed order, and writes the room flag when building an outgoing message. getRoomList
 * reads the summaries and then the total count. Each summary reads its host contact and its game
 * settings through getRoomInfo. Every read moves the shared read position forward, so fields must
 * be read in exactly the order they were written.
 */
package com.wellevel.common.protocol.chat.room;

import com.wellevel.common.chat.room.data.RoomUser;
import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.common.model.game.play.room.types.TimerType;
import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener;
import com.wellevel.shared.protocol.pool.lobby.RoomInfo;
import com.wellevel.shared.protocol.pool.lobby.RoomListPage;
import com.wellevel.shared.protocol.pool.lobby.RoomSummary;

import java.util.Collection;

/**
 * A message of a room module: after the module comes the room flag (true for room commands and
 * events), then the command or event and its values.
 */
public class RoomMessage extends ServiceBase {
	public RoomMessage(NetMessage message) {
		super(message);
	}

	/**
	 * The flag goes right after the module id that the base constructor writes.
	 */
	public RoomMessage(ButtonLabel.AdSection section, Boolean roomFlag) {
		super(section);
		addBoolean(roomFlag);
	}

	public RoomListPage getRoomList() {
		if (readNullMarker()) {
			return null;
		}
		Collection<RoomSummary> rooms = getCollection(new ItemFactory<RoomSummary>() {
			@Override
			public RoomSummary create() {
				return readRoomSummary();
			}
		});
		// The count comes after the whole collection on the wire, so it can only be read once
		// every summary has been read.
		Integer totalCount = getInt();
		return new RoomListPage(rooms, totalCount);
	}

	private RoomSummary readRoomSummary() {
		if (readNullMarker()) {
			return null;
		}
		String name = getString();
		Integer userCount = getInt();
		Contact host = getContact();
		Boolean joinable = getBoolean();
		// The settings have their own null marker nested inside this summary's marker.
		RoomInfo roomInfo = getRoomInfo();
		return new RoomSummary(name, userCount, host, joinable, roomInfo);
	}

	public Collection<RoomUser> getUserCollection() {
		return getCollection(new ItemFactory<RoomUser>() {
			@Override
			public RoomUser create() {
				return getRoomUser();
			}
		});
	}

	public RoomUser getRoomUser() {
		if (readNullMarker()) {
			return null;
		}
		Contact contact = getContact();
		Boolean host = getBoolean();
		Integer rating = getInt();
		return new RoomUser(contact, host, rating);
	}

	/** The settings of a game room; null for chat rooms. */
	public RoomInfo getRoomInfo() {
		if (readNullMarker()) {
			return null;
		}
		LobbyListener.RoomAccess access = getEnum(LobbyListener.RoomAccess.class);
		Integer minRating = getInt();
		Integer maxRating = getInt();
		TimerType timerType = getEnum(TimerType.class);
		Integer timerValue = getInt();
		Boolean rated = getBoolean();
		// The six fields are read in the same order that GameMessage.write(RoomSettings) writes
		// them.
		return new RoomSettings(access, minRating, maxRating, timerType, timerValue, rated);
	}
}
