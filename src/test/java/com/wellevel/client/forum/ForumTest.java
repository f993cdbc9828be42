/*
 * Fills a General forum over the protocol with a topic of eleven posts and ten short topics. It
 * then reads the forum in the app as a user with no role, covering the tree, topic paging, post
 * paging, a reply with a link attachment and preview, editing that reply, the translate link and
 * the list of one's own topics. The other forum tests also use createForum and write to set up
 * data as a second user. Each of those helpers blocks until the server's answer comes back.
 */
package com.wellevel.client.forum;

import static com.wellevel.host.ScreenDriver.after;
import static com.wellevel.host.ScreenDriver.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.service.forum.protocol.ForumMessage;
import com.wellevel.common.service.forum.protocol.ForumProtocol.ForumCommand;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.model.forum.post.PostData;
import com.wellevel.shared.model.forum.post.TopicInfo;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.EventType;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.PostAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The forum window as the main menu opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class})
public class ForumTest {

	static {
		// Only poster is named in the roles setting, so reader logs in without the moderator menu.
		System.setProperty("wellevel.server.roles", "poster:2");
	}

	/** A forum created by an administrator over a plain socket; returns it as the tree gives it. */
	static ForumInfo createForum(SecondUser admin, String name) throws Exception {
		// The fields go in this order: the command, the service, the new forum, then a null
		// ForumInfo. The answer awaited is the whole tree.
		ForumMessage create = new ForumMessage();
		create.add(ForumCommand.ADM_CREATE_FORUM);
		create.add(new ForumService(2, null));
		create.add(new ForumInfo(null, name, "About " + name, true, false, 0));
		create.add((ForumInfo) null);
		admin.send(create);
		ForumMessage tree = new ForumMessage(admin.await(AdSection.FORUM, EventType.USE_ON_FORUM_TREE_RECEIVED));
		ForumInfo found = null;
		// Only the top forums are scanned, and the last one with the name wins. Null is returned
		// if none has it.
		for (com.wellevel.common.model.forum.data.ForumNode node : tree.getForumTree().getChildren()) {
			found = node.getForum().getName().equals(name) ? node.getForum() : found;
		}
		return found;
	}

	/** Writes a new topic (topic null) or a reply; returns the topic as the server answers it. */
	static TopicInfo write(SecondUser user, ForumInfo forum, TopicInfo topic, String subject, String text) throws Exception {
		ForumMessage write = new ForumMessage();
		write.add(ForumCommand.USE_FORUM_WRITE_POST);
		// A new topic names the forum and subject and leaves the topic null. A reply names the
		// topic and leaves the forum and subject null.
		write.add(topic == null ? forum : null);
		write.add(topic);
		write.add(topic == null ? PostAction.NEW_TOPIC : PostAction.REPLY);
		write.add(topic == null ? subject : null);
		write.add(new PostData(null, user.getUser(), null, null, text, null, null, null));
		user.send(write);
		return new ForumMessage(user.await(AdSection.FORUM, EventType.USE_ON_FORUM_WRITE_POST_SENT)).getTopicInfo();
	}

	/**
	 * The forum tree, topics with paging and "my topics", reading with paging, reply with preview
	 * and a link, then editing one's own post, the translate link.
	 */
	@Test
	public void aUserReadsPagesWritesAndEdits() throws Exception {
		SecondUser poster = new SecondUser("poster");
		ForumInfo general = createForum(poster, "General");
		TopicInfo longTalk = write(poster, general, null, "Long talk", "post 1");
		// Replies 2 to 11 give Long talk eleven posts, one more than a page holds, as the paging
		// checks below show.
		for (int i = 2; i <= 11; i++) {
			write(poster, general, longTalk, null, "post " + i);
		}
		// With these ten the forum has eleven topics, so the list runs to two pages and Long talk
		// ends up on the second.
		for (int i = 1; i <= 10; i++) {
			write(poster, general, null, "Topic " + i, "text " + i);
		}
		ScreenDriver app = ScreenDriver.loggedIn("reader");
		assertFalse(app.screen().contains("Moderator"));

		app.act("click Talk");
		String tree = app.await("General");
		app.act("click " + at(tree, "Forum", 0));
		tree = app.await("\" General\"");
		assertTrue(tree, tree.contains("My topics"));
		app.act("click " + at(tree, "General", 0));

		String topics = app.await("Page 1 of 2");
		assertTrue(topics, topics.contains("\"Topic 10\""));
		assertFalse(topics, topics.contains("\"Long talk\""));
		// The second ImageButton after the page label moves to the next page.
		app.act("click " + after(topics, "Page 1 of 2", "ImageButton", 2));
		topics = app.await("Page 2 of 2");
		assertTrue(topics, topics.contains("\"Long talk\"") && topics.contains("Replies count: 10"));

		app.act("click " + after(topics, "Long talk", "ImageButton", 1));
		String read = app.await("Page 1 of 2");
		// Ten posts fit on a page: page 1 ends at post 10, and post 11 is on page 2.
		assertTrue(read, read.contains("\"post 1\"") && read.contains("\"post 10\"") && !read.contains("\"post 11\""));
		// A moderator has a button at this spot (the moderation test clicks at(read, "Refresh",
		// 1)), while for reader the dump line there is a TextView.
		assertEquals("no moderator button", "TextView", read.split("\n")[Integer.parseInt(at(read, "Refresh", 1)) + 1].split(" ")[1]);
		app.act("click " + after(read, "Page 1 of 2", "ImageButton", 2));
		read = app.await("\"post 11\"");
		assertTrue(read, read.contains("Page 2 of 2") && !read.contains("\"post 1\""));

		app.act("click Reply");
		String form = app.await("Reply topic");
		app.act("type " + after(form, "Message:", "EditText", 1) + " my answer");
		app.act("click Attach");
		form = app.await("Attachment type link");
		// The link address goes in the EditText that follows the image attachment row.
		app.act("type " + after(form, "   Attachment type image", "EditText", 1) + " http://example.org/more");
		app.act("click Preview");
		form = app.await("\"http://example.org/more\"");
		assertTrue(form, form.contains("\"my answer\""));
		app.act("click OK");
		assertTrue(app.await("Write response ok").contains("Write response ok"));

		app.act("click Read");
		app.act("click Refresh");
		read = app.await("\"my answer\"");
		assertTrue(read, read.contains("\"http://example.org/more\""));
		app.act("click Edit");
		form = app.await("Edit post in topic");
		app.act("type " + after(form, "Message:", "EditText", 1) + " my answer, edited");
		app.act("click OK");
		app.await("Write response ok");
		app.act("click Read");
		app.act("click Refresh");
		read = app.await("\"my answer, edited\"");
		assertTrue(read, read.contains("Date edited"));

		app.act("click Translate");
		// Translate starts an activity on the application. The expected page carries the topic's
		// id as postId.
		Intent browser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://forum.example/app/forum?os=ANDROID&postId=" + longTalk.getId(), browser.getDataString());

		app.act("click Forum");
		app.act("click My topics");
		// My topics lists only topics that reader has posted in. So Long talk, which got the
		// reply, is there, and Topic 10 is not.
		topics = app.await("\"Long talk\"");
		assertFalse(topics, topics.contains("Topic 10"));
		poster.close();
	}
}
