// Stand-in for the real game server's room part (outside this project), not a rebuilt one: the chat
// rooms of CHAT and the game rooms of each game section, kept in memory per section. A room exists
// from the JOIN_ROOM that creates it until its last user leaves. Messages are read through the
// client's own RoomMessage and written in the order its RoomControllerBase reads them. Game play (a
// game section's messages whose room flag is false) is GameRoomModule's part.
package com.wellevel.stubs.server;

import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.common.model.game.play.room.types.TimerType;
import com.wellevel.common.protocol.chat.room.RoomCommands.Command;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.chat.room.types.InviteError;
import com.wellevel.common.protocol.chat.room.types.JoinError;
import com.wellevel.common.protocol.chat.room.types.KickError;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener;
import com.wellevel.shared.modules.user.settings.SettingsEvents.AcceptSetting;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class RoomModule implements GameServer.ModuleHandler {

	/**
	 * Rating shown for every user of a game room: ratings come from the real server's game results,
	 * which this stand-in does not keep.
	 */
	private static final Integer RATING = 1500;

	/**
	 * A room: its settings (null for chat rooms) and the users in it in joining order, each with the
	 * contact it joined as; the first one hosts.
	 */
	private static class Room {
		private final String id;
		private RoomSettings settings;
		private final Map<GameServer.Connection, Contact> users = new LinkedHashMap<>();
		/** Login names invited since they last joined: they may enter while the room is private. */
		private final Set<String> invited = new HashSet<>();

		Room(String id, RoomSettings settings) {
			this.id = id;
			this.settings = settings;
		}

		GameServer.Connection host() {
			return users.keySet().iterator().next();
		}
	}

	/** Rooms by section, each by room id in creation order. */
	private final Map<ButtonLabel.AdSection, Map<String, Room>> rooms = new EnumMap<>(ButtonLabel.AdSection.class);
	private Integer lastRoomNumber = 0;
	private final GameRoomModule games = new GameRoomModule(this);
	/** Everyone who has logged in: the nicknames an invitation can name. */
	private final Set<String> known = ConcurrentHashMap.newKeySet();
	/** The game sections whose rooms each user has entered, by login name. */
	private final Map<String, Set<ButtonLabel.AdSection>> played = new ConcurrentHashMap<>();
	private final UserSettingsModule settings;
	/** Tells a moderator's login name: moderators may kick anyone, delete rooms, and can't be kicked. */
	private final Predicate<String> moderator;
	/** Told the name of each chat room a moderator closes. */
	private final Consumer<String> closed;

	/** Invitations follow the invitee's accept settings. */
	RoomModule(UserSettingsModule settings, Predicate<String> moderator, Consumer<String> closed) {
		this.settings = settings;
		this.moderator = moderator;
		this.closed = closed;
	}

	@Override
	public void onLogin(GameServer.Connection connection) {
		known.add(connection.getUser().getName());
	}

	/** The game sections whose rooms the user has entered: the stand-in's favourite games. */
	Collection<ButtonLabel.AdSection> gamesOf(String name) {
		return new ArrayList<>(played.getOrDefault(name, new HashSet<>()));
	}

	/** One handler for the room part of CHAT and of every game section. */
	void register(Map<ButtonLabel.AdSection, GameServer.ModuleHandler> handlers) {
		for (ButtonLabel.AdSection section : new ButtonLabel.AdSection[] { ButtonLabel.AdSection.CHAT, ButtonLabel.AdSection.CONNECT4,
				ButtonLabel.AdSection.CHECKERS, ButtonLabel.AdSection.CHESS, ButtonLabel.AdSection.OTHELLO, ButtonLabel.AdSection.POOL,
				ButtonLabel.AdSection.SUDOKU, ButtonLabel.AdSection.MEMORY, ButtonLabel.AdSection.BOCCE, ButtonLabel.AdSection.BOXES,
				ButtonLabel.AdSection.BATTLESHIPS, ButtonLabel.AdSection.OXO }) {
			handlers.put(section, this);
		}
	}

	@Override
	public synchronized void handle(GameServer.Connection connection, NetMessage message) {
		ButtonLabel.AdSection section = message.getConnection();
		RoomMessage request = new RoomMessage(message);

		if (!request.getBoolean()) {
			games.handle(connection, section, request);
			return;
		}
		Command command = request.getEnum(Command.class);
		Map<String, Room> sectionRooms = rooms.computeIfAbsent(section, s -> new LinkedHashMap<>());

		switch (command) {
		case GET_ROOMS_LIST:
			sendRoomList(connection, section, sectionRooms, request.getInt());
			break;
		case JOIN_ROOM:
			join(connection, section, sectionRooms, request.getString(), request.getEnum(RoomAccess.class), request.getBoolean());
			break;
		case LEAVE_ROOM:
			Room room = sectionRooms.get(request.getString());

			if (room != null && room.users.containsKey(connection)) {
				leave(connection, section, sectionRooms, room);
			}
			break;
		case SEND_ROOM_MESSAGE:
			sendText(connection, section, sectionRooms.get(request.getString()), request.getString(), null);
			break;
		case SEND_ROOM_MESSAGE_AUTO_TRANSLATED:
			sendText(connection, section, sectionRooms.get(request.getString()), null, request.getEnum(AutoTranslation.class));
			break;
		case INVITE_IN_ROOM:
			invite(connection, section, request.getString(), sectionRooms.get(request.getString()));
			break;
		case KICK_FROM_ROOM: {
			Room kickRoom = sectionRooms.get(request.getString());
			String nickname = request.getString();

			if (kickRoom != null && (kickRoom.host() == connection || moderator.test(connection.getUser().getName()))) {
				kick(connection, section, sectionRooms, kickRoom, nickname);
			}
			break;
		}
		case DELETE_ROOM: {
			Room deleted = sectionRooms.get(request.getString());

			if (deleted != null && moderator.test(connection.getUser().getName())) {
				for (GameServer.Connection user : new ArrayList<>(deleted.users.keySet())) {
					dismiss(connection, section, sectionRooms, deleted, user);
				}
				sectionRooms.remove(deleted.id);
				closed.accept(deleted.id);
			}
			break;
		}
		default:
			GameServer.log("session " + connection.getSessionId() + ": ignored " + section + " " + command);
		}
	}

	/** ON_ROOMS_LIST_RECEIVED: the page asked for, then RoomListPage as RoomMessage.getRoomList reads it. */
	private void sendRoomList(GameServer.Connection connection, ButtonLabel.AdSection section, Map<String, Room> sectionRooms, Integer page) {
		List<Room> all = new ArrayList<>(sectionRooms.values());
		Integer pageSize = ButtonLabel.DEFAULT_PAGE_SIZE;
		List<Room> shown = all.subList(Math.min(page * pageSize, all.size()), Math.min((page + 1) * pageSize, all.size()));
		RoomMessage answer = new RoomMessage(section, true);

		answer.addEnum(RoomEvent.ON_ROOMS_LIST_RECEIVED);
		answer.addInt(page);
		// a marker for the page, then one for its room collection
		answer.addNullMarker(shown);
		answer.addNullMarker(shown);
		answer.addInt(shown.size());
		for (Room room : shown) {
			answer.addNullMarker(room);
			answer.addString(room.id);
			answer.addInt(room.users.size());
			answer.addContact(room.users.get(room.host()));
			answer.addBoolean(room.users.size() < LobbyListener.MAX_USERS);
			addSettings(answer, room.settings);
		}
		// the client's page selector takes this as the number of pages
		answer.addInt((all.size() + pageSize - 1) / pageSize);
		connection.send(answer);
	}

	/** RoomInfo as RoomMessage.getRoomInfo reads it. */
	private static void addSettings(RoomMessage answer, RoomSettings settings) {
		if (!answer.addNullMarker(settings)) {
			answer.addEnum(settings.getAccess());
			answer.addInt(settings.getMinRating());
			answer.addInt(settings.getMaxRating());
			answer.addEnum(settings.getTimerType());
			answer.addInt(settings.getTimerValue());
			answer.addBoolean(settings.isRated());
		}
	}

	/**
	 * Creates a room (named by the client, or numbered when it gives no name) or joins an existing
	 * one. The joiner gets ON_ROOM_JOINED and the users list, the others ON_ROOM_USER_JOINED.
	 */
	private void join(GameServer.Connection connection, ButtonLabel.AdSection section, Map<String, Room> sectionRooms, String roomId, RoomAccess access, Boolean create) {
		Room room = roomId == null ? null : sectionRooms.get(roomId);
		Boolean created = create && room == null;

		if (created) {
			String id = roomId == null ? String.valueOf(++lastRoomNumber) : roomId;
			// game rooms start unrated, without clock or rating bounds, until the host saves other settings;
			// the clock value (5) is what the settings dialog preselects once the host picks a clock
			RoomSettings settings = section == ButtonLabel.AdSection.CHAT ? null : new RoomSettings(access, null, null, TimerType.NONE, 5, false);

			room = new Room(id, settings);
			sectionRooms.put(id, room);
			GameServer.log(connection.getUser().getName() + " created room " + section + " " + id);
		} else if (room == null || room.users.size() >= LobbyListener.MAX_USERS) {
			// a room that no longer exists is told as full: JoinError has no reason for it
			RoomMessage answer = new RoomMessage(section, true);

			answer.addEnum(RoomEvent.ON_ROOM_JOINED_DENY);
			answer.addString(roomId);
			answer.addEnum(JoinError.ROOM_IS_FULL);
			connection.send(answer);
			return;
		} else if (access == RoomAccess.PUBLIC && room.settings != null && room.settings.getAccess() == RoomAccess.PRIVATE
				&& !room.invited.contains(connection.getUser().getName())) {
			RoomMessage answer = new RoomMessage(section, true);

			answer.addEnum(RoomEvent.ON_ROOM_JOINED_DENY);
			answer.addString(roomId);
			answer.addEnum(JoinError.ROOM_IS_NOW_PRIVATE);
			connection.send(answer);
			return;
		} else if (create && !games.sit(connection, section, room.id, room.users.containsKey(connection))) {
			// a game lobby's SIT button joins with create set: the game part seats the user or refuses
			return;
		}
		if (room.users.containsKey(connection)) {
			return;
		}
		room.invited.remove(connection.getUser().getName());
		room.users.put(connection, connection.getUser());
		if (section != ButtonLabel.AdSection.CHAT) {
			played.computeIfAbsent(connection.getUser().getName(), name -> ConcurrentHashMap.newKeySet()).add(section);
		}
		for (GameServer.Connection other : room.users.keySet()) {
			if (other != connection) {
				RoomMessage joined = new RoomMessage(section, true);

				joined.addEnum(RoomEvent.ON_ROOM_USER_JOINED);
				joined.addString(room.id);
				addUser(joined, room, connection);
				other.send(joined);
			}
		}

		RoomMessage answer = new RoomMessage(section, true);

		answer.addEnum(RoomEvent.ON_ROOM_JOINED);
		answer.addString(room.id);
		answer.addBoolean(room.host() == connection);
		connection.send(answer);
		if (created) {
			// the creator is told it hosts, as a host is told after its predecessor leaves
			RoomMessage host = new RoomMessage(section, true);

			host.addEnum(RoomEvent.ON_ROOM_NEW_HOST);
			host.addString(room.id);
			connection.send(host);
		}

		RoomMessage users = new RoomMessage(section, true);

		users.addEnum(RoomEvent.ON_ROOM_USERS_LIST_RECEIVED);
		users.addString(room.id);
		users.addNullMarker(room.users);
		users.addInt(room.users.size());
		for (GameServer.Connection user : room.users.keySet()) {
			addUser(users, room, user);
		}
		connection.send(users);
	}

	/** RoomUser as RoomMessage.getRoomUser reads it. */
	private static void addUser(RoomMessage answer, Room room, GameServer.Connection user) {
		answer.addNullMarker(user);
		answer.addContact(room.users.get(user));
		answer.addBoolean(room.host() == user);
		answer.addInt(RATING);
	}

	/** Tells the others ON_ROOM_USER_LEFT; a new host is told ON_ROOM_NEW_HOST, the rest ON_ROOM_USER_NEW_HOST. */
	private void leave(GameServer.Connection connection, ButtonLabel.AdSection section, Map<String, Room> sectionRooms, Room room) {
		Boolean wasHost = room.host() == connection;
		Contact user = room.users.remove(connection);

		games.left(connection, section, room.id);

		if (room.users.isEmpty()) {
			sectionRooms.remove(room.id);
			return;
		}
		for (GameServer.Connection other : room.users.keySet()) {
			RoomMessage left = new RoomMessage(section, true);

			left.addEnum(RoomEvent.ON_ROOM_USER_LEFT);
			left.addString(room.id);
			left.addContact(user);
			other.send(left);

			if (wasHost) {
				RoomMessage host = new RoomMessage(section, true);

				if (other == room.host()) {
					host.addEnum(RoomEvent.ON_ROOM_NEW_HOST);
					host.addString(room.id);
				} else {
					host.addEnum(RoomEvent.ON_ROOM_USER_NEW_HOST);
					host.addString(room.id);
					addUser(host, room, room.host());
				}
				other.send(host);
			}
		}
	}

	/** ON_ROOM_MSG_RECEIVED (or, for a stock phrase, ON_ROOM_MSG_AUTO_TRANSLATED_RECEIVED) to every user of the room, the sender too. */
	private void sendText(GameServer.Connection connection, ButtonLabel.AdSection section, Room room, String text, AutoTranslation phrase) {
		if (room == null || !room.users.containsKey(connection)) {
			return;
		}
		for (GameServer.Connection user : room.users.keySet()) {
			RoomMessage received = new RoomMessage(section, true);

			received.addEnum(phrase == null ? RoomEvent.ON_ROOM_MSG_RECEIVED : RoomEvent.ON_ROOM_MSG_AUTO_TRANSLATED_RECEIVED);
			received.addString(room.id);
			received.addContact(room.users.get(connection));
			if (phrase == null) {
				received.addString(text);
			} else {
				received.addEnum(phrase);
			}
			user.send(received);
		}
	}

	/**
	 * ON_ROOM_INVITED to the invitee (the inviter, the room and its settings), unless its INVITE
	 * setting turns the inviter away; the inviter hears ON_ROOM_INVITE_ERROR when it can't be done.
	 */
	private void invite(GameServer.Connection connection, ButtonLabel.AdSection section, String nickname, Room room) {
		GameServer.Connection invitee = connection.find(nickname);
		InviteError error = !known.contains(nickname) ? InviteError.NICKNAME_DOES_NOT_EXIST
				: invitee == null ? InviteError.USER_IS_OFFLINE
				: room != null && room.users.containsKey(invitee) ? InviteError.USER_IS_ALREADY_IN_THE_ROOM : null;

		if (room == null || !room.users.containsKey(connection)) {
			return;
		}
		if (error != null) {
			RoomMessage answer = new RoomMessage(section, true);

			answer.addEnum(RoomEvent.ON_ROOM_INVITE_ERROR);
			answer.addString(nickname);
			answer.addEnum(error);
			connection.send(answer);
		} else if (settings.accepts(nickname, AcceptSetting.INVITE, connection.getUser())) {
			RoomMessage invitation = new RoomMessage(section, true);

			room.invited.add(nickname);
			invitation.addEnum(RoomEvent.ON_ROOM_INVITED);
			invitation.addContact(connection.getUser());
			invitation.addString(room.id);
			addSettings(invitation, room.settings);
			invitee.send(invitation);
		}
	}

	/**
	 * The named user leaves the room and hears ON_ROOM_KICKED with the kicker's name as its text; a
	 * moderator, or a player of the rated game going on, can't be kicked (ON_ROOM_KICK_DENY to the kicker).
	 */
	private void kick(GameServer.Connection connection, ButtonLabel.AdSection section, Map<String, Room> sectionRooms, Room room, String nickname) {
		GameServer.Connection kicked = connection.find(nickname);

		if (kicked == null || !room.users.containsKey(kicked)) {
			return;
		}
		KickError refusal = kicked != connection && moderator.test(nickname) ? KickError.CANT_KICK_MODERATOR
				: games.playsRated(kicked, section, room.id) ? KickError.PLAYING_RATED_GAME : null;
		if (refusal != null) {
			RoomMessage answer = new RoomMessage(section, true);

			answer.addEnum(RoomEvent.ON_ROOM_KICK_DENY);
			answer.addString(room.id);
			answer.addString(nickname);
			answer.addEnum(refusal);
			connection.send(answer);
			return;
		}
		dismiss(connection, section, sectionRooms, room, kicked);
	}

	/** ON_ROOM_KICKED to the user, with the kicker's name as its text; the user leaves the room. */
	private void dismiss(GameServer.Connection connection, ButtonLabel.AdSection section, Map<String, Room> sectionRooms, Room room, GameServer.Connection kicked) {
		RoomMessage answer = new RoomMessage(section, true);

		answer.addEnum(RoomEvent.ON_ROOM_KICKED);
		answer.addString(room.id);
		answer.addString(connection.getUser().getName());
		kicked.send(answer);
		leave(kicked, section, sectionRooms, room);
	}

	/** A user who logs out, is forced out or whose connection closes leaves each of its rooms at once. */
	@Override
	public synchronized void onLogout(GameServer.Connection connection) {
		for (Map.Entry<ButtonLabel.AdSection, Map<String, Room>> section : rooms.entrySet()) {
			for (Room room : new ArrayList<>(section.getValue().values())) {
				if (room.users.containsKey(connection)) {
					leave(connection, section.getKey(), section.getValue(), room);
				}
			}
		}
	}

	/** The game part's view of a room: its users in joining order, the host first; none once it is gone. */
	synchronized List<GameServer.Connection> users(ButtonLabel.AdSection section, String roomId) {
		Room room = rooms.computeIfAbsent(section, s -> new LinkedHashMap<>()).get(roomId);

		return room == null ? new ArrayList<>() : new ArrayList<>(room.users.keySet());
	}

	/** A game room's settings, null once it is gone. */
	synchronized RoomSettings settings(ButtonLabel.AdSection section, String roomId) {
		Room room = rooms.computeIfAbsent(section, s -> new LinkedHashMap<>()).get(roomId);

		return room == null ? null : room.settings;
	}

	/** The settings its host saved, shown from now on in the room list. */
	synchronized void saveSettings(ButtonLabel.AdSection section, String roomId, RoomSettings settings) {
		Room room = rooms.computeIfAbsent(section, s -> new LinkedHashMap<>()).get(roomId);

		if (room != null) {
			room.settings = settings;
		}
	}
}
