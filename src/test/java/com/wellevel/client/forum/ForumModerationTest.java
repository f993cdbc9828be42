/*
 * Sets up, through a second user, a Help forum holding a three-post topic, Noise, plus a Misc
 * forum. Then, as a moderator, it moves Noise to Misc, locks it, tries to lock it again and
 * deletes a post. It then checks the moderations log and its filter, opens the moderated post and
 * topic from the log, cancels the delete with a reason and views that cancellation. Entries are
 * found in screen dumps with at and after, so the steps rely on where widgets sit relative to
 * their labels.
 */
package com.wellevel.client.forum;

import static com.wellevel.host.ScreenDriver.after;
import static com.wellevel.host.ScreenDriver.at;
import static com.wellevel.client.forum.ForumTest.createForum;
import static com.wellevel.client.forum.ForumTest.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.shared.model.forum.post.TopicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Forum moderation as a moderator named in the stand-in server's roles setting does it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class})
public class ForumModerationTest {

	static {
		// Both users are named in the roles setting before any test method runs. Keeper creates
		// forums with the admin command, and judge moderates.
		System.setProperty("wellevel.server.roles", "judge:0,keeper:2");
	}

	/**
	 * The moderator's pop-up on a topic and a post, the move, the lock, the failure message, delete
	 * a post, the moderations log and its filter, the moderated post and topic, cancelling a
	 * moderation and viewing the cancellation.
	 */
	@Test
	public void aModeratorMovesLocksDeletesAndCancels() throws Exception {
		SecondUser poster = new SecondUser("keeper");
		ForumInfo help = createForum(poster, "Help");
		createForum(poster, "Misc");
		TopicInfo noise = write(poster, help, null, "Noise", "noise 1");
		write(poster, help, noise, null, "noise 2");
		write(poster, help, noise, null, "noise 3");
		ScreenDriver app = ScreenDriver.loggedIn("judge");
		assertTrue(app.screen().contains("Moderator"));

		app.act("click Talk");
		app.act("click " + at(app.await("\" Forum\""), "Forum", 0));
		app.act("click " + at(app.await("\" Help\""), "Help", 0));
		app.act("click " + after(app.await("\"Noise\""), "Noise", "ImageButton", 1));
		String read = app.await("\"noise 3\"");
		// The entry just after Refresh is the moderator button that opens the pop-up for the
		// topic.
		app.act("click " + at(read, "Refresh", 1));
		String menu = app.await("Topic: Noise");
		assertTrue(menu, menu.contains("move topic") && menu.contains("lock topic") && menu.contains("delete topic"));
		app.act("click Forum moderation type move topic");
		app.act("pick " + after(app.await("Spinner"), "Forum moderation type move topic: Noise:", "Spinner", 1) + " ---Misc");
		app.act("click OK");

		app.act("click " + at(read, "Refresh", 1));
		app.act("click Forum moderation type lock topic");
		app.act("pick " + after(app.await("Spinner"), "Reason", "Spinner", 1) + " Spam");
		app.act("click OK");
		app.act("click Refresh");
		read = app.await("Locked");
		assertTrue(read, read.contains("\" Misc\"") && read.contains("Locked"));
		// A second lock on a topic that is already locked is answered with the error message
		// checked below.
		app.act("click " + at(read, "Refresh", 1));
		app.act("click Forum moderation type lock topic");
		app.act("pick " + after(app.await("Spinner"), "Reason", "Spinner", 1) + " Spam");
		app.act("click OK");
		assertTrue(app.await("Mod response error").contains("Mod response error"));
		app.act("click OK");

		// The first ImageButton after the text noise 2 is taken. The checks below (noise 3 gone,
		// and the log's Flood entry showing noise 3) show that the post deleted is noise 3.
		app.act("click " + after(read, "noise 2", "ImageButton", 1));
		app.act("click Forum moderation type delete post");
		app.act("pick " + after(app.await("Spinner"), "Reason", "Spinner", 1) + " Flood");
		app.act("click OK");
		app.act("click Refresh");
		read = app.await("\"noise 2\"");
		assertFalse(read, read.contains("noise 3"));

		app.act("click Menu");
		app.act("click Moderator");
		app.act("click Forum moderations list");
		String log = app.await("Flood");
		assertTrue(log, log.contains("Forum moderation type move topic") && log.contains("Forum moderation type lock topic") && log.contains("Flood"));
		// The filter spinner sits just before the asterisk. The team filter matches no moderation
		// here, while judge's own filter brings the entries back.
		app.act("pick " + at(log, "*", -1) + " Team: Forum");
		assertTrue(app.await("Nothing to show").contains("Nothing to show"));
		app.act("pick " + at(log, "*", -1) + " [Chat] judge");
		log = app.await("Flood");
		assertTrue(log, log.contains("Spam"));

		app.act("click " + at(log, "Flood", 1));
		assertTrue(app.await("\"noise 3\"").contains("\"noise 3\""));
		app.act("click OK");
		// The topic's entry in the log is labelled with T and its id. The topic view still lists
		// noise 3 along with noise 1.
		app.act("click " + at(log, "T" + noise.getId(), 0));
		assertTrue(app.await("\"noise 1\"").contains("\"noise 3\""));
		app.act("click OK");
		app.act("click " + after(log, "Flood", "ImageButton", 1));
		String cancel = app.await("Canceled reason");
		app.act("type " + after(cancel, "Canceled reason: ", "EditText", 1) + " was fine");
		app.act("click OK");
		// The log is shown again, so that the Flood entry reflects the cancellation when it is
		// opened.
		app.act("click " + at(log, "Item", 1));
		log = app.await("Flood");
		app.act("click " + after(log, "Flood", "ImageButton", 1));
		assertTrue(app.await("Canceled reason: was fine").contains("User canceled by: judge"));
		poster.close();
	}
}
