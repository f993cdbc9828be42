/*
 * Exercises AdManager's slot rules in the logged-in app while an admin connection changes the ads
 * settings and the user's ads level, and orders an interstitial. The server's ad events are read
 * from a copy of System.out that an instance initializer tees into serverLog, and logged searches
 * it. The company, profile and backfill helpers turn on every log flag, so each attempt, success,
 * failure and click appears there. The steps build on each other: the profile saved mid-test stays
 * in force for the crush list, the override and the keyword checks.
 */
package com.wellevel.client.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellevel.client.ads.AdManager.AdSize;
import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.forms.LoginHandler;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.pool.math.ParamList;
import com.wellevel.shared.model.config.ads.AdBackfill;
import com.wellevel.shared.model.config.ads.AdConstants.AdPolicy;
import com.wellevel.shared.model.config.ads.AdConstants.BackfillPriority;
import com.wellevel.shared.model.config.ads.AdConstants.KeywordMode;
import com.wellevel.shared.model.config.ads.AdConstants.TestMode;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;
import com.wellevel.shared.protocol.services.ads.AdsMessage;
import com.wellevel.shared.protocol.services.ads.AdsMessageListener.AdsRequestType;
import com.wellevel.shared.protocol.services.ads.AdsSettings;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ad slots of the logged-in app against the stand-in server's ADS module. The server's log, in
 * this JVM, shows the ad events it was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class AdSlotTest {

	/**
	 * Filled by the tee below; the field is declared before the initializer block, so it exists
	 * when the block runs.
	 */
	private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

	/**
	 * Jobs 8, 10 and 12-16 with AdManager's choice rules. The ads parameters come at login (8); a
	 * form's banner slot tries the AdMob backfill, which has no ad, and the attempt and failure are
	 * logged to the server (12, 13, 14). With a developer-test profile (15) a banner tries the HIGH
	 * backfill first, restricted to the company with its publisher key, then the NORMAL one with
	 * each company that has banners for this version, lowest sort value first; a 0 % backfill is
	 * never tried; the success and the click are logged. A fullscreen slot has no ad at the
	 * banners-only level and tries its backfill once an admin's override gives all ads; an
	 * interstitial the server orders goes through it and, with no ad, leaves the screen as it was
	 * (10). Targeting: the user's gender and age from the login, and the keyword modes (16).
	 */
	@Test
	public void adSlotsTryTheBackfillsByTheRules() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("slotsam");
		AndroidClient core = app.client();
		SessionController session = app.session();
		// Waits for the ads parameters sent at login before any slot is opened.
		assertTrue(app.until(() -> session.getAdsView().getAdsLevel() != null));

		app.act("click Meet");
		app.act("click Search profile");
		assertTrue(app.until(() -> logged("slotsam: BANNER LOADING_FAILURE, slot FORM_SEARCH_PROFILE, backfill 1, level ALL_ADS")));
		// The failure was awaited first, so the earlier attempt line must already be there.
		assertTrue(logged("slotsam: BANNER LOADING_ATTEMPT, slot FORM_SEARCH_PROFILE, backfill 1, level ALL_ADS"));

		SecondUser admin = new SecondUser("adminada");
		AdsMessage save = new AdsMessage();
		save.addEnum(AdsRequestType.ADM_SET_ADS_SETTINGS);
		save.addValue((ForumService) null);
		// first has key k1 and sort 2, second has key k2 and sort 1; nobanner has no banners and
		// newer needs a later client version, so neither may appear. Banner backfills: 11 NORMAL,
		// 12 HIGH restricted to k1, 13 HIGH at 0 %; the fullscreen backfill is 21.
		save.addValue(new AdsSettings(List.of(company("first", "UNIT-A", "k1", 2, 0, true), company("second", "UNIT-B", "k2", 1, 0, true),
				company("nobanner", "UNIT-C", null, 0, 0, false), company("newer", "UNIT-D", null, 0, ButtonLabel.CLIENT_VERSION + 1, true)),
				List.of(profile(List.of(backfill(11, "any", BackfillPriority.NORMAL, 100, null), backfill(12, "keyed", BackfillPriority.HIGH, 100, "k1"),
						backfill(13, "never", BackfillPriority.HIGH, 0, null)), List.of(backfill(21, "full", BackfillPriority.NORMAL, 100, null))))));
		admin.send(save);
		// The saved profile is named rules, so this waits until the client holds it.
		assertTrue(app.until(() -> session.getAdsView().getAdsLevel().getProfile().getName().equals("rules")));

		app.act("click Menu");
		app.act("click Crushes list");
		// HIGH backfill 12 runs first, only with the company keyed k1, which is first with UNIT-A;
		// the test ad offers failure, success and click buttons.
		String screen = app.await("UNIT-A");
		assertTrue(screen, screen.contains("\"failure\""));
		assertFalse(screen, screen.contains("UNIT-C") || screen.contains("UNIT-D"));
		app.act("click failure");
		// After 12 fails, NORMAL backfill 11 starts with the lowest sort value: second, with sort
		// 1, gives UNIT-B.
		assertTrue(app.await("UNIT-B").contains("UNIT-B"));
		// The level is the profile's default, BANNERS_ONLY.
		assertTrue(logged("BANNER LOADING_FAILURE, slot FORM_CRUSH_LIST, backfill 12, level BANNERS_ONLY"));
		app.act("click failure");
		// UNIT-B failing moves on to first, with sort 2, shown as UNIT-A again.
		assertTrue(app.await("UNIT-A").contains("UNIT-A"));
		app.act("click success");
		app.act("click click");
		assertTrue(app.until(() -> logged("BANNER CLICK, slot FORM_CRUSH_LIST, backfill 11")));
		assertTrue(logged("BANNER LOADING_SUCCESS, slot FORM_CRUSH_LIST, backfill 11"));
		// Backfill 13 is HIGH but at 0 %, so it is never tried.
		assertFalse(logged("backfill 13"));

		AtomicReference<Boolean> noView = new AtomicReference<Boolean>();
		// A MEDRECT manager for an INTERSTITIAL slot at BANNERS_ONLY reports through the
		// callback's third argument that it has no view, and logs no attempt.
		new AdManager(core, Robolectric.buildActivity(Activity.class).get(), AdSize.MEDRECT, "INTERSTITIAL#probe", (ad, delay, none) -> noView.set(none)).createView();
		assertTrue(noView.get());
		assertFalse(logged("FULLSCREEN"));

		AdsMessage override = new AdsMessage();
		override.addEnum(AdsRequestType.ADM_SET_USER_OVERRIDE_ADS_LEVEL);
		override.addValue((ForumService) null);
		override.addContact(LoginHandler.getUser(core));
		override.addEnum(AdPolicy.ALL_ADS);
		admin.send(override);
		// The override for this user must reach the client before the order, or the slot would
		// still be limited to banners.
		assertTrue(app.until(() -> session.getAdsView().getAdsLevel().getAdsLevel() == AdPolicy.ALL_ADS));
		AdsMessage order = new AdsMessage();
		order.addEnum(AdsRequestType.ADM_SHOW_INTERSTITIAL_AD);
		order.addValue((ForumService) null);
		order.addContact(LoginHandler.getUser(core));
		admin.send(order);
		// The ordered interstitial uses fullscreen backfill 21 in the INTERSTITIAL#admin slot.
		assertTrue(app.until(() -> logged("FULLSCREEN LOADING_ATTEMPT, slot INTERSTITIAL#admin, backfill 21, level ALL_ADS")));
		app.act("wait 1500");
		// The profile's 1 s loading timeout has passed; with no ad, the main screen's Menu button
		// is still shown.
		assertTrue(app.screen().contains("Button \" Menu\""));
		admin.close();

		Contact me = LoginHandler.getUser(core);
		AdSettings company = company("first", "UNIT-A", null, 1, 0, true);
		AdProfile profile = profile(List.of(), List.of());
		AdBackfill backfill = backfill(31, "kw", BackfillPriority.NORMAL, 100, null);
		DevTestAd ad = new DevTestAd(core, null, company, profile, backfill, AdSize.BANNER, null);
		// placement carries the user's gender and timeoutSeconds the age.
		assertEquals(me.getGender(), ad.placement);
		assertEquals(me.getAge(), ad.timeoutSeconds);
		// createdAt must fall within 120000 ms, two minutes, of the date derived from the age.
		assertEquals((double) ButtonLabel.dateFromAge(me.getAge()).getTime(), (double) ad.createdAt.getTime(), 120000.0);
		// BUILT_IN gives the fixed list in alphabetical order.
		assertEquals("English,chat,entertainment,games,instant-messager,mutiplayer,social", ad.keywordString);
		backfill.setKeywordsMode(KeywordMode.CUSTOM);
		backfill.setCustomKeywords("poker, chat");
		assertEquals("poker, chat", new DevTestAd(core, null, company, profile, backfill, AdSize.BANNER, null).keywordString);
		backfill.setKeywordsMode(KeywordMode.BUILT_IN_PLUS_CUSTOM);
		// The custom poker, chat is merged with the built-in list: poker is inserted in order and
		// chat appears once.
		assertEquals("English,chat,entertainment,games,instant-messager,mutiplayer,poker,social", new DevTestAd(core, null, company, profile, backfill, AdSize.BANNER, null).keywordString);
		backfill.setKeywordsMode(KeywordMode.OFF);
		ad = new DevTestAd(core, null, company, profile, backfill, AdSize.BANNER, null);
		// OFF disables keywords and leaves no string.
		assertFalse(ad.keywordsEnabled);
		assertNull(ad.keywordString);
	}

	{
		// Keeps the previous System.out and forwards every byte to it as well as to serverLog, so
		// output still shows while the test searches it.
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				// Server threads write while logged reads, so both lock serverLog.
				synchronized (serverLog) {
					serverLog.write(b);
				}
			}
		}, true));
	}

	private boolean logged(String text) {
		synchronized (serverLog) {
			return serverLog.toString().contains(text);
		}
	}

	/**
	 * Builds an enabled company with fullscreen on, no loading delay and all four log flags set;
	 * type holds the unit name the test ad displays. AdBlockerTest uses it too.
	 */
	static AdSettings company(String name, String unit, String key, Integer sortValue, Integer versionSince, Boolean banner) {
		AdSettings company = new AdSettings();
		company.setName(name);
		company.setType(unit);
		company.setPublisherKey(key);
		company.setSortValue(sortValue);
		company.setVersionSince(versionSince);
		company.setHasBanner(banner);
		company.setHasFullscreen(true);
		company.setEnabled(true);
		company.setLogLoadingAttempt(true);
		company.setLogLoadingSuccess(true);
		company.setLogLoadingFailure(true);
		company.setLogClick(true);
		company.setExtraFields(new ParamList());
		company.setFullscreenLoadingDelaySec(0);
		return company;
	}

	/**
	 * Builds the rules profile: BANNERS_ONLY by default, DEV_TEST mode, no loop delay and a 1 s
	 * fullscreen timeout.
	 */
	static AdProfile profile(List<AdBackfill> banners, List<AdBackfill> fullscreens) {
		AdProfile profile = new AdProfile();
		profile.setName("rules");
		profile.setDefaultAdsLevel(AdPolicy.BANNERS_ONLY);
		profile.setEnableBanners(true);
		profile.setTestMode(TestMode.DEV_TEST);
		profile.setLoopDelaySec(0);
		profile.setExtraFields(new ParamList());
		profile.setFullscreenLoadingTimeoutSec(1);
		profile.setBannerBackfills(banners);
		profile.setFullscreenBackfills(fullscreens);
		return profile;
	}

	/**
	 * Builds a backfill with BUILT_IN keywords and an empty custom string, so the keyword checks
	 * start from the built-in list.
	 */
	private static AdBackfill backfill(Integer id, String name, BackfillPriority priority, Integer percentage, String key) {
		AdBackfill backfill = new AdBackfill();
		backfill.setId(id);
		backfill.setName(name);
		backfill.setPriority(priority);
		backfill.setPercentage(percentage);
		backfill.setRestrictCompanyPublisherKey(key);
		backfill.setKeywordsMode(KeywordMode.BUILT_IN);
		backfill.setCustomKeywords("");
		backfill.setExtraFields(new ParamList());
		return backfill;
	}
}
