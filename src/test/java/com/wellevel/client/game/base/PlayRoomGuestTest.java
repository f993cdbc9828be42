/*
 * Drives the logged-in app while a second user, speaking raw connect four messages, hosts a room
 * and answers the app's moves. The end helper reads the host's next game-end message and returns
 * its board event, so the test can check the result type and winner seat. The single test walks
 * one room through settings changes in order: a rating limit set and then cleared, a per-move
 * clock that runs out, no clock with a resign, and a leave by Back. Each game needs a fresh Ready
 * click from the app and a start click from the host.
 */
package com.wellevel.client.game.base;

import static com.wellevel.client.game.base.PlayRoomTest.at;
import static com.wellevel.client.game.base.PlayRoomTest.message;
import static com.wellevel.client.game.base.PlayRoomTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.Control;
import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.common.model.game.play.room.types.TimerType;
import com.wellevel.common.protocol.chat.room.RoomCommands.Command;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.board.shared.GameEvents.ServerEvent;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority.ClientMessage;
import com.wellevel.common.protocol.games.connect4.Connect4Message;
import com.wellevel.common.protocol.games.connect4.Connect4ServerAuthority.ServerMessage;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.shared.games.board.engine.protocol.GameResult;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app as the guest of a connect four room that a second user hosts on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class PlayRoomGuestTest {

	/**
	 * The game-end message carries a string before the board event, so that string is read and
	 * dropped first.
	 */
	private static BoardEvent end(SecondUser host) throws Exception {
		Connect4Message end = next(host, ServerEvent.ON_GAME_END);
		end.getString();
		return end.readBoardEvent();
	}

	/**
	 * The lobby lists the host's room with its clock and level, and refreshes it; a sit refused for
	 * the rating; a seat refused in the room for the rating; a sit taken from the lobby; the own
	 * clock runs out and is flagged; resign; leaving a game going on by closing its window (Back),
	 * after the confirm; then two more rooms open.
	 */
	@Test
	public void guestSitsRunsOutOfTimeResignsAndLeaves() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("cid");
		SecondUser dee = new SecondUser("dee");
		// With no room id given, the join opens a new public room, and its id comes back as the
		// first string of the joined event.
		dee.send(message(true, false, Command.JOIN_ROOM, null, RoomAccess.PUBLIC, true));
		String room = next(dee, RoomEvent.ON_ROOM_JOINED).getString();
		dee.send(message(false, true, GameAction.Type.ON_FORM_READY, room, true));
		// The host takes seat 0, leaving the second seat for the app.
		dee.send(message(false, true, GameAction.Type.ON_SEAT_CLICK, room, 0));
		// A minimum rating of 1600 with a 10-second per-move clock; the lobby is awaited until it
		// shows both before the app tries to sit.
		dee.send(message(false, true, GameAction.Type.ON_SAVE_PLAYROOM_SETTINGS, room, new RoomSettings(RoomAccess.PUBLIC, 1600, null, TimerType.PER_MOVE, 10, false)));

		app.act("click Play");
		app.act("click Play board");
		app.act("click Connect 4");
		String lobby = app.await("Minimum rating 1600");
		assertTrue(lobby, lobby.contains("\"Clock move 10 Second\"") && lobby.contains("\"Minimum rating 1600\""));
		// Sitting from the lobby is expected to be refused for the rating, in a dialog closed by
		// OK.
		app.act("click Sit");
		String refused = app.await("Rating out of range");
		assertTrue(refused, refused.contains("Can't sit: Rating out of range"));
		app.act("click OK");

		app.act("click Join");
		app.act("click " + at(app.await("#" + room), "#" + room));
		// Opening the room and clicking Seat2 must be refused for the rating as well, a separate
		// check from the lobby's.
		app.act("click " + at(app.await("Seat2"), "Seat2"));
		String denied = app.await("Can't sit rating");
		assertTrue(denied, denied.contains("Can't sit rating"));
		app.act("click OK");

		dee.send(message(false, true, GameAction.Type.ON_SAVE_PLAYROOM_SETTINGS, room, new RoomSettings(RoomAccess.PUBLIC, null, null, TimerType.PER_MOVE, 10, false)));
		// Waiting for the host's settings reload makes sure the cleared limit is in place before
		// the lobby is refreshed.
		next(dee, ServerEvent.ON_LOAD_PLAYROOM_SETTINGS);
		app.act("click Connect 4 lobby");
		// Clicks the view two past the Level label; after the wait, the lobby must no longer show
		// any minimum rating.
		app.act("click " + (at(app.screen(), "\"Level\"") + 2));
		app.act("wait 1000");
		assertFalse(app.screen(), app.screen().contains("Minimum rating"));
		app.act("click Sit");
		app.act("click " + at(app.screen(), "#" + room));
		String seated = app.await("cid / Click to stand");
		assertTrue(seated, seated.contains("dee / ") && seated.contains("cid / Click to stand"));

		app.act("click Ready to start");
		dee.send(message(false, true, GameAction.Type.ON_START_CLICK, room));
		next(dee, ClientMessage.ON_MOVE_REQUEST);
		// The host plays seat 0's move at cell 0,5, after which the app's clock starts to run.
		dee.send(message(false, false, ServerMessage.ON_MOVE_PLAYED, room, 0, new Square(0, 5), 9000));
		String clock = app.await("\"00:0");
		// The clock must read 00:0d.d, under ten seconds with tenths shown.
		assertTrue(clock, clock.matches("(?s).*\"00:0\\d\\.\\d\".*"));
		BoardEvent flagged = end(dee);
		assertEquals(GameResult.Type.WIN_FLAG, flagged.getResult());
		// The app makes no move, so the game ends on the flag with seat 0, the host, winning.
		assertEquals(Integer.valueOf(0), flagged.getWinnerSeat());
		assertTrue(app.screen(), app.await("dee wins on time.").contains("dee wins on time."));

		// With TimerType.NONE this game has no clock, so it runs until the app resigns.
		dee.send(message(false, true, GameAction.Type.ON_SAVE_PLAYROOM_SETTINGS, room, new RoomSettings(RoomAccess.PUBLIC, null, null, TimerType.NONE, 5, false)));
		app.act("click Ready to start");
		dee.send(message(false, true, GameAction.Type.ON_START_CLICK, room));
		next(dee, ServerEvent.ON_GAME_START);
		app.act("wait 500");
		// The room menu's button is the view right after the first ImageButton line.
		app.act("click " + (at(app.screen(), "] ImageButton") + 1));
		app.act("click End game");
		app.act("click Resign");
		assertEquals(GameResult.Type.WIN_RESIGN, end(dee).getResult());
		assertTrue(app.screen(), app.await("dee wins: the opponent resigned.").contains("dee wins: the opponent resigned."));

		app.act("click Ready to start");
		dee.send(message(false, true, GameAction.Type.ON_START_CLICK, room));
		next(dee, ServerEvent.ON_GAME_START);
		app.act("wait 500");
		// Back during a game going on asks for a confirm before the window closes.
		app.act("back");
		String confirm = app.await("Leave confirm");
		assertTrue(confirm, confirm.contains("Leave confirm"));
		app.act("click Yes");
		BoardEvent left = end(dee);
		assertEquals(GameResult.Type.WIN_RESIGN, left.getResult());
		// Leaving by Back counts as a resign, with the host in seat 0 winning.
		assertEquals(Integer.valueOf(0), left.getWinnerSeat());
		// The host must then see the app leave the room, and the app's screen must no longer list
		// it.
		next(dee, RoomEvent.ON_ROOM_USER_LEFT);
		app.act("wait 500");
		assertFalse(app.screen(), app.screen().contains("#" + room));

		// the closed window no longer counts: two more rooms open
		app.act("click Connect 4 lobby");
		app.act("click Create room");
		app.act("click Create room");
		java.util.Collection<Control> windows = app.client().getComponents();
		// Both creates must each yield a play room window, counted by the component name prefix.
		assertTrue(app.until(() -> windows.stream().filter(c -> c.getName().startsWith("FORM_PLAY_ROOM#")).count() == 2));
		assertFalse(app.screen(), app.screen().contains("Too many"));
		dee.close();
	}
}
