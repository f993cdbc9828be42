/*
 * Logs the app in with the moderator level that the roles property grants, then checks two
 * moderator jobs against a second user's own connection: the sections of that user's profile and
 * the delete of a chat room that user has joined. The join is sent before the app opens the lobby,
 * so the room can be listed there, and the delete is confirmed by the kicked event that reaches
 * the second user.
 */
package com.wellevel.client.lobbychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.protocol.chat.room.RoomCommands.Command;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What a moderator (here an administrator, by the stand-in server's roles setting) does in rooms and profiles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class })
public class ModeratorJobsTest {

	/**
	 * Another user's profile shows the moderator section (moderations list, moderator
	 * fields) and the admin section; a room of the chat lobby is deleted after a confirmation, which
	 * puts its users out of it.
	 */
	@Test
	public void profileSectionsAndRoomDelete() throws Exception {
		// Level 2 is the first level ButtonLabel.isAdmin accepts; a system property stays set for
		// every later test in the same JVM.
		System.setProperty("wellevel.server.roles", "kim:2");
		ScreenDriver app = ScreenDriver.loggedIn("kim");
		SecondUser lou = new SecondUser("lou");
		// The values follow the command in this order: room name, access, then a flag.
		RoomMessage join = new RoomMessage(AdSection.CHAT, true);
		join.addEnum(Command.JOIN_ROOM);
		join.addString("attic");
		join.addEnum(RoomAccess.PUBLIC);
		join.addBoolean(true);
		lou.send(join);

		app.act("click Meet");
		app.act("click Search profile");
		app.act("type " + ScreenDriver.index(app.await("Search now"), "EditText", 0) + " lou");
		app.act("click Search now");
		app.act("click " + ScreenDriver.index(app.await("\"lou\""), "ImageButton", 0));
		String profile = app.await("Admin section");
		// "Moderator level: -" holds because the roles setting names only kim, not lou.
		assertTrue(profile, profile.contains("Moderator section") && profile.contains("Moderator level: -") && profile.contains("Ip address: 127.0.0.1")
				&& profile.contains("User id: " + lou.getUser().getId()));

		app.act("click Menu");
		app.act("click Talk");
		app.act("click Chat lobby");
		String lobby = app.await("\"attic\"");
		// In the lobby row, ImageButton 1 opens the delete confirmation and ImageButton 0, clicked
		// after the kick, brings up the empty list.
		app.act("click " + ScreenDriver.index(lobby, "ImageButton", 1));
		String confirm = app.await("Delete the room");
		assertTrue(confirm, confirm.contains("Delete the room attic?"));
		app.act("click Yes");
		// The function reads the leading boolean and the event only when it is true; the wait ends
		// on ON_ROOM_KICKED, and the room name is the next value read.
		RoomMessage kicked = new RoomMessage(lou.await(AdSection.CHAT, m -> m.getBoolean() ? m.getEnum(RoomEvent.class) : null, RoomEvent.ON_ROOM_KICKED));
		assertEquals("attic", kicked.getString());
		app.act("click " + ScreenDriver.index(lobby, "ImageButton", 0));
		lobby = app.await("Nothing to show");
		assertTrue(lobby, !lobby.contains("\"attic\""));
	}
}
