// Stand-in for the real game server's PROFILE module (outside this project), not a rebuilt one: the
// profiles users fill in, their "cool" votes and a search over them, kept in memory. Messages are read
// and written through the client's own ProfileMessage, in the order its ProfileService reads them.
// Places come from a plain list of its own (the real server's list of places is not known here).
package com.wellevel.stubs.server;

import com.wellevel.common.i18n.Translations.Language;
import com.wellevel.common.protocol.modules.profile.ProfileListener.ProfileField;
import com.wellevel.common.protocol.modules.profile.ProfileListener.ResponseKind;
import com.wellevel.common.protocol.modules.profile.ProfileMessage;
import com.wellevel.common.protocol.modules.profile.ProfileRequest.Kind;
import com.wellevel.common.protocol.modules.profile.SearchRequest;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ProfileModule implements GameServer.ModuleHandler {

	/** The real server's page size is not known to the client; this one is the stand-in's. */
	private static final int PAGE_SIZE = 10;

	/** What a user put in a profile; its place as ids of the plain list. */
	private static class Profile {
		private final Contact user;
		private byte[] picture;
		private String firstName;
		private String lastName;
		private Long countryId;
		private Long regionId;
		private Long cityId;
		/** A plain number of entries, unset ones null, one drop-down each in the client: three is the stand-in's choice. */
		private Collection<Language> spokenLanguages = new ArrayList<>(Arrays.asList(new Language[3]));
		private ButtonLabel.RelationshipStatus relationshipStatus;
		private ButtonLabel.LookingFor lookingFor;
		private String occupation;
		private String introduction;
		/** When the profile began, at the user's first login: the stand-in's registration date. */
		private final Date created = new Date();
		private Date lastLogin;
		/** Who voted on this profile, and how. */
		private final Map<String, Boolean> coolVotes = new ConcurrentHashMap<>();

		Profile(Contact user) {
			this.user = user;
		}
	}

	/** Profiles of every user who has logged in, by login name. */
	private final Map<String, Profile> profiles = new ConcurrentHashMap<>();
	/** The connection each user last logged in on, for the search results' private chat flag. */
	private final Map<String, GameServer.Connection> connections = new ConcurrentHashMap<>();
	private final RoomModule rooms;
	/** A user's moderator level, null for users who are no moderators. */
	private final Function<String, Integer> levels;

	/** Favourite games are the game sections whose rooms the user entered; staff get moderator fields. */
	ProfileModule(RoomModule rooms, Function<String, Integer> levels) {
		this.rooms = rooms;
		this.levels = levels;
	}

	/**
	 * The plain list of places: countries 1 and 2, each with regions 11, 12 (21, 22), each with
	 * cities 111, 112 and so on; a place's children have its id followed by one more digit.
	 */
	private static List<Long> places(Long parent) {
		List<Long> places = new ArrayList<>();

		if (parent == null || parent < 100) {
			for (long i = 1; i <= 2; i++) {
				places.add(parent == null ? i : parent * 10 + i);
			}
		}
		return places;
	}

	/** "Country 1", "Region 1.2", "City 1.2.1": the place's digits name it. */
	private static String placeName(Long id) {
		String digits = String.valueOf(id);
		String kind = digits.length() == 1 ? "Country " : digits.length() == 2 ? "Region " : "City ";

		return kind + String.join(".", digits.split(""));
	}

	private static void addPlace(ProfileMessage answer, Long id) {
		if (!answer.addNullMarker(id)) {
			answer.addLong(id);
			answer.addString(placeName(id));
		}
	}

	/** Locations: every country, the regions of the country, the cities of the region. */
	private static void addPlaces(ProfileMessage answer, Long countryId, Long regionId) {
		answer.addNullMarker(answer);
		for (List<Long> level : Arrays.asList(places(null), countryId == null ? new ArrayList<Long>() : places(countryId),
				regionId == null ? new ArrayList<Long>() : places(regionId))) {
			answer.addNullMarker(level);
			answer.addInt(level.size());
			for (Long id : level) {
				addPlace(answer, id);
			}
		}
	}

	/** ON_POSSIBLE_LOCATIONS_RECEIVED for the slot (null: the user's own profile form). */
	private static void sendPlaces(GameServer.Connection connection, Integer slotId, Long countryId, Long regionId) {
		ProfileMessage answer = new ProfileMessage();

		answer.addEnum(ResponseKind.ON_POSSIBLE_LOCATIONS_RECEIVED);
		answer.addContact(connection.getUser());
		answer.addInt(slotId);
		addPlaces(answer, countryId, regionId);
		connection.send(answer);
	}

	/** The user's profile picture, for a moderator (MODERATOR module). */
	byte[] picture(String name) {
		Profile profile = profiles.get(name);
		return profile == null ? null : profile.picture;
	}

	/** A moderator's erasing (MODERATOR module): the picture alone, or the whole profile. */
	void erase(String name, boolean pictureOnly) {
		Profile profile = profiles.get(name);
		if (profile != null) {
			profile.picture = null;
			if (!pictureOnly) {
				profiles.put(name, new Profile(profile.user));
			}
		}
	}

	@Override
	public void onLogin(GameServer.Connection connection) {
		profiles.computeIfAbsent(connection.getUser().getName(), name -> new Profile(connection.getUser())).lastLogin = new Date();
		connections.put(connection.getUser().getName(), connection);
	}

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		ProfileMessage request = new ProfileMessage(message);
		Kind kind = request.getEnum(Kind.class);
		Contact me = connection.getUser();

		if (kind == null || me == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored a PROFILE message");
			return;
		}
		Profile mine = profiles.get(me.getName());
		ProfileMessage answer = new ProfileMessage();

		switch (kind) {
		case GET_PROFILE: {
			Profile profile = of(request.getContact());

			if (profile == null) {
				return;
			}
			answer.addEnum(ResponseKind.ON_PROFILE_RECEIVED);
			writeProfile(answer, profile, profile == mine, rooms.gamesOf(profile.user.getName()));
			connection.send(answer);
			if (profile == mine) {
				// the client asks no places for its own profile: they come unasked and unlock its edits
				sendPlaces(connection, null, mine.countryId, mine.regionId);
			}
			if (levels.apply(me.getName()) != null) {
				ProfileMessage fields = new ProfileMessage();

				fields.addEnum(ResponseKind.ON_PROFILE_MODERATOR_FIELDS_RECEIVED);
				fields.addContact(profile.user);
				fields.addNullMarker(fields);
				fields.addInt(levels.apply(profile.user.getName()));
				// the address is this machine's
				fields.addDate(profile.created);
				fields.addString("127.0.0.1");
				connection.send(fields);
			}
			if (levels.apply(me.getName()) != null && ButtonLabel.isAdmin(levels.apply(me.getName()))) {
				ProfileMessage fields = new ProfileMessage();

				// ads figures are the ads module's, the client's system properties the real server's: not given here
				fields.addEnum(ResponseKind.ON_PROFILE_ADMIN_FIELDS_RECEIVED);
				fields.addContact(profile.user);
				fields.addNullMarker(fields);
				fields.addLong(profile.user.getId());
				fields.addInt(levels.apply(profile.user.getName()));
				fields.addDate(profile.created);
				fields.addDate(profile.lastLogin);
				fields.addString(null);
				fields.addString("127.0.0.1");
				fields.addInt(null);
				fields.addInt(null);
				fields.addDate(null);
				connection.send(fields);
			}
			return;
		}
		case UPDATE_PROFILE_FIELD_STRING: {
			ProfileField field = request.getEnum(ProfileField.class);
			String value = request.getString();

			if (field == ProfileField.RELATIONSHIP_STATUS) {
				mine.relationshipStatus = value == null ? null : ButtonLabel.RelationshipStatus.valueOf(value);
			} else if (field == ProfileField.LOOKING_FOR) {
				mine.lookingFor = value == null ? null : ButtonLabel.LookingFor.valueOf(value);
			} else if (field == ProfileField.FIRST_NAME) {
				mine.firstName = value;
			} else if (field == ProfileField.LAST_NAME) {
				mine.lastName = value;
			} else if (field == ProfileField.OCCUPATION) {
				mine.occupation = value;
			} else if (field == ProfileField.INTRODUCING_MYSELF) {
				mine.introduction = value;
			}
			return;
		}
		case UPDATE_PROFILE_FIELD_INTEGER: {
			ProfileField field = request.getEnum(ProfileField.class);
			Integer value = request.getInt();

			if (field == ProfileField.RELATIONSHIP_STATUS) {
				mine.relationshipStatus = value == null ? null : ButtonLabel.RelationshipStatus.values()[value];
			} else if (field == ProfileField.LOOKING_FOR) {
				mine.lookingFor = value == null ? null : ButtonLabel.LookingFor.values()[value];
			}
			return;
		}
		case UPDATE_PROFILE_PICTURE:
			mine.picture = request.getBytes();
			return;
		case UPDATE_PROFILE_FIELDS_LOCATION:
			mine.countryId = request.getLong();
			mine.regionId = request.getLong();
			mine.cityId = request.getLong();
			sendPlaces(connection, null, mine.countryId, mine.regionId);
			return;
		case UPDATE_PROFILE_FIELDS_SPOKEN_LANGUAGES:
			mine.spokenLanguages = request.getEnumCollection(Language.class);
			return;
		case GET_POSSIBLE_LOCATIONS: {
			Integer slotId = request.getInt();
			Long countryId = request.getLong();
			Long regionId = request.getLong();

			sendPlaces(connection, slotId, countryId, countryId == null ? null : regionId);
			return;
		}
		case GET_MODERATIONS_LIST: {
			// the moderations themselves are the moderator module's: none are listed here
			Contact contact = request.getContact();

			answer.addEnum(ResponseKind.ON_MODERATIONS_LIST_RECEIVED);
			answer.addContact(contact);
			answer.addInt(request.getInt());
			answer.addNullMarker(answer);
			answer.addInt(0);
			answer.addNullMarker(answer);
			answer.addInt(0);
			break;
		}
		case SEARCH_PROFILE:
			search(answer, request.getSearchRequest(), request.getInt());
			break;
		case GET_COOL_COUNT: {
			Contact contact = request.getContact();
			Profile profile = of(contact);
			long count = profile == null ? 0 : profile.coolVotes.values().stream().filter(vote -> vote).count();

			answer.addEnum(ResponseKind.ON_COOL_COUNT_RECEIVED);
			answer.addContact(contact);
			answer.addLong(count);
			break;
		}
		case GET_COOL_MY_ADVICE: {
			Contact contact = request.getContact();
			Profile profile = of(contact);

			answer.addEnum(ResponseKind.ON_COOL_MY_ADVICE_RECEIVED);
			answer.addContact(contact);
			answer.addBoolean(profile == null ? null : profile.coolVotes.get(me.getName()));
			break;
		}
		case SET_COOL_MY_ADVICE: {
			Profile profile = of(request.getContact());
			Boolean vote = request.getBoolean();

			if (profile != null && vote != null) {
				profile.coolVotes.put(me.getName(), vote);
			}
			return;
		}
		default:
			GameServer.log("session " + connection.getSessionId() + ": ignored PROFILE " + kind);
			return;
		}
		connection.send(answer);
	}

	private Profile of(Contact contact) {
		return contact == null ? null : profiles.get(contact.getName());
	}

	private static void writeProfile(ProfileMessage answer, Profile profile, Boolean editable, Collection<ButtonLabel.AdSection> games) {
		answer.addNullMarker(profile);
		answer.addContact(profile.user);
		answer.addBoolean(editable);
		answer.addBytes(profile.picture);
		answer.addString(profile.firstName);
		answer.addString(profile.lastName);
		addPlace(answer, profile.countryId);
		addPlace(answer, profile.regionId);
		addPlace(answer, profile.cityId);
		answer.addEnumCollection(profile.spokenLanguages);
		answer.addEnum(profile.relationshipStatus);
		answer.addEnum(profile.lookingFor);
		answer.addString(profile.occupation);
		answer.addString(profile.introduction);
		answer.addEnumCollection(games);
	}

	/** Filters on what profiles hold (nickname part, place, gender, age, languages, status, picture). */
	private void search(ProfileMessage answer, SearchRequest filter, Integer page) {
		List<Profile> found = new ArrayList<>();

		for (Profile profile : profiles.values()) {
			Contact user = profile.user;

			if ((filter.getNickname() == null || user.getName().toLowerCase().contains(filter.getNickname().toLowerCase()))
					&& (filter.getCountryId() == null || filter.getCountryId().equals(profile.countryId))
					&& (filter.getRegionId() == null || filter.getRegionId().equals(profile.regionId))
					&& (filter.getCityId() == null || filter.getCityId().equals(profile.cityId))
					&& (filter.getGender() == null || filter.getGender() == user.getGender())
					&& (filter.getAgeFrom() == null || user.getAge() >= filter.getAgeFrom())
					&& (filter.getAgeTo() == null || user.getAge() <= filter.getAgeTo())
					&& (filter.getSpokenLanguage() == null || profile.spokenLanguages.contains(filter.getSpokenLanguage()))
					&& (filter.getRelationshipStatus() == null || filter.getRelationshipStatus() == profile.relationshipStatus)
					&& (filter.getLookingFor() == null || filter.getLookingFor() == profile.lookingFor)
					&& (!Boolean.TRUE.equals(filter.isPictureOnly()) || profile.picture != null)) {
				found.add(profile);
			}
		}
		int from = Math.min(page * PAGE_SIZE, found.size());
		List<Profile> shown = found.subList(from, Math.min(from + PAGE_SIZE, found.size()));

		answer.addEnum(ResponseKind.ON_SEARCH_PROFILE_RESULTS_RECEIVED);
		answer.addValue(filter);
		answer.addInt(page);
		answer.addNullMarker(shown);
		answer.addNullMarker(shown);
		answer.addInt(shown.size());
		for (Profile profile : shown) {
			GameServer.Connection connection = connections.get(profile.user.getName());

			answer.addNullMarker(profile);
			answer.addContact(profile.user);
			answer.addBytes(profile.picture);
			StringBuilder place = new StringBuilder();

			for (Long id : new Long[] { profile.cityId, profile.regionId, profile.countryId }) {
				if (id != null) {
					place.append(place.length() > 0 ? ", " : "").append(placeName(id));
				}
			}
			answer.addString(place.toString());
			answer.addBoolean(connection != null && profile.user.equals(connection.getUser()));
		}
		answer.addInt((found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
	}
}
