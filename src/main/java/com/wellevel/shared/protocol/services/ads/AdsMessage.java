/*
 * Writes and reads the ads configuration of the ADS service. Each add method has a get counterpart
 * that must consume the same fields in the same order, because fields carry no names and one
 * mismatch shifts every later read. Every record starts with a null marker; when the value is null
 * nothing else follows, and the reader returns null. Records nest: settings hold a company
 * collection then a profile collection, a config holds a policy enum, companies and one profile,
 * and each profile ends with its banner and fullscreen backfill collections.
 */
package com.wellevel.shared.protocol.services.ads;

import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ParamList;
import com.wellevel.shared.model.config.ads.AdBackfill;
import com.wellevel.shared.model.config.ads.AdConstants.AdPolicy;
import com.wellevel.shared.model.config.ads.AdConstants.BackfillPriority;
import com.wellevel.shared.model.config.ads.AdConstants.KeywordMode;
import com.wellevel.shared.model.config.ads.AdConstants.TestMode;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;

import java.util.Collection;

/**
 * A message of the ADS module. Each record is one null marker followed by its fields in a fixed
 * order; extra fields travel as their ParamList text.
 */
public class AdsMessage extends ServiceBase {

	/**
	 * Wraps a received message so the get methods read its values in sequence.
	 */
	public AdsMessage(NetMessage message) {
		super(message);
	}

	/**
	 * Starts an empty outgoing message tagged with the ADS section.
	 */
	public AdsMessage() {
		super(ButtonLabel.AdSection.ADS);
	}

	// companies, then profiles
	public void addValue(AdsSettings settings) {
		// addNullMarker is true for a null value, and then no fields are written; getAdsSettings
		// reads the same marker first.
		if (!addNullMarker(settings)) {
			addCompanies(settings.getCompanies());
			// addProfile writes a null marker for each element, which getProfile reads back.
			addCollection(settings.getProfiles(), new ItemWriter<AdProfile>() {
				@Override
				public void write(AdProfile item) {
					addProfile(item);
				}
			});
		}
	}

	public AdsSettings getAdsSettings() {
		if (readNullMarker()) {
			return null;
		}
		// Companies must be read before profiles, the order addValue(AdsSettings) writes them.
		Collection<AdSettings> companies = getCompanies();
		Collection<AdProfile> profiles = getCollection(new ItemFactory<AdProfile>() {
			@Override
			public AdProfile create() {
				return getProfile();
			}
		});
		return new AdsSettings(companies, profiles);
	}

	// ads level, companies, profile
	public void addValue(AdConfig config) {
		if (!addNullMarker(config)) {
			addEnum(config.getAdsLevel());
			addCompanies(config.getAdSettings());
			addProfile(config.getProfile());
		}
	}

	// ads level, companies, profile
	public AdConfig getAdConfig() {
		if (readNullMarker()) {
			return null;
		}
		AdPolicy adsLevel = getEnum(AdPolicy.class);
		Collection<AdSettings> companies = getCompanies();
		AdProfile profile = getProfile();
		return new AdConfig(adsLevel, companies, profile);
	}

	/**
	 * Each company is a null marker and then 17 fields; getCompanies reads them back in exactly
	 * this order.
	 */
	private void addCompanies(Collection<AdSettings> companies) {
		addCollection(companies, new ItemWriter<AdSettings>() {
			@Override
			public void write(AdSettings company) {
				if (!addNullMarker(company)) {
					addString(company.getName());
					// versionTo and versionSince are both ints, so swapping them here or in
					// getCompanies would pass silently and exchange the two values.
					addInt(company.getVersionTo());
					addInt(company.getVersionSince());
					addString(company.getPublisherKey());
					addBoolean(company.getEnableLocation());
					addString(company.getAntiAdsBlockerKeyword());
					addBoolean(company.getLogLoadingAttempt());
					addBoolean(company.getLogLoadingSuccess());
					addBoolean(company.getLogLoadingFailure());
					addBoolean(company.getLogClick());
					addBoolean(company.getHasBanner());
					addBoolean(company.getHasFullscreen());
					addInt(company.getSortValue());
					// Extra fields travel as the ParamList's text and are rebuilt with new
					// ParamList(text) on reading; the list must be non-null here.
					addString(company.getExtraFields().toString());
					addInt(company.getFullscreenLoadingDelaySec());
					addString(company.getType());
					addBoolean(company.isEnabled());
				}
			}
		});
	}

	/**
	 * Mirrors addCompanies field by field; a company whose marker says null comes back as null,
	 * not as an empty AdSettings.
	 */
	private Collection<AdSettings> getCompanies() {
		return getCollection(new ItemFactory<AdSettings>() {
			@Override
			public AdSettings create() {
				if (readNullMarker()) {
					return null;
				}
				AdSettings company = new AdSettings();
				company.setName(getString());
				company.setVersionTo(getInt());
				company.setVersionSince(getInt());
				company.setPublisherKey(getString());
				company.setEnableLocation(getBoolean());
				company.setAntiAdsBlockerKeyword(getString());
				company.setLogLoadingAttempt(getBoolean());
				company.setLogLoadingSuccess(getBoolean());
				company.setLogLoadingFailure(getBoolean());
				company.setLogClick(getBoolean());
				company.setHasBanner(getBoolean());
				company.setHasFullscreen(getBoolean());
				company.setSortValue(getInt());
				company.setExtraFields(new ParamList(getString()));
				company.setFullscreenLoadingDelaySec(getInt());
				company.setType(getString());
				company.setEnabled(getBoolean());
				return company;
			}
		});
	}

	/**
	 * A profile is a null marker, twelve scalar fields, then its banner and fullscreen backfill
	 * collections.
	 */
	private void addProfile(AdProfile profile) {
		if (!addNullMarker(profile)) {
			addString(profile.getName());
			addEnum(profile.getDefaultAdsLevel());
			addBoolean(profile.getEnableBanners());
			addEnum(profile.getTestMode());
			addInt(profile.getLoopDelaySec());
			addString(profile.getExtraFields().toString());
			addInt(profile.getFullscreenLoginPercentage());
			addInt(profile.getFullscreenEnterRoomPercentage());
			addInt(profile.getFullscreenExitRoomPercentage());
			addInt(profile.getFullscreenOpenProfilePercentage());
			addInt(profile.getFullscreenOpenPrivchatPercentage());
			addInt(profile.getFullscreenLoadingTimeoutSec());
			// Both backfill lists share one layout, so only their position tells banner from
			// fullscreen; getProfile must read banners first.
			addBackfills(profile.getBannerBackfills());
			addBackfills(profile.getFullscreenBackfills());
		}
	}

	/**
	 * Reads a profile in addProfile's order; a null marker yields null and consumes no further
	 * fields.
	 */
	private AdProfile getProfile() {
		if (readNullMarker()) {
			return null;
		}
		AdProfile profile = new AdProfile();
		profile.setName(getString());
		profile.setDefaultAdsLevel(getEnum(AdPolicy.class));
		profile.setEnableBanners(getBoolean());
		profile.setTestMode(getEnum(TestMode.class));
		profile.setLoopDelaySec(getInt());
		profile.setExtraFields(new ParamList(getString()));
		profile.setFullscreenLoginPercentage(getInt());
		profile.setFullscreenEnterRoomPercentage(getInt());
		profile.setFullscreenExitRoomPercentage(getInt());
		profile.setFullscreenOpenProfilePercentage(getInt());
		profile.setFullscreenOpenPrivchatPercentage(getInt());
		profile.setFullscreenLoadingTimeoutSec(getInt());
		profile.setBannerBackfills(getBackfills());
		profile.setFullscreenBackfills(getBackfills());
		return profile;
	}

	/**
	 * Each backfill is a null marker and eight fields; priority and keyword mode go as enums,
	 * which getBackfills reads with BackfillPriority and KeywordMode.
	 */
	private void addBackfills(Collection<AdBackfill> backfills) {
		addCollection(backfills, new ItemWriter<AdBackfill>() {
			@Override
			public void write(AdBackfill backfill) {
				if (!addNullMarker(backfill)) {
					addInt(backfill.getId());
					addString(backfill.getName());
					addEnum(backfill.getPriority());
					addInt(backfill.getPercentage());
					addString(backfill.getRestrictCompanyPublisherKey());
					addEnum(backfill.getKeywordsMode());
					addString(backfill.getCustomKeywords());
					addString(backfill.getExtraFields().toString());
				}
			}
		});
	}

	private Collection<AdBackfill> getBackfills() {
		return getCollection(new ItemFactory<AdBackfill>() {
			@Override
			public AdBackfill create() {
				if (readNullMarker()) {
					return null;
				}
				AdBackfill backfill = new AdBackfill();
				backfill.setId(getInt());
				backfill.setName(getString());
				backfill.setPriority(getEnum(BackfillPriority.class));
				backfill.setPercentage(getInt());
				backfill.setRestrictCompanyPublisherKey(getString());
				backfill.setKeywordsMode(getEnum(KeywordMode.class));
				backfill.setCustomKeywords(getString());
				backfill.setExtraFields(new ParamList(getString()));
				return backfill;
			}
		});
	}

}
