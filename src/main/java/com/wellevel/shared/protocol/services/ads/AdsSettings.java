package com.wellevel.shared.protocol.services.ads;

import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;

import java.util.Collection;

/**
 * The ads settings the admin form edits: every ad company and every ads profile.
 */
public class AdsSettings {

	private Collection<AdSettings> companies;
	private Collection<AdProfile> profiles;

	public AdsSettings(Collection<AdSettings> companies, Collection<AdProfile> profiles) {
		this.companies = companies;
		this.profiles = profiles;
	}

	public Collection<AdSettings> getCompanies() {
		return companies;
	}

	public Collection<AdProfile> getProfiles() {
		return profiles;
	}

}
