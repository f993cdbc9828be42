/*
 * Walks an administrator through the forum admin screens and checks the tree both on screen and as
 * a second user fetches it over the protocol. The test builds News with Sub under it. It lets the
 * second user post a topic, so that News cannot yet be deleted. It then renames News, moves its
 * content into Sub, moves Sub up to the top, and finally deletes the renamed forum. The screen
 * dumps returned by await are read with at and after to find the index of the entry to click or
 * type into, so each step depends on the order in which widgets appear.
 */
package com.wellevel.client.forum;

import static com.wellevel.host.ScreenDriver.after;
import static com.wellevel.host.ScreenDriver.at;
import static com.wellevel.client.forum.ForumTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.common.model.forum.data.ForumInfo;
import com.wellevel.common.model.forum.data.ForumNode;
import com.wellevel.common.service.forum.protocol.ForumMessage;
import com.wellevel.common.service.forum.protocol.ForumProtocol.ForumCommand;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.protocol.functions.forum.ForumEvents.EventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The forum tree as an administrator named in the stand-in server's roles setting changes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class})
public class ForumAdminTest {

	static {
		// Set in a static block so that the roles setting is in place before any test method runs.
		System.setProperty("wellevel.server.roles", "chief:2");
	}

	/** The forums at the top of the tree, as a user asking for it gets them. */
	private static ForumNode top(SecondUser user) throws Exception {
		// Sends the tree request and blocks until the tree arrives. The returned node is the root,
		// whose children are the top forums.
		ForumMessage ask = new ForumMessage();
		ask.add(ForumCommand.USE_GET_FORUM_TREE);
		user.send(ask);
		return new ForumMessage(user.await(AdSection.FORUM, EventType.USE_ON_FORUM_TREE_RECEIVED)).getForumTree();
	}

	/** Chooses the action for the forum whose icon (a tree's header) or button (a leaf) is at the index. */
	private static String choose(ScreenDriver app, String index, String action) throws Exception {
		// Opens the forum's action list, clicks the first entry showing the action and confirms.
		// It returns the screen once the edit form's sort value field shows, so that after can
		// find the form's fields in it.
		app.act("click " + index);
		app.act("click " + at(app.await(action), action, 0));
		app.act("click OK");
		return app.await("Forum sort value");
	}

	/**
	 * The admin tree, creating at the top and under a forum and updating, a refused and a done
	 * delete, moving a forum and a forum's content.
	 */
	@Test
	public void anAdministratorBuildsTheTree() throws Exception {
		SecondUser user = new SecondUser("visitor");
		ScreenDriver app = ScreenDriver.loggedIn("chief");
		app.act("click Admin");
		app.act("click " + at(app.screen(), "Forum", 0));
		String tree = app.await("\" Forum\"");

		String form = choose(app, at(tree, "Forum", -1), "   Action create");
		app.act("type " + after(form, "Forum name", "EditText", 1) + " News");
		app.act("click " + after(form, "Forum can create topic", "CheckBox", 1));
		app.act("type " + after(form, "Forum sort value", "EditText", 1) + " 1");
		app.act("click OK");
		tree = app.await("\" News\"");
		form = choose(app, at(tree, "News", -1), "   Action create");
		app.act("type " + after(form, "Forum name", "EditText", 1) + " Sub");
		app.act("click " + after(form, "Forum can create topic", "CheckBox", 1));
		app.act("type " + after(form, "Forum sort value", "EditText", 1) + " 2");
		app.act("click OK");
		tree = app.await("\" News\"");
		assertEquals("News has a forum under it", "ImageView", tree.split("\n")[Integer.parseInt(at(tree, "News", -1)) + 1].split(" ")[1]);
		// News is the only top forum at this point, so the first child is taken. The topic written
		// into it is what makes the delete below get refused.
		ForumInfo news = top(user).getChildren().iterator().next().getForum();
		write(user, news, null, "Hello", "first");

		app.act("click " + at(tree, "News", -1));
		app.act("click    Action delete");
		app.act("click OK");
		app.act("click Yes");
		assertTrue(app.await("Forum is not empty").contains("Can't delete forum: Forum is not empty"));
		app.act("click OK");

		form = choose(app, at(tree, "News", -1), "   Action update");
		assertTrue(form, form.contains("\"News\""));
		app.act("type " + after(form, "Forum name", "EditText", 1) + " Newsroom");
		app.act("click OK");
		tree = app.await("Newsroom");

		// Moves the topic out of Newsroom into Sub, which is picked by its path in the target
		// list.
		app.act("click " + at(tree, "Newsroom", -1));
		app.act("click    Action move content");
		app.act("click OK");
		app.act("click " + at(app.await("Newsroom -> Sub"), "   Forum -> Newsroom -> Sub", 0));
		app.act("click OK");
		app.act("click " + at(tree, "Newsroom", -2));
		tree = app.await("\" Sub\"");
		app.act("click " + at(tree, "Sub", -1));
		app.act("click    Action move");
		app.act("click OK");
		app.act("click " + at(app.await("Action move: Sub:"), "   Forum", 0));
		app.act("click OK");
		tree = app.await("\" Newsroom\"");
		// After both moves the top of the tree holds Newsroom and Sub, hence 2 children.
		ForumNode root = top(user);
		assertEquals(2, root.getChildren().size());

		// Newsroom now has no topic and no forum under it, so this delete goes through.
		app.act("click " + at(tree, "Newsroom", -1));
		app.act("click    Action delete");
		app.act("click OK");
		app.act("click Yes");
		tree = app.await("\" Sub\"");
		assertFalse(tree, tree.contains("Newsroom"));
		user.close();
	}
}
