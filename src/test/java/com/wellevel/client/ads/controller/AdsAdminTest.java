package com.wellevel.client.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.model.config.ads.AdConstants.AdPolicy;
import com.wellevel.shared.model.config.ads.AdConstants.AdsMessageType;
import com.wellevel.shared.model.config.ads.AdConstants.TestMode;
import com.wellevel.shared.protocol.services.ads.AdConfig;
import com.wellevel.shared.protocol.services.ads.AdsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An admin's ads jobs in the logged-in app against the stand-in server's ADS module, with a second
 * user as the target of the per-user actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDriver.SpinnerSelectedOnLayout.class, ScreenDriver.RealTabHost.class, ScreenDriver.RealTabSpec.class})
public class AdsAdminTest {

	/**
	 * Jobs 1-7: the ads-settings form opens with its four tabs and is filled from the server's
	 * settings with Save off (1, 2); Save goes off while a mandatory field is empty and on once it
	 * is filled (3); Save stores the edited settings, which come back in the reloaded form and in
	 * this user's ads parameters (4). From another user's pop-up menu: the ads-level override is
	 * asked for, chosen and sent, reaches that user's ads parameters and is shown again the next
	 * time (5, 6); "show interstitial ad" orders that user's client to show one (7).
	 */
	@Test
	public void adminEditsTheAdsSettingsAndAUsersAdsLevel() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("adminann");
		AndroidClient core = app.client();
		SessionController session = app.session();
		SecondUser target = new SecondUser("targettom");
		// The moderator params the server gives an admin, stored as the moderation module stores them.
		((ModeratorActions) session.getModerationClient().getClient()).storeParams(null, new ForumService(ButtonLabel.ADMIN_LEVEL, null));

		new AdsSettingsPanel(core, session, null).show();
		String screen = app.await("AdMob");
		for (String tab : new String[] {"Tab company", "Tab restrict", "Tab backfill banner", "Tab backfill fullscreen"}) {
			assertTrue(screen, screen.contains(tab));
		}
		assertFalse(saveEnabled(core));

		int sortValue = indexAfter(screen, "* Sort value: ");
		app.act("type " + sortValue);
		assertFalse(saveEnabled(core));
		app.act("type " + sortValue + " 5");
		assertTrue(saveEnabled(core));
		app.act("click Tab restrict");
		app.act("pick " + indexAfter(app.screen(), "* Test mode: ") + " DEV_TEST");

		app.act("click Tab company");
		app.act("click Save");
		assertTrue(app.until(() -> session.getAdsView().getAdsLevel().getProfile().getTestMode() == TestMode.DEV_TEST));
		assertEquals(5, (int) session.getAdsView().getAdsLevel().getAdSettings().iterator().next().getSortValue());
		screen = app.screen();
		assertTrue(screen, screen.contains("[" + sortValue + "] EditText \"5\""));
		assertFalse(saveEnabled(core));

		app.act("click Menu");
		app.act("click Meet");
		app.act("click Search profile");
		app.act("click Search now");
		app.await("targettom");
		openAdminItem(app, "Override ads level");
		assertTrue(app.await("Ads level of targettom").contains("RadioButton [x] \"   null\""));
		app.act("click BANNERS_ONLY");
		app.act("click OK");
		AdConfig params;
		do {
			params = new AdsMessage(target.await(ButtonLabel.AdSection.ADS, AdsMessageType.USE_ON_ADS_PARAMS_RECEIVED)).getAdConfig();
		} while (params.getAdsLevel() == null);
		assertEquals(AdPolicy.BANNERS_ONLY, params.getAdsLevel());
		openAdminItem(app, "Override ads level");
		assertTrue(app.await("Ads level of targettom").contains("RadioButton [x] \"   BANNERS_ONLY\""));
		app.act("click Cancel");

		openAdminItem(app, "Show interstitial ad");
		AdsMessage order = new AdsMessage(target.await(ButtonLabel.AdSection.ADS, AdsMessageType.USE_SHOW_INTERSTITIAL_AD));
		assertEquals(60, (int) order.getInt());
		assertEquals("admin", order.getString());
		target.close();
	}

	/** Opens the pop-up menu of targettom's row and picks the item of its Admin part. */
	private static void openAdminItem(ScreenDriver app, String item) throws Exception {
		app.act("click targettom");
		app.await("Admin");
		app.act("click Admin");
		app.await(item);
		app.act("click " + item);
	}

	private static boolean saveEnabled(AndroidClient core) {
		return ((View) core.getComponent("FORM_ADM_ADS_SETTINGS").getComponent("BTN_SAVE").getView()).isEnabled();
	}

	/** The index of the view shown right after the one with the text. */
	private static int indexAfter(String screen, String text) {
		for (String line : screen.split("\n")) {
			if (line.contains("\"" + text + "\"")) {
				return Integer.parseInt(line.substring(1, line.indexOf(']'))) + 1;
			}
		}
		throw new AssertionError("no \"" + text + "\" in " + screen);
	}
}
