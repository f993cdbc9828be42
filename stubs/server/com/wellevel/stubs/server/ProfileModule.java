// Stand-in for the real game server's PROFILE module (outside this project), not a rebuilt one: the
// profiles users fill in, their "cool" votes and a search over them, kept in memory. Messages are read
// and written through the client's own ProfileMessage, in the order its ProfileService reads them.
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
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProfileModule implements GameServer.ModuleHandler {

	/** The real server's page size is not known to the client; this one is the stand-in's. */
	private static final int PAGE_SIZE = 10;

	/** What a user put in a profile; locations are kept as ids only (the stand-in knows no places). */
	private static class Profile {
		private final Contact user;
		private byte[] picture;
		private String firstName;
		private String lastName;
		private Collection<Language> spokenLanguages = new ArrayList<>();
		private ButtonLabel.RelationshipStatus relationshipStatus;
		private ButtonLabel.LookingFor lookingFor;
		private String occupation;
		private String introduction;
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
		profiles.computeIfAbsent(connection.getUser().getName(), name -> new Profile(connection.getUser()));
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
			writeProfile(answer, profile, profile == mine);
			break;
		}
		case UPDATE_PROFILE_FIELD_STRING: {
			ProfileField field = request.getEnum(ProfileField.class);
			String value = request.getString();

			if (field == ProfileField.FIRST_NAME) {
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
		case UPDATE_PROFILE_FIELDS_SPOKEN_LANGUAGES:
			mine.spokenLanguages = request.getEnumCollection(Language.class);
			return;
		case GET_POSSIBLE_LOCATIONS: {
			// the stand-in has no list of countries, regions and cities: every list comes back empty
			Integer slotId = request.getInt();

			answer.addEnum(ResponseKind.ON_POSSIBLE_LOCATIONS_RECEIVED);
			answer.addContact(me);
			answer.addInt(slotId);
			answer.addNullMarker(answer);
			for (int i = 0; i < 3; i++) {
				answer.addNullMarker(answer);
				answer.addInt(0);
			}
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

	private static void writeProfile(ProfileMessage answer, Profile profile, Boolean editable) {
		answer.addNullMarker(profile);
		answer.addContact(profile.user);
		answer.addBoolean(editable);
		answer.addBytes(profile.picture);
		answer.addString(profile.firstName);
		answer.addString(profile.lastName);
		answer.addNullMarker(null);
		answer.addNullMarker(null);
		answer.addNullMarker(null);
		answer.addEnumCollection(profile.spokenLanguages);
		answer.addEnum(profile.relationshipStatus);
		answer.addEnum(profile.lookingFor);
		answer.addString(profile.occupation);
		answer.addString(profile.introduction);
		answer.addEnumCollection(new ArrayList<ButtonLabel.AdSection>());
	}

	/** Filters on what profiles hold (nickname part, gender, age, languages, status, picture); locations are not kept. */
	private void search(ProfileMessage answer, SearchRequest filter, Integer page) {
		List<Profile> found = new ArrayList<>();

		for (Profile profile : profiles.values()) {
			Contact user = profile.user;

			if ((filter.getNickname() == null || user.getName().toLowerCase().contains(filter.getNickname().toLowerCase()))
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
			answer.addString("");
			answer.addBoolean(connection != null && profile.user.equals(connection.getUser()));
		}
		answer.addInt((found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
	}
}
