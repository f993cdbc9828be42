/*
 * Encodes and decodes profile-module records on a ServiceBase message. Every object is a null
 * marker followed by its fields, and each reader pulls the fields in exactly the order they were
 * written, so a mismatch shifts every later read. addValue and getSearchRequest are the matched
 * writer and reader for SearchRequest. The other methods read locations, search result pages, full
 * profiles and the moderator and admin field sets.
 */
package com.wellevel.common.protocol.modules.profile;

import com.wellevel.common.i18n.Translations.Language;
import com.wellevel.common.model.social.profile.Location;
import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.model.message.profile.SearchResult;

import java.util.Collection;
import java.util.Date;

/**
 * A message of the profile module (PROFILE) and the readers and writers of its records.
 */
public class ProfileMessage extends ServiceBase {
	public ProfileMessage(NetMessage message) {
		super(message);
	}

	public ProfileMessage() {
		super(ButtonLabel.AdSection.PROFILE);
	}

	/**
	 * A location is a null marker, then an id and a name. When the marker says null, the method
	 * returns null and reads nothing more.
	 */
	private Location readLocation() {
		if (readNullMarker()) {
			return null;
		}
		Long id = getLong();
		String name = getString();
		return new Location(id, name);
	}

	/**
	 * Each item of the collection is decoded by readLocation, which handles its own null marker.
	 */
	private Collection<Location> readLocationCollection() {
		return getCollection(new ItemFactory<Location>() {
			@Override
			public Location create() {
				return readLocation();
			}
		});
	}

	/**
	 * Three location collections follow the marker, read in the fixed order countries, regions,
	 * cities.
	 */
	public Locations getLocations() {
		if (readNullMarker()) {
			return null;
		}
		Collection<Location> countries = readLocationCollection();
		Collection<Location> regions = readLocationCollection();
		Collection<Location> cities = readLocationCollection();
		return new Locations(countries, regions, cities);
	}

	/**
	 * Writes the null marker, and the eleven filters only when the request is present.
	 * getSearchRequest reads them back in this same order, so a filter added here must be added
	 * there in the same position.
	 */
	public void addValue(SearchRequest request) {
		if (!addNullMarker(request)) {
			addString(request.getNickname());
			addLong(request.getCountryId());
			addLong(request.getRegionId());
			addLong(request.getCityId());
			addValue(request.getSpokenLanguage());
			addValue(request.getGender());
			addInt(request.getAgeFrom());
			addInt(request.getAgeTo());
			addValue(request.getRelationshipStatus());
			addValue(request.getLookingFor());
			addBoolean(request.isPictureOnly());
		}
	}

	/**
	 * Mirror of addValue: reads the eleven filters in the order they are written, decoding each
	 * enum with getEnum against the type listed here.
	 */
	public SearchRequest getSearchRequest() {
		if (readNullMarker()) {
			return null;
		}
		String nickname = getString();
		Long countryId = getLong();
		Long regionId = getLong();
		Long cityId = getLong();
		Language spokenLanguage = getEnum(Language.class);
		ButtonLabel.AdPlacement gender = getEnum(ButtonLabel.AdPlacement.class);
		Integer ageFrom = getInt();
		Integer ageTo = getInt();
		ButtonLabel.RelationshipStatus relationshipStatus = getEnum(ButtonLabel.RelationshipStatus.class);
		ButtonLabel.LookingFor lookingFor = getEnum(ButtonLabel.LookingFor.class);
		Boolean pictureOnly = getBoolean();
		return new SearchRequest(nickname, countryId, regionId, cityId, spokenLanguage, gender, ageFrom, ageTo,
				relationshipStatus, lookingFor, pictureOnly);
	}

	/**
	 * Each result has its own null marker, followed by the contact, the picture bytes, the
	 * location text and the private chat flag.
	 */
	public SearchResultPage getSearchResultPage() {
		if (readNullMarker()) {
			return null;
		}
		Collection<SearchResult> results = getCollection(new ItemFactory<SearchResult>() {
			@Override
			public SearchResult create() {
				if (readNullMarker()) {
					return null;
				}
				Contact contact = getContact();
				byte[] picture = getBytes();
				String location = getString();
				Boolean privateChat = getBoolean();
				return new SearchResult(contact, picture, location, privateChat);
			}
		});
		// The page count comes after the whole collection, so it can only be read once every
		// result has been consumed.
		Integer pageCount = getInt();
		return new SearchResultPage(results, pageCount);
	}

	/**
	 * Reads a whole profile in fixed order. The three locations go through readLocation, so each
	 * may be null on its own. Spoken languages and favourite games are read as enum collections.
	 */
	public ProfileRecord getProfileRecord() {
		if (readNullMarker()) {
			return null;
		}
		Contact user = getContact();
		Boolean editable = getBoolean();
		byte[] picture = getBytes();
		String firstName = getString();
		String lastName = getString();
		Location country = readLocation();
		Location region = readLocation();
		Location city = readLocation();
		Collection<Language> spokenLanguages = getEnumCollection(Language.class);
		ButtonLabel.RelationshipStatus relationshipStatus = getEnum(ButtonLabel.RelationshipStatus.class);
		ButtonLabel.LookingFor lookingFor = getEnum(ButtonLabel.LookingFor.class);
		String occupation = getString();
		String introduction = getString();
		Collection<ButtonLabel.AdSection> favoriteGames = getEnumCollection(ButtonLabel.AdSection.class);
		return new ProfileRecord(user, editable, picture, firstName, lastName, country, region, city, spokenLanguages,
				relationshipStatus, lookingFor, occupation, introduction, favoriteGames);
	}

	public ModeratorFields getModeratorFields() {
		if (readNullMarker()) {
			return null;
		}
		Integer level = getInt();
		Date registrationDate = getDate();
		String ip = getString();
		return new ModeratorFields(level, registrationDate, ip);
	}

	/**
	 * Nine fields follow the marker, in the same order as the ProfileAdminFields constructor
	 * parameters.
	 */
	public ProfileAdminFields getAdminFields() {
		if (readNullMarker()) {
			return null;
		}
		Long userId = getLong();
		Integer moderatorLevel = getInt();
		Date registrationDate = getDate();
		Date lastConnectionDate = getDate();
		String systemProperties = getString();
		String ip = getString();
		Integer overrideAdsLevel = getInt();
		Integer adsClickedCount = getInt();
		Date lastAdClickedDate = getDate();
		return new ProfileAdminFields(userId, moderatorLevel, registrationDate, lastConnectionDate, systemProperties, ip,
				overrideAdsLevel, adsClickedCount, lastAdClickedDate);
	}
}
