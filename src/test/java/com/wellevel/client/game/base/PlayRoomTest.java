package com.wellevel.client.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.Control;
import com.wellevel.client.connect4.BoardState;
import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.common.protocol.chat.room.RoomCommands.Command;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.board.shared.GameEvents.ServerEvent;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority.ClientMessage;
import com.wellevel.common.protocol.games.connect4.Connect4Message;
import com.wellevel.common.protocol.games.connect4.Connect4ServerAuthority.ServerMessage;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.games.board.engine.protocol.GameResult;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A connect four room of the game framework, from the main menu's Play node, between the app (the
 * host) and a second user on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class PlayRoomTest {

	/** A connect four message of the second user: a room command, or a shared or connect four game command. */
	public static NetMessage message(Boolean room, Boolean shared, Enum<?> command, Object... values) {
		return message(new Connect4Message(room, shared), command, values);
	}

	/** The game's message of the second user with the command and the values (squares, texts, numbers, flags, enums, room settings). */
	public static NetMessage message(GameMessage message, Enum<?> command, Object... values) {
		return message(message, value -> message.write((RoomSettings) value), command, values);
	}

	/** The game's message with the command and the values: squares, texts, numbers, flags and enums, any other value written by the game's writer. */
	public static NetMessage message(GameMessage message, Consumer<Object> other, Enum<?> command, Object... values) {
		message.addValue(command);
		for (Object value : values) {
			if (value == null || value instanceof Square) {
				message.writeSquare((Square) value);
			} else if (value instanceof String) {
				message.addString((String) value);
			} else if (value instanceof Integer) {
				message.addInt((Integer) value);
			} else if (value instanceof Boolean) {
				message.addBoolean((Boolean) value);
			} else if (value instanceof Enum) {
				message.addValue((Enum<?>) value);
			} else {
				other.accept(value);
			}
		}
		return message;
	}

	/** The second user's next connect four message of that event, read past the event. */
	static Connect4Message next(SecondUser user, Enum<?> event) throws Exception {
		return new Connect4Message(user.awaitGame(AdSection.CONNECT4, event));
	}

	/** The second user's next message of the game with the event (a room event, a shared game event or one of the game's own), read past the event. */
	public static NetMessage next(SecondUser user, AdSection game, Enum<?> event) throws Exception {
		return user.awaitGame(game, event);
	}

	/**
	 * The second user creates a room of the game, opens it and takes the second seat; the app, at
	 * the main menu, goes through the menu's items to the game's lobby, sits from it and opens the
	 * room. Returns the room's id.
	 */
	public static String sitAtRoomOf(SecondUser host, ScreenDriver app, AdSection game, BiFunction<Boolean, Boolean, GameMessage> messages, String... menu) throws Exception {
		host.send(message(messages.apply(true, false), Command.JOIN_ROOM, null, RoomAccess.PUBLIC, true));
		String room = next(host, game, RoomEvent.ON_ROOM_JOINED).getString();
		host.send(message(messages.apply(false, true), GameAction.Type.ON_FORM_READY, room, true));
		host.send(message(messages.apply(false, true), GameAction.Type.ON_SEAT_CLICK, room, 1));
		for (String item : menu) {
			app.act("click " + item);
		}
		app.await("\"" + host.getUser().getName() + "\"");
		app.act("click Sit");
		app.act("click " + at(app.await("#" + room), "#" + room));
		app.await("Click to stand");
		return room;
	}

	/**
	 * The app opens the game's lobby through the menu's items, creates room #1 and sits in it; the
	 * other user takes seat 1 and the app is ready to start.
	 */
	public static void createRoomFor(SecondUser other, ScreenDriver app, AdSection game, String lobby, String... menu) throws Exception {
		for (String item : menu) {
			app.act("click " + item);
		}
		assertTrue(app.screen(), app.await("Create room").contains(lobby));
		app.act("click Create room");
		app.await("Sit");
		app.act("click Sit");
		app.act("click #1");
		app.await("Click to stand");
		other.playIn(game, "1", 1);
		app.act("click Ready to start");
	}

	/** The squares as "[x,y, x,y, ...]". */
	public static String cells(Collection<Square> squares) {
		List<String> cells = new ArrayList<String>();
		for (Square square : squares) {
			cells.add(square.getX() + "," + square.getY());
		}
		return cells.toString();
	}

	/** The index the screen gives the first view whose line holds the text. */
	public static int at(String screen, String text) {
		return Integer.parseInt(ScreenDriver.index(screen, text, 0));
	}

	/**
	 * The lobby window, create a room, the room opened with its settings in its title, its creator
	 * told it hosts, host settings, seats and ready (the other sits and is ready), game start, a
	 * board click sent as the move and relayed to the other, the other's move applied, chat in the
	 * room, a tie offer accepted, game over text, rating news, the game records window, and the
	 * other user seen to leave as soon as he quits.
	 */
	@Test
	public void hostPlaysAGameFromTheLobbyToItsRecord() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("ann");
		SecondUser ben = new SecondUser("ben");

		app.act("click Play");
		app.act("click Play board");
		app.act("click Connect 4");
		String lobby = app.await("Create room");
		assertTrue(lobby, lobby.contains("Connect 4 lobby") && lobby.contains("Explain"));

		app.act("click Create room");
		String created = app.await("#1");
		assertTrue(created, created.contains("\" #1\""));
		app.act("click #1");
		String seats = app.await("Click to sit");
		assertTrue(seats, seats.contains("Seat1 / Click to sit") && seats.contains("Seat2 / Click to sit"));

		app.act("click " + (at(seats, "Ready to start") + 2));
		app.act("click Room");
		String menu = app.await("Game settings");
		assertTrue(menu, menu.contains("Game settings"));
		app.act("click Game settings");
		String dialog = app.await("Rated game");
		app.act("pick " + (at(dialog, "Rated game") + 1) + " Rated");
		app.act("click OK");
		String rated = app.await("#1 [Rated]");
		assertTrue(rated, rated.contains("#1 [Rated]"));

		app.act("click " + at(rated, "Seat1"));
		assertTrue(app.screen(), app.await("ann / Click to stand").contains("ann / Click to stand"));
		ben.send(message(true, false, Command.JOIN_ROOM, "1", RoomAccess.PUBLIC, true));
		next(ben, RoomEvent.ON_ROOM_JOINED);
		ben.send(message(false, true, GameAction.Type.ON_FORM_READY, "1", false));
		assertTrue(app.screen(), app.await("ben / ").contains("ben / "));

		app.act("click Ready to start");
		next(ben, ServerEvent.ON_OPPONENT_READY);
		ben.send(message(false, true, GameAction.Type.ON_START_CLICK, "1"));
		Connect4Message start = next(ben, ServerEvent.ON_GAME_START);
		assertEquals("1", start.getString());
		assertEquals("[ann, ben]", start.getStringCollection().toString());
		next(ben, ServerEvent.ON_PLAYER_TURN);
		app.act("wait 500");
		String board = app.screen();
		assertFalse(board, board.contains("Ready to start"));

		app.act("tap " + at(board, "] View") + " 0.5 0.92");
		Connect4Message played = next(ben, ClientMessage.ON_MOVE_PLAYED);
		assertEquals("1", played.getString());
		assertEquals(Integer.valueOf(0), played.getInt());
		Square square = played.readSquare();
		assertEquals("3,5", square.getX() + "," + square.getY());
		Connect4Message request = next(ben, ClientMessage.ON_MOVE_REQUEST);
		request.getString();
		assertEquals(Integer.valueOf(1), request.getInt());
		ben.send(message(false, false, ServerMessage.ON_MOVE_PLAYED, "1", 1, new Square(3, 4), null));
		next(ben, ClientMessage.ON_MOVE_PLAYED);
		Control room = app.client().getComponent("FORM_PLAY_ROOM#1");
		assertTrue(app.until(() -> Integer.valueOf(1).equals(((BoardState) room.getAttributes().get("BOARD")).getCell(3, 4))));

		ben.send(message(true, false, Command.SEND_ROOM_MESSAGE, "1", "good luck"));
		String chat = app.await("good luck");
		assertTrue(chat, chat.contains("ben>\u00a0good luck"));

		ben.send(message(false, true, GameAction.Type.ON_TIE_OFFERED, "1"));
		assertTrue(app.screen(), app.await("Tie offered").contains("Connect 4 #1 [Rated] / Tie offered"));
		app.act("click Yes");
		Connect4Message end = next(ben, ServerEvent.ON_GAME_END);
		end.getString();
		assertEquals(GameResult.Type.TIE, end.readBoardEvent().getResult());
		String over = app.await("Your new rating");
		assertTrue(over, over.contains("Game over: Game over tie") && over.contains("Your new rating: 1500"));

		app.act("click " + (at(over, "Ready to start") + 1));
		String users = app.await("TextView \"ben\"");
		app.act("click " + at(users, "TextView \"ben\""));
		app.act("click User");
		app.act("click Game records");
		String records = app.await("ben's game history");
		assertTrue(records, records.contains("Tie") && records.contains("1500") && records.contains("\"ann\""));

		// ben quits: the stand-in server takes him out of the room at once
		app.act("click #1 [Rated]");
		ben.close();
		assertTrue(app.until(() -> !app.screen().contains("ben / ")));
	}
}
