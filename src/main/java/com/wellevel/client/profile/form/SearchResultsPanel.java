/*
 * Shows one page of profile search results in a five-column grid and lets the user change pages,
 * open a profile or start a private chat. buildView creates two named panels, PAN_LIST and
 * PAN_PAGE_SELECTOR. showResults finds them on the screen by those names, so that view must be on
 * the screen first. Each call rebuilds both panels from scratch and keeps the request, which
 * onPageChanged sends again with the new page number. Each row's buttons carry their contact in
 * the component model, and onAction chooses the action by the button's text.
 */
package com.wellevel.client.profile.form;

import com.wellevel.common.protocol.modules.profile.SearchRequest;
import com.wellevel.common.protocol.modules.profile.SearchResultPage;
import com.wellevel.shared.model.message.profile.SearchResult;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.client.privatechat.PrivateChatForm;
import com.wellevel.client.component.UiComponent;
import com.wellevel.pool.math.Contact;

public class SearchResultsPanel implements ClientCore.ActionListener, PageSelector.PageChangeListener {

    /**
     * Holds the last request, not a result; it stays null until the first showResults call, so
     * onPageChanged sends a null request before then.
     */
    private SearchRequest searchResult;

    private ClientCore widgetFactory;
    private SessionController appContext;
    private ProfileService controller;
    private Misc viewer;
    private Control screen;

    public SearchResultsPanel(ClientCore widgetFactory, SessionController appContext, Misc viewer, Control screen) {
        this.widgetFactory = widgetFactory;
        this.appContext = appContext;
        this.controller = appContext.getProfileService();
        this.viewer = viewer;
        this.screen = screen;
    }

    public ComponentGroup buildView() {

        ComponentGroup root = widgetFactory.createGroup(ClientCore.Orientation.VERTICAL);
        ComponentGroup panList = widgetFactory.createGrid(5);
        panList.setName("PAN_LIST");
        root.add(panList);
        ComponentGroup panPageSelector = widgetFactory.createGroup(ClientCore.Orientation.VERTICAL);
        panPageSelector.setName("PAN_PAGE_SELECTOR");
        root.add(panPageSelector);
        return widgetFactory.createIntegerComponent(root);
    }

    public void showResults(SearchRequest _searchRequest, Integer _pageNumber, SearchResultPage _searchResponse) {
        LiveUserMenu.updateOnlineStatus(viewer, appContext, screen.getContent());
        ComponentGroup panList = (ComponentGroup)screen.getComponent("PAN_LIST");
        // Both panels are disabled while they are being rebuilt and are enabled again once the new
        // page is in place.
        panList.setEnabled(false);
        panList.clear();
        ComponentGroup panPageSelector = (ComponentGroup)screen.getComponent("PAN_PAGE_SELECTOR");
        panPageSelector.clear();
        panPageSelector.setEnabled(false);
        // Five headers fill one grid row; the last two are blank and sit above the view-profile
        // and private-chat button columns.
        String[] tableHeaders = new String[]{Translations.translate("FRM_SEARCH_PROFILE_RESULTS:COL_WHO"), Translations.translate("FRM_SEARCH_PROFILE_RESULTS:COL_AGE"), Translations.translate("FRM_SEARCH_PROFILE_RESULTS:COL_WHERE"), "", ""};
        for(String curHeader : tableHeaders) {
            BlinkingLabel headerLabel = widgetFactory.createLabel(curHeader);
            headerLabel.setColor(ClientCore.Color.ORANGE);
            panList.add(headerLabel);
        }
        panList.addWithData(widgetFactory.createSpacer(), 4);
        // Each result adds its user menu, then five cells under the headers (photo, age, location
        // and two buttons), then a spacer.
        for(SearchResult curResult : _searchResponse.getResults()) {
            UiComponent menu = new LiveUserMenu(widgetFactory,
                    viewer,
                    appContext,
                    curResult.getContact(),
                    true,
                    null,
                    null,
                    curResult.getContact().getName(),
                    false).buildPanel();
            panList.addWithData(menu, 4);
            DataControl profilePhoto = widgetFactory.createDataControl();
            profilePhoto.setData(widgetFactory.createIcon(curResult.getPicture()));
            panList.add(profilePhoto);
            // The age is converted with toString, so every contact in the results must carry an
            // age.
            panList.add(widgetFactory.createLabel(curResult.getContact().getAge().toString()));
            panList.add(widgetFactory.createLabel(curResult.getLocation()));
            ActionControl btnViewProfile = widgetFactory.createActionControl(ClientCore.FontSize.NORMAL);
            btnViewProfile.setName("BTN_VIEW_PROFILE");
            // The contact rides on the button's model. onAction reads it back from there for both
            // buttons.
            btnViewProfile.getModel().put("BUNDLE_IUSER", curResult.getContact());
            btnViewProfile.setImage(widgetFactory.getImage("profile"));
            btnViewProfile.addActionListener(this);
            panList.add(btnViewProfile);
            ActionControl btnPrivateChat = widgetFactory.createActionControl(ClientCore.FontSize.NORMAL);
            btnPrivateChat.setName("BTN_PRIVATE_CHAT");
            btnPrivateChat.getModel().put("BUNDLE_IUSER", curResult.getContact());
            btnPrivateChat.setImage(widgetFactory.getImage("privchat"));
            btnPrivateChat.addActionListener(this);
            // The chat button is still added for every row, but it is clickable only where the
            // result allows a private chat.
            btnPrivateChat.setEnabled(curResult.canPrivateChat());
            panList.add(btnPrivateChat);
            panList.addWithData(widgetFactory.createSpacer(), 4);
        }
        // Stored so that onPageChanged can request another page of the same search.
        searchResult = _searchRequest;
        // The pager receives the current page, the total page count and this page's row count,
        // plus the text to show when there are no rows.
        UiComponent pageSelector = new PageSelector(widgetFactory,
                this,
                _pageNumber,
                _searchResponse.getPageCount(),
                _searchResponse.getResults().size(),
                Translations.translate("FRM_SEARCH_PROFILE_RESULTS:ZERO_ROW")).buildPager();
        panPageSelector.add(pageSelector);
        panList.setEnabled(true);
        panPageSelector.setEnabled(true);
        // A single refresh after all rows are added redraws the rebuilt page.
        screen.refresh();
    }

    @Override
    public void onPageChanged(Integer _pageNumber) {
        controller.requestSearch(viewer, searchResult, _pageNumber);
    }

    @Override
    public void onAction(UiComponent component) {
        // The contact is read before branching because both button kinds store it under the same
        // key.
        Contact contact = (Contact)component.getModel().get("BUNDLE_IUSER");
        if(component.getText().equals("BTN_VIEW_PROFILE")) {
            // Only the clicked view-profile button is disabled, so that row cannot request the
            // same profile again; nothing here enables it again.
            component.setEnabled(false);
            controller.requestProfile(viewer, contact);
        } else if(component.getText().equals("BTN_PRIVATE_CHAT")) {
            // Private chat opens a new form directly instead of going through the profile service.
            new PrivateChatForm(widgetFactory, appContext, viewer, contact).openForm(true);
        }
    }
}
