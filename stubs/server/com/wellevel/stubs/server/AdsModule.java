// Stand-in for the real game server's ADS module (outside this project), not a rebuilt one: the ads
// settings and each user's ads-level override, kept in memory. It serves no ad and reaches no ad
// network: it only stores what the admin form sends, hands each user its ads parameters at login,
// logs the ad events clients report and passes an admin's "show an interstitial" on to that user.
// Messages are read and written through the client's own AdsMessage, in the order AdsDispatcher uses.
package com.wellevel.stubs.server;

import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.Contact;
import com.wellevel.pool.math.ParamList;
import com.wellevel.shared.model.config.ads.AdBackfill;
import com.wellevel.shared.model.config.ads.AdConstants.AdEventCategory;
import com.wellevel.shared.model.config.ads.AdConstants.AdEventDetail;
import com.wellevel.shared.model.config.ads.AdConstants.AdPolicy;
import com.wellevel.shared.model.config.ads.AdConstants.AdsMessageType;
import com.wellevel.shared.model.config.ads.AdConstants.BackfillPriority;
import com.wellevel.shared.model.config.ads.AdConstants.KeywordMode;
import com.wellevel.shared.model.config.ads.AdConstants.TestMode;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;
import com.wellevel.shared.protocol.services.ads.AdConfig;
import com.wellevel.shared.protocol.services.ads.AdsMessage;
import com.wellevel.shared.protocol.services.ads.AdsMessageListener.AdsRequestType;
import com.wellevel.shared.protocol.services.ads.AdsSettings;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdsModule implements GameServer.ModuleHandler {

	/**
	 * How long, in seconds, an interstitial the server orders may wait for its ad, and its tag: only
	 * the real server's rules give these, so plain values.
	 */
	private static final Integer INTERSTITIAL_WAIT_SEC = 60;
	private static final String INTERSTITIAL_TAG = "admin";

	private final GameServer server;
	/**
	 * Until an admin saves others: one AdMob company and one profile with a banner and a fullscreen
	 * backfill, ads for everyone (the real server's settings are not known; these are plain ones).
	 */
	private volatile AdsSettings settings = new AdsSettings(List.of(company()), List.of(profile()));
	/** By login name: the ads level an admin set for that user. */
	private final Map<String, AdPolicy> overrides = new ConcurrentHashMap<>();

	public AdsModule(GameServer server) {
		this.server = server;
	}

	@Override
	public void onLogin(GameServer.Connection connection) {
		sendParams(connection);
	}

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		AdsMessage request = new AdsMessage(message);
		AdsRequestType type = request.getEnum(AdsRequestType.class);

		if (type == null || connection.getUser() == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored an ADS message");
			return;
		}
		if (type == AdsRequestType.USE_LOG_ADS_EVENT) {
			String backfillId = request.getString();
			String slot = request.getString();
			AdPolicy level = request.getEnum(AdPolicy.class);
			AdEventCategory category = request.getEnum(AdEventCategory.class);

			GameServer.log("ad event of " + connection.getUser().getName() + ": " + category + " " + request.getEnum(AdEventDetail.class) + ", slot " + slot + ", backfill " + backfillId + ", level " + level);
			return;
		}
		request.readForumService();
		AdsMessage answer = new AdsMessage();

		switch (type) {
		case ADM_GET_ADS_SETTINGS:
			answer.addEnum(AdsMessageType.ADM_ON_ADS_SETTINGS_RECEIVED);
			answer.addValue(settings);
			connection.send(answer);
			break;
		case ADM_SET_ADS_SETTINGS:
			settings = request.getAdsSettings();
			GameServer.log("ads settings saved by " + connection.getUser().getName());
			server.forEachOnline(this::sendParams);
			break;
		case ADM_GET_USER_OVERRIDE_ADS_LEVEL: {
			Contact user = request.getContact();

			answer.addEnum(AdsMessageType.ADM_ON_USER_OVERRIDE_ADS_LEVEL_RECEIVED);
			answer.addContact(user);
			answer.addEnum(overrides.get(user.getName()));
			connection.send(answer);
			break;
		}
		case ADM_SET_USER_OVERRIDE_ADS_LEVEL: {
			Contact user = request.getContact();
			AdPolicy level = request.getEnum(AdPolicy.class);

			if (level == null) {
				overrides.remove(user.getName());
			} else {
				overrides.put(user.getName(), level);
			}
			GameServer.Connection target = connection.find(user.getName());
			if (target != null) {
				sendParams(target);
			}
			break;
		}
		case ADM_SHOW_INTERSTITIAL_AD: {
			GameServer.Connection target = connection.find(request.getContact().getName());

			if (target != null) {
				answer.addEnum(AdsMessageType.USE_SHOW_INTERSTITIAL_AD);
				answer.addInt(INTERSTITIAL_WAIT_SEC);
				answer.addString(INTERSTITIAL_TAG);
				target.send(answer);
			}
			break;
		}
		default:
			break;
		}
	}

	/** The user's ads parameters: its override (or none, so the profile's level), every company and the first profile. */
	private void sendParams(GameServer.Connection connection) {
		AdsSettings current = settings;
		AdProfile profile = current.getProfiles().isEmpty() ? null : current.getProfiles().iterator().next();
		AdsMessage params = new AdsMessage();

		params.addEnum(AdsMessageType.USE_ON_ADS_PARAMS_RECEIVED);
		params.addValue(new AdConfig(overrides.get(connection.getUser().getName()), current.getCompanies(), profile));
		connection.send(params);
	}

	private static AdSettings company() {
		AdSettings company = new AdSettings();

		company.setName("AdMob");
		company.setType("ADMOB");
		company.setEnabled(true);
		company.setVersionSince(0);
		company.setSortValue(1);
		company.setEnableLocation(false);
		company.setLogLoadingAttempt(true);
		company.setLogLoadingSuccess(true);
		company.setLogLoadingFailure(true);
		company.setLogClick(true);
		company.setHasBanner(true);
		company.setHasFullscreen(true);
		company.setExtraFields(new ParamList());
		company.setFullscreenLoadingDelaySec(0);
		return company;
	}

	private static AdProfile profile() {
		AdProfile profile = new AdProfile();

		profile.setName("default");
		profile.setDefaultAdsLevel(AdPolicy.ALL_ADS);
		profile.setEnableBanners(true);
		profile.setTestMode(TestMode.NONE);
		profile.setLoopDelaySec(60);
		profile.setExtraFields(new ParamList());
		profile.setFullscreenLoginPercentage(0);
		profile.setFullscreenEnterRoomPercentage(0);
		profile.setFullscreenExitRoomPercentage(0);
		profile.setFullscreenOpenProfilePercentage(0);
		profile.setFullscreenOpenPrivchatPercentage(0);
		profile.setFullscreenLoadingTimeoutSec(10);
		profile.setBannerBackfills(List.of(backfill(1, "banner")));
		profile.setFullscreenBackfills(List.of(backfill(2, "fullscreen")));
		return profile;
	}

	private static AdBackfill backfill(Integer id, String name) {
		AdBackfill backfill = new AdBackfill();

		backfill.setId(id);
		backfill.setName(name);
		backfill.setPriority(BackfillPriority.NORMAL);
		backfill.setPercentage(100);
		backfill.setKeywordsMode(KeywordMode.BUILT_IN);
		backfill.setCustomKeywords("");
		backfill.setExtraFields(new ParamList());
		return backfill;
	}
}
