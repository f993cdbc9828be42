/*
 * Holds one ads profile as plain mutable properties with no logic of its own. Every field is a
 * wrapper, ParamList or collection, so an option that was never set reads as null rather than as a
 * default, and each reader must allow for that. getAdInfo returns the very same ParamList object
 * as getExtraFields. The two backfill collections are kept apart, one per placement, and each
 * getter hands back the stored object itself.
 */
package com.wellevel.shared.model.config.ads;

import com.wellevel.pool.math.ParamList;
import com.wellevel.shared.model.config.ads.AdConstants.AdPolicy;
import com.wellevel.shared.model.config.ads.AdConstants.TestMode;

import java.util.Collection;

/**
 * One ads profile (the admin form's "restrict"): its default ads level, test mode, banner and
 * fullscreen options, and its backfills for each placement. The client reads its extra fields as
 * the ad info.
 */
public class AdProfile {

	private String name;
	/**
	 * Nullable: an unset profile gives null here, not NO_ADS.
	 */
	private AdPolicy defaultAdsLevel;
	/**
	 * Boolean wrapper: null means the option was never set, and unboxing it directly in an if
	 * would throw NullPointerException.
	 */
	private Boolean enableBanners;
	private TestMode testMode;
	// Seconds a banner slot waits before trying its backfills again once all of them failed.
	private Integer loopDelaySec;
	private ParamList extraFields;
	/**
	 * Fullscreen chances are stored per trigger (login, entering a room, leaving a room, opening a
	 * profile, opening a private chat), each kept exactly as set, with no range check in this
	 * class.
	 */
	private Integer fullscreenLoginPercentage;
	private Integer fullscreenEnterRoomPercentage;
	private Integer fullscreenExitRoomPercentage;
	private Integer fullscreenOpenProfilePercentage;
	private Integer fullscreenOpenPrivchatPercentage;
	// Seconds a fullscreen slot may take to load before it gives up.
	private Integer fullscreenLoadingTimeoutSec;
	/**
	 * The setters keep the caller's collection itself rather than a copy, so later changes to that
	 * collection show through the getters.
	 */
	private Collection<AdBackfill> bannerBackfills;
	private Collection<AdBackfill> fullscreenBackfills;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public AdPolicy getDefaultAdsLevel() { return defaultAdsLevel; }
	public void setDefaultAdsLevel(AdPolicy defaultAdsLevel) { this.defaultAdsLevel = defaultAdsLevel; }

	public Boolean getEnableBanners() { return enableBanners; }
	public void setEnableBanners(Boolean enableBanners) { this.enableBanners = enableBanners; }

	public TestMode getTestMode() { return testMode; }
	public void setTestMode(TestMode testMode) { this.testMode = testMode; }

	public Integer getLoopDelaySec() { return loopDelaySec; }
	public void setLoopDelaySec(Integer loopDelaySec) { this.loopDelaySec = loopDelaySec; }

	public ParamList getExtraFields() { return extraFields; }
	public void setExtraFields(ParamList extraFields) { this.extraFields = extraFields; }

	/**
	 * Alias of getExtraFields with no setter of its own, so the ad info can only be changed
	 * through setExtraFields.
	 */
	public ParamList getAdInfo() { return extraFields; }

	public Integer getFullscreenLoginPercentage() { return fullscreenLoginPercentage; }
	public void setFullscreenLoginPercentage(Integer fullscreenLoginPercentage) { this.fullscreenLoginPercentage = fullscreenLoginPercentage; }

	public Integer getFullscreenEnterRoomPercentage() { return fullscreenEnterRoomPercentage; }
	public void setFullscreenEnterRoomPercentage(Integer fullscreenEnterRoomPercentage) { this.fullscreenEnterRoomPercentage = fullscreenEnterRoomPercentage; }

	public Integer getFullscreenExitRoomPercentage() { return fullscreenExitRoomPercentage; }
	public void setFullscreenExitRoomPercentage(Integer fullscreenExitRoomPercentage) { this.fullscreenExitRoomPercentage = fullscreenExitRoomPercentage; }

	public Integer getFullscreenOpenProfilePercentage() { return fullscreenOpenProfilePercentage; }
	public void setFullscreenOpenProfilePercentage(Integer fullscreenOpenProfilePercentage) { this.fullscreenOpenProfilePercentage = fullscreenOpenProfilePercentage; }

	public Integer getFullscreenOpenPrivchatPercentage() { return fullscreenOpenPrivchatPercentage; }
	public void setFullscreenOpenPrivchatPercentage(Integer fullscreenOpenPrivchatPercentage) { this.fullscreenOpenPrivchatPercentage = fullscreenOpenPrivchatPercentage; }

	public Integer getFullscreenLoadingTimeoutSec() { return fullscreenLoadingTimeoutSec; }
	public void setFullscreenLoadingTimeoutSec(Integer fullscreenLoadingTimeoutSec) { this.fullscreenLoadingTimeoutSec = fullscreenLoadingTimeoutSec; }

	public Collection<AdBackfill> getBannerBackfills() { return bannerBackfills; }
	public void setBannerBackfills(Collection<AdBackfill> bannerBackfills) { this.bannerBackfills = bannerBackfills; }

	public Collection<AdBackfill> getFullscreenBackfills() { return fullscreenBackfills; }
	public void setFullscreenBackfills(Collection<AdBackfill> fullscreenBackfills) { this.fullscreenBackfills = fullscreenBackfills; }

}
