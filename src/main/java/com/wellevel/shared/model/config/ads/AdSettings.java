package com.wellevel.shared.model.config.ads;

import com.wellevel.pool.math.ParamList;

/**
 * One ad company (network) as the admin form edits it and as the client receives it in its ads
 * parameters. The client reads some fields under its own names: the host looked for by the ad
 * blocker check is the anti-ads-blocker keyword, the ad info is the extra fields, and the value an
 * interstitial provider hands on when it loads is the fullscreen loading delay.
 */
public class AdSettings {

	private String name;
	private Integer versionTo;
	private Integer versionSince;
	private String publisherKey;
	private Boolean enableLocation;
	private String antiAdsBlockerKeyword;
	private Boolean logLoadingAttempt;
	private Boolean logLoadingSuccess;
	private Boolean logLoadingFailure;
	private Boolean logClick;
	private Boolean hasBanner;
	private Boolean hasFullscreen;
	private Integer sortValue;
	private ParamList extraFields;
	private Integer fullscreenLoadingDelaySec;
	// The provider kind AdFactory picks by ("ADMOB", "ADMOBMED", "ADMOBINT").
	private String type;
	private Boolean enabled;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public Integer getVersionTo() { return versionTo; }
	public void setVersionTo(Integer versionTo) { this.versionTo = versionTo; }

	public Integer getVersionSince() { return versionSince; }
	public void setVersionSince(Integer versionSince) { this.versionSince = versionSince; }

	public String getPublisherKey() { return publisherKey; }
	public void setPublisherKey(String publisherKey) { this.publisherKey = publisherKey; }

	public Boolean getEnableLocation() { return enableLocation; }
	public void setEnableLocation(Boolean enableLocation) { this.enableLocation = enableLocation; }

	public String getAntiAdsBlockerKeyword() { return antiAdsBlockerKeyword; }
	public void setAntiAdsBlockerKeyword(String antiAdsBlockerKeyword) { this.antiAdsBlockerKeyword = antiAdsBlockerKeyword; }

	public String getHost() { return antiAdsBlockerKeyword; }

	public Boolean getLogLoadingAttempt() { return logLoadingAttempt; }
	public void setLogLoadingAttempt(Boolean logLoadingAttempt) { this.logLoadingAttempt = logLoadingAttempt; }

	public Boolean getLogLoadingSuccess() { return logLoadingSuccess; }
	public void setLogLoadingSuccess(Boolean logLoadingSuccess) { this.logLoadingSuccess = logLoadingSuccess; }

	public Boolean getLogLoadingFailure() { return logLoadingFailure; }
	public void setLogLoadingFailure(Boolean logLoadingFailure) { this.logLoadingFailure = logLoadingFailure; }

	public Boolean getLogClick() { return logClick; }
	public void setLogClick(Boolean logClick) { this.logClick = logClick; }

	public Boolean getHasBanner() { return hasBanner; }
	public void setHasBanner(Boolean hasBanner) { this.hasBanner = hasBanner; }

	public Boolean getHasFullscreen() { return hasFullscreen; }
	public void setHasFullscreen(Boolean hasFullscreen) { this.hasFullscreen = hasFullscreen; }

	public Integer getSortValue() { return sortValue; }
	public void setSortValue(Integer sortValue) { this.sortValue = sortValue; }

	public ParamList getExtraFields() { return extraFields; }
	public void setExtraFields(ParamList extraFields) { this.extraFields = extraFields; }

	public ParamList getAdInfo() { return extraFields; }

	public Integer getFullscreenLoadingDelaySec() { return fullscreenLoadingDelaySec; }
	public void setFullscreenLoadingDelaySec(Integer fullscreenLoadingDelaySec) { this.fullscreenLoadingDelaySec = fullscreenLoadingDelaySec; }

	public Integer getMaxLoads() { return fullscreenLoadingDelaySec; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	public Boolean isEnabled() { return enabled; }
	public void setEnabled(Boolean enabled) { this.enabled = enabled; }

}
