/*
 * Drives the app through user lists and private chat while a second client, dan, answers over the
 * protocol. The buddy request, list replies and chat commands are built with small helpers, and
 * awaitList reads dan's userlist messages until a list of the wanted relation and status comes.
 * The single test runs its steps in order: later steps rely on dan being an accepted buddy, on the
 * chat window's field index and on the session still open, and dan is closed only near the end to
 * test sending to an offline user.
 */
package com.wellevel.client.userlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.wellevel.client.chat.AudioPlayer;
import com.wellevel.client.forms.LoginHandler;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatCommand;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.AttachmentType;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatEvents.MessageType;
import com.wellevel.common.protocol.modules.privatechat.PrivateChatService.CommandType;
import com.wellevel.common.protocol.user.settings.types.Visibility;
import com.wellevel.common.protocol.user.userlist.UserlistMessage;
import com.wellevel.common.protocol.user.userlist.UserlistRequests.RequestType;
import com.wellevel.common.protocol.user.userlist.data.UserlistEvent;
import com.wellevel.common.services.core.chat.translation.AutoTranslation;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.functions.userlist.model.UserEntry;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Reason;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Relation;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Status;
import com.wellevel.shared.modules.user.settings.AcceptState;
import com.wellevel.shared.modules.user.settings.SettingsCommands.Command;
import com.wellevel.shared.modules.user.settings.SettingsEvents.AcceptSetting;
import com.wellevel.shared.modules.user.settings.SettingsMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * User lists and private chat from the main menu (Settings, Users lists; Talk, Instant messaging),
 * with a second user on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class ListsAndPrivateChatTest {

	/**
	 * Writes the request type, the relation and the user in that order, the order the server reads
	 * them in; dan sends this to ask cleo onto its buddy list.
	 */
	private static UserlistMessage request(RequestType type, Relation relation, Contact user) {
		UserlistMessage message = new UserlistMessage();
		message.write(type);
		message.write(relation);
		message.write(user);
		return message;
	}

	/** The user's next list of the relation and status, read past them. */
	private static Collection<UserEntry> awaitList(SecondUser user, Relation relation, Status status) throws Exception {
		// Reads dan's userlist messages one by one; the event, relation and status are read in
		// order and the && stops at the first mismatch, so a message that fails is simply dropped.
		// If the messages run out (next gives null) the test fails with an AssertionError.
		for (NetMessage message; (message = user.next(AdSection.USERLIST)) != null;) {
			UserlistMessage list = new UserlistMessage(message);
			if (list.read(UserlistEvent.class) == UserlistEvent.ON_USERLIST_RECEIVED && list.read(Relation.class) == relation && list.read(Status.class) == status) {
				return list.readEntries();
			}
		}
		throw new AssertionError("no " + relation + " " + status + " list came");
	}

	/**
	 * A private chat command starts with its type and the peer it concerns; callers add any
	 * payload (text, attachment kind and bytes) after these.
	 */
	private static PrivateChatCommand chat(CommandType type, Contact peer) {
		PrivateChatCommand command = new PrivateChatCommand();
		command.addEnum(type);
		command.addContact(peer);
		return command;
	}

	/**
	 * A buddy request shows in the pending-received list and is accepted, the
	 * buddy shows in the instant-messaging window, whose chat button opens the private chat; text,
	 * typing notices, a stock phrase and a picture go both ways (the picture fetched by its link, an
	 * audio message played, then a second one), refused attachments and messages to an offline user
	 * are told, a user is put on the booky list from its pop-up, removed from the buddy and the booky
	 * list, and a full list's refusal is shown.
	 */
	@Test
	public void buddiesThenPrivateChat() throws Exception {
		// cleo drives the real app; dan is the second client that sends requests and reads what
		// cleo's actions produce.
		ScreenDriver app = ScreenDriver.loggedIn("cleo");
		SecondUser dan = new SecondUser("dan");
		Contact cleo = LoginHandler.getUser(app.client());
		dan.send(request(RequestType.ADD_TO_USERLIST, Relation.BUDDY, cleo));

		app.act("click Settings");
		app.act("click Users lists");
		app.act("click My buddy list");
		// The name shows with a leading space, hence the quoted " dan".
		String pending = app.await("\" dan\"");
		// The name must lie between the "Pending received" and "Accepted" headings, that is,
		// listed as a request not yet accepted.
		assertTrue(pending, pending.indexOf("Pending received") < pending.indexOf("\" dan\"") && pending.indexOf("\" dan\"") < pending.indexOf("Accepted"));
		// The first ImageButton on this screen is taken as the accept control for the pending
		// request.
		app.act("click " + ScreenDriver.index(pending, "ImageButton", 0));
		Collection<UserEntry> accepted;
		// Lists sent before the acceptance can be empty, so lists are read until one holds an
		// entry.
		do {
			accepted = awaitList(dan, Relation.BUDDY, Status.ACCEPTED);
		} while (accepted.isEmpty());
		assertEquals("cleo", accepted.iterator().next().getContact().getName());

		app.act("click Menu");
		app.act("click Talk");
		app.act("click Instant messaging");
		String contacts = app.await("\" dan\"");
		assertTrue(contacts, contacts.indexOf("Your buddies") < contacts.indexOf("\" dan\"") && contacts.indexOf("\" dan\"") < contacts.indexOf("Your bookies"));
		app.act("click " + ScreenDriver.index(contacts, "ImageButton", 0));
		String window = app.await("Instant messaging with");
		// This index is kept and reused when the chat is reopened after dan goes offline, so the
		// field must keep the same screen index there.
		String input = ScreenDriver.index(window, "EditText", 0);
		app.act("type " + input + " hi dan");
		// Typing alone, before anything is sent, gives dan a notice that cleo is writing.
		assertEquals("cleo", new PrivateChatCommand(dan.await(AdSection.PRIVCHAT, MessageType.ON_PRIVATE_CHAT_WRITING_TO)).getContact().getName());
		// The first AdImageButton of the window sends the typed text.
		app.act("click " + ScreenDriver.index(window, "AdImageButton", 0));
		PrivateChatCommand text = new PrivateChatCommand(dan.await(AdSection.PRIVCHAT, MessageType.ON_PRIVATE_CHAT_MESSAGE_RECEIVED));
		assertEquals("cleo", text.getContact().getName());
		assertEquals("cleo", text.getContact().getName());
		assertEquals("hi dan", text.getString());
		assertEquals(Boolean.TRUE, text.getBoolean());

		dan.send(chat(CommandType.ON_PRIVATE_CHAT_WRITING_FROM, cleo));
		// Gives dan's writing notice time to reach the app before the indicator is checked.
		app.act("wait 500");
		View writing = (View) app.client().getComponent("FORM_PRIV_CHAT#DAN").getComponent("IMG_WRITING").getView();
		assertEquals(View.VISIBLE, writing.getVisibility());
		PrivateChatCommand reply = chat(CommandType.SEND_PRIVATE_CHAT_MESSAGE, cleo);
		reply.addString("hey cleo");
		dan.send(reply);
		// The log separates names and text with non-breaking spaces; they become plain spaces so
		// the contains check can match.
		String log = app.await("hey cleo").replace('\u00a0', ' ');
		assertTrue(log, log.contains("cleo> hi dan / dan> hey cleo"));
		// The writing indicator is hidden once dan's message arrives.
		assertEquals(View.GONE, writing.getVisibility());

		// The second AdImageButton opens the menu with the stock phrases and, further down, audio
		// recording.
		app.act("click " + ScreenDriver.index(window, "AdImageButton", 1));
		app.act("click Menu multilingual");
		app.act("click Thank you");
		app.act("click Send");
		PrivateChatCommand phrase = new PrivateChatCommand(dan.await(AdSection.PRIVCHAT, MessageType.ON_PRIVATE_CHAT_MESSAGE_AUTO_TRANSLATED_RECEIVED));
		// The command's fields are read in order, so the two contacts ahead of the phrase are read
		// and dropped first.
		phrase.getContact();
		phrase.getContact();
		assertEquals(AutoTranslation.THANK_YOU, phrase.getEnum(AutoTranslation.class));

		// A 4 by 4 bitmap compressed to PNG gives dan a real picture to send; native graphics mode
		// lets Bitmap encode it.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		PrivateChatCommand picture = chat(CommandType.SEND_PRIVATE_CHAT_ATTACHMENT, cleo);
		picture.addEnum(AttachmentType.PICTURE);
		picture.addBytes(png.toByteArray());
		dan.send(picture);
		log = app.await("dan sent you a picture.");
		// Follows the "Click here" link in the log view that reports the picture.
		app.act("link " + ScreenDriver.index(log, "sent you a picture", 0) + " Click here");
		String shown = app.await("Attachment type picture");
		assertTrue(shown, shown.contains("Attachment type picture"));
		app.act("back");

		// Sends an audio attachment straight through the session's private chat manager, without
		// recording anything, so the bytes 1, 2, 3 can be checked on dan's side.
		app.session().getPrivateChatManager().sendAttachment(null, dan.getUser(), AttachmentType.AUDIO, new byte[] { 1, 2, 3 });
		PrivateChatCommand audio;
		do {
			// the copy of its own picture comes first
			audio = new PrivateChatCommand(dan.await(AdSection.PRIVCHAT, MessageType.ON_PRIVATE_CHAT_ATTACHMENT_RECEIVED));
			// The first contact is read and dropped; the second, read in the loop condition, must
			// be cleo for the attachment to be the audio one.
			audio.getContact();
		} while (!audio.getContact().getName().equals("cleo"));
		assertEquals(AttachmentType.AUDIO, audio.getEnum(AttachmentType.class));
		PrivateChatCommand fetch = new PrivateChatCommand();
		fetch.addEnum(CommandType.REQUEST_ATTACHMENT_CONTENT);
		// The long that follows the attachment kind is sent back to ask the server for that
		// attachment's bytes.
		fetch.addLong(audio.getLong());
		dan.send(fetch);
		PrivateChatCommand content = new PrivateChatCommand(dan.await(AdSection.PRIVCHAT, MessageType.ON_ATTACHMENT_CONTENT_REQUESTED));
		assertEquals(AttachmentType.AUDIO, content.getEnum(AttachmentType.class));
		assertArrayEquals(new byte[] { 1, 2, 3 }, content.getBytes());

		// two audio messages from dan, each fetched by its link, play one after the other, and each
		// ends by itself; the refusal below still arrives
		PrivateChatCommand voice = chat(CommandType.SEND_PRIVATE_CHAT_ATTACHMENT, cleo);
		voice.addEnum(AttachmentType.AUDIO);
		voice.addBytes(new byte[] { 4, 5, 6 });
		AudioPlayer player = app.client().getAudioPlayer();
		for (int clip = 1; clip <= 2; clip++) {
			dan.send(voice);
			// A final copy of the loop counter, so the lambda below can use it.
			int sent = clip;
			// Split with limit -1 keeps empty trailing pieces, so the piece count is the notice
			// count plus one: for clip 1 the screen needs one notice (2 pieces > 1), for clip 2
			// two notices (3 pieces > 2).
			assertTrue(app.until(() -> app.screen().split("dan sent you an audio message.", -1).length > sent));
			// The link action clicks the last matching link in the text, the newest notice, so
			// each pass plays the clip just sent.
			app.act("link " + ScreenDriver.index(app.screen(), "sent you an audio message", 0) + " Click here");
			assertTrue(app.until(() -> player.getState() == AudioPlayer.AudioState.PLAYING));
			// Each clip has to end by itself and bring the player back to idle before the next one
			// is sent.
			assertTrue(app.until(() -> player.getState() == AudioPlayer.AudioState.IDDLE));
		}
		// a recording cancelled in the audio dialog ends with it
		app.act("click " + ScreenDriver.index(window, "AdImageButton", 1));
		app.act("click Menu audio");
		assertTrue(app.until(() -> player.getState() == AudioPlayer.AudioState.RECORDING));
		// The second Button after the "Explain" text in the audio dialog cancels the recording;
		// the player must be idle at once, without any waiting.
		app.act("click " + ScreenDriver.after(app.screen(), "Explain", "Button", 2));
		assertEquals(AudioPlayer.AudioState.IDDLE, player.getState());

		SettingsMessage noAudio = new SettingsMessage();
		noAudio.addEnum(Command.SET_USER_SETTINGS_ACCEPT);
		noAudio.addEnum(AcceptSetting.PRIVCHAT_ATTACHMENT_AUDIO);
		// dan accepts audio attachments from no one.
		noAudio.addValue(new AcceptState(Visibility.NO_ONE, false));
		dan.send(noAudio);
		// Waits for the server to acknowledge the setting, so the audio sent next meets the
		// refusal.
		dan.await(AdSection.USERSETTINGS, com.wellevel.shared.modules.user.settings.SettingsEvents.MessageType.ON_USER_SETTINGS_ACCEPT_RECEIVED);
		app.session().getPrivateChatManager().sendAttachment(null, dan.getUser(), AttachmentType.AUDIO, new byte[] { 1 });
		String refused = app.await("could not be sent");
		// The two sentences of the refusal are joined in the screen text without a space.
		assertTrue(refused, refused.contains("Your audio message to dan could not be sent.dan accepts this from no one."));

		// the user's pop-up puts it on the booky list, which the contacts window shows
		app.act("click Instant messaging");
		app.act("click dan");
		app.act("click List");
		app.act("click Booky");
		contacts = app.await("Your bookies");
		// Only the text after the "Your bookies" heading is searched, so dan in the buddies part
		// above does not count.
		String bookies = contacts.substring(contacts.indexOf("Your bookies"));
		// await returns at once when the heading is already shown, so this polls for up to 20 s
		// until dan appears under it.
		long end = System.currentTimeMillis() + 20000;
		while (!bookies.contains("\" dan\"") && System.currentTimeMillis() < end) {
			contacts = app.await("Your bookies");
			bookies = contacts.substring(contacts.indexOf("Your bookies"));
		}
		assertTrue(contacts, bookies.contains("\" dan\""));

		// removed from the buddy list, after a confirmation
		app.act("click My Buddy");
		String buddies = app.screen();
		app.act("click " + ScreenDriver.index(buddies, "ImageButton", 0));
		app.act("click Yes");
		// Lists are read until the accepted buddy list comes back empty, that is, until the
		// removal reached dan's side.
		do {
			accepted = awaitList(dan, Relation.BUDDY, Status.ACCEPTED);
		} while (!accepted.isEmpty());

		// the server's refusal of an add, as it reaches the session
		UserlistMessage denied = new UserlistMessage();
		denied.write(UserlistEvent.ON_USERLIST_ADD_DENIED);
		denied.write(Relation.IGGY);
		denied.write(Status.ACCEPTED);
		denied.write(dan.getUser());
		denied.write(Reason.MAX_USERLIST_LIST_LENGTH);
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		denied.send(ButtonLabel.DEFAULT_PROTOCOL, new DataOutputStream(wire));
		app.session().onMessage(0L, new NetMessage(ButtonLabel.DEFAULT_PROTOCOL, new DataInputStream(new ByteArrayInputStream(wire.toByteArray()))));
		String full = app.await("cannot be added");
		// The list's name and the reason text come from the message's relation (Iggy) and reason.
		assertTrue(full, full.contains("dan cannot be added to your Iggy: the list is full.Max userlist list length"));
		app.act("click OK");

		// a message to a user who has gone offline
		dan.close();
		app.act("click Instant messaging");
		// The first ImageButton on the contacts screen opens the chat with dan again.
		app.act("click " + ScreenDriver.index(app.screen(), "ImageButton", 0));
		app.act("type " + input + " still there?");
		app.act("click " + ScreenDriver.index(window, "AdImageButton", 0));
		String offline = app.await("could not be sent");
		assertTrue(offline, offline.contains("Your message to dan could not be sent."));

		// removed from the booky list, after a confirmation; the iggy list still fills when opened
		app.act("click Menu");
		app.act("click My booky list");
		app.act("click " + ScreenDriver.index(app.screen(), "ImageButton", 0));
		app.act("click Yes");
		// Polls until no TextView shows " dan" any longer, meaning the booky entry is gone.
		assertTrue(app.until(() -> !app.screen().contains("TextView \" dan\"")));
		app.act("click Menu");
		app.act("click My iggy list");
		// await returns the screen even after its 20 s run out, so the contains check is what
		// fails when the iggy list never fills.
		assertTrue(app.await("Date added").contains("Date added"));
	}
}
