/*
 * Builds and updates the profile search window, a single form registered under the name
 * FORM_SEARCH_PROFILE that holds a filters tab and a results tab. show builds the form on first
 * use and resets it on later calls. The other public methods look the form up by that name each
 * time. That lets any instance, including the short-lived ones ProfileEventRouter creates, route
 * location and result replies to the open window; when no window is open, the replies are dropped.
 */
package com.wellevel.client.profile.form;

import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.TabContainer;
import com.wellevel.client.container.TabPosition;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Control.ControlListener;
import com.wellevel.common.i18n.Translations;
import com.wellevel.pool.math.ButtonLabel.Callback;
import com.wellevel.common.protocol.modules.profile.Locations;
import com.wellevel.common.protocol.modules.profile.SearchRequest;
import com.wellevel.common.protocol.modules.profile.SearchResultPage;
import com.wellevel.common.misc.Misc;

public class SearchProfileForm implements ControlListener {
  private ClientCore uiFactory;
  private SessionController appState;
  private Misc session;
  private Control form;

  public SearchProfileForm(ClientCore uiFactory, SessionController appState, Misc session) {
    this.uiFactory = uiFactory;
    this.appState = appState;
    this.session = session;
  }

  public void show() {
    form = uiFactory.getComponent("FORM_SEARCH_PROFILE");
    if (form != null) {
      form.reset();
    } else {
      // Reached only on first use; the filter and result panels below are built once and stay
      // inside the form afterward.
      form = uiFactory.addComponent(true, "FORM_SEARCH_PROFILE", true, true);
      form.setTitle(Translations.translate("FRM_SEARCH_PROFILE:SEARCH_PROFILE"));
      form.setImage(uiFactory.getImage("search_profile"),
          Translations.translate("FRM_SEARCH_PROFILE:SEARCH"));
      form.setHandler(this);
      //
      // A panel to hold everything.
      //
      TabContainer container = uiFactory.createTabContainer();
      container.setName("PAN_CONTENT");
      //
      // Add filters
      //
      ComponentGroup filterPanel = new SearchFilterPanel(uiFactory, appState, session, form).buildView();
      filterPanel.setName("PAN_FILTERS");
      container.addWithData(filterPanel, new TabPosition(Translations.translate("FRM_SEARCH_PROFILE:FILTERS"),
          uiFactory.getImage("filter")));
      //
      // Include search results
      //
      ComponentGroup resultsPanel = new SearchResultsPanel(uiFactory, appState, session, form).buildView();
      resultsPanel.setName("PAN_RESULTS");
      container.addWithData(resultsPanel, new TabPosition(Translations.translate("FRM_SEARCH_PROFILE:RESULTS"),
          uiFactory.getImage("list")));
      //
      // Show it
      //
      container.setTitle("PAN_FILTERS");
      form.setContent(container);
      form.show();
    }
  }

  /**
   * Passes the form's content to LiveUserMenu.updateOnlineStatus and then runs the callback it was
   * given.
   */
  @Override
  public void onControlAction(Callback done, Boolean response) {
    LiveUserMenu.updateOnlineStatus(session, appState, form.getContent());
    done.execute();
  }

  public void loadLocations(Locations contacts) {
    form = uiFactory.getComponent("FORM_SEARCH_PROFILE");
    if (form != null) {
      // A new SearchFilterPanel over the existing form is enough to reach its filter controls,
      // since the panel is given that form to work on.
      SearchFilterPanel panel = new SearchFilterPanel(uiFactory, appState, session, form);
      panel.onLocationSelected(contacts);
    }
  }

  public void showResults(SearchRequest results, Integer page, SearchResultPage result) {
    form = uiFactory.getComponent("FORM_SEARCH_PROFILE");
    //
    // If we have a search profile form...
    //
    if (form != null) {
      //
      // Show the results.
      //
      SearchResultsPanel panel = new SearchResultsPanel(uiFactory, appState, session, form);
      panel.showResults(results, page, result);
      TabContainer container = (TabContainer) form.getComponent("PAN_CONTENT");
      container.setTitle("PAN_RESULTS");
      SearchFilterPanel filterPanel = new SearchFilterPanel(uiFactory, appState, session, form);
      // Re-enables the search button once results have arrived.
      filterPanel.setSearchButtonEnabled(true);
    }
  }
}
