/*
 * Receives decoded profile events from the service and hands each one to a newly built ProfileForm
 * or SearchProfileForm, which does the display work. No state is kept between events beyond the UI
 * factory and session controller, so each callback works through a fresh form object for the
 * contact or session concerned. Open and close events are dropped.
 */
package com.wellevel.client.profile.form;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.common.protocol.admin.moderation.ModerationList;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.protocol.modules.profile.Locations;
import com.wellevel.common.protocol.modules.profile.ModeratorFields;
import com.wellevel.common.protocol.modules.profile.ProfileAdminFields;
import com.wellevel.common.protocol.modules.profile.ProfileListener;
import com.wellevel.common.protocol.modules.profile.ProfileRecord;
import com.wellevel.common.protocol.modules.profile.SearchRequest;
import com.wellevel.common.protocol.modules.profile.SearchResultPage;
import com.wellevel.common.misc.Misc;

public class ProfileEventRouter implements ProfileListener {
  private ClientCore uiFactory;
  private SessionController appState;

  public ProfileEventRouter(ClientCore uiFactory, SessionController appState, ProfileService service) {
    this.uiFactory = uiFactory;
    this.appState = appState;
  }

  public void onOpen(Misc session) {
    // Ignored
  }

  public void onClose(Misc session) {
    // Ignored
  }

  public void onProfile(Misc session, ProfileRecord profileRecord) {
    new ProfileForm(uiFactory, appState, session, profileRecord.getUser()).render(profileRecord);
  }

  public void onPossibleLocations(Misc session, Contact profileId, Integer slotId, Locations results) {
    // A null slot id marks a reply to a profile form's own location request. A slot id matching
    // the search filter helper goes to the search form, and any other slot id is dropped.
    if (slotId == null) {
      // No slot: the locations belong to a profile form.
      new ProfileForm(uiFactory, appState, session, profileId).onProfileUpdate(results);
    } else {
      //
      // Locations requested by the search filters.
      //
      if (slotId.equals(SearchFilterPanel.LOCATION_HELPER_ID)) {
        new SearchProfileForm(uiFactory, appState, session).loadLocations(results);;
      }
    }
  }

  public void onSearchResults(Misc session, SearchRequest searchResult, Integer page,
      SearchResultPage searchResultPage) {
    new SearchProfileForm(uiFactory, appState, session).showResults(searchResult, page, searchResultPage);
  }

  public void onAdminFields(Misc session, Contact c, ProfileAdminFields fields) {
    new ProfileForm(uiFactory, appState, session, c).showAdminInfo(fields);
  }

  public void onModerationsList(Misc session, Contact c, Integer forPage, ModerationList moderations) {
    new ProfileForm(uiFactory, appState, session, c).showScores(forPage, moderations);
  }

  /**
   * Each handler from here on builds a form for contact c and passes it one reply; only the form
   * method called differs.
   */
  public void onCoolCount(Misc session, Contact c, Long count) {
    new ProfileForm(uiFactory, appState, session, c).showKeyRank(count);
  }

  public void onCoolMyAdvice(Misc session, Contact c, Boolean vote) {
    new ProfileForm(uiFactory, appState, session, c).sendCool(vote);
  }

  public void onModeratorFields(Misc session, Contact c, ModeratorFields fields) {
    new ProfileForm(uiFactory, appState, session, c).showModeratorInfo(fields);
  }

  /**
   * Handled like onProfile, except the form is keyed by the contact passed in rather than by the
   * record's user.
   */
  public void onProfileDetails(Misc session, Contact c, ProfileRecord details) {
    new ProfileForm(uiFactory, appState, session, c).render(details);
  }
}
