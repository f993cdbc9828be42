/*
 * Sits between the ads protocol and the AdsController it creates. Each inbound NetMessage is
 * wrapped as an AdsMessage, its leading enum picks a case, and the fields that follow are read and
 * handed to the controller. Each outbound request builds a new AdsMessage that starts with an
 * AdsRequestType, adds its fields in a fixed order and sends it through the SessionController. The
 * controller is given this dispatcher at construction so it can send the user's override choice
 * back to the server. getClient exposes that controller as the client listener.
 */
package com.wellevel.client.ads.controller;

import com.wellevel.shared.protocol.services.ads.AdConfig;
import com.wellevel.shared.model.config.ads.AdConstants;
import com.wellevel.shared.protocol.services.ads.AdsMessage;
import com.wellevel.shared.protocol.services.ads.AdsMessageListener;
import com.wellevel.shared.protocol.services.ads.AdsSettings;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;

public class AdsDispatcher implements AdsMessageListener, ChatListener {

	/**
	 * Despite its name this holds the session, and every outbound message goes through its send.
	 */
	private SessionController connection;
	private AdsController adsHandler;

	@Override
	public ClientListener getClient() {

		return adsHandler;
	}

	public AdsDispatcher(ClientCore clientCore, SessionController connection) {

		this.connection = connection;
		// The controller is created once here and never replaced, so getClient never returns null.
		this.adsHandler = new AdsController(clientCore, connection, this);
	}

	public void onConnect(Misc appParams) {

		adsHandler.onConnected(appParams);
	}

	public void handleMessage(Misc appParams, NetMessage message) {

		AdsMessage adsMessage = new AdsMessage(message);
		// The first value of every inbound message is its type, and the reads in each case then
		// take the remaining fields in the order the server wrote them.
		AdConstants.AdsMessageType type = adsMessage.getEnum(AdConstants.AdsMessageType.class);

		switch (type) {

		case ADM_ON_ADS_SETTINGS_RECEIVED:

			AdsSettings settings = adsMessage.getAdsSettings();
			adsHandler.onSettingsReceived(appParams, settings);
			break;

		case ADM_ON_USER_OVERRIDE_ADS_LEVEL_RECEIVED:

			Contact contact = adsMessage.getContact();
			AdConstants.AdPolicy overridePolicy = adsMessage.getEnum(AdConstants.AdPolicy.class);
			adsHandler.requestOverrideAdsLevel(appParams, contact, overridePolicy);
			break;

		// The older ads-parameters message is accepted and dropped; without this case it would
		// reach default and end the process.
		case USE_ON_ADS_PARAMS_RECEIVED_OLD:
			break;

		case USE_SHOW_INTERSTITIAL_AD:

			// The configuration id arrives here as an int, while logAdsEvent sends it back to the
			// server as a string.
			Integer adsConfigurationId = adsMessage.getInt();
			String adsPostId = adsMessage.getString();
			adsHandler.reportAdsEvent(appParams, adsConfigurationId, adsPostId);
			break;

		case USE_ON_ADS_PARAMS_RECEIVED:

			AdConfig adsConfig = adsMessage.getAdConfig();
			adsHandler.setAdsLevel(appParams, adsConfig);
			break;

		default:

			// Any type without a case prints its name and ends the whole JVM with status 1, so a
			// new server message type needs its own case here.
			System.err.println("Unhandled message " + type.toString());
			System.exit(1);

			break;
		}
	}

	public void onDisconnect(Misc appParams) {

		adsHandler.onDisconnected(appParams);
	}

	public void requestAdsSettings(Misc appParams, ForumService forum) {

		AdsMessage params = new AdsMessage();
		// Every request starts with its type and then the forum; the server reads fields in this
		// order.
		params.addEnum(AdsRequestType.ADM_GET_ADS_SETTINGS);
		params.addValue(forum);

		connection.send(params);
	}

	public void setAdsSettings(Misc appParams, ForumService forum, AdsSettings settings) {

		AdsMessage params = new AdsMessage();
		params.addEnum(AdsRequestType.ADM_SET_ADS_SETTINGS);
		params.addValue(forum);
		params.addValue(settings);

		connection.send(params);
	}

	public void requestOverrideAdsLevel(Misc appParams, ForumService forum, Contact contact) {

		AdsMessage params = new AdsMessage();
		params.addEnum(AdsRequestType.ADM_GET_USER_OVERRIDE_ADS_LEVEL);
		params.addValue(forum);
		params.addValue(contact);

		connection.send(params);
	}

	public void setOverrideAdsLevel(Misc appParams, ForumService forum, Contact contact, AdConstants.AdPolicy policy) {

		AdsMessage params = new AdsMessage();
		params.addEnum(AdsRequestType.ADM_SET_USER_OVERRIDE_ADS_LEVEL);
		params.addValue(forum);
		params.addValue(contact);
		// The chosen policy goes last, after the forum and the contact.
		params.addEnum(policy);

		connection.send(params);
	}

	public void logAdsEvent(Misc appParams, String adsConfigurationId, String adsPostId, AdConstants.AdPolicy overridePolicy,
	        AdConstants.AdEventCategory category, AdConstants.AdEventDetail detail) {

		AdsMessage params = new AdsMessage();
		// Field order is type, configuration id, post id, override policy, category, detail.
		params.addEnum(AdsRequestType.USE_LOG_ADS_EVENT);
		params.addString(adsConfigurationId);
		params.addString(adsPostId);
		params.addEnum(overridePolicy);
		params.addEnum(category);
		params.addEnum(detail);

		connection.send(params);
	}

	public void showInterstitialAd(Misc params, ForumService forum, Contact contact) {

		AdsMessage msg = new AdsMessage();
		msg.addEnum(AdsRequestType.ADM_SHOW_INTERSTITIAL_AD);
		msg.addValue(forum);
		msg.addValue(contact);

		connection.send(msg);
	}

}
