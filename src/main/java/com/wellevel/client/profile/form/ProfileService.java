/*
 * Translates between profile network messages and Java calls. Incoming messages reach
 * handleMessage, which reads a ResponseKind and then that reply's fields in a fixed order. It
 * passes them to the ProfileEventRouter that this service creates and owns. Each request method
 * builds a ProfileMessage with a Kind tag followed by its arguments and sends it through the
 * session controller. Connect and disconnect are forwarded to the router.
 */
package com.wellevel.client.profile.form;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.common.i18n.Translations.Language;
import com.wellevel.net.events.NetMessage;
import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.common.protocol.admin.moderation.ModerationList;
import com.wellevel.common.protocol.admin.moderation.ModerationMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.protocol.modules.profile.Locations;
import com.wellevel.common.protocol.modules.profile.ModeratorFields;
import com.wellevel.common.protocol.modules.profile.ProfileAdminFields;
import com.wellevel.common.protocol.modules.profile.ProfileListener.ProfileField;
import com.wellevel.common.protocol.modules.profile.ProfileListener.ResponseKind;
import com.wellevel.common.protocol.modules.profile.ProfileMessage;
import com.wellevel.common.protocol.modules.profile.ProfileRecord;
import com.wellevel.common.protocol.modules.profile.ProfileRequest;
import com.wellevel.common.protocol.modules.profile.SearchRequest;
import com.wellevel.common.protocol.modules.profile.SearchResultPage;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

/**
 * Provides access to profile services.
 */
public class ProfileService implements ChatListener, ProfileRequest {
  private SessionController connection;
  private ProfileEventRouter router;

  /**
   * Exposes the router as this service's client listener so profile callbacks reach it.
   */
  @Override
  public ClientListener getClient() {
    return router;
  }

  public ProfileService(ClientCore uiFactory, SessionController connection) {
    this.connection = connection;
    this.router = new ProfileEventRouter(uiFactory, connection, this);
  }

  public void onConnect(Misc session) {
    router.onOpen(session);
  }

  public void handleMessage(Misc session, NetMessage message) {
    // Wraps the raw network message so typed fields can be read off it in sequence.
    ProfileMessage response = new ProfileMessage(message);
    // The reply kind is read first, and each case then reads the remaining fields. Their order
    // must match the order the sender wrote them in, since reading out of order shifts every later
    // value.
    ResponseKind kind = response.getEnum(ResponseKind.class);
    switch (kind) {
    case ON_POSSIBLE_LOCATIONS_RECEIVED:
      //
      // When a country, region, or city is selected, the values for the other two need to be
      // updated or reset.
      //
      Contact profileId = response.getContact();
      // A null slot id routes the locations to a profile form and a set one to the search filters,
      // as decided in ProfileEventRouter.
      Integer slotId = response.getInt();
      Locations results = response.getLocations();
      router.onPossibleLocations(session, profileId, slotId, results);
      break;
    case ON_SEARCH_PROFILE_RESULTS_RECEIVED:
      SearchRequest searchResult = response.getSearchRequest();
      Integer forPage = response.getInt();
      SearchResultPage searchResultPage = response.getSearchResultPage();
      router.onSearchResults(session, searchResult, forPage, searchResultPage);
      break;
    case ON_PROFILE_RECEIVED:
      ProfileRecord profileRecord = response.getProfileRecord();
      router.onProfile(session, profileRecord);
      break;
    case ON_PROFILE_MODERATOR_FIELDS_RECEIVED:
      Contact contact = response.getContact();
      ModeratorFields fields = response.getModeratorFields();
      router.onModeratorFields(session, contact, fields);
      break;
    case ON_PROFILE_ADMIN_FIELDS_RECEIVED:
      contact = response.getContact();
      ProfileAdminFields adminFields = response.getAdminFields();
      router.onAdminFields(session, contact, adminFields);
      break;
    case ON_MODERATIONS_LIST_RECEIVED:
      // Moderation replies wrap the same message, so the moderation list can be read with
      // ModerationMessage's reader after the contact and page number.
      ModerationMessage moderationResponse = new ModerationMessage(response);
      contact = moderationResponse.getContact();
      Integer forPage2 = moderationResponse.getInt();
      ModerationList moderations = moderationResponse.readModerationList();
      router.onModerationsList(session, contact, forPage2, moderations);
      break;
    case ON_COOL_COUNT_RECEIVED:
      contact = response.getContact();
      Long count = response.getLong();
      router.onCoolCount(session, contact, count);
      break;
    case ON_COOL_MY_ADVICE_RECEIVED:
      contact = response.getContact();
      Boolean vote = response.getBoolean();
      router.onCoolMyAdvice(session, contact, vote);
      break;
    default:
      // Any reply kind without a case prints its name and ends the whole process with exit status
      // 1.
      System.err.println("Unhandled message " + kind.toString());
      System.exit(1);
    }
  }

  public void onDisconnect(Misc session) {
    router.onClose(session);
  }

  public void requestProfile(Misc session, Contact contact) {
    ProfileMessage request = new ProfileMessage();
    // Requests share one layout: the Kind tag first, then the arguments in parameter order.
    request.addEnum(Kind.GET_PROFILE);
    request.addValue(contact);
    connection.send(request);
  }

  public void updateProfileString(Misc session, ProfileField field, String value) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.UPDATE_PROFILE_FIELD_STRING);
    // The field enum tells the receiver which profile value the string replaces;
    // updateProfileInteger uses the same layout with an int.
    request.addEnum(field);
    request.addString(value);
    connection.send(request);
  }

  public void updateProfileInteger(Misc session, ProfileField field, Integer value) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.UPDATE_PROFILE_FIELD_INTEGER);
    request.addEnum(field);
    request.addInt(value);
    connection.send(request);
  }

  public void updateProfilePicture(Misc session, byte[] fullPro, byte[] thumbNail) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.UPDATE_PROFILE_PICTURE);
    // Both images go as raw byte arrays, the full picture first and then the thumbnail.
    request.addBytes(fullPro);
    request.addBytes(thumbNail);
    connection.send(request);
  }

  public void updateProfileLocation(Misc session, Long countryId, Long regionId, Long cityId) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.UPDATE_PROFILE_FIELDS_LOCATION);
    // The ids are written in country, region, city order, the same order requestPossibleLocations
    // uses.
    request.addLong(countryId);
    request.addLong(regionId);
    request.addLong(cityId);
    connection.send(request);
  }

  public void updateSpokenLanguages(Misc session, Collection<Language> languages) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.UPDATE_PROFILE_FIELDS_SPOKEN_LANGUAGES);
    request.addEnumCollection(languages);
    connection.send(request);
  }

  /**
   * Sent by LocationFilterPanel's search-mode clicks with the profile id and then the three ids
   * currently selected, nulls included.
   */
  public void requestPossibleLocations(Misc session, Integer profileId, Long country, Long region, Long city) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.GET_POSSIBLE_LOCATIONS);
    request.addInt(profileId);
    request.addLong(country);
    request.addLong(region);
    request.addLong(city);
    connection.send(request);
  }

  public void requestSearch(Misc session, SearchRequest searchRecord, Integer page) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.SEARCH_PROFILE);
    request.addValue(searchRecord);
    // The page number follows the search record, so one request asks for one page of results.
    request.addInt(page);
    connection.send(request);
  }

  public void requestModerationsList(Misc session, Contact contact, Integer forPage, FilterOption option) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.GET_MODERATIONS_LIST);
    request.addValue(contact);
    request.addInt(forPage);
    // The filter option is written through a ModerationMessage wrapper over the same request, and
    // the wrapper is what gets sent.
    ModerationMessage wrapper = new ModerationMessage(request);
    wrapper.write(option);
    connection.send(wrapper);
  }

  public void requestCoolCount(Misc session, Contact c) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.GET_COOL_COUNT);
    request.addValue(c);
    connection.send(request);
  }

  public void requestCoolMyAdvice(Misc session, Contact c) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.GET_COOL_MY_ADVICE);
    request.addValue(c);
    connection.send(request);
  }

  public void setCoolMyAdvice(Misc session, Contact c, Boolean vote) {
    ProfileMessage request = new ProfileMessage();
    request.addEnum(Kind.SET_COOL_MY_ADVICE);
    request.addValue(c);
    // The vote Boolean follows the contact; VoteCoolDialog sends the choice made in its dialog.
    request.addBoolean(vote);
    connection.send(request);
  }
}
