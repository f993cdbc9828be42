/*
 * Holds the eleven filters of a profile search, set once in the constructor and read through
 * getters. ProfileMessage.addValue writes them and getSearchRequest reads them back in the
 * constructor's parameter order.
 */
package com.wellevel.common.protocol.modules.profile;

import com.wellevel.common.i18n.Translations;
import com.wellevel.pool.math.ButtonLabel;

import java.io.Serializable;

/**
 * The filters of a profile search. The server echoes them back with each result page.
 */
public class SearchRequest implements Serializable {
	private String nickname;
	private Long countryId;
	private Long regionId;
	private Long cityId;
	private Translations.Language spokenLanguage;
	/**
	 * The gender filter is typed as ButtonLabel.AdPlacement, and both writer and reader use that
	 * enum type.
	 */
	private ButtonLabel.AdPlacement gender;
	/**
	 * The two age bounds are separate integers, and nothing here checks that ageFrom is not above
	 * ageTo.
	 */
	private Integer ageFrom;
	private Integer ageTo;
	private ButtonLabel.RelationshipStatus relationshipStatus;
	private ButtonLabel.LookingFor lookingFor;
	private Boolean pictureOnly;

	/**
	 * Every argument is stored as given, with no null or range check.
	 */
	public SearchRequest(String nickname, Long countryId, Long regionId, Long cityId, Translations.Language spokenLanguage,
			ButtonLabel.AdPlacement gender, Integer ageFrom, Integer ageTo, ButtonLabel.RelationshipStatus relationshipStatus,
			ButtonLabel.LookingFor lookingFor, Boolean pictureOnly) {
		this.nickname = nickname;
		this.countryId = countryId;
		this.regionId = regionId;
		this.cityId = cityId;
		this.spokenLanguage = spokenLanguage;
		this.gender = gender;
		this.ageFrom = ageFrom;
		this.ageTo = ageTo;
		this.relationshipStatus = relationshipStatus;
		this.lookingFor = lookingFor;
		this.pictureOnly = pictureOnly;
	}

	public String getNickname() {
		return nickname;
	}

	public Long getCountryId() {
		return countryId;
	}

	public Long getRegionId() {
		return regionId;
	}

	public Long getCityId() {
		return cityId;
	}

	public Translations.Language getSpokenLanguage() {
		return spokenLanguage;
	}

	public ButtonLabel.AdPlacement getGender() {
		return gender;
	}

	public Integer getAgeFrom() {
		return ageFrom;
	}

	public Integer getAgeTo() {
		return ageTo;
	}

	public ButtonLabel.RelationshipStatus getRelationshipStatus() {
		return relationshipStatus;
	}

	public ButtonLabel.LookingFor getLookingFor() {
		return lookingFor;
	}

	public Boolean isPictureOnly() {
		return pictureOnly;
	}
}
