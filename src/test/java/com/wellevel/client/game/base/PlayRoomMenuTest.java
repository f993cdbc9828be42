/*
 * Drives the app as a room's host against a second user speaking raw connect four messages, and
 * checks the room menu's Invite and Kick. The order matters: the game is made rated and started
 * before the first kick, so that kick is refused, and it ends by resign before the second kick
 * succeeds. The last part turns the roles around. The second user opens another room, invites the
 * app and kicks it, and the app's window of that room must close.
 */
package com.wellevel.client.game.base;

import static com.wellevel.client.game.base.PlayRoomTest.at;
import static com.wellevel.client.game.base.PlayRoomTest.message;
import static com.wellevel.client.game.base.PlayRoomTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.protocol.chat.room.RoomCommands.Command;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.board.shared.GameEvents.ServerEvent;
import com.wellevel.common.protocol.games.connect4.Connect4Message;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The room menu of a connect four room: the app as its host invites and kicks a second user on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class PlayRoomMenuTest {

	/**
	 * Invite and kick from the play room's menu: the invited user joins the room; a player of the
	 * rated game going on can't be kicked; once it is over, the kick takes that player out; and
	 * kicked from the other's room, the app's window of that room closes and says why.
	 */
	@Test
	public void hostInvitesAndKicksFromTheRoomMenu() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("gus");
		SecondUser hal = new SecondUser("hal");
		app.act("click Play");
		app.act("click Play board");
		app.act("click Connect 4");
		app.act("click Create room");
		String created = app.await("Button \" #");
		// Pulls the room number out of the created button's label; a line holding Button " #7"
		// gives 7.
		String room = created.replaceAll("(?s).*Button \" #(\\d+)\".*", "$1");
		app.act("click " + at(created, "\" #" + room));
		String seats = app.await("Click to sit");
		// the room menu's button, after the chat's own
		String options = "] ImageButton";
		app.act("click " + (at(seats, options) + 1));
		app.act("click Room");
		app.act("click Game settings");
		// The rating choice is the view right after the Rated game label.
		app.act("pick " + (at(app.await("Rated game"), "Rated game") + 1) + " Rated");
		app.act("click OK");
		// The title must show [Rated] before the app takes Seat1.
		app.act("click " + at(app.await("[Rated]"), "Seat1"));

		app.act("click " + (at(app.screen(), options) + 1));
		app.act("click Room");
		app.act("click Invite");
		String invite = app.await("Manual nickname");
		// The nickname goes into the second edit field of the invite dialog.
		app.act("type " + ScreenDriver.index(invite, "EditText", 1) + " hal");
		// The split gives one part more than the button count, so with five buttons it gives six
		// parts and index 3, the third button from the last.
		app.act("click " + ScreenDriver.index(invite, "] Button", invite.split("\\] Button").length - 3));
		Connect4Message invited = next(hal, RoomEvent.ON_ROOM_INVITED);
		assertEquals("gus", invited.getContact().getName());
		assertEquals(room, invited.getString());
		// The invited user joins the private room by its id.
		hal.send(message(true, false, Command.JOIN_ROOM, room, RoomAccess.PRIVATE, false));
		next(hal, RoomEvent.ON_ROOM_JOINED);
		hal.send(message(false, true, GameAction.Type.ON_FORM_READY, room, false));
		// hal takes the second seat, leaving the first to the app.
		hal.send(message(false, true, GameAction.Type.ON_SEAT_CLICK, room, 1));
		app.await("hal / ");
		app.act("click Ready to start");
		hal.send(message(false, true, GameAction.Type.ON_START_CLICK, room));
		next(hal, ServerEvent.ON_GAME_START);
		app.act("wait 500");

		app.act("click " + (at(app.screen(), options) + 1));
		app.act("click Room");
		app.act("click Kick");
		// Picks hal in the first spinner of the kick dialog.
		app.act("pick " + ScreenDriver.index(app.await("Kick user"), "Spinner", 0) + " hal");
		app.act("click OK");
		String refused = app.await("You cannot kick");
		// A player of the rated game going on can't be kicked, and the notice says so.
		assertTrue(refused, refused.contains("You cannot kick hal.Playing rated game"));
		app.act("click OK");
		app.act("click " + (at(app.screen(), options) + 1));
		app.act("click End game");
		app.act("click Resign");
		// Waiting for hal's game-end event makes sure the game is over before the second kick.
		next(hal, ServerEvent.ON_GAME_END);
		app.act("click " + (at(app.screen(), options) + 1));
		app.act("click Room");
		app.act("click Kick");
		app.act("pick " + ScreenDriver.index(app.await("Kick user"), "Spinner", 0) + " hal");
		app.act("click OK");
		Connect4Message kicked = next(hal, RoomEvent.ON_ROOM_KICKED);
		assertEquals(room, kicked.getString());
		// The kick event carries the room id and then the kicker's name, read in that order.
		assertEquals("gus", kicked.getString());

		hal.send(message(true, false, Command.JOIN_ROOM, null, RoomAccess.PUBLIC, true));
		// hal opens a new public room, and its id comes from the joined event.
		String other = next(hal, RoomEvent.ON_ROOM_JOINED).getString();
		// hal invites gus by name into that room.
		hal.send(message(true, false, Command.INVITE_IN_ROOM, "gus", other));
		app.await("invites you");
		app.act("click Accept");
		// Accepting the invite joins the app to hal's room, and hal sees the user joined.
		next(hal, RoomEvent.ON_ROOM_USER_JOINED);
		assertTrue(app.await("#" + other).contains("#" + other));
		// hal, as that room's host, kicks gus from it.
		hal.send(message(true, false, Command.KICK_FROM_ROOM, other, "gus"));
		String notice = app.await("You were kicked");
		assertTrue(notice, notice.contains("You were kicked from Connect 4 #" + other + ". hal"));
		app.act("click OK");
		// After the notice the play room window is gone and the screen no longer lists the room.
		assertNull(app.client().getComponent("FORM_PLAY_ROOM#" + other));
		assertFalse(app.screen(), app.screen().contains("#" + other));
		hal.close();
	}
}
