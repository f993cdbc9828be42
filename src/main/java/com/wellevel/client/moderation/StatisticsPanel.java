/*
 * Shows a window of moderator statistics for a chosen period, with a period combo, a refresh
 * button and an eight-column grid. show builds the layout, selects DAY and calls applyFilter.
 * applyFilter disables both controls and requests statistics for the selected period.
 * loadStatistics receives the reply, rebuilds the grid and enables the controls again. A change in
 * the combo and a click on refresh both go through applyFilter, so only one request is pending at
 * a time from these controls.
 */
package com.wellevel.client.moderation;

import java.util.Collection;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.moderation.StatisticEntry;
import com.wellevel.common.moderation.Statistics;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;

public class StatisticsPanel implements ClientCore.ActionListener, ClientCore.ClickListener, Control.ControlListener {
    private Control form;

    private ClientCore factory;
    private SessionController app;
    private ModerationClient renderer;
    private Misc profile;
    private ForumService helper;


    public StatisticsPanel(ClientCore factory, SessionController app, Misc profile) {
        this.factory = factory;
        this.app = app;
        // renderer is the session's moderation client, which carries every statistics request.
        this.renderer = app.getModerationClient();
        this.profile = profile;
        this.helper = ModeratorActions.getParams(factory);
    }


    public void show() {
        form = factory.getComponent("FORM_MOD_STAT");
        if (form != null) {
            // An open window is only refreshed, and no new request is sent.
            form.refresh();
            return;
        }

        form = factory.addComponent(false, "FORM_MOD_STAT", true, true);
        form.setTitle(Translations.translate("FRM_MOD_STAT:MOD_STAT"));
        form.setImage(factory.getImage("alert"), Translations.translate("FRM_MOD_STAT:MOD_STAT"));
        form.setHandler(this);

        ComponentGroup content = factory.createGroup(ClientCore.Orientation.VERTICAL);
        {
            ComponentGroup filters = factory.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
            content.add(filters);

            final ObjectControl filtering = factory.createObjectControl();
            filtering.setName("CMB_FILTER");
            // Every Statistics.Period value becomes an option, labelled by
            // ModeratorActions.periodText.
            for (Statistics.Period period : Statistics.Period.values())
                filtering.addOption(period, ModeratorActions.periodText(period));
            filtering.setObject(Statistics.Period.DAY);
            // The combo reports changes through onClick, so choosing a new period reloads right
            // away.
            filtering.setClickListener(this);
            filters.addWithData(filtering, AlignedContainer.Alignment.CENTER);

            ActionControl refreshButton = factory.createActionControl(ClientCore.FontSize.NORMAL);
            refreshButton.setName("BTN_REFRESH");
            refreshButton.setImage(factory.getImage("refresh"));
            refreshButton.addActionListener(this);
            filters.addWithData(refreshButton, AlignedContainer.Alignment.RIGHT);

            // The grid has eight columns, one name or user cell plus seven counts, matching the
            // eight headers in loadStatistics.
            ComponentGroup list = factory.createGrid(8);
            list.setName("PAN_LIST");
            content.add(list);
        }
        form.setContent(factory.createIntegerComponent(content));

        form.refresh();

        applyFilter();
    }

    @Override
    public void onControlAction(ButtonLabel.Callback callback, Boolean confirmation) {
        UiComponent component = form.getContent();
        LiveUserMenu.updateOnlineStatus(profile, app, component);

        callback.execute();
    }


    /**
     * Rebuilds the grid from one reply and then re-enables the combo and refresh button. It does
     * nothing if the window has been closed.
     */
    public void loadStatistics(Statistics.Period period, Collection<StatisticEntry> statistics) {
        form = factory.getComponent("FORM_MOD_STAT");
        if (form == null)
            return;

        UiComponent component = form.getContent();
        LiveUserMenu.updateOnlineStatus(profile, app, component);

        ComponentGroup list = (ComponentGroup) form.getComponent("PAN_LIST");
        list.setEnabled(false);
        list.clear();

        String[] columns = new String[]{
                Translations.translate("FRM_MOD_STAT:COL_WHO"),
                Translations.translate("FRM_MOD_STAT:COL_WARNING"),
                Translations.translate("FRM_MOD_STAT:COL_BAN"),
                Translations.translate("FRM_MOD_STAT:COL_BAN_LONG"),
                Translations.translate("FRM_MOD_STAT:COL_COMPLAINT"),
                Translations.translate("FRM_MOD_STAT:COL_PORNO_PICTURE"),
                Translations.translate("FRM_MOD_STAT:COL_ERASE_PROFILE"),
                Translations.translate("FRM_MOD_STAT:COL_FORUM")
        };
        for (String column : columns) {
            BlinkingLabel label = factory.createLabel(column);
            label.setColor(ClientCore.Color.ORANGE);
            list.add(label);
        }


        // Entries are grouped by consecutive names. When the name changes, a spacer and a
        // separator are added, each with columns.length - 1, which is 7. The first entry of the
        // group then shows the name as plain text, and later entries with the same name show a
        // user menu. For example, names A, A, B give a separator, an "A" row, a user row, another
        // separator and a "B" row.
        String previousOwner = "";
        for (StatisticEntry statistic : statistics) {
            // Section spacer.
            if (!previousOwner.equals(statistic.getName())) {
                previousOwner = statistic.getName();

                list.addWithData(factory.createSpacer(), columns.length - 1);
                list.addWithData(factory.createSeparator(), columns.length - 1);

                BlinkingLabel owner = factory.createLabel();
                owner.setText(statistic.getName());
                list.add(owner);
            }
            // Section user.
            else {
                list.add(new LiveUserMenu(factory,
                        profile, app,
                        statistic.getUser(),
                        true,
                        null,
                        null,
                        statistic.getUser().getName(),
                        false).buildPanel());
            }


            // Warnings.
            BlinkingLabel warnings = factory.createLabel();
            // Each count is shown with toString, so every count in an entry must be non-null. The
            // seven labels complete the eight-cell row.
            warnings.setText(statistic.getWarnings().toString());
            list.add(warnings);

            BlinkingLabel bans = factory.createLabel();
            bans.setText(statistic.getBans().toString());
            list.add(bans);

            BlinkingLabel banLongs = factory.createLabel();
            banLongs.setText(statistic.getLongBans().toString());
            list.add(banLongs);

            BlinkingLabel complaints = factory.createLabel();
            complaints.setText(statistic.getComplaints().toString());
            list.add(complaints);

            BlinkingLabel pornPics = factory.createLabel();
            pornPics.setText(statistic.getPornPics().toString());
            list.add(pornPics);

            BlinkingLabel erasedProfile = factory.createLabel();
            erasedProfile.setText(statistic.getErasedProfiles().toString());
            list.add(erasedProfile);

            BlinkingLabel forums = factory.createLabel();
            forums.setText(statistic.getForumPosts().toString());
            list.add(forums);
        }

        list.setEnabled(true);
        form.refresh();
        setButtonsEnabled(form, true);
    }


    private void applyFilter() {
        // Both controls are disabled before the request so that no second request starts while one
        // is pending. loadStatistics turns them back on.
        setButtonsEnabled(form, false);

        ObjectControl filtering = (ObjectControl) form.getComponent("CMB_FILTER");
        // If the combo is not found, no request is sent and the controls stay disabled.
        if (filtering != null) {
            Statistics.Period period = (Statistics.Period) filtering.getObject();
            renderer.getModStat(profile, helper, period);
        }
    }


    @Override
    public void onAction(UiComponent component) {
        applyFilter();
    }

    @Override
    public void onClick(UiComponent component) {
        applyFilter();
    }


    // Disabled when reloading is pending and enabled when reloading finished.
    private void setButtonsEnabled(Control form, Boolean enabled) {
        // Each control is looked up by name, and a missing one is skipped.
        UiComponent component = form.getComponent("BTN_REFRESH");
        if (component != null)
            component.setEnabled(enabled);

        component = form.getComponent("CMB_FILTER");
        if (component != null)
            component.setEnabled(enabled);
    }

}
