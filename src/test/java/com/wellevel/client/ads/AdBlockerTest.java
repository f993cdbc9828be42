package com.wellevel.client.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.shared.model.config.ads.AdSettings;
import com.wellevel.shared.protocol.services.ads.AdsMessage;
import com.wellevel.shared.protocol.services.ads.AdsMessageListener.AdsRequestType;
import com.wellevel.shared.protocol.services.ads.AdsSettings;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The Facebook interstitial through its stand-in, and the ad-blocker check, in the logged-in app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class AdBlockerTest {

	/**
	 * Jobs 17-19: opening the main menu at login asks for the Facebook interstitial, which the
	 * stand-in never has (19); its error callback counts the failures in a row and a load starts
	 * the count again (18); ads parameters naming a company host that the device's hosts file
	 * lists show "ERROR SYSTEM 124" and end the program (17).
	 */
	@Test
	public void adBlockerAndFacebookInterstitial() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("blockbea");
		assertTrue(ShadowLog.getLogsForTag("WELLEVEL AD").stream().anyMatch(log -> log.msg.equals("SHOW AD FACEBOOK - NO FILL")));

		Field field = AndroidClient.class.getDeclaredField("adListener");
		field.setAccessible(true);
		InterstitialAdListener listener = (InterstitialAdListener) field.get(app.client());
		for (int i = 0; i < 3; i++) {
			listener.onError(null, new AdError(AdError.NO_FILL_ERROR_CODE, "no fill"));
		}
		listener.onAdLoaded(null);
		listener.onError(null, new AdError(AdError.NETWORK_ERROR_CODE, "network"));
		List<String> tries = ShadowLog.getLogsForTag("WELLEVEL AD").stream().map(log -> log.msg).filter(msg -> msg.contains("TRY#")).map(msg -> msg.substring(0, msg.indexOf(" ERR#"))).toList();
		assertEquals(List.of("AD FACEBOOK ERROR TRY#1", "AD FACEBOOK ERROR TRY#2", "AD FACEBOOK ERROR TRY#3", "AD FACEBOOK ERROR TRY#1"), tries);

		AdSettings blocked = AdSlotTest.company("blocked", "UNIT-A", null, 1, 0, true);
		blocked.setAntiAdsBlockerKeyword("LocalHost");
		SecondUser admin = new SecondUser("adminabe");
		AdsMessage save = new AdsMessage();
		save.addEnum(AdsRequestType.ADM_SET_ADS_SETTINGS);
		save.addValue((ForumService) null);
		save.addValue(new AdsSettings(List.of(blocked), List.of(AdSlotTest.profile(List.of(), List.of()))));
		assertEquals(Integer.valueOf(0), ScreenDriver.exitStatus(() -> {
			admin.send(save);
			assertTrue(app.await("ERROR SYSTEM 124").contains("ERROR SYSTEM 124"));
			// the program ends 5 s after the message
			app.act("wait 7000");
			return null;
		}));
	}
}
