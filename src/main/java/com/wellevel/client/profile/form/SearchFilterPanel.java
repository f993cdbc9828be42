/*
 * Builds the profile search form and turns its inputs into a SearchRequest that is sent through
 * the profile service. buildView must run first: it creates every input field, stores the location
 * helper in the screen attributes, disables the location slots and asks the service for the
 * possible locations. onLocationSelected passes the loaded locations to that helper and enables it
 * again. Pressing the search button runs onAction, which disables the button, gathers every filter
 * into one request for page 0, and leaves the button disabled until setSearchButtonEnabled(true)
 * is called.
 */
package com.wellevel.client.profile.form;

import com.wellevel.common.model.social.profile.Location;
import com.wellevel.common.protocol.modules.profile.Locations;
import com.wellevel.common.protocol.modules.profile.SearchRequest;
import com.wellevel.common.protocol.modules.profile.ProfileListener.ProfileField;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.ValueControl;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;

/**
 * The input fields are only assigned in buildView, so onAction dereferences null fields if it runs
 * before buildView has built the form.
 */
public class SearchFilterPanel implements ClientCore.ActionListener {

    /**
     * The same value is given to the LocationFilterPanel constructor and to
     * requestPossibleLocations, so both calls use one helper id.
     */
    public static final Integer LOCATION_HELPER_ID = 1;

    private WindowControl nicknameField;
    private ValueControl genderSelector;
    private ObjectControl spokenLanguageSelector;
    private WindowControl ageFromField;
    private WindowControl ageToField;
    private ObjectControl relationshipSelector;
    private ObjectControl lookingForSelector;
    private ToggleControl pictureOnlyCheckBox;

    /**
     * The methods below never read this field; they fetch the copy held in the screen attributes
     * through getLocationHelper.
     */
    private LocationFilterPanel locationHelper;
    private ClientCore uiFactory;
    private SessionController appContext;
    /**
     * Taken from appContext once in the constructor; it sends both the location lookup and the
     * search itself.
     */
    private ProfileService controller;
    private Misc viewer;
    private Control screen;

    public SearchFilterPanel(ClientCore uiFactory, SessionController appContext, Misc viewer, Control screen) {
        this.uiFactory = uiFactory;
        this.appContext = appContext;
        this.controller = appContext.getProfileService();
        this.viewer = viewer;
        this.screen = screen;
    }

    public ComponentGroup buildView() {

        // The root aligns its children: the filter column is centered and the search button is
        // placed at the bottom.
        ComponentGroup root = uiFactory.createAlignedContainer(ClientCore.Orientation.VERTICAL);
        ComponentGroup panFilters = uiFactory.createGroup(ClientCore.Orientation.VERTICAL);
        root.addWithData(uiFactory.createIntegerComponent(panFilters), AlignedContainer.Alignment.CENTER);
        BlinkingLabel lblNickname = uiFactory.createLabel(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:NICKNAME"));
        lblNickname.setFontStyle(ClientCore.FontStyle.BOLD);
        panFilters.add(lblNickname);
        nicknameField = uiFactory.createTextField(ClientCore.FontSize.NORMAL);
        panFilters.add(nicknameField);
        BlinkingLabel lblCountry = uiFactory.createLabel(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:LOCATION"));
        lblCountry.setFontStyle(ClientCore.FontStyle.BOLD);
        panFilters.add(lblCountry);
        locationHelper = new LocationFilterPanel(uiFactory, appContext, viewer, LocationFilterPanel.ProfileMode.SEARCH_PROFILE, LOCATION_HELPER_ID);
        // The helper is kept on the screen so later callbacks can reach it
        screen.getAttributes().put("BUNDLE_LOCATION_HELPER", locationHelper);
        // There is one slot per location level; onAction reads each level back through extractId
        // with the same ProfileField.
        UiComponent countrySlot = locationHelper.createSlot(ProfileField.COUNTRY, null);
        UiComponent regionSlot = locationHelper.createSlot(ProfileField.REGION, null);
        UiComponent citySlot = locationHelper.createSlot(ProfileField.CITY, null);
        // This must come after the helper is put into the screen attributes, because
        // setLocationHelperEnabled looks it up there and would get null otherwise.
        setLocationHelperEnabled(false);
        // All three location levels are passed as null because nothing is chosen yet; the slots
        // stay disabled until onLocationSelected receives locations.
        controller.requestPossibleLocations(viewer, LOCATION_HELPER_ID, null, null, null);
        panFilters.add(countrySlot);
        panFilters.add(regionSlot);
        panFilters.add(citySlot);
        BlinkingLabel lblSpokenLanguage = uiFactory.createLabel(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:SPOKEN_LANGUAGE"));
        lblSpokenLanguage.setFontStyle(ClientCore.FontStyle.BOLD);
        panFilters.add(lblSpokenLanguage);
        spokenLanguageSelector = uiFactory.createObjectControl();
        // The empty-captioned null option comes first, and choosing it sends a null language in
        // the request.
        spokenLanguageSelector.addOption(null, "");
        for(Translations.Language curLanguage : Translations.Language.values()) {
            spokenLanguageSelector.addOption(curLanguage, ProfileForm.languageName(curLanguage));
        }
        // Selects the null option, so by default no language filter is applied.
        spokenLanguageSelector.setObject(null);
        panFilters.add(spokenLanguageSelector);
        BlinkingLabel lblGender = uiFactory.createLabel(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:GENDER"));
        lblGender.setFontStyle(ClientCore.FontStyle.BOLD);
        panFilters.add(lblGender);
        // Only MALE and FEMALE are offered, each shown as an image; onAction casts whatever value
        // is selected to AdPlacement.
        genderSelector = uiFactory.createValueControl();
        genderSelector.setValue(ButtonLabel.AdPlacement.MALE, uiFactory.getImage("male"));
        genderSelector.setValue(ButtonLabel.AdPlacement.FEMALE, uiFactory.getImage("female"));
        panFilters.add(genderSelector);
        BlinkingLabel lblAge = uiFactory.createLabel(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:AGE"));
        lblAge.setFontStyle(ClientCore.FontStyle.BOLD);
        panFilters.add(lblAge);
        // A two-cell grid puts the From and To boxes side by side.
        ComponentGroup panAgeRange = uiFactory.createGrid(2);
        panFilters.add(panAgeRange);
        ComponentGroup panAgeFrom = uiFactory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
        panAgeRange.add(panAgeFrom);
        panAgeFrom.addWithData(uiFactory.createLabel(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:FROM") + " "), AlignedContainer.Alignment.LEFT);
        ageFromField = uiFactory.createTextField(ClientCore.FontSize.NORMAL);
        // Both age boxes start empty; onAction reads them with getInteger.
        ageFromField.setValue("");
        panAgeFrom.addWithData(ageFromField, AlignedContainer.Alignment.CENTER);
        ComponentGroup panAgeTo = uiFactory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
        panAgeRange.add(panAgeTo);
        panAgeTo.addWithData(uiFactory.createLabel(" " + Translations.translate("FRM_SEARCH_PROFILE_FILTERS:TO") + " "), AlignedContainer.Alignment.LEFT);
        ageToField = uiFactory.createTextField(ClientCore.FontSize.NORMAL);
        ageToField.setValue("");
        panAgeTo.addWithData(ageToField, AlignedContainer.Alignment.CENTER);

        BlinkingLabel lblRelationshipStatus = uiFactory.createLabel(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:RELATIONSHIP_STATUS"));
        lblRelationshipStatus.setFontStyle(ClientCore.FontStyle.BOLD);
        panFilters.add(lblRelationshipStatus);
        relationshipSelector = uiFactory.createObjectControl();
        // As with the language selector, the empty null option leaves the relationship status
        // unset in the request.
        relationshipSelector.addOption(null, "");
        for(ButtonLabel.RelationshipStatus curRelationship : ButtonLabel.RelationshipStatus.values()) {
            String relationshipLabel = ButtonLabel.getRelationshipStatusText(curRelationship);
            relationshipSelector.addOption(curRelationship, relationshipLabel);
        }
        panFilters.add(relationshipSelector);
        BlinkingLabel lblLookingFor = uiFactory.createLabel(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:LOOKING_FOR"));
        lblLookingFor.setFontStyle(ClientCore.FontStyle.BOLD);
        panFilters.add(lblLookingFor);
        lookingForSelector = uiFactory.createObjectControl();
        // The null option leaves the looking-for filter unset.
        lookingForSelector.addOption(null, "");
        for(ButtonLabel.LookingFor curLookingFor : ButtonLabel.LookingFor.values()) {
            String lookingForLabel = ButtonLabel.getLookingForText(curLookingFor);
            lookingForSelector.addOption(curLookingFor, lookingForLabel);
        }
        panFilters.add(lookingForSelector);
        BlinkingLabel lblPicture = uiFactory.createLabel(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:PICTURE"));
        lblPicture.setFontStyle(ClientCore.FontStyle.BOLD);
        panFilters.add(lblPicture);
        pictureOnlyCheckBox = uiFactory.createToggle();
        // This sets the toggle's caption text; the checked state is read separately with getState
        // in onAction.
        pictureOnlyCheckBox.setValue(Translations.translate("FRM_SEARCH_PROFILE_FILTERS:PICTURE_ONLY"));
        panFilters.add(pictureOnlyCheckBox);

        MessageListControl btnSearch = uiFactory.createButton(ClientCore.FontSize.NORMAL);
        // This text is an identifier, not the visible caption. onAction compares against it and
        // setSearchButtonEnabled looks the button up by it, so all three must stay identical.
        btnSearch.setName("BTN_SEARCH");
        btnSearch.addImage(uiFactory.getImage("search_profile"), Translations.translate("FRM_SEARCH_PROFILE_FILTERS:SEARCH_NOW"));
        btnSearch.addActionListener(this);
        root.addWithData(btnSearch, AlignedContainer.Alignment.BOTTOM);
        return root;
    }

    /**
     * This goes through the screen-attribute lookup, so it works only after buildView has
     * registered the helper.
     */
    private void setLocationHelperEnabled(Boolean enabled) {
        LocationFilterPanel locationHelper = getLocationHelper();
        locationHelper.setEnabled(enabled);
    }

    /**
     * The result is null until buildView has stored the helper, and none of the callers check for
     * null.
     */
    private LocationFilterPanel getLocationHelper() {
        return (LocationFilterPanel)screen.getAttributes().get("BUNDLE_LOCATION_HELPER");
    }

    /**
     * The helper is filled with the loaded locations first and only then enabled, so the slots
     * become usable already holding their options.
     */
    public void onLocationSelected(Locations _selection) {

        LocationFilterPanel locationHelper = getLocationHelper();
        locationHelper.onLocationsLoaded(_selection);
        setLocationHelperEnabled(true);
    }

    /**
     * Maps an unselected level to a null id. For example, if only a country is chosen, the region
     * and city ids both become null.
     */
    private Long toId(Location profileLocationItem) {
        return profileLocationItem == null ? null : profileLocationItem.getId();
    }

    @Override
    public void onAction(UiComponent component) {
        // Compares the component's text with "BTN_SEARCH"; clicks from any other component are
        // ignored.
        if(component.getText().equals("BTN_SEARCH")) {
            // Disabled before the request goes out, so the button cannot start a second search
            // until setSearchButtonEnabled(true) is called.
            setSearchButtonEnabled(false);
            String nickname = nicknameField.getValue();
            LocationFilterPanel locationHelper = getLocationHelper();
            Long countryId = toId(locationHelper.extractId(ProfileField.COUNTRY));
            Long regionId = toId(locationHelper.extractId(ProfileField.REGION));
            Long cityId = toId(locationHelper.extractId(ProfileField.CITY));
            Translations.Language spokenLanguage = (Translations.Language)spokenLanguageSelector.getObject();
            ButtonLabel.AdPlacement gender = (ButtonLabel.AdPlacement)genderSelector.getValue();
            Integer ageFrom = ageFromField.getInteger();
            Integer ageTo = ageToField.getInteger();
            ButtonLabel.RelationshipStatus relationshipStatus = (ButtonLabel.RelationshipStatus)relationshipSelector.getObject();
            ButtonLabel.LookingFor lookingFor = (ButtonLabel.LookingFor)lookingForSelector.getObject();
            Boolean pictureOnly = pictureOnlyCheckBox.getState();
            SearchRequest request = new SearchRequest(nickname, countryId, regionId, cityId, spokenLanguage, gender, ageFrom, ageTo, relationshipStatus, lookingFor, pictureOnly);
            // Page 0 is the first page; SearchResultsPanel.onPageChanged later resends the stored
            // request with other page numbers.
            Integer pageNumber = 0;
            controller.requestSearch(viewer, request, pageNumber);
        }

    }

    /**
     * Finds the button on the screen by its name and does nothing when the form isn't on the
     * screen.
     */
    public void setSearchButtonEnabled(Boolean _enabled) {
        MessageListControl btnSearch = (MessageListControl)screen.getComponent("BTN_SEARCH");
        if(btnSearch != null) {
            btnSearch.setEnabled(_enabled);
        }
    }
}
