/*
 * Shows the moderations list window, or refreshes it if it is already open. On first show it
 * builds the form, hands layout to ModerationListPresenter together with a loader that sends page
 * and filter requests through the session's moderation client, and then asks for the filter
 * options and the first page. The replies come back later through loadModerations and
 * loadModerationList. Each of these finds the form again by its name, "FORM_MODERATIONS_LIST", and
 * uses a fresh presenter to fill in the form that already exists.
 */
package com.wellevel.client.moderation;

import java.util.Collection;

import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.admin.moderation.ModerationList;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;

public class ModerationsListPanel implements Control.ControlListener {
    private Control form;

    private ClientCore factory;
    private SessionController app;
    private Misc profile;
    private ForumService helper;


    public ModerationsListPanel(ClientCore factory, SessionController app, Misc profile) {
        this.factory = factory;
        this.app = app;
        this.profile = profile;
        // The helper passed with every moderation request comes from ModeratorActions.getParams.
        this.helper = ModeratorActions.getParams(factory);
    }


    public void show() {
        // An open window is only refreshed, so showing it again sends no new requests and keeps
        // the page and filter that are already loaded.
        form = factory.getComponent("FORM_MODERATIONS_LIST");
        if (form != null) {
            form.refresh();
            return;
        }

        form = factory.addComponent(false, "FORM_MODERATIONS_LIST", true, true);
        form.setTitle(Translations.translate("FRM_MODERATIONS:MODERATIONS"));
        form.setImage(factory.getImage("moderator_moderate"), Translations.translate("FRM_MODERATIONS:MODERATIONS"));
        form.setHandler(this);

        // Later page and filter changes go through this loader, so they reach the server with the
        // same helper as the first request.
        ModerationListPresenter.ListLoader loadModerations = new ModerationListPresenter.ListLoader() {
            @Override
            public void load(Misc operator, Integer page, FilterOption filter) {
                app.getModerationClient().getModerationsList(operator, helper, page, filter);
            }
        };
        ComponentGroup content = new ModerationListPresenter(form, factory, app, profile).buildLayout(null, loadModerations);
        form.setContent(factory.createIntegerComponent(content));
        {
            // The filters and page 0 with no filter are requested once the content is set. The
            // results arrive through loadModerationList and loadModerations.
            app.getModerationClient().getModerationsListFilters(profile, helper);
            app.getModerationClient().getModerationsList(profile, helper, 0, (FilterOption) null);
        }

        form.refresh();
    }


    @Override
    public void onControlAction(ButtonLabel.Callback callback, Boolean confirmation) {
        // The online status of the users in the content is updated before the callback the form
        // passes in is run.
        LiveUserMenu.updateOnlineStatus(profile, app, form.getContent());

        callback.execute();
    }


    public void loadModerations(Integer page, ModerationList moderations) {
        // The form is looked up by name again, not taken from the field, so a reply that arrives
        // after the window has closed is dropped.
        form = factory.getComponent("FORM_MODERATIONS_LIST");
        if (form == null)
            return;

        new ModerationListPresenter(form, factory, app, profile).populateModerations(page, moderations);
    }

    public void loadModerationList(Collection<FilterOption> filters) {
        form = factory.getComponent("FORM_MODERATIONS_LIST");
        if (form == null)
            return;

        // The filter options are handed to a new presenter, which works on the existing form.
        new ModerationListPresenter(form, factory, app, profile).setFilterItems(filters);
    }

}
