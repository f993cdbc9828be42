package com.wellevel.shared.protocol.services.ads;

import com.wellevel.shared.model.config.ads.AdConstants.AdPolicy;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;

import java.util.Collection;

/**
 * This user's ads parameters, sent after login: the user's ads level, the ad companies this client
 * may use, and the ads profile with its backfills.
 */
public class AdConfig {

	private AdPolicy adsLevel;
	private Collection<AdSettings> adSettings;
	private AdProfile profile;

	public AdConfig(AdPolicy adsLevel, Collection<AdSettings> adSettings, AdProfile profile) {
		this.adsLevel = adsLevel;
		this.adSettings = adSettings;
		this.profile = profile;
	}

	public AdPolicy getAdsLevel() {
		return adsLevel;
	}

	public Collection<AdSettings> getAdSettings() {
		return adSettings;
	}

	public AdProfile getProfile() {
		return profile;
	}

}
