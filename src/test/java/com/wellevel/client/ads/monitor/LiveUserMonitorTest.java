package com.wellevel.client.ads.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.common.misc.Misc;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.Contact;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The live-user rows of the logged-in app against the stand-in server's LIVEUSER module, with a
 * second user whose online status they follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveUserMonitorTest {

	/**
	 * Jobs 20-24: a row shows the user's name cut to 10 characters in the colour of an adult woman
	 * and the online image once the server answers its registration (20, 21, 22); a second row
	 * for the same user gets the cached status at once (22); both show the user going offline (23);
	 * a row unregistered with its content no longer follows the user, the other one still does
	 * (24). Then the watcher counting: only the first watcher of a user is registered with the
	 * server, only the last one leaving unregisters it, and a later watcher registers it again.
	 */
	@Test
	public void rowsFollowTheWatchedUsersOnlineStatus() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("watcher");
		AndroidClient core = app.client();
		SessionController session = app.session();
		SecondUser bob = new SecondUser("bobthebuilder");
		Contact user = bob.getUser();

		ComponentGroup first = (ComponentGroup) new LiveUserMenu(core, null, session, user, true, null, null, "bobthebuilder", true).buildPanel();
		assertTrue(app.until(() -> isOnline(first) && shows(core, first, "online")));
		TextView label = (TextView) first.findByName("PAN_LIVE_USER_LBL_LOGIN").getView();
		assertEquals("bobthebuil", label.getText().toString());
		assertEquals((int) core.translateColor2(ClientCore.Color.PINK), label.getCurrentTextColor());

		ComponentGroup second = (ComponentGroup) new LiveUserMenu(core, null, session, user, true, null, null, "bob", false).buildPanel();
		assertTrue(isOnline(second));
		assertTrue(shows(core, second, "online"));

		bob.close();
		assertTrue(app.until(() -> !isOnline(first) && !isOnline(second) && shows(core, first, "offline")));

		ComponentGroup content = core.createGroup(ClientCore.Orientation.VERTICAL);
		content.add(first);
		LiveUserMenu.updateOnlineStatus(null, session, content);
		bob = new SecondUser("bobthebuilder");
		assertTrue(app.until(() -> isOnline(second)));
		assertFalse(isOnline(first));
		bob.close();

		final List<String> sent = new ArrayList<String>();
		MonitorHandler recorder = new MonitorHandler(core, session) {
			@Override
			public void registerMonitoredUser(Misc params, Contact contact) {
				sent.add("register " + contact.getName());
			}

			@Override
			public void unregisterMonitoredUser(Misc params, Contact contact) {
				sent.add("unregister " + contact.getName());
			}
		};
		MonitorManager manager = new MonitorManager(core, session, recorder);
		Contact nobody = new Contact(987654L, "nobody", null, null);
		ComponentGroup a = core.createGroup(ClientCore.Orientation.HORIZONTAL);
		ComponentGroup b = core.createGroup(ClientCore.Orientation.HORIZONTAL);
		manager.addListener(null, nobody, a);
		manager.addListener(null, nobody, b);
		assertEquals(Boolean.FALSE, b.getModel().get("LIVEUSER_BUNDLE_IS_ONLINE"));
		manager.removeListener(null, nobody, a);
		assertEquals(List.of("register nobody"), sent);
		manager.removeListener(null, nobody, b);
		manager.addListener(null, nobody, a);
		assertEquals(List.of("register nobody", "unregister nobody", "register nobody"), sent);
	}

	private static boolean isOnline(ComponentGroup row) {
		return Boolean.TRUE.equals(row.getModel().get("LIVEUSER_BUNDLE_IS_ONLINE"));
	}

	private static boolean shows(AndroidClient core, ComponentGroup row, String image) {
		UiComponent status = row.findByName("PAN_LIVE_USER_IMG_ONLINE");
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) status.getView()).getDrawable();
		return shown != null && shown.getBitmap().sameAs((Bitmap) core.getImage(image).getNativeImage());
	}
}
