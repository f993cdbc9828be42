/*
 * Ad settings, ad levels and per-user ad overrides reach this controller from AdsDispatcher once
 * the server message has been decoded. Settings are shown in a new settings panel and ad
 * configurations are stored, then checked for an ad blocker. An override request opens a choice
 * dialog, and the user's pick is sent back through the same dispatcher. The dispatcher that builds
 * this controller passes itself in, so the two objects always work as a pair.
 */
package com.wellevel.client.ads.controller;

import com.wellevel.shared.protocol.services.ads.AdConfig;
import com.wellevel.shared.model.config.ads.AdConstants;
import com.wellevel.shared.protocol.services.ads.AdsSettings;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.AdBlockDetector;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.dialog.EnumDialog;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;

public class AdsController implements AdConstants, ClientListener {

	private ClientCore connection;
	private SessionController preferences;
	private AdsDispatcher dispatcher;
	/**
	 * Last configuration received from the server; it is null until setAdsLevel first runs, so
	 * callers of getAdsLevel must handle null.
	 */
	private AdConfig adsLevel;

	public AdsController(ClientCore connection, SessionController preferences, AdsDispatcher dispatcher) {
		this.connection = connection;
		this.preferences = preferences;
		this.dispatcher = dispatcher;
		adsLevel = null;
	}

	public void onConnected(Misc appParams) {

	}

	public void onDisconnected(Misc appParams) {

	}

	public void onSettingsReceived(Misc appParams, AdsSettings settings) {

		AdsSettingsPanel adsPanel = new AdsSettingsPanel(connection, preferences, appParams);

		adsPanel.loadSettings(settings);
	}

	public void setAdsLevel(Misc appParams, AdConfig adsLevel) {

		this.adsLevel = adsLevel;
		// Ad-blocker detection runs again for every configuration received, using the
		// configuration just stored.
		new AdBlockDetector(connection, adsLevel).detectAdBlocker();
	}

	public AdConfig getAdsLevel() {

		return adsLevel;
	}

	public void requestOverrideAdsLevel(final Misc appParams, final Contact contact, final AdPolicy overrideLevel) {

		// The "%1" placeholder in the translated title is replaced by the contact's name.
		String dialogTitle = Translations.translate("FUNCLI_ADS:OVERRIDE_ADS_LEVEL").replace("%1", contact.getName());

		EnumDialog.EnumListener listener = new EnumDialog.EnumListener<AdPolicy>() {

			@Override
			public void onSelect(AdPolicy selected) {

				// Moderator parameters are fetched when the user picks a value, not when the
				// dialog opens.
				ForumService params = ModeratorActions.getParams(connection);
				dispatcher.setOverrideAdsLevel(appParams, params, contact, selected);
			}

		};

		EnumDialog dialog = new EnumDialog<AdPolicy>(AdPolicy.class, connection, dialogTitle, overrideLevel, listener);
		dialog.build();

	}

	public void reportAdsEvent(Misc appParams, Integer adsConfigurationId, String adsPostId) {

		// Both values are passed to launchScreen exactly as they were read from the server
		// message.
		connection.launchScreen(adsConfigurationId, adsPostId);
	}
}
