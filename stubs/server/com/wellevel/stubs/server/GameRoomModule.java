// Stand-in for the real game server's game-room part (outside this project), not a rebuilt one: the
// play in each game section's rooms (RoomModule keeps the rooms and their users). Seats, readiness,
// the start once every seat is taken by a ready player, turns and clocks, resign, tie and cancel
// offers and their answers, the end, ratings and game records, all in memory and built from what the
// clients send. A game's own messages (room flag false, board flag false) are relayed between the
// room's users under the event of the same name that its clients read; what only the game's rules
// give (its status, the moves offered, the end) comes from its Rules, registered in GAMES below.
package com.wellevel.stubs.server;

import com.wellevel.boxes.model.Messages;
import com.wellevel.boxes.model.MoveListener;
import com.wellevel.common.app.games.checkers.ChessEvents;
import com.wellevel.common.app.games.checkers.ChessProtocol;
import com.wellevel.common.chat.room.data.RoomUser;
import com.wellevel.common.game.play.pool.MoveMessages;
import com.wellevel.common.game.play.pool.PoolMessageListener;
import com.wellevel.common.games.impl.battleships.ShotListener;
import com.wellevel.common.games.impl.battleships.ShotSender;
import com.wellevel.common.model.game.board.room.GameRecord;
import com.wellevel.common.model.game.board.room.GameRoomListener.SitFailure;
import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.common.model.game.board.room.SeatEvent;
import com.wellevel.common.model.game.play.room.types.TimerType;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.game.memory.MemoryGame;
import com.wellevel.common.protocol.game.othello.OthelloGame;
import com.wellevel.common.protocol.game.othello.OthelloMessages;
import com.wellevel.common.protocol.game.sudoku.SudokuActions;
import com.wellevel.common.protocol.game.sudoku.SudokuEvents;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.board.shared.GameEvents.ServerEvent;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority;
import com.wellevel.common.protocol.games.connect4.Connect4ServerAuthority;
import com.wellevel.common.protocol.games.memory.MemoryRules;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.games.board.chess.BoardDimensions;
import com.wellevel.shared.games.board.chess.BoardMessages;
import com.wellevel.shared.games.board.engine.protocol.GameResult;
import com.wellevel.shared.games.impl.bocce.GameState;
import com.wellevel.shared.games.impl.bocce.MessageKind;
import com.wellevel.shared.protocol.games.oxo.OxoListener;
import com.wellevel.shared.protocol.games.oxo.OxoRules;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class GameRoomModule {

	/** Every game section seats two players (each lobby builds its play rooms with two seats). */
	public static final int SEATS = 2;

	/** Rating of a user before any rated game: the real server keeps ratings, this stand-in starts all at this. */
	static final Integer FIRST_RATING = 1500;

	/** Points a rated game moves: a plain step, not the real server's rating formula. */
	static final Integer RATING_STEP = 16;

	/**
	 * What only a game's rules give. A section's default Rules only relay: no status, nothing offered
	 * in a move request, each ON_MOVE_PLAYED passes the turn, nothing more in the end event.
	 */
	public interface Rules {
		/** A game starts: by default its status goes to every user of the room and seat 0 moves first. */
		default void start(Table table) {
			for (GameServer.Connection user : table.getUsers()) {
				sendStatus(table, user);
			}
			table.turn(0);
		}

		/** The game's ON_GAME_STATUS to one user (also to one who opens the room during a game). */
		default void sendStatus(Table table, GameServer.Connection user) {
		}

		/** What ON_MOVE_REQUEST carries between the seat and the time (the moves offered, say). */
		default void addMoveRequest(Table table, Integer seat, GameMessage request) {
		}

		/** Appended to a relayed message for one receiver (null = not seated). */
		default void addRelayed(Table table, String event, Integer receiverSeat, GameMessage relayed) {
		}

		/**
		 * A player's game message, already relayed when the game's events have its name; it is read
		 * up to after the room id. By default the mover's ON_MOVE_PLAYED passes the turn.
		 */
		default void onMessage(Table table, Integer seat, String event, GameMessage message) {
			if (event.equals("ON_MOVE_PLAYED")) {
				table.turn((seat + 1) % SEATS);
			}
		}

		/** What ON_GAME_END carries after the winner's name. */
		default void addEnd(Table table, GameMessage end) {
		}

		/**
		 * Whether a player's message of this event goes to the room as written; a game whose clients
		 * read there what only its rules give sends that itself from onMessage.
		 */
		default boolean relays(String event) {
			return true;
		}
	}

	/** A game section: the enum of what its clients send, that of what they read, its rules. */
	private static class Game {
		private final Class<? extends Enum<?>> commands;
		private final Class<? extends Enum<?>> events;
		private final Rules rules;

		Game(Class<? extends Enum<?>> commands, Class<? extends Enum<?>> events, Rules rules) {
			this.commands = commands;
			this.events = events;
			this.rules = rules;
		}
	}

	private static final Map<ButtonLabel.AdSection, Game> GAMES = new EnumMap<>(ButtonLabel.AdSection.class);
	static {
		Rules relay = new Rules() {
		};
		GAMES.put(ButtonLabel.AdSection.CONNECT4, new Game(Connect4ServerAuthority.ServerMessage.class, Connect4ClientAuthority.ClientMessage.class, new Connect4Rules()));
		GAMES.put(ButtonLabel.AdSection.CHESS, new Game(BoardMessages.Kind.class, BoardDimensions.MessageType.class, new ChessRules()));
		GAMES.put(ButtonLabel.AdSection.CHECKERS, new Game(ChessProtocol.Opcode.class, ChessEvents.MessageType.class, new CheckersRules()));
		GAMES.put(ButtonLabel.AdSection.OTHELLO, new Game(OthelloGame.Action.class, OthelloMessages.Type.class, new OthelloRules()));
		GAMES.put(ButtonLabel.AdSection.OXO, new Game(OxoListener.Event.class, OxoRules.MessageType.class, new OxoGameRules()));
		GAMES.put(ButtonLabel.AdSection.SUDOKU, new Game(SudokuActions.Action.class, SudokuEvents.Event.class, new SudokuRules()));
		GAMES.put(ButtonLabel.AdSection.MEMORY, new Game(MemoryGame.Action.class, MemoryRules.Type.class, new MemoryCardRules()));
		GAMES.put(ButtonLabel.AdSection.BATTLESHIPS, new Game(ShotSender.Kind.class, ShotListener.EventKind.class, new BattleshipsRules()));
		GAMES.put(ButtonLabel.AdSection.POOL, new Game(MoveMessages.MessageType.class, PoolMessageListener.MessageType.class, new PoolRules()));
		GAMES.put(ButtonLabel.AdSection.BOCCE, new Game(MessageKind.Type.class, GameState.Event.class, new BocceRules()));
		GAMES.put(ButtonLabel.AdSection.BOXES, new Game(MoveListener.MoveEventType.class, Messages.MessageType.class, new BoxesRules()));
	}

	/** The play of one game room: seats, readiness, and the game going on with its turn and clocks. */
	public class Table {
		private final ButtonLabel.AdSection section;
		private final String id;
		private final GameServer.Connection[] seats = new GameServer.Connection[SEATS];
		private final Contact[] players = new Contact[SEATS];
		private final boolean[] ready = new boolean[SEATS];
		/** Users who sat from the lobby and get their seat once their play room is open. */
		private final Set<GameServer.Connection> sitting = new HashSet<>();
		private boolean playing;
		private Integer turn;
		/** Milliseconds left per seat; null entries without a clock. */
		private final Integer[] clocks = new Integer[SEATS];
		private long turnStarted;
		/** A pending tie or cancel offer and the seat that made it. */
		private GameAction.Type offer;
		private Integer offeredBy;
		/** The game's own state, kept by its rules for the game going on. */
		public Object state;
		/** The winner of the game that ends, null for a tie or a cancel (read by the rules' addEnd). */
		public Integer winner;

		Table(ButtonLabel.AdSection section, String id) {
			this.section = section;
			this.id = id;
		}

		/** The room's users, the host first. */
		public List<GameServer.Connection> getUsers() {
			return rooms.users(section, id);
		}

		/** The seat of a user, null when not seated. */
		public Integer seatOf(GameServer.Connection user) {
			for (int seat = 0; seat < SEATS; seat++) {
				if (seats[seat] == user) {
					return seat;
				}
			}
			return null;
		}

		/** Milliseconds left per seat, null entries without a clock. */
		public List<Integer> getClocks() {
			List<Integer> all = new ArrayList<>();
			for (Integer clock : clocks) {
				all.add(clock);
			}
			return all;
		}

		/** A game message of this room: its event and the room id are written. */
		public GameMessage message(Enum<?> event) {
			GameMessage message = new GameMessage(section, false, event instanceof ServerEvent) {
			};

			message.addValue(event);
			message.addString(id);
			return message;
		}

		public void sendAll(GameMessage message) {
			for (GameServer.Connection user : getUsers()) {
				user.send(message);
			}
		}

		/** The seat moves: ON_PLAYER_TURN to the room, the game's ON_MOVE_REQUEST to the mover. */
		public void turn(Integer seat) {
			RoomSettings settings = rooms.settings(section, id);

			turn = seat;
			if (settings.getTimerType() == TimerType.PER_MOVE) {
				clocks[seat] = settings.getTimerValue() * 1000;
			}
			turnStarted = System.currentTimeMillis();

			GameMessage player = message(ServerEvent.ON_PLAYER_TURN);
			player.addInt(seat);
			player.addInt(clocks[seat]);
			sendAll(player);

			GameMessage request = message(event(section, "ON_MOVE_REQUEST"));
			request.addInt(seat);
			GAMES.get(section).rules.addMoveRequest(this, seat, request);
			request.addInt(clocks[seat]);
			seats[seat].send(request);
		}

		/**
		 * The game ends (winner null for a tie or a cancel): ON_GAME_END to the room, then ratings,
		 * records, and the seats ready for the next game.
		 */
		public void end(GameResult.Type result, Integer winner) {
			if (!playing) {
				return;
			}
			playing = false;
			turn = null;
			offer = null;
			GameServer.log(section + " " + id + ": " + result + (winner == null ? "" : " " + players[winner].getName()));

			GameMessage end = message(ServerEvent.ON_GAME_END);
			end.addNullMarker(result);
			end.addEnum(result);
			end.addInt(winner);
			end.addString(winner == null ? null : players[winner].getName());
			this.winner = winner;
			GAMES.get(section).rules.addEnd(this, end);
			sendAll(end);

			RoomSettings settings = rooms.settings(section, id);
			for (int seat = 0; seat < SEATS; seat++) {
				Integer score = winner == null ? 0 : winner == seat ? 1 : -1;
				Integer rating = ratingOf(players[seat]);

				if (settings.isRated() && result != GameResult.Type.CANCEL) {
					rating += score * RATING_STEP;
					ratings.put(players[seat].getName(), rating);
					if (seats[seat] != null) {
						GameMessage news = message(ServerEvent.YOUR_NEW_RATING);
						news.addInt(rating);
						seats[seat].send(news);
					}

					GameMessage changed = message(ServerEvent.ON_USER_RATING_CHANGED);
					changed.addNullMarker(players[seat]);
					changed.addContact(players[seat]);
					changed.addBoolean(!getUsers().isEmpty() && getUsers().get(0) == seats[seat]);
					changed.addInt(rating);
					sendAll(changed);
				}
				if (result != GameResult.Type.CANCEL) {
					records.computeIfAbsent(players[seat].getName(), name -> new LinkedList<>())
							.addFirst(new GameRecord(section, new Date(), score, rating, players[1 - seat]));
				}
				if (seats[seat] != null) {
					seats[seat].send(quitLocked(false));
				}
				ready[seat] = false;
			}
			for (GameServer.Connection user : getUsers()) {
				prepare(user);
			}
		}

		private GameMessage quitLocked(Boolean locked) {
			GameMessage message = message(ServerEvent.ON_QUIT_LOCKED);
			message.addBoolean(locked);
			return message;
		}

		/** ON_GAME_PREPARE, the seats and the ready button, as this user may use them. */
		private void prepare(GameServer.Connection user) {
			user.send(message(ServerEvent.ON_GAME_PREPARE));
			sendSeats(user);
		}

		private void sendSeats(GameServer.Connection user) {
			Integer own = seatOf(user);

			for (int seat = 0; seat < SEATS; seat++) {
				GameMessage status = message(ServerEvent.ON_SEAT_STATUS_CHANGE);
				SeatEvent.State state = seats[seat] == null ? SeatEvent.State.FREE : ready[seat] ? SeatEvent.State.READY : SeatEvent.State.OCCUPIED;

				status.addNullMarker(state);
				status.addInt(seat);
				status.addEnum(state);
				// a free seat for whoever has none, a taken one for its player to stand up
				status.addBoolean(!playing && (seats[seat] == null ? own == null : seats[seat] == user));
				status.addString(seats[seat] == null ? null : players[seat].getName());
				user.send(status);
			}

			GameMessage start = message(ServerEvent.ON_START_ENABLED_CHANGE);
			start.addBoolean(!playing && own != null && !ready[own]);
			user.send(start);
		}

		private void sendSeatsToAll() {
			for (GameServer.Connection user : getUsers()) {
				sendSeats(user);
			}
		}

		/** Why the user can't have the seat (the first free one when null), null when it can. */
		private SitFailure refusal(GameServer.Connection user, Integer seat) {
			RoomSettings settings = rooms.settings(section, id);
			Integer rating = ratingOf(user.getUser());

			if (seatOf(user) != null) {
				return SitFailure.ALREADY_SEATED;
			}
			if (playing || (seat == null ? freeSeat() : seat) == null || seats[seat == null ? freeSeat() : seat] != null) {
				return SitFailure.ALL_SITS_TAKEN;
			}
			if ((settings.getMinRating() != null && rating < settings.getMinRating()) || (settings.getMaxRating() != null && rating > settings.getMaxRating())) {
				return SitFailure.RATING_OUT_OF_RANGE;
			}
			return null;
		}

		private Integer freeSeat() {
			for (int seat = 0; seat < SEATS; seat++) {
				if (seats[seat] == null) {
					return seat;
				}
			}
			return null;
		}

		/** Seats the user in the seat (the first free one when null) unless it is refused. */
		private SitFailure sit(GameServer.Connection user, Integer seat) {
			SitFailure refusal = refusal(user, seat);

			if (refusal == null) {
				seat = seat == null ? freeSeat() : seat;
				seats[seat] = user;
				players[seat] = user.getUser();
			}
			return refusal;
		}

		private void start() {
			RoomSettings settings = rooms.settings(section, id);
			List<String> names = new ArrayList<>();

			playing = true;
			offer = null;
			state = null;
			for (int seat = 0; seat < SEATS; seat++) {
				names.add(players[seat].getName());
				clocks[seat] = settings.getTimerType() == TimerType.PER_GAME ? settings.getTimerValue() * 60000 : null;
			}
			GameServer.log(section + " " + id + ": " + names + " start");
			for (GameServer.Connection user : getUsers()) {
				GameMessage start = message(ServerEvent.ON_GAME_START);

				addNames(start, names);
				user.send(start);
				Integer seat = seatOf(user);
				if (seat != null) {
					GameMessage player = message(ServerEvent.YOU_ARE_A_PLAYER);
					player.addInt(seat);
					user.send(player);
				}
				user.send(message(ServerEvent.ON_GAME_START_SOUND));
				if (seat != null) {
					user.send(quitLocked(true));
				}
			}
			GAMES.get(section).rules.start(this);
		}

		/** The mover's clock stops: a clock per game keeps what is left. */
		private void stopClock() {
			if (turn != null && clocks[turn] != null) {
				clocks[turn] -= (int) (System.currentTimeMillis() - turnStarted);
				// a second move in the same turn (memory's second card) counts from the first
				turnStarted = System.currentTimeMillis();
			}
		}
	}

	private final RoomModule rooms;
	/** Tables by section, each by room id. */
	private final Map<ButtonLabel.AdSection, Map<String, Table>> tables = new EnumMap<>(ButtonLabel.AdSection.class);
	/** Ratings by user name, changed by rated games. */
	private final Map<String, Integer> ratings = new HashMap<>();
	/** Finished games by user name, the last first. */
	private final Map<String, LinkedList<GameRecord>> records = new HashMap<>();

	GameRoomModule(RoomModule rooms) {
		this.rooms = rooms;
	}

	private Integer ratingOf(Contact user) {
		return ratings.getOrDefault(user.getName(), FIRST_RATING);
	}

	/** The constant of a game section's client-side enum of that name, null when it has none. */
	private static Enum<?> event(ButtonLabel.AdSection section, String name) {
		for (Enum<?> event : GAMES.get(section).events.getEnumConstants()) {
			if (event.name().equals(name)) {
				return event;
			}
		}
		return null;
	}

	private Table table(ButtonLabel.AdSection section, String roomId) {
		return tables.computeIfAbsent(section, s -> new HashMap<>()).computeIfAbsent(roomId, id -> new Table(section, id));
	}

	/**
	 * A SIT in the lobby: the user is seated when its play room opens, or at once when it is in the
	 * room already; a seat that can't be had is refused with ON_LOBBY_SIT_DENIED. Returns whether
	 * the join goes on. Chat rooms have no seats.
	 */
	boolean sit(GameServer.Connection connection, ButtonLabel.AdSection section, String roomId, Boolean inRoom) {
		if (!GAMES.containsKey(section)) {
			return true;
		}
		Table table = table(section, roomId);
		SitFailure failure = inRoom ? table.sit(connection, null) : table.refusal(connection, null);

		if (failure == null && !inRoom) {
			// the seat is taken once the play room is open
			table.sitting.add(connection);
		} else if (failure == null) {
			table.sendSeatsToAll();
		} else {
			GameMessage denied = table.message(ServerEvent.ON_LOBBY_SIT_DENIED);
			denied.addEnum(failure);
			connection.send(denied);
			return false;
		}
		return true;
	}

	/** A user left the room: a player of the game going on loses it, and the seat is freed. */
	void left(GameServer.Connection connection, ButtonLabel.AdSection section, String roomId) {
		Table table = tables.computeIfAbsent(section, s -> new HashMap<>()).get(roomId);

		if (table == null) {
			return;
		}
		table.sitting.remove(connection);
		Integer seat = table.seatOf(connection);
		if (seat != null) {
			table.end(GameResult.Type.WIN_RESIGN, (seat + 1) % SEATS);
			table.seats[seat] = null;
			table.ready[seat] = false;
			table.sendSeatsToAll();
		}
		if (table.getUsers().isEmpty()) {
			tables.get(section).remove(roomId);
		}
	}

	/** Whether the user holds a seat in the rated game going on in the room: such a player can't be kicked. */
	boolean playsRated(GameServer.Connection connection, ButtonLabel.AdSection section, String roomId) {
		Table table = tables.computeIfAbsent(section, s -> new HashMap<>()).get(roomId);

		return table != null && table.playing && table.seatOf(connection) != null && rooms.settings(section, roomId).isRated();
	}

	/** A message of a game section whose room flag is false, read past that flag. */
	void handle(GameServer.Connection connection, ButtonLabel.AdSection section, RoomMessage request) {
		Game game = GAMES.get(section);

		if (game == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored a game message of " + section);
			return;
		}
		GameMessage message = new GameMessage(request) {
		};
		if (!message.getBoolean()) {
			play(connection, section, game, message);
			return;
		}
		GameAction.Type command = message.getEnum(GameAction.Type.class);

		if (command == GameAction.Type.GET_GAME_RECORDS) {
			sendRecords(connection, section, message.getContact(), message.getEnum(ButtonLabel.AdSection.class), message.getInt());
			return;
		}
		String roomId = message.getString();
		if (!rooms.users(section, roomId).contains(connection)) {
			return;
		}
		Table table = table(section, roomId);
		Integer seat = table.seatOf(connection);
		Integer other = seat == null ? null : (seat + 1) % SEATS;

		switch (command) {
		case ON_FORM_READY:
			formReady(connection, section, table);
			break;
		case ON_SEAT_CLICK:
			Integer clicked = message.getInt();

			if (table.playing || clicked < 0 || clicked >= SEATS) {
				return;
			}
			if (table.seats[clicked] == connection) {
				table.seats[clicked] = null;
				table.ready[clicked] = false;
			} else if (table.sit(connection, clicked) == SitFailure.RATING_OUT_OF_RANGE) {
				connection.send(table.message(ServerEvent.ON_PLAYROOM_SIT_DENIED));
			}
			table.sendSeatsToAll();
			break;
		case ON_START_CLICK:
			if (table.playing || seat == null || table.ready[seat]) {
				return;
			}
			table.ready[seat] = true;
			if (table.seats[other] != null) {
				table.seats[other].send(table.message(ServerEvent.ON_OPPONENT_READY));
			}
			if (table.ready[other]) {
				table.start();
			} else {
				table.sendSeatsToAll();
			}
			break;
		case ON_SAVE_PLAYROOM_SETTINGS:
			RoomSettings settings = (RoomSettings) message.getRoomInfo();

			if (!table.playing && table.getUsers().get(0) == connection && settings != null) {
				rooms.saveSettings(section, roomId, settings);
				for (GameServer.Connection user : table.getUsers()) {
					sendSettings(user, table);
				}
			}
			break;
		case ON_RESIGN:
			if (table.playing && seat != null) {
				table.end(GameResult.Type.WIN_RESIGN, other);
			}
			break;
		case ON_TIE_OFFERED:
		case ON_CANCEL_OFFERED:
			if (table.playing && seat != null) {
				table.offer = command;
				table.offeredBy = seat;
				table.seats[other].send(table.message(command == GameAction.Type.ON_TIE_OFFERED ? ServerEvent.ON_TIE_OFFERED : ServerEvent.ON_CANCEL_OFFERED));
			}
			break;
		case ON_TIE:
		case ON_CANCEL:
			// the answer to the other player's offer of the same kind
			GameAction.Type offered = command == GameAction.Type.ON_TIE ? GameAction.Type.ON_TIE_OFFERED : GameAction.Type.ON_CANCEL_OFFERED;

			if (table.playing && seat != null && table.offer == offered && !seat.equals(table.offeredBy)) {
				table.end(command == GameAction.Type.ON_TIE ? GameResult.Type.TIE : GameResult.Type.CANCEL, null);
			}
			break;
		case ON_CLOCK_FLAG:
			// the mover's own clock ran out
			if (table.playing && seat != null && seat.equals(table.turn)) {
				table.end(GameResult.Type.WIN_FLAG, other);
			}
			break;
		default:
			GameServer.log("session " + connection.getSessionId() + ": ignored " + section + " " + command);
		}
	}

	/**
	 * The play room is open: its settings, the host told so, the user's pending seat taken; then
	 * the seats, or the game going on.
	 */
	private void formReady(GameServer.Connection connection, ButtonLabel.AdSection section, Table table) {
		sendSettings(connection, table);
		if (table.getUsers().get(0) == connection) {
			RoomMessage host = new RoomMessage(section, true);

			host.addEnum(RoomEvent.ON_ROOM_NEW_HOST);
			host.addString(table.id);
			connection.send(host);
		}
		if (table.sitting.remove(connection)) {
			table.sit(connection, null);
			table.sendSeatsToAll();
		}
		if (!table.playing) {
			table.prepare(connection);
			return;
		}
		GameMessage start = table.message(ServerEvent.ON_GAME_START);
		List<String> names = new ArrayList<>();

		for (Contact player : table.players) {
			names.add(player.getName());
		}
		addNames(start, names);
		connection.send(start);
		GAMES.get(section).rules.sendStatus(table, connection);

		GameMessage player = table.message(ServerEvent.ON_PLAYER_TURN);
		player.addInt(table.turn);
		player.addInt(table.clocks[table.turn]);
		connection.send(player);
	}

	private void sendSettings(GameServer.Connection user, Table table) {
		GameMessage settings = table.message(ServerEvent.ON_LOAD_PLAYROOM_SETTINGS);

		settings.write(rooms.settings(table.section, table.id));
		user.send(settings);
	}

	/**
	 * A game's own message from a player of the game going on: relayed to the room under the
	 * client-side event of the same name (when there is one), then handed to the game's rules. Only
	 * the mover plays a move; the mover's clock stops with it.
	 */
	private void play(GameServer.Connection connection, ButtonLabel.AdSection section, Game game, GameMessage message) {
		Enum<?> command = message.getEnum((Class) game.commands);
		List<Serializable> rest = new ArrayList<>(valuesOf(message));
		String roomId = message.getString();
		Table table = tables.computeIfAbsent(section, s -> new HashMap<>()).get(roomId);
		Integer seat = table == null ? null : table.seatOf(connection);

		if (command == null || seat == null || !table.playing || (command.name().equals("ON_MOVE_PLAYED") && !seat.equals(table.turn))) {
			GameServer.log("session " + connection.getSessionId() + ": ignored " + section + " " + command + " out of turn");
			return;
		}
		if (command.name().equals("ON_MOVE_PLAYED")) {
			table.stopClock();
		}
		Enum<?> event = event(section, command.name());
		if (event != null && game.rules.relays(command.name())) {
			for (GameServer.Connection user : table.getUsers()) {
				GameMessage relayed = new GameMessage(section, false, false) {
				};

				relayed.addValue(event);
				valuesOf(relayed).addAll(rest);
				game.rules.addRelayed(table, command.name(), table.seatOf(user), relayed);
				user.send(relayed);
			}
		}
		game.rules.onMessage(table, seat, command.name(), message);
	}

	/**
	 * The values of a message not read yet. The relay passes on what a client wrote without reading
	 * it, which the message classes only do value by value.
	 */
	@SuppressWarnings("unchecked")
	private static Vector<Serializable> valuesOf(NetMessage message) {
		try {
			Field values = NetMessage.class.getDeclaredField("values");

			values.setAccessible(true);
			return (Vector<Serializable>) values.get(message);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The players' names as ON_GAME_START carries them. */
	private static void addNames(GameMessage message, List<String> names) {
		message.addNullMarker(names);
		message.addInt(names.size());
		for (String name : names) {
			message.addString(name);
		}
	}

	/** ON_GAME_RECORDS_RECEIVED: one page of the account's finished games, of one game or (null) all. */
	private void sendRecords(GameServer.Connection connection, ButtonLabel.AdSection section, Contact account, ButtonLabel.AdSection game, Integer page) {
		List<GameRecord> all = new ArrayList<>();

		for (GameRecord record : records.getOrDefault(account.getName(), new LinkedList<>())) {
			if (game == null || record.getGameKind() == game) {
				all.add(record);
			}
		}
		Integer pageSize = ButtonLabel.DEFAULT_PAGE_SIZE;
		List<GameRecord> shown = all.subList(Math.min(page * pageSize, all.size()), Math.min((page + 1) * pageSize, all.size()));
		GameMessage answer = new GameMessage(section, false, true) {
		};

		answer.addEnum(ServerEvent.ON_GAME_RECORDS_RECEIVED);
		answer.addContact(account);
		answer.addValue(game);
		answer.addInt(page);
		answer.addNullMarker(shown);
		// the client's page selector takes this as the number of pages
		answer.addInt((all.size() + pageSize - 1) / pageSize);
		answer.addNullMarker(shown);
		answer.addInt(shown.size());
		for (GameRecord record : shown) {
			answer.addNullMarker(record);
			answer.addEnum(record.getGameKind());
			answer.addDate(record.getTimestamp());
			answer.addInt(record.getResult());
			answer.addInt(record.getNewRating());
			answer.addContact(record.getOpponent());
		}
		connection.send(answer);
	}
}
