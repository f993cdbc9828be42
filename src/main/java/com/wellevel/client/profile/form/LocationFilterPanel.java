/*
 * Keeps the country, region and city selection controls in step with location lists sent back by
 * the profile service. createSlot is expected to run for all three fields before the other
 * methods, which index into panels. In edit mode a slot is filled when it is created. In search
 * mode a click sends a location request, and onLocationsLoaded refills the slots below the one
 * changed. pendingSave lets only one request be outstanding.
 */
package com.wellevel.client.profile.form;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.common.model.social.profile.Location;
import com.wellevel.common.protocol.modules.profile.Locations;
import com.wellevel.common.protocol.modules.profile.ProfileListener.ProfileField;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public class LocationFilterPanel implements ClickListener {
  public enum ProfileMode {
    EDIT_PROFILE,
    SEARCH_PROFILE;
  }

  private ClientCore uiFactory;
  private ProfileService service;
  private Misc session;
  private Integer profileId;
  private ProfileMode mode;
  /**
   * Indexed by slotIndex: 0 country, 1 region, 2 city; entries stay null until createSlot stores a
   * control.
   */
  private ObjectControl[] panels;
  private Locations locationData;
  /**
   * The slot clicked last in search mode; while it is null, onLocationsLoaded refills all three
   * slots.
   */
  private ProfileField lastField;
  /**
   * Stays false until the first location reply, so search-mode clicks before that are ignored; it
   * is cleared when a request is sent.
   */
  private Boolean pendingSave;

  public LocationFilterPanel(ClientCore uiFactory, SessionController sessionController, Misc session,
      ProfileMode mode, Integer profileId) {
    this.uiFactory = uiFactory;
    this.service = sessionController.getProfileService();
    this.session = session;
    this.profileId = profileId;
    this.mode = mode;
    panels = new ObjectControl[3];
    locationData = new Locations(null, null, null);
    lastField = null;
    pendingSave = false;
  }

  private Integer slotIndex(ProfileField field) {
    Integer rv;
    switch (field) {
    case COUNTRY:
      rv = 0;
      break;
    case REGION:
      rv = 1;
      break;
    case CITY:
      rv = 2;
      break;
    default:
      throw new RuntimeException();
    }
    return rv;
  }

  private void fillSlot(ProfileField field, Location selectedOption) {
    ObjectControl panel = panels[slotIndex(field)];
    panel.clear();
    // A leading option with a null id lets a slot show no selection; setObject(null) below picks
    // it.
    panel.addOption(null, "");
    for (Location option : valuesFor(field)) {
      panel.addOption(option.getId(), option.getName());
    }
    panel.setObject(selectedOption == null ? null : selectedOption.getId());
  }

  /**
   * The control goes into panels before fillSlot runs, because fillSlot looks it up there. Only
   * search-mode slots listen for clicks.
   */
  public UiComponent createSlot(ProfileField field, Location selectedOption) {
    ObjectControl panel = uiFactory.createObjectControl();
    panels[slotIndex(field)] = panel;
    switch (mode) {
    case EDIT_PROFILE:
      fillSlot(field, selectedOption);
      break;
    case SEARCH_PROFILE:
      panel.setClickListener(this);
      break;
    }
    return panel;
  }

  public Location extractId(ProfileField field) {
    // The selected object is an option id added by fillSlot, matched back to its Location by a
    // linear scan; null when nothing is selected or the id is no longer listed.
    Long objectId = (Long) panels[slotIndex(field)].getObject();
    if (objectId != null) {
      for (Location option : valuesFor(field)) {
        if (option.getId().equals(objectId)) {
          return option;
        }
      }
    }
    return null;
  }

  public void setEnabled(Boolean rv) {
    for (ObjectControl panel : panels) {
      panel.setEnabled(rv);
    }
  }

  private Collection<Location> valuesFor(ProfileField field) {
    switch (field) {
    case COUNTRY:
      return locationData.getCountries();
    case REGION:
      return locationData.getRegions();
    case CITY:
      return locationData.getCities();
    default:
      throw new RuntimeException();
    }
  }

  public void onLocationsLoaded(Locations results) {
    // Save our location data.
    if (results.getCountries() != null) {
      // Countries are kept when a reply has none, while regions and cities are always replaced.
      this.locationData.setCountries(results.getCountries());
    }
    this.locationData.setRegions(results.getRegions());
    this.locationData.setCities(results.getCities());
    // Only the search form refills the slots below the last changed one.
    if (mode == ProfileMode.SEARCH_PROFILE) {
      if (lastField == null) {
        fillSlot(ProfileField.COUNTRY, null);
        fillSlot(ProfileField.REGION, null);
        fillSlot(ProfileField.CITY, null);
      } else {
        switch (lastField) {
        case COUNTRY:
          fillSlot(ProfileField.REGION, null);
          fillSlot(ProfileField.CITY, null);
          break;
        case REGION:
          fillSlot(ProfileField.CITY, null);
          break;
        case CITY:
          break;
        default:
          throw new RuntimeException();
        }
      }
      // This re-arms onClick so the next selection can send a request. Until then, changes
      // are ignored, which allows only one request at a time.
      pendingSave = true;
    }
  }

  private Long idOf(Location location) {
    return location == null ? null : location.getId();
  }

  @Override
  public void onClick(UiComponent c) {
    if (pendingSave) {
      if (c == panels[0]) {
        lastField = ProfileField.COUNTRY;
      } else if (c == panels[1]) {
        lastField = ProfileField.REGION;
      } else if (c == panels[2]) {
        lastField = ProfileField.CITY;
        // A city choice is recorded but sends no request, since no slot lies below it.
        return;
      }
      Location country = extractId(ProfileField.COUNTRY);
      Location region = extractId(ProfileField.REGION);
      Location city = extractId(ProfileField.CITY);
      // Selections are read before clearing the flag, so the request carries all three current
      // ids; later clicks are dropped until the reply arrives.
      pendingSave = false;
      service.requestPossibleLocations(session, profileId, idOf(country), idOf(region), idOf(city));
    }
  }
}
