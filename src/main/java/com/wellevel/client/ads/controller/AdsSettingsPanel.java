/*
 * Builds and drives an admin form for editing ads settings, with one tab each for companies,
 * per-profile restrictions, banner backfills and fullscreen backfills. show() builds the form the
 * first time and asks the dispatcher for the current settings. loadSettings() then stores the
 * received bundle on the form, rebuilds every tab from it and marks the panel as loaded. From then
 * on each click or field event re-checks the required fields of all groups and enables Save only
 * when all of them pass. Saving writes the control values back into the stored bundle objects,
 * sends that bundle and requests the settings again. Groups are found again only by names built
 * from company, profile, backfill and placement, so fill, validation and read must build those
 * names the same way.
 */
package com.wellevel.client.ads.controller;

import com.wellevel.shared.model.config.ads.AdBackfill;
import com.wellevel.shared.model.config.ads.AdConstants.AdPlacement;
import com.wellevel.shared.model.config.ads.AdConstants.AdPolicy;
import com.wellevel.shared.model.config.ads.AdConstants.BackfillPriority;
import com.wellevel.shared.model.config.ads.AdConstants.KeywordMode;
import com.wellevel.shared.model.config.ads.AdConstants.TestMode;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;
import com.wellevel.shared.protocol.services.ads.AdsSettings;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.component.WindowControl;
import com.wellevel.client.component.BaseSelector.ComponentEventListener;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.container.IntegerComponent;
import com.wellevel.client.container.TabContainer;
import com.wellevel.client.container.TabPosition;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.ClientCore.Size;
import com.wellevel.client.chat.Control;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.moderation.ModeratorActions;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ParamList;

import java.util.Collection;

/**
 * One instance listens to everything it creates: text-field events arrive through
 * onComponentEvent, toggle and combo clicks through onClick, and the Save button's action through
 * onAction.
 */
public class AdsSettingsPanel implements ComponentEventListener, ActionListener, ClickListener {

    /**
     * Reassigned from the builder by the name "FORM_ADM_ADS_SETTINGS" in show() and
     * loadSettings(); the validation and read helpers and getBackfillPanel look up groups through
     * this field, so one of those two calls must have run first.
     */
    private Control form;
    /**
     * Creates every control and container and finds the form again by name.
     */
    private ClientCore formBuilder;
    /**
     * Taken from the session once in the constructor and used both to request the settings and to
     * send the edited bundle.
     */
    private AdsDispatcher saver;
    /**
     * Passed unchanged as the first argument of every dispatcher call.
     */
    private Misc adsContext;
    /**
     * Obtained once from ModeratorActions.getParams and passed unchanged as the second argument of
     * every dispatcher call.
     */
    private ForumService settingsHelper;
    /**
     * Set to true by the first loadSettings() that finds the form, and never set back to false
     * here; before that refreshSaveState does nothing, because no bundle has been stored on the
     * form to validate against.
     */
    private Boolean loaded;

    public AdsSettingsPanel(
            ClientCore formBuilder,
            SessionController session,
            Misc adsContext) {
        // The constructor only stores its collaborators; no controls exist until show() runs.
        super();
        this.formBuilder = formBuilder;
        this.saver = session.getAdsDispatcher();
        this.adsContext = adsContext;
        this.settingsHelper = ModeratorActions.getParams(this.formBuilder);
        this.loaded = false;
    }

    /**
     * If a form with this name already exists, it is reset and no new request is sent, so its tabs
     * keep what the last loadSettings() put there. Otherwise the whole layout is built, Save is
     * disabled and the settings are requested.
     */
    public void show() {
        this.form = this.formBuilder.getComponent("FORM_ADM_ADS_SETTINGS");
        
        if(this.form != null) {
            this.form.reset();
        } else {
            // The form is created empty here; its rows are added only later by loadSettings()
            // through the fill methods.
            this.form = this.formBuilder.addComponent(false, "FORM_ADM_ADS_SETTINGS", true, true);
            this.form.setTitle(Translations.translate("FRM_ADM_ADS_SETTINGS:ADS_SETTINGS"));
            this.form.setImage(this.formBuilder.getImage("ads"), Translations.translate("FRM_ADM_ADS_SETTINGS:ADS_SETTINGS"));
            
            // The outer vertical container holds the tab pane centred and the Save button at the
            // bottom. It is named "PAN_CONTENT" so that loadSettings() can disable it while the
            // tabs are rebuilt.
            ComponentGroup contentGroup = this.formBuilder.createAlignedContainer(Orientation.VERTICAL);
            contentGroup.setName("PAN_CONTENT");
            
            TabContainer tabContainer = this.formBuilder.createTabContainer();
            tabContainer.setName("TAB_PANE");
            contentGroup.addWithData(tabContainer, AlignedContainer.Alignment.CENTER);
                
            // Each tab wraps a named vertical group in an IntegerComponent. The fill, validation
            // and read code find the inner group by its "PAN_" name, never the "TAB_" wrapper.
            ComponentGroup companyPanel = this.formBuilder.createGroup(Orientation.VERTICAL);
            companyPanel.setName("PAN_COMPANIES");
            TabPosition companyTab = new TabPosition(
                Translations.translate("FRM_ADM_ADS_SETTINGS:TAB_COMPANY"),
                this.formBuilder.getImage("ads"));
            IntegerComponent companyPane = this.formBuilder.createIntegerComponent(companyPanel);
            companyPane.setName("TAB_COMPANIES");
            tabContainer.addWithData(companyPane, companyTab);

            ComponentGroup restrictPanel = this.formBuilder.createGroup(Orientation.VERTICAL);
            restrictPanel.setName("PAN_RESTRICTS");
            TabPosition restrictTab = new TabPosition(
                Translations.translate("FRM_ADM_ADS_SETTINGS:TAB_RESTRICT"),
                this.formBuilder.getImage("ads"));
            IntegerComponent restrictPane = this.formBuilder.createIntegerComponent(restrictPanel);
            restrictPane.setName("TAB_RESTRICTS");
            tabContainer.addWithData(restrictPane, restrictTab);
            
            ComponentGroup bannerBackfillPanel = this.formBuilder.createGroup(Orientation.VERTICAL);
            // This name and "PAN_BACKFILLS_FULLSCREEN" below are the ones getBackfillPanel maps
            // placements to, so renaming either means changing both places.
            bannerBackfillPanel.setName("PAN_BACKFILLS_BANNER");
            TabPosition bannerBackfillTab = new TabPosition(
                Translations.translate("FRM_ADM_ADS_SETTINGS:TAB_BACKFILL_BANNER"),
                this.formBuilder.getImage("ads"));
            IntegerComponent bannerBackfillPane = this.formBuilder.createIntegerComponent(bannerBackfillPanel);
            bannerBackfillPane.setName("TAB_BACKFILLS_BANNER");
            tabContainer.addWithData(bannerBackfillPane, bannerBackfillTab);

            ComponentGroup fullscreenBackfillPanel = this.formBuilder.createGroup(Orientation.VERTICAL);
            fullscreenBackfillPanel.setName("PAN_BACKFILLS_FULLSCREEN");
            TabPosition fullscreenBackfillTab = new TabPosition(
                Translations.translate("FRM_ADM_ADS_SETTINGS:TAB_BACKFILL_FULLSCREEN"),
                this.formBuilder.getImage("ads"));
            IntegerComponent fullscreenBackfillPane = this.formBuilder.createIntegerComponent(fullscreenBackfillPanel);
            fullscreenBackfillPane.setName("TAB_BACKFILLS_FULLSCREEN");
            tabContainer.addWithData(fullscreenBackfillPane, fullscreenBackfillTab);
            
            // The Save button's action goes to onAction, which reads every tab back into the
            // stored bundle and sends it.
            MessageListControl btnSave = this.formBuilder.createButton(FontSize.NORMAL);
            btnSave.setName("BTN_SAVE");
            btnSave.setText(ButtonLabel.translateButton(ButtonLabel.Button2.SAVE));
            btnSave.addActionListener(this);
            contentGroup.addWithData(btnSave, AlignedContainer.Alignment.BOTTOM);
            
            this.form.setContent(contentGroup);
            
            // Save stays disabled until a loaded form passes every check in refreshSaveState.
            this.setSaveEnabled(this.form, false);
            
            this.form.refresh();
            
            // The request goes out only after the form exists and has been refreshed;
            // loadSettings() does nothing when it cannot find the form, so a bundle handed to it
            // before this point would be dropped.
            this.saver.requestAdsSettings(this.adsContext, this.settingsHelper);
        }
    }

    /**
     * Rebuilds the companies tab: the panel is cleared, then one vertical group is added per
     * company of the bundle in iteration order. Each group is named "PAN_COMPANY_PREFIX#" plus the
     * company name, and areCompaniesValid and readCompanies find it again only by that name.
     */
    private void fillCompanies(Control form, AdsSettings bundle) {
        ComponentGroup companyPanel = (ComponentGroup)form.getComponent("PAN_COMPANIES");
        companyPanel.clear();
        
        for(AdSettings company : bundle.getCompanies()) {
            ComponentGroup companyGroup =
                this.formBuilder.createGroup(Orientation.VERTICAL);
            companyGroup.setName("PAN_COMPANY_PREFIX#" + company.getName());
            companyPanel.add(companyGroup);
            
            BlinkingLabel companyLabel = this.formBuilder.createLabel();
            companyLabel.setText(company.getName());
            companyLabel.setFontStyle(FontStyle.BOLD);
            companyLabel.setSize(Size.BIG);
            companyGroup.add(companyLabel);
            
            // Field names such as "TXT_COMPANY_TO_VERSION" repeat in every company group; lookups
            // call findByName on one company's group, so each control must stay inside its own
            // group to be told apart.
            WindowControl versionTo = this.formBuilder.createTextField(FontSize.NORMAL);
            versionTo.setName("TXT_COMPANY_TO_VERSION");
            versionTo.setValue("");
            // The field is first set to an empty string and then to the version text, which is
            // null when the company has no version; isTextFilled counts both null and "" as empty.
            versionTo.setValue(company.getVersionTo() != null ? company.getVersionTo().toString() : null);
            versionTo.setComponentEventListener(this);
            // The last argument only puts "* " before the label. Whether an empty field blocks
            // Save is decided separately by isCompanyRowValid, which checks the since-version and
            // sort value fields of a company.
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_TO_VERSION"), versionTo, false);
            
            WindowControl versionSince = this.formBuilder.createTextField(FontSize.NORMAL);
            versionSince.setName("TXT_COMPANY_SINCE_VERSION");
            versionSince.setValue("");
            versionSince.setValue(company.getVersionSince() != null ? company.getVersionSince().toString() : null);
            versionSince.setComponentEventListener(this);
            // Since-version is one of the two company fields that isCompanyRowValid requires, so
            // an empty value here keeps Save disabled.
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_SINCE_VERSION"), versionSince, true);
            
            WindowControl publisherKey = this.formBuilder.createTextField(FontSize.NORMAL);
            publisherKey.setName("TXT_COMPANY_PUBLISHER_KEY");
            publisherKey.setValue(company.getPublisherKey());
            publisherKey.setComponentEventListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_PUBLISHER_KEY"), publisherKey, false);
            
            ToggleControl enableLocation = this.formBuilder.createToggle();
            enableLocation.setName("CHK_COMPANY_ENABLE_LOCATION");
            // A null Boolean on the company shows as off; on save readBoolean writes back whatever
            // state the toggle then holds.
            enableLocation.setState(company.getEnableLocation() != null && company.getEnableLocation());
            enableLocation.setClickListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_ENABLE_LOCATION"), enableLocation, true);
            
            WindowControl antiAdsBlockerKeyword = this.formBuilder.createTextField(FontSize.NORMAL);
            antiAdsBlockerKeyword.setName("TXT_COMPANY_ANTI_ADS_BLOCKER_KEYWORD");
            antiAdsBlockerKeyword.setValue(company.getAntiAdsBlockerKeyword());
            antiAdsBlockerKeyword.setComponentEventListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_ANTI_ADS_BLOCKER_KEYWORD"), antiAdsBlockerKeyword, false);
            
            ToggleControl logLoadingAttempt = this.formBuilder.createToggle();
            logLoadingAttempt.setName("CHK_COMPANY_LOG_LOADING_ATTEMPT");
            logLoadingAttempt.setState(company.getLogLoadingAttempt() != null && company.getLogLoadingAttempt());
            logLoadingAttempt.setClickListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_LOG_LOADING_ATTEMPT"), logLoadingAttempt, true);
            
            ToggleControl logLoadingSuccess = this.formBuilder.createToggle();
            logLoadingSuccess.setName("CHK_COMPANY_LOG_LOADING_SUCCESS");
            logLoadingSuccess.setState(company.getLogLoadingSuccess() != null && company.getLogLoadingSuccess());
            logLoadingSuccess.setClickListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_LOG_LOADING_SUCCESS"), logLoadingSuccess, true);
            
            ToggleControl logLoadingFailure = this.formBuilder.createToggle();
            logLoadingFailure.setName("CHK_COMPANY_LOG_LOADING_FAILURE");
            logLoadingFailure.setState(company.getLogLoadingFailure() != null && company.getLogLoadingFailure());
            logLoadingFailure.setClickListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_LOG_LOADING_FAILURE"), logLoadingFailure, true);
            
            ToggleControl logClick = this.formBuilder.createToggle();
            logClick.setName("CHK_COMPANY_LOG_CLICK");
            logClick.setState(company.getLogClick() != null && company.getLogClick());
            logClick.setClickListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_LOG_CLICK"), logClick, true);
            
            WindowControl sortValue = this.formBuilder.createTextField(FontSize.NORMAL);
            sortValue.setName("TXT_COMPANY_SORT_VALUE");
            sortValue.setValue("");
            // Sort value is the other field isCompanyRowValid requires; a company with no sort
            // value shows an empty field and blocks Save until one is typed.
            sortValue.setValue(company.getSortValue() != null ? company.getSortValue().toString() : null);
            sortValue.setComponentEventListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_SORT_VALUE"), sortValue, true);
            
            ToggleControl hasBanner = this.formBuilder.createToggle();
            hasBanner.setName("CHK_COMPANY_HAS_BANNER");
            hasBanner.setState(company.getHasBanner() != null && company.getHasBanner());
            hasBanner.setClickListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_HAS_BANNER"), hasBanner, true);
            
            ToggleControl hasFullscreen = this.formBuilder.createToggle();
            hasFullscreen.setName("CHK_COMPANY_HAS_FULLSCREEN");
            hasFullscreen.setState(company.getHasFullscreen() != null && company.getHasFullscreen());
            hasFullscreen.setClickListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_HAS_FULLSCREEN"), hasFullscreen, true);
            
            WindowControl fullscreenLoadingDelay = this.formBuilder.createTextField(FontSize.NORMAL);
            fullscreenLoadingDelay.setName("TXT_COMPANY_FULLSCREEN_LOADING_DELAY_SEC");
            fullscreenLoadingDelay.setValue("");
            fullscreenLoadingDelay.setValue(company.getFullscreenLoadingDelaySec() != null ? company.getFullscreenLoadingDelaySec().toString() : null);
            fullscreenLoadingDelay.setComponentEventListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:COMPANY_FULLSCREEN_LOADING_DELAY_SEC"), fullscreenLoadingDelay, true);
            
            WindowControl extraFields = this.formBuilder.createTextField(FontSize.NORMAL);
            extraFields.setName("TXT_COMPANY_EXTRA_FIELDS");
            // Extra fields are shown as the ParamList's toString text and parsed back by
            // readExtraFields with new ParamList(text), so that text form has to survive the round
            // trip. A null getExtraFields() would throw here.
            extraFields.setValue(company.getExtraFields().toString());
            extraFields.setComponentEventListener(this);
            this.addRow(companyGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:EXTRA_FIELDS"), extraFields, false);

            // The separator is the last child of each company group and marks where one company
            // ends.
            companyGroup.add(this.formBuilder.createSeparator());
        }
    }

    /**
     * Rebuilds the restrictions tab with one group per profile, named "PAN_RESTRICT_PREFIX#" plus
     * the profile name. Italic headings split each group into general, banner and fullscreen
     * options, and areRestrictsValid and readRestricts find the group again by the same name.
     */
    private void fillRestricts(Control form, AdsSettings bundle) {
        ComponentGroup restrictPanel = (ComponentGroup)form.getComponent("PAN_RESTRICTS");
        restrictPanel.clear();
        
        for(AdProfile profile : bundle.getProfiles()) {
            ComponentGroup restrictGroup =
                this.formBuilder.createGroup(Orientation.VERTICAL);
            restrictGroup.setName("PAN_RESTRICT_PREFIX#" + profile.getName());
            restrictPanel.add(restrictGroup);
                
            BlinkingLabel profileLabel = this.formBuilder.createLabel();
            profileLabel.setText(profile.getName());
            profileLabel.setFontStyle(FontStyle.BOLD);
            profileLabel.setSize(Size.BIG);
            restrictGroup.add(profileLabel);
            
            BlinkingLabel generalOptions = this.formBuilder.createLabel();
            generalOptions.setText(Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_GENERAL_OPTIONS"));
            generalOptions.setFontStyle(FontStyle.ITALIC);
            generalOptions.setSize(Size.BIG);
            restrictGroup.add(generalOptions);
                        
            ObjectControl defaultAdsLevel = this.formBuilder.createObjectControl();
            defaultAdsLevel.setName("CMB_RESTRICT_DEFAULT_ADS_LEVEL");
            // A null option with an empty label comes first, so a profile without a default level
            // shows blank. isComboSet then reports it unset and Save stays disabled until a level
            // is chosen.
            defaultAdsLevel.addOption(null, "");
            for(AdPolicy adPolicy : AdPolicy.values()) {
                // Every AdPolicy value is offered, labelled by its toString; the selected enum
                // object itself is what readSelection returns on save.
                defaultAdsLevel.addOption(adPolicy, adPolicy.toString());
            }   
            defaultAdsLevel.setObject(profile.getDefaultAdsLevel());
            defaultAdsLevel.setClickListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_DEFAULT_ADS_LEVEL"), defaultAdsLevel, true);
            
            ObjectControl testMode = this.formBuilder.createObjectControl();
            testMode.setName("CMB_RESTRICT_TEST_MODE");
            // Same layout as the level combo: a blank null entry, then every TestMode value. A
            // null test mode also blocks Save through isRestrictRowValid.
            testMode.addOption(null, "");
            for(TestMode adTest : TestMode.values()) {
                testMode.addOption(adTest, adTest.toString());
            }   
            testMode.setObject(profile.getTestMode());
            testMode.setClickListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_TEST_MODE"), testMode, true);
            
            WindowControl extraFields = this.formBuilder.createTextField(FontSize.NORMAL);
            extraFields.setName("TXT_RESTRICT_EXTRA_FIELDS");
            // Read back by readExtraFields like the company extra fields, so the same toString and
            // ParamList round trip applies; a null getExtraFields() would throw here.
            extraFields.setValue(profile.getExtraFields().toString());
            extraFields.setComponentEventListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:EXTRA_FIELDS"), extraFields, false);
            
            BlinkingLabel bannerOptions = this.formBuilder.createLabel();
            bannerOptions.setText(Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_BANNER_OPTIONS"));
            bannerOptions.setFontStyle(FontStyle.ITALIC);
            bannerOptions.setSize(Size.BIG);
            restrictGroup.add(bannerOptions);
                        
            ToggleControl enableBanners = this.formBuilder.createToggle();
            enableBanners.setName("CHK_RESTRICT_ENABLE_BANNERS");
            // A null enableBanners value shows as off.
            enableBanners.setState(profile.getEnableBanners() != null && profile.getEnableBanners());
            enableBanners.setClickListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_ENABLE_BANNERS"), enableBanners, true);
            
            WindowControl loopDelay = this.formBuilder.createTextField(FontSize.NORMAL);
            loopDelay.setName("TXT_RESTRICT_LOOP_DELAY_SEC_WHEN_ALL_BACKFILLS_FAIL");
            loopDelay.setValue("");
            // Loop delay is not starred and not checked by isRestrictRowValid; on save readInteger
            // converts whatever the field holds.
            loopDelay.setValue(profile.getLoopDelaySec() != null ? profile.getLoopDelaySec().toString() : null);
            loopDelay.setComponentEventListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_LOOP_DELAY_SEC_WHEN_ALL_BACKFILLS_FAIL"), loopDelay, false);
            
            BlinkingLabel fullscreenOptions = this.formBuilder.createLabel();
            fullscreenOptions.setText(Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_OPTIONS"));
            fullscreenOptions.setFontStyle(FontStyle.ITALIC);
            fullscreenOptions.setSize(Size.BIG);
            restrictGroup.add(fullscreenOptions);
            
            WindowControl fullscreenLogin = this.formBuilder.createTextField(FontSize.NORMAL);
            fullscreenLogin.setName("TXT_RESTRICT_FULLSCREEN_PERCENTAGE_LOGIN");
            fullscreenLogin.setValue("");
            // The fullscreen percentage and timeout fields below start empty when the profile
            // value is null. isRestrictRowValid checks none of them, so each is written back as
            // readInteger's conversion of the text.
            fullscreenLogin.setValue(profile.getFullscreenLoginPercentage() != null ? profile.getFullscreenLoginPercentage().toString() : null);
            fullscreenLogin.setComponentEventListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_PERCENTAGE_LOGIN"), fullscreenLogin, true);
            
            WindowControl fullscreenEnterRoom = this.formBuilder.createTextField(FontSize.NORMAL);
            fullscreenEnterRoom.setName("TXT_RESTRICT_FULLSCREEN_PERCENTAGE_ENTER_ROOM");
            fullscreenEnterRoom.setValue("");
            fullscreenEnterRoom.setValue(profile.getFullscreenEnterRoomPercentage() != null ? profile.getFullscreenEnterRoomPercentage().toString() : null);
            fullscreenEnterRoom.setComponentEventListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_PERCENTAGE_ENTER_ROOM"), fullscreenEnterRoom, true);
            
            WindowControl fullscreenExitRoom = this.formBuilder.createTextField(FontSize.NORMAL);
            fullscreenExitRoom.setName("TXT_RESTRICT_FULLSCREEN_PERCENTAGE_EXIT_ROOM");
            fullscreenExitRoom.setValue("");
            fullscreenExitRoom.setValue(profile.getFullscreenExitRoomPercentage() != null ? profile.getFullscreenExitRoomPercentage().toString() : null);
            fullscreenExitRoom.setComponentEventListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_PERCENTAGE_EXIT_ROOM"), fullscreenExitRoom, true);
            
            WindowControl fullscreenOpenProfile = this.formBuilder.createTextField(FontSize.NORMAL);
            fullscreenOpenProfile.setName("TXT_RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PROFILE");
            fullscreenOpenProfile.setValue("");
            fullscreenOpenProfile.setValue(profile.getFullscreenOpenProfilePercentage() != null ? profile.getFullscreenOpenProfilePercentage().toString() : null);
            fullscreenOpenProfile.setComponentEventListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PROFILE"), fullscreenOpenProfile, true);

            WindowControl fullscreenOpenPrivchat = this.formBuilder.createTextField(FontSize.NORMAL);
            fullscreenOpenPrivchat.setName("TXT_RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PRIVCHAT");
            fullscreenOpenPrivchat.setValue("");
            fullscreenOpenPrivchat.setValue(profile.getFullscreenOpenPrivchatPercentage() != null ? profile.getFullscreenOpenPrivchatPercentage().toString() : null);
            fullscreenOpenPrivchat.setComponentEventListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PRIVCHAT"), fullscreenOpenPrivchat, true);
            
            WindowControl fullscreenLoadingTimeout = this.formBuilder.createTextField(FontSize.NORMAL);
            fullscreenLoadingTimeout.setName("TXT_RESTRICT_FULLSCREEN_LOADING_TIMEOUT_SEC");
            fullscreenLoadingTimeout.setValue("");
            fullscreenLoadingTimeout.setValue(profile.getFullscreenLoadingTimeoutSec() != null ? profile.getFullscreenLoadingTimeoutSec().toString() : null);
            fullscreenLoadingTimeout.setComponentEventListener(this);
            this.addRow(restrictGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:RESTRICT_FULLSCREEN_LOADING_TIMEOUT_SEC"), fullscreenLoadingTimeout, false);
            
            // Closes the profile group, just as the company groups end with a separator.
            restrictGroup.add(this.formBuilder.createSeparator());
        }
    }

    /**
     * Maps a placement to the tab group name set in show(): BANNER gives "PAN_BACKFILLS_BANNER",
     * FULLSCREEN gives "PAN_BACKFILLS_FULLSCREEN", and any other placement throws a
     * RuntimeException whose message is the placement. The lookup goes through this.form, so the
     * form field must already be set.
     */
    private ComponentGroup getBackfillPanel(AdPlacement placement) {
        String backfillPanelName = "";
        switch(placement) {
            case BANNER:
                backfillPanelName = "PAN_BACKFILLS_BANNER";
                break;
            case FULLSCREEN:
                backfillPanelName = "PAN_BACKFILLS_FULLSCREEN";
                break;
            default:
                throw new RuntimeException("" + placement);
        }
        ComponentGroup backfillPanel =
            (ComponentGroup)this.form.getComponent(backfillPanelName);
        return backfillPanel;
    }

    /**
     * Chooses the profile's banner or fullscreen backfills with the same switch and exception as
     * getBackfillPanel. The fill, validation and read code all get backfills through it, so they
     * walk the same backfills in the same order.
     */
    private Collection<AdBackfill> getBackfills(AdProfile profile, AdPlacement placement) {
        Collection<AdBackfill> backfills = null;
        switch(placement) {
            case BANNER:
                backfills = profile.getBannerBackfills();
                break;
            case FULLSCREEN:
                backfills = profile.getFullscreenBackfills();
                break;
            default:
                throw new RuntimeException("" + placement);
        }
        return backfills;
    }

    /**
     * Rebuilds one backfill tab. For each profile a bold name label is added straight onto the
     * panel, followed by one group per backfill and a separator. The panel comes from
     * getBackfillPanel, which reads this.form; loadSettings() sets that field just before calling
     * this method.
     */
    private void fillBackfills(Control form, AdsSettings bundle, AdPlacement placement) {

        ComponentGroup backfillPanel = this.getBackfillPanel(placement);
        backfillPanel.clear();

        for(AdProfile profile : bundle.getProfiles()) {

            BlinkingLabel profileLabel = this.formBuilder.createLabel();
            profileLabel.setText(profile.getName());
            profileLabel.setFontStyle(FontStyle.BOLD);
            profileLabel.setSize(Size.BIG);
            // The profile label sits outside any backfill group, so it is not part of any group
            // that validation or reading looks up.
            backfillPanel.add(profileLabel);
            
            for(AdBackfill backfill : this.getBackfills(profile, placement)) {
                    
                    // Group key: profile name, backfill name and placement
                    ComponentGroup backfillGroup =
                        this.formBuilder.createGroup(Orientation.VERTICAL);
                    // With a profile "P1", a backfill "B2" and a placement whose toString is
                    // "BANNER", the name is "PAN_BACKFILL_PREFIX#P1#B2#BANNER". areBackfillsValid
                    // calls toString() explicitly and readBackfills relies on string
                    // concatenation, which calls the same toString, so all three build the same
                    // key.
                    backfillGroup.setName("PAN_BACKFILL_PREFIX#" + profile.getName() + "#" + backfill.getName() + "#" + placement.toString());
                    backfillPanel.add(backfillGroup);

                    backfillGroup.add(this.formBuilder.createSeparator());
                    
                    BlinkingLabel backfillLabel = this.formBuilder.createLabel();
                    // The label shows both id and name, but only the name goes into the group key.
                    backfillLabel.setText(backfill.getId() + " - " + backfill.getName());
                    backfillLabel.setFontStyle(FontStyle.BOLD);
                    backfillGroup.add(backfillLabel);
                    
                    ObjectControl priority = this.formBuilder.createObjectControl();
                    priority.setName("CMB_BACKFILL_PRIORITY");
                    // As in the restriction combos, a blank null entry comes first; a backfill
                    // without a priority keeps Save disabled through isBackfillRowValid.
                    priority.addOption(null, "");
                    for(BackfillPriority bp : BackfillPriority.values()) {
                        priority.addOption(bp, bp.toString());
                    }
                    priority.setObject(backfill.getPriority());
                    priority.setClickListener(this);
                    this.addRow(backfillGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:BACKFILL_PRIORITY"), priority, true);
                    
                    WindowControl percentage = this.formBuilder.createTextField(FontSize.NORMAL);
                    percentage.setName("TXT_BACKFILL_PERCENTAGE");
                                        
                    percentage.setValue("");
                    // A null percentage leaves the value null, which isTextFilled counts as empty;
                    // percentage is one of the three fields every backfill needs before Save is
                    // enabled.
                    String percentageValue = null;
                    if(backfill.getPercentage() != null) {
                        percentageValue = backfill.getPercentage().toString();
                    }
                    percentage.setValue(percentageValue);
                    percentage.setComponentEventListener(this);
                    this.addRow(backfillGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:BACKFILL_PERCENTAGE"), percentage, true);
                    
                    WindowControl restrictCompanyPublisherKey = this.formBuilder.createTextField(FontSize.NORMAL);
                    restrictCompanyPublisherKey.setName("TXT_BACKFILL_RESTRICT_COMPANY_PUBLISHER_KEY");
                    // The publisher-key restriction and custom keywords are optional:
                    // isBackfillRowValid does not check them and readString writes back whatever
                    // text they hold.
                    restrictCompanyPublisherKey.setValue(backfill.getRestrictCompanyPublisherKey());
                    restrictCompanyPublisherKey.setComponentEventListener(this);
                    this.addRow(backfillGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:BACKFILL_RESTRICT_COMPANY_PUBLISHER_KEY"), restrictCompanyPublisherKey, false);
                    
                    ObjectControl keywordsMode = this.formBuilder.createObjectControl();
                    keywordsMode.setName("CMB_BACKFILL_KEYWORDS_MODE");
                    // Keywords mode is the third required backfill field; the blank null entry
                    // blocks Save until a mode is picked.
                    keywordsMode.addOption(null, "");
                    for(KeywordMode km : KeywordMode.values()) {
                        keywordsMode.addOption(km, km.toString());
                    }
                    keywordsMode.setObject(backfill.getKeywordsMode());
                    keywordsMode.setClickListener(this);
                    this.addRow(backfillGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:BACKFILL_KEYWORDS_MODE"), keywordsMode, true);

                    WindowControl customKeywords = this.formBuilder.createTextField(FontSize.NORMAL);
                    customKeywords.setName("TXT_BACKFILL_CUSTOM_KEYWORDS");
                    customKeywords.setValue(backfill.getCustomKeywords());
                    customKeywords.setComponentEventListener(this);
                    this.addRow(backfillGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:BACKFILL_CUSTOM_KEYWORDS"), customKeywords, false);
                    
                    WindowControl extraFields = this.formBuilder.createTextField(FontSize.NORMAL);
                    extraFields.setName("TXT_BACKFILL_EXTRA_FIELDS");
                    // Same toString and ParamList round trip as the other extra-fields boxes; a
                    // null getExtraFields() on a backfill would throw here.
                    extraFields.setValue(backfill.getExtraFields().toString());
                    extraFields.setComponentEventListener(this);
                    this.addRow(backfillGroup, Translations.translate("FRM_ADM_ADS_SETTINGS:EXTRA_FIELDS"), extraFields, false);
            }
            
            // One separator per profile, added after all of that profile's backfill groups.
            backfillPanel.add(this.formBuilder.createSeparator());
        }
    }
    
    /**
     * Takes a settings bundle and rebuilds every tab from it. If the form cannot be found by name,
     * nothing happens: the bundle is not stored and loaded keeps its value.
     */
    public void loadSettings(AdsSettings bundle) {
        this.form = this.formBuilder.getComponent("FORM_ADM_ADS_SETTINGS");

        if(this.form != null) {

            // The bundle is kept in the form's attributes. refreshSaveState and onAction read it
            // back from there, and the read methods write edited values into these same objects
            // before they are sent.
            this.form.getAttributes().put("FORM_BUNDLE_ADS_SETTINGS", bundle);

            // Save is turned off before the rebuild and is not turned on here; it comes back only
            // when a later click or field event passes validation in refreshSaveState.
            this.setSaveEnabled(this.form, false);
            
            ComponentGroup contentGroup =
                (ComponentGroup)this.form.getComponent("PAN_CONTENT");
            // The whole content, tabs and Save button, is disabled while the four tabs are cleared
            // and refilled, then enabled again after the last fill.
            contentGroup.setEnabled(false);

            this.fillCompanies(this.form, bundle);
            this.fillRestricts(this.form, bundle);
            // The banner and fullscreen tabs share fillBackfills; the placement picks both the
            // target panel and the profile's backfill collection.
            this.fillBackfills(this.form, bundle, AdPlacement.BANNER);
            this.fillBackfills(this.form, bundle, AdPlacement.FULLSCREEN);
            
            contentGroup.setEnabled(true);
            
            this.form.refresh();
            
            // Set only after all four tabs exist, so any validation it allows finds every group
            // the bundle names.
            this.loaded = true;
        }
    }
    
    // Mandatory fields get a "* " prefix on their label
    private void addRow(
            ComponentGroup group, 
            String label, 
            UiComponent component, 
            Boolean mandatory) {
        // Each row is a horizontal aligned container with the label on the left and the control in
        // the centre, appended to the given group. Validation and reading call findByName on that
        // outer group, so the control sits one level below it, inside this row. For example, label
        // "Sort value" with mandatory true shows "* Sort value: ".
        ComponentGroup rowGroup = 
            this.formBuilder.createAlignedContainer(Orientation.HORIZONTAL);
        group.add(rowGroup);
        rowGroup.addWithData(
            this.formBuilder.createLabel((mandatory ? "* " : "") + label + ": "),
            AlignedContainer.Alignment.LEFT);
        rowGroup.addWithData(component, AlignedContainer.Alignment.CENTER);
    }
    
    /**
     * Finds the button by its name "BTN_SAVE" in the given form, so it works for any form built by
     * show().
     */
    private void setSaveEnabled(Control form, Boolean enabled) {
        form.getComponent("BTN_SAVE").setEnabled(enabled);
    }

    /**
     * Only null and "" count as empty; a value of just spaces, such as " ", counts as filled. The
     * cast assumes the name belongs to a text field.
     */
    private Boolean isTextFilled(ComponentGroup rowGroup, String fieldName) {
        WindowControl textField = 
            (WindowControl)rowGroup.findByName(fieldName);
        return textField.getValue() != null && textField.getValue().length() > 0;
    }
    
    /**
     * The blank first option holds null, so choosing it counts as unset.
     */
    private Boolean isComboSet(ComponentGroup rowGroup, String componentName) {
        ObjectControl combo =
            (ObjectControl)rowGroup.findByName(componentName);
        return combo.getObject() != null;
    }
    
    /**
     * Picks the check from the name prefix: "TXT" names go to isTextFilled and "CMB" names to
     * isComboSet. Any other prefix, including the "CHK" toggles, throws a RuntimeException with
     * the message "checkFieldSeizured", so toggles cannot be passed in here.
     */
    private Boolean isFieldFilled(ComponentGroup rowGroup, String fieldName) {
        Boolean result = false;
        if(fieldName.startsWith("TXT")) {
            result = this.isTextFilled(rowGroup, fieldName);
        } else if(fieldName.startsWith("CMB")) {
            result = this.isComboSet(rowGroup, fieldName);
        } else {
            throw new RuntimeException("checkFieldSeizured");
        }
        return result;
    }
    
    /**
     * A company is valid when both the since-version and sort value fields are non-empty; no other
     * company field is checked.
     */
    private Boolean isCompanyRowValid(ComponentGroup companyGroup) {
         return this.isFieldFilled(companyGroup, "TXT_COMPANY_SINCE_VERSION") &&
            this.isFieldFilled(companyGroup, "TXT_COMPANY_SORT_VALUE");
    }
    
    /**
     * The && stops at the first invalid company, so later groups are not looked up at all. A
     * bundle with no companies counts as valid.
     */
    private Boolean areCompaniesValid(AdsSettings bundle) {
        Boolean result = true;
        for(AdSettings company : bundle.getCompanies()) {
            ComponentGroup companyGroup =
                (ComponentGroup)this.form.getComponent("PAN_COMPANY_PREFIX#" + company.getName());
            result = result && this.isCompanyRowValid(companyGroup);
        }
        return result;
    }
    
    /**
     * A profile is valid when both the default ads level and test mode combos have a value other
     * than the blank entry.
     */
    private Boolean isRestrictRowValid(ComponentGroup restrictGroup) {
        return this.isFieldFilled(restrictGroup, "CMB_RESTRICT_DEFAULT_ADS_LEVEL") &&
            this.isFieldFilled(restrictGroup, "CMB_RESTRICT_TEST_MODE");
    }
    
    /**
     * Same pattern as areCompaniesValid: group found by the "PAN_RESTRICT_PREFIX#" name, && stops
     * at the first failure, and no profiles means valid.
     */
    private Boolean areRestrictsValid(AdsSettings bundle) {
        Boolean result = true;
        for(AdProfile profile : bundle.getProfiles()) {
            ComponentGroup ufmGroup =
                (ComponentGroup)this.form.getComponent("PAN_RESTRICT_PREFIX#" + profile.getName());
            result = result && this.isRestrictRowValid(ufmGroup);
        }
        return result;
    }
    
    /**
     * A backfill needs a priority, a non-empty percentage text and a keywords mode.
     */
    private Boolean isBackfillRowValid(ComponentGroup backfillGroup) {
        return this.isFieldFilled(backfillGroup, "CMB_BACKFILL_PRIORITY") &&
            this.isFieldFilled(backfillGroup, "TXT_BACKFILL_PERCENTAGE") &&
            this.isFieldFilled(backfillGroup, "CMB_BACKFILL_KEYWORDS_MODE");
    }
        
    /**
     * Checks every backfill of every profile for one placement, finding each group by the key
     * built in fillBackfills. If no profile has backfills for the placement, the result is true.
     */
    private Boolean areBackfillsValid(AdsSettings bundle, AdPlacement placement) {
        Boolean result = true;
        for(AdProfile profile : bundle.getProfiles()) {
            for(AdBackfill backfill : this.getBackfills(profile, placement)) {
                ComponentGroup ufmGroup =
                    (ComponentGroup)this.form.getComponent("PAN_BACKFILL_PREFIX#" + profile.getName() + "#" + backfill.getName() + "#" + placement.toString());
                result = result && this.isBackfillRowValid(ufmGroup);
            }
        }
        return result;
    }
    
    // Save is only enabled once settings are loaded and all mandatory fields are filled
    private void refreshSaveState() {
        // Events that come before the first successful loadSettings() are ignored, because no
        // bundle has been stored on the form yet.
        if(this.loaded) {
            AdsSettings bundle = 
                (AdsSettings)this.form.getAttributes().get("FORM_BUNDLE_ADS_SETTINGS");
            
            // Save is enabled only when companies, restrictions and both backfill tabs all pass;
            // the && skips the remaining tabs once one fails.
            Boolean saveEnabled = 
                this.areCompaniesValid(bundle) &&
                this.areRestrictsValid(bundle) &&
                this.areBackfillsValid(bundle, AdPlacement.BANNER) &&
                this.areBackfillsValid(bundle, AdPlacement.FULLSCREEN);
            
            this.setSaveEnabled(this.form, saveEnabled);
        }
    }

    @Override
    public void onClick(UiComponent component) {
        // Toggle and combo clicks re-check the whole form, not just the group the clicked control
        // belongs to.
        this.refreshSaveState();
    }

    /**
     * Same as onClick: any event re-evaluates the whole form.
     */
    @Override
    public void onComponentEvent(UiComponent component) {
        this.refreshSaveState();
    }
    
    /**
     * Returns the raw text, which can be null or "", and that value goes straight into the model
     * setter.
     */
    private String readString(ComponentGroup rowGroup, String fieldName) {
        WindowControl textField = 
            (WindowControl)rowGroup.findByName(fieldName);
        return textField.getValue();
    }
    
    /**
     * The text-to-Integer conversion is left to the control's getInteger, and its result goes
     * straight into the model's Integer setters.
     */
    private Integer readInteger(ComponentGroup rowGroup, String fieldName) {
        WindowControl textField = 
            (WindowControl)rowGroup.findByName(fieldName);
        return textField.getInteger();
    }

    private Boolean readBoolean(ComponentGroup rowGroup, String fieldName) {
        ToggleControl checkField = 
            (ToggleControl)rowGroup.findByName(fieldName);
        return checkField.getState();
    }

    private Object readSelection(ComponentGroup rowGroup, String fieldName) {
        ObjectControl field =
            (ObjectControl)rowGroup.findByName(fieldName);
        return field.getObject();
    }

    /**
     * Builds a new ParamList from the field's text, so every save replaces the extra-fields object
     * on the model.
     */
    private ParamList readExtraFields(ComponentGroup rowGroup, String fieldName) {
        WindowControl textField = 
            (WindowControl)rowGroup.findByName(fieldName);
        return new ParamList(textField.getValue());
    }
    
    /**
     * Copies every control of one company group into the given company object in place. The
     * company name is not written, so the group key built from it stays valid for later lookups.
     */
    private void readCompany(ComponentGroup companyGroup, AdSettings company) {
        company.setVersionTo(this.readInteger(companyGroup, "TXT_COMPANY_TO_VERSION"));
        company.setVersionSince(this.readInteger(companyGroup, "TXT_COMPANY_SINCE_VERSION"));
        company.setPublisherKey(this.readString(companyGroup, "TXT_COMPANY_PUBLISHER_KEY"));
        company.setEnableLocation(this.readBoolean(companyGroup, "CHK_COMPANY_ENABLE_LOCATION"));
        company.setAntiAdsBlockerKeyword(this.readString(companyGroup, "TXT_COMPANY_ANTI_ADS_BLOCKER_KEYWORD"));
        company.setLogLoadingAttempt(this.readBoolean(companyGroup, "CHK_COMPANY_LOG_LOADING_ATTEMPT"));
        company.setLogLoadingSuccess(this.readBoolean(companyGroup, "CHK_COMPANY_LOG_LOADING_SUCCESS"));
        company.setLogLoadingFailure(this.readBoolean(companyGroup, "CHK_COMPANY_LOG_LOADING_FAILURE"));
        company.setLogClick(this.readBoolean(companyGroup, "CHK_COMPANY_LOG_CLICK"));
        company.setHasBanner(this.readBoolean(companyGroup, "CHK_COMPANY_HAS_BANNER"));
        company.setHasFullscreen(this.readBoolean(companyGroup, "CHK_COMPANY_HAS_FULLSCREEN"));
        company.setSortValue(this.readInteger(companyGroup, "TXT_COMPANY_SORT_VALUE"));
        company.setExtraFields(this.readExtraFields(companyGroup, "TXT_COMPANY_EXTRA_FIELDS"));
        company.setFullscreenLoadingDelaySec(this.readInteger(companyGroup, "TXT_COMPANY_FULLSCREEN_LOADING_DELAY_SEC"));
    }
    
    /**
     * Finds each company group by the same "PAN_COMPANY_PREFIX#" name that fillCompanies set.
     */
    private void readCompanies(AdsSettings bundle) {
        for(AdSettings company : bundle.getCompanies()) {
            ComponentGroup companyGroup =
                (ComponentGroup)this.form.getComponent("PAN_COMPANY_PREFIX#" + company.getName());
            this.readCompany(companyGroup, company);
        }
    }
    
    /**
     * Combo selections are cast back to their enum types. The blank entry would give null, but
     * Save is only enabled once both of these combos have a value.
     */
    private void readRestrict(ComponentGroup profileGroup, AdProfile restrict) {
        restrict.setDefaultAdsLevel((AdPolicy)this.readSelection(profileGroup, "CMB_RESTRICT_DEFAULT_ADS_LEVEL"));
        restrict.setEnableBanners(this.readBoolean(profileGroup, "CHK_RESTRICT_ENABLE_BANNERS"));
        restrict.setTestMode((TestMode)this.readSelection(profileGroup, "CMB_RESTRICT_TEST_MODE"));
        restrict.setLoopDelaySec(this.readInteger(profileGroup, "TXT_RESTRICT_LOOP_DELAY_SEC_WHEN_ALL_BACKFILLS_FAIL"));
        restrict.setExtraFields(this.readExtraFields(profileGroup, "TXT_RESTRICT_EXTRA_FIELDS"));
        restrict.setFullscreenLoginPercentage(this.readInteger(profileGroup, "TXT_RESTRICT_FULLSCREEN_PERCENTAGE_LOGIN"));
        restrict.setFullscreenEnterRoomPercentage(this.readInteger(profileGroup, "TXT_RESTRICT_FULLSCREEN_PERCENTAGE_ENTER_ROOM"));
        restrict.setFullscreenExitRoomPercentage(this.readInteger(profileGroup, "TXT_RESTRICT_FULLSCREEN_PERCENTAGE_EXIT_ROOM"));
        restrict.setFullscreenOpenProfilePercentage(this.readInteger(profileGroup, "TXT_RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PROFILE"));
        restrict.setFullscreenOpenPrivchatPercentage(this.readInteger(profileGroup, "TXT_RESTRICT_FULLSCREEN_PERCENTAGE_OPEN_PRIVCHAT"));
        restrict.setFullscreenLoadingTimeoutSec(this.readInteger(profileGroup, "TXT_RESTRICT_FULLSCREEN_LOADING_TIMEOUT_SEC"));
    }

    /**
     * Finds each profile group by the same "PAN_RESTRICT_PREFIX#" name that fillRestricts set.
     */
    private void readRestricts(AdsSettings bundle) {
        for(AdProfile restrict : bundle.getProfiles()) {
            ComponentGroup profileGroup =
                (ComponentGroup)this.form.getComponent("PAN_RESTRICT_PREFIX#" + restrict.getName());
            this.readRestrict(profileGroup, restrict);
        }
    }

    /**
     * Writes one backfill group into its backfill object; the backfill name is not written, so its
     * key stays valid.
     */
    private void readBackfill(ComponentGroup backfillGroup, AdBackfill backfill) {
        backfill.setPriority((BackfillPriority)this.readSelection(backfillGroup, "CMB_BACKFILL_PRIORITY"));
        backfill.setPercentage(this.readInteger(backfillGroup, "TXT_BACKFILL_PERCENTAGE"));
        backfill.setRestrictCompanyPublisherKey(this.readString(backfillGroup, "TXT_BACKFILL_RESTRICT_COMPANY_PUBLISHER_KEY"));
        backfill.setKeywordsMode((KeywordMode)this.readSelection(backfillGroup, "CMB_BACKFILL_KEYWORDS_MODE"));
        backfill.setCustomKeywords(this.readString(backfillGroup, "TXT_BACKFILL_CUSTOM_KEYWORDS"));
        backfill.setExtraFields(this.readExtraFields(backfillGroup, "TXT_BACKFILL_EXTRA_FIELDS"));
    }
    
    /**
     * Concatenating placement calls its toString, giving the same key as the explicit toString()
     * in fillBackfills and areBackfillsValid.
     */
    private void readBackfills(AdsSettings bundle, AdPlacement placement) {
        for(AdProfile profile : bundle.getProfiles()) {
            for(AdBackfill backfill : this.getBackfills(profile, placement)) {
                ComponentGroup backfillGroup =
                    (ComponentGroup)this.form.getComponent("PAN_BACKFILL_PREFIX#" + profile.getName() + "#" + backfill.getName() + "#" + placement);
                this.readBackfill(backfillGroup, backfill);
            }
        }
    }
    
    /**
     * Save handler with no checks of its own; it relies on the button being enabled only after
     * refreshSaveState passed. Save is turned off first and stays off until a later event
     * re-validates. All four tabs are read into the stored bundle before it is sent.
     */
    @Override
    public void onAction(UiComponent component) {
        this.setSaveEnabled(this.form, false);
        
        AdsSettings bundle = 
            (AdsSettings)this.form.getAttributes().get("FORM_BUNDLE_ADS_SETTINGS");
        
        this.readCompanies(bundle);
        this.readRestricts(bundle);
        this.readBackfills(bundle, AdPlacement.BANNER);
        this.readBackfills(bundle, AdPlacement.FULLSCREEN);
        
        // Sends the same bundle object that is stored on the form, now holding the edited values,
        // then requests the settings again as show() does.
        this.saver.setAdsSettings(this.adsContext, this.settingsHelper, bundle);
        this.saver.requestAdsSettings(this.adsContext, this.settingsHelper);
    }
    
}
