package com.wellevel.shared.model.config.ads;

import com.wellevel.pool.math.ParamList;
import com.wellevel.shared.model.config.ads.AdConstants.BackfillPriority;
import com.wellevel.shared.model.config.ads.AdConstants.KeywordMode;

/**
 * One ad unit of a profile for one placement. A slot tries its backfills by priority and, within a
 * priority, in an order drawn by their percentage. A publisher key restricts it to the company with
 * that key. The client reads its name as the ad tag, its keywords mode and custom keywords as the
 * keyword mode and keywords, and its extra fields as the ad info.
 */
public class AdBackfill {

	private Integer id;
	private String name;
	private BackfillPriority priority;
	private Integer percentage;
	private String restrictCompanyPublisherKey;
	private KeywordMode keywordsMode;
	private String customKeywords;
	private ParamList extraFields;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getTag() { return name; }

	public BackfillPriority getPriority() { return priority; }
	public void setPriority(BackfillPriority priority) { this.priority = priority; }

	public Integer getPercentage() { return percentage; }
	public void setPercentage(Integer percentage) { this.percentage = percentage; }

	public String getRestrictCompanyPublisherKey() { return restrictCompanyPublisherKey; }
	public void setRestrictCompanyPublisherKey(String restrictCompanyPublisherKey) { this.restrictCompanyPublisherKey = restrictCompanyPublisherKey; }

	public KeywordMode getKeywordsMode() { return keywordsMode; }
	public void setKeywordsMode(KeywordMode keywordsMode) { this.keywordsMode = keywordsMode; }

	public KeywordMode getKeywordMode() { return keywordsMode; }

	public String getCustomKeywords() { return customKeywords; }
	public void setCustomKeywords(String customKeywords) { this.customKeywords = customKeywords; }

	public String getKeywords() { return customKeywords; }

	public ParamList getExtraFields() { return extraFields; }
	public void setExtraFields(ParamList extraFields) { this.extraFields = extraFields; }

	public ParamList getAdInfo() { return extraFields; }

}
