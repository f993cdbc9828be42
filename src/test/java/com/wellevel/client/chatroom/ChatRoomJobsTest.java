package com.wellevel.client.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.protocol.chat.room.RoomCommands.Command;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Chat rooms from the main menu (Talk, Chat lobby), with a second user on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class ChatRoomJobsTest {

	private static RoomMessage command(Command command) {
		RoomMessage message = new RoomMessage(AdSection.CHAT, true);
		message.addEnum(command);
		return message;
	}

	/** The user's next room event of the kind, read past the event. */
	private static RoomMessage await(SecondUser user, RoomEvent event) throws Exception {
		return new RoomMessage(user.await(AdSection.CHAT, m -> m.getBoolean() ? m.getEnum(RoomEvent.class) : null, event));
	}

	private static void join(SecondUser user, String room, RoomAccess access, Boolean create) throws Exception {
		RoomMessage join = command(Command.JOIN_ROOM);
		join.addString(room);
		join.addEnum(access);
		join.addBoolean(create);
		user.send(join);
		await(user, RoomEvent.ON_ROOM_JOINED);
	}

	/**
	 * The lobby lists the other user's room (host, user
	 * count), joining opens its window with the sorted user list, text goes both ways, a stock
	 * phrase is shown, inviting an unknown nickname from the room menu tells why it can't be done;
	 * a room of one's own invites and kicks from its menu, closing a window leaves its room, an
	 * invitation is accepted, a kick is told, the list refreshes and pages, and a stock phrase is sent.
	 */
	@Test
	public void listJoinTalkAndInvite() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("amy");
		SecondUser bert = new SecondUser("bert");
		join(bert, "den", RoomAccess.PUBLIC, true);

		app.act("click Talk");
		app.act("click Chat lobby");
		String lobby = app.await("\"den\"");
		assertTrue(lobby, lobby.contains("\"den\"\n") && lobby.contains("\"1\"") && lobby.contains("Host") && lobby.contains("\"bert\""));

		app.act("click Join");
		RoomMessage joined = await(bert, RoomEvent.ON_ROOM_USER_JOINED);
		assertEquals("den", joined.getString());
		assertEquals("amy", joined.getRoomUser().getContact().getName());
		app.act("click #den");
		String room = app.screen();
		app.act("click " + ScreenDriver.index(room, "ImageButton", 0));
		String users = app.await("@bert");
		assertTrue(users, users.indexOf("\"@bert\"") < users.indexOf("\"amy\""));
		app.act("click " + ScreenDriver.index(users, "ImageButton", 0));

		room = app.await("Say");
		app.act("type " + ScreenDriver.index(room, "EditText", 0) + " hello den");
		app.act("click " + ScreenDriver.index(room, "AdImageButton", 0));
		RoomMessage text = await(bert, RoomEvent.ON_ROOM_MSG_RECEIVED);
		assertEquals("den", text.getString());
		assertEquals("amy", text.getContact().getName());
		assertEquals("hello den", text.getString());

		RoomMessage said = command(Command.SEND_ROOM_MESSAGE);
		said.addString("den");
		said.addString("hi amy");
		bert.send(said);
		RoomMessage phrase = command(Command.SEND_ROOM_MESSAGE_AUTO_TRANSLATED);
		phrase.addString("den");
		phrase.addEnum(AutoTranslation.HELLO);
		bert.send(phrase);
		await(bert, RoomEvent.ON_ROOM_MSG_AUTO_TRANSLATED_RECEIVED);
		// the log puts a no-break space after the name
		String log = app.await("Hello").replace('\u00a0', ' ');
		assertTrue(log, log.contains("bert> hi amy") && log.contains("bert> Hello"));

		app.act("click " + ScreenDriver.index(room, "ImageButton", 1));
		app.act("click Room");
		String menu = app.screen();
		assertTrue(menu, menu.contains("\"Invite\"") && !menu.contains("\"Kick\""));
		app.act("click Invite");
		String invite = app.await("Manual nickname");
		app.act("type " + ScreenDriver.index(invite, "EditText", 1) + " nobody");
		app.act("click " + ScreenDriver.index(invite, "] Button", invite.split("\\] Button").length - 3));
		String refused = app.await("You cannot invite");
		assertTrue(refused, refused.contains("You cannot invite nobody.Nickname does not exist"));
		app.act("click OK");

		// the host invites from the room menu, then kicks
		app.act("click Chat lobby");
		String create = app.screen();
		app.act("type " + ScreenDriver.index(create, "EditText", 0) + " nook");
		app.act("click OK");
		app.act("type EditText nest");
		app.act("enter EditText");
		String tabs = app.await("#nest");
		assertTrue(tabs, tabs.contains("#nest") && !tabs.contains("#\""));
		app.act("click #nook");
		room = app.await("Say");
		app.act("click " + ScreenDriver.index(room, "ImageButton", 1));
		app.act("click Room");
		app.act("click Invite");
		invite = app.await("Manual nickname");
		app.act("type " + ScreenDriver.index(invite, "EditText", 1) + " bert");
		app.act("click " + ScreenDriver.index(invite, "] Button", invite.split("\\] Button").length - 3));
		RoomMessage invited = await(bert, RoomEvent.ON_ROOM_INVITED);
		assertEquals("amy", invited.getContact().getName());
		assertEquals("nook", invited.getString());
		join(bert, "nook", RoomAccess.PRIVATE, false);
		app.act("click " + ScreenDriver.index(room, "ImageButton", 1));
		app.act("click Room");
		app.act("click Kick");
		String kick = app.await("Kick user");
		app.act("pick " + ScreenDriver.index(kick, "Spinner", 0) + " bert");
		app.act("click OK");
		RoomMessage kicked = await(bert, RoomEvent.ON_ROOM_KICKED);
		assertEquals("nook", kicked.getString());

		// closing the room's window (Back) leaves the room
		app.act("click #den");
		app.act("back");
		RoomMessage left = await(bert, RoomEvent.ON_ROOM_USER_LEFT);
		assertEquals("den", left.getString());
		assertEquals("amy", left.getContact().getName());

		// an invitation prompt, accepted; then kicked from that room
		RoomMessage invitation = command(Command.INVITE_IN_ROOM);
		invitation.addString("amy");
		invitation.addString("den");
		bert.send(invitation);
		String prompt = app.await("invites you");
		assertTrue(prompt, prompt.contains("bert invites you to the room Chat roomkindname #den. Do you accept?"));
		app.act("click Accept");
		assertEquals("den", await(bert, RoomEvent.ON_ROOM_USER_JOINED).getString());
		RoomMessage kickAmy = command(Command.KICK_FROM_ROOM);
		kickAmy.addString("den");
		kickAmy.addString("amy");
		bert.send(kickAmy);
		String notice = app.await("You were kicked");
		assertTrue(notice, notice.contains("You were kicked from Room kind name #den. bert"));
		app.act("click OK");
		assertNull(app.client().getComponent("FORM_CHAT_ROOM#den"));

		// the list's refresh button, then its pager (20 rooms a page)
		for (int i = 10; i < 31; i++) {
			join(bert, "r" + i, RoomAccess.PUBLIC, true);
		}
		app.act("click Chat lobby");
		app.act("click " + ScreenDriver.index(app.screen(), "ImageButton", 0));
		String first = app.await("Page 1 of 2");
		assertTrue(first, first.contains("\"r10\"") && !first.contains("\"r30\""));
		app.act("click ImageButton");
		String second = app.await("Page 2 of 2");
		assertTrue(second, second.contains("\"r30\"") && !second.contains("\"r10\""));

		// a stock phrase from the chat pane of a game room (the lobby's rooms offer smileys only)
		app.act("click Menu");
		app.act("click Play");
		app.act("click Play board");
		app.act("click Connect 4");
		app.act("click Create room");
		app.act("click #1");
		String play = app.await("Say");
		app.act("click " + ScreenDriver.index(play, "AdImageButton", 1));
		app.act("click Menu multilingual");
		app.act("click Thank you");
		app.act("click Send");
		assertTrue(app.await("Thank you").replace('\u00a0', ' ').contains("amy> Thank you"));
	}
}
