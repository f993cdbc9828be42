package com.wellevel.client.ads.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pop-up menu of a live-user row in the logged-in app, on the profile search's results, with a
 * second user as the one picked. The profile and private chat forms show the user's row too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class})
public class LiveUserMenuTest {

	/**
	 * Jobs 25-37: a row with a listener reports the pick and opens no menu; a click on a name opens
	 * the menu titled with it (25). Profile (26), game records (27), instant message (28) and mail
	 * to the user (29) open their forms; a user list item adds the user, which the menu then offers
	 * to remove, and removes it (30). For an admin, the moderator part offers nominate, warn, ban,
	 * erase and porn report and the admin part server message, force disconnect, interstitial and
	 * ads level (31-37; ModeratorTest and AdminTest run them). Your own row offers neither private
	 * chat nor mail, nor does an offline user's the private chat.
	 */
	@Test
	public void thePopUpMenuOpensEachAction() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("menumia");
		AndroidClient core = app.client();
		SessionController session = app.session();
		SecondUser peer = new SecondUser("peerpat");

		AtomicReference<Contact> picked = new AtomicReference<Contact>();
		ComponentGroup row = (ComponentGroup) new LiveUserMenu(core, null, session, peer.getUser(), false, user -> picked.set(user), null, "peerpat", false).buildPanel();
		((View) row.findByName("PAN_LIVE_USER_LBL_LOGIN").getView()).performClick();
		assertEquals(peer.getUser(), picked.get());

		app.act("click Meet");
		app.act("click Search profile");
		app.act("click Search now");
		app.await("peerpat");
		String menu = open(app, "peerpat", null);
		assertTrue(menu, menu.contains("DialogTitle \"peerpat\"") && menu.contains("\"List\"") && !menu.contains("\"Moderator\"") && !menu.contains("\"Admin\""));
		app.act("back");

		open(app, "peerpat", "User");
		app.act("click Profile");
		assertTrue(app.await("peerpat's profile").contains("peerpat's profile"));
		open(app, "peerpat", "Contact");
		app.act("click Instant message");
		assertTrue(app.await("Instant messaging with").contains("Instant messaging with"));
		open(app, "peerpat", "Contact");
		app.act("click Send keymail");
		assertTrue(app.await("Send to").contains("EditText \"peerpat\""));
		app.act("click Search profile");
		open(app, "peerpat", "User");
		app.act("click Game records");
		assertTrue(app.await("peerpat's game history").contains("peerpat's game history"));
		app.act("click Search profile");

		open(app, "peerpat", "List");
		app.act("click Booky");
		assertTrue(app.until(() -> offers(app, "peerpat", "List", "Remove Booky")));
		open(app, "peerpat", "List");
		app.act("click Remove Booky");
		assertTrue(app.until(() -> !offers(app, "peerpat", "List", "Remove Booky")));

		// The moderator params the server gives an admin, stored as the moderation module stores them.
		((ModeratorActions) session.getModerationClient().getClient()).storeParams(null, new ForumService(ButtonLabel.ADMIN_LEVEL, null));
		menu = open(app, "peerpat", "Moderator");
		for (String item : new String[] {"Nominate", "Warn", "Ban", "Erase profile", "Porno picture"}) {
			assertTrue(menu, menu.contains("\"" + item + "\""));
		}
		app.act("back");
		menu = open(app, "peerpat", "Admin");
		for (String item : new String[] {"Send server message", "Force disconnect", "Show interstitial ad", "Override ads level"}) {
			assertTrue(menu, menu.contains("\"" + item + "\""));
		}
		app.act("back");
		menu = open(app, "menumia", "Contact");
		assertFalse(menu, menu.contains("Instant message") || menu.contains("Send keymail"));
		app.act("back");
		peer.close();
		assertTrue(app.until(() -> !offers(app, "peerpat", "Contact", "Instant message")));
	}

	/** Whether that part of the user's menu shows the item; the menu is closed again. */
	private static boolean offers(ScreenDriver app, String user, String part, String item) {
		try {
			boolean shown = open(app, user, part).contains("\"" + item + "\"");
			app.act("back");
			return shown;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Clicks the user's name and, when a part is given, that part of its menu; returns the screen. */
	private static String open(ScreenDriver app, String user, String part) throws Exception {
		app.act("click " + user);
		app.await("DialogTitle \"" + user + "\"");
		if (part != null) {
			app.act("click " + part);
			app.await("DialogTitle \"" + part + "\"");
		}
		return app.screen();
	}
}
