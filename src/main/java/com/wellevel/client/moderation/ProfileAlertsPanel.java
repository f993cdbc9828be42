/*
 * Shows a window that lists profile alerts in a seven-column grid, with a refresh button and a
 * page selector. show builds the empty layout and asks for page 0. loadAlerts rebuilds the grid
 * and pager from each reply. The refresh button, the pager and each row's Handle and Valid buttons
 * send requests through the session's moderation client and get no answer directly.
 * handleAlertAction reacts once a handle request is answered. The form is found by the name
 * "FORM_MOD_PROFILE_ALERTS", and its children by "BTN_REFRESH", "PAN_LIST" and
 * "PAN_PAGE_SELECTOR".
 */
package com.wellevel.client.moderation;

import com.wellevel.common.moderation.AlertPage;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.moderation.ProfileAlert;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.DataControl;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.dialog.BooleanDialog;
import com.wellevel.client.dialog.PageSelector;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

public class ProfileAlertsPanel implements ClientCore.ActionListener, Control.ControlListener, PageSelector.PageChangeListener {
    private Control form;

    private ClientCore factory;
    private SessionController app;
    private ModerationClient renderer;
    private Misc profile;
    private ForumService helper;


    public ProfileAlertsPanel(ClientCore factory, SessionController app, Misc profile) {
        this.factory = factory;
        this.app = app;
        // renderer is the session's moderation client, kept so every request in this panel goes
        // through it.
        this.renderer = app.getModerationClient();
        this.profile = profile;
        this.helper = ModeratorActions.getParams(factory);
    }


    public void show() {
        form = factory.getComponent("FORM_MOD_PROFILE_ALERTS");
        if (form != null) {
            form.refresh();
            return;
        }

        form = factory.addComponent(false, "FORM_MOD_PROFILE_ALERTS", true, true);
        form.setTitle(Translations.translate("FRM_MOD_PROFILE_ALERTS:PROFILE_ALERTS"));
        form.setImage(factory.getImage("alert"), Translations.translate("FRM_MOD_PROFILE_ALERTS:PROFILE_ALERTS"));
        form.setHandler(this);

        ComponentGroup content = factory.createGroup(ClientCore.Orientation.VERTICAL);
        {
            ActionControl refreshButton = factory.createActionControl(ClientCore.FontSize.NORMAL);
            refreshButton.setName("BTN_REFRESH");
            refreshButton.setImage(factory.getImage("refresh"));
            refreshButton.addActionListener(this);
            content.add(refreshButton);

            // The grid has seven columns, one for each header in loadAlerts. Cells are added one
            // after another and fill the rows in order, so the column count and the number of
            // cells per alert must change together.
            ComponentGroup list = factory.createGrid(7);
            list.setName("PAN_LIST");
            content.add(list);

            ComponentGroup pageSelector = factory.createGroup(ClientCore.Orientation.VERTICAL);
            pageSelector.setName("PAN_PAGE_SELECTOR");
            content.add(pageSelector);
        }
        form.setContent(factory.createIntegerComponent(content));

        form.refresh();

        // This only sends the request. The grid stays empty until loadAlerts is called with the
        // reply.
        reloadPage(0);
    }

    @Override
    public void onControlAction(ButtonLabel.Callback callback, Boolean confirmation) {
        UiComponent component = form.getContent();
        LiveUserMenu.updateOnlineStatus(profile, app, component);

        callback.execute();
    }


    /**
     * Rebuilds the header row, the alert rows and the pager from one page of results, then enables
     * everything again and turns the refresh button back on. It does nothing if the window has
     * been closed.
     */
    public void loadAlerts(final Integer page, AlertPage alertPage) {
        form = factory.getComponent("FORM_MOD_PROFILE_ALERTS");
        if (form == null)
            return;

        UiComponent component = form.getContent();
        LiveUserMenu.updateOnlineStatus(profile, app, component);

        ComponentGroup list = (ComponentGroup) form.getComponent("PAN_LIST");
        // The list and pager are disabled and emptied while they are rebuilt, so stale controls
        // cannot be used in the meantime.
        list.setEnabled(false);
        list.clear();

        ComponentGroup pageSelector = (ComponentGroup) form.getComponent("PAN_PAGE_SELECTOR");
        pageSelector.clear();
        pageSelector.setEnabled(false);


        String[] columns = new String[]{
                Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_ALERT_WHEN"),
                Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_ALERT_BY"),
                Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_ALERTED"),
                Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_PIC"),
                Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_HANDLED_WHEN"),
                Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_HANDLED_BY"),
                Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_VALID")
        };
        for (String column : columns) {
            BlinkingLabel label = factory.createLabel(column);
            label.setColor(ClientCore.Color.ORANGE);
            list.add(label);
        }


        // One row per alert.
        for (final ProfileAlert alert : alertPage.getItems()) {
            // Alert when.
            BlinkingLabel alertWhen = factory.createLabel();
            alertWhen.setText(ButtonLabel.formatDatetime(alert.getWhen()));
            list.add(alertWhen);

            // Alert by.
            list.add(new LiveUserMenu(factory,
                    profile, app,
                    alert.getAlertBy(),
                    true,
                    null,
                    null,
                    alert.getAlertBy().getName(),
                    true).buildPanel());

            // Alerted.
            list.add(new LiveUserMenu(factory,
                    profile, app,
                    alert.getAlertedUser(),
                    true,
                    null,
                    null,
                    alert.getAlertedUser().getName(),
                    true).buildPanel());

            // Picture.
            DataControl picture = factory.createDataControl();
            picture.setData(factory.createIcon(alert.getPicture()));
            list.add(picture);

            // Handled when.
            if (alert.getHandledWhen() != null) {
                BlinkingLabel handledWhen = factory.createLabel();
                handledWhen.setText(ButtonLabel.formatDatetime(alert.getHandledWhen()));
                list.add(handledWhen);
            } else {
                final MessageListControl handle = factory.createButton(ClientCore.FontSize.NORMAL);
                handle.setText(Translations.translate("FRM_MOD_PROFILE_ALERTS:HANDLE"));
                handle.addActionListener(new ClientCore.ActionListener() {
                    @Override
                    public void onAction(UiComponent alertHandle) {
                        handle.setEnabled(false);
                        renderer.handleAlertProfile(profile, helper, alert.getAlertedUser(), alert.getId());
                    }
                });
                list.add(handle);
            }

            // Handled by.
            if (alert.getHandledBy() != null) {
                list.add(new LiveUserMenu(factory,
                        profile, app,
                        alert.getHandledBy(),
                        true,
                        null,
                        null,
                        alert.getHandledBy().getName(),
                        false).buildPanel());
            } else
                list.add(factory.createSpacer());

            // Valid.
            if (alert.getValid() != null) {
                BlinkingLabel valid = factory.createLabel();
                valid.setText(ButtonLabel.translateBoolean(alert.getValid()));
                list.add(valid);
            } else {
                final MessageListControl validButton = factory.createButton(ClientCore.FontSize.NORMAL);
                validButton.setText(Translations.translate("FRM_MOD_PROFILE_ALERTS:COL_VALID") + '?');
                validButton.addActionListener(new ClientCore.ActionListener() {
                    @Override
                    public void onAction(UiComponent alertHandle) {
                        BooleanDialog.BooleanListener listener = new BooleanDialog.BooleanListener() {
                            @Override
                            public void onSelect(Boolean b) {
                                // The button is disabled once an answer is chosen, and the choice
                                // is sent as it is. Choosing yes sends true for this alert id.
                                validButton.setEnabled(false);
                                renderer.setAlertProfileWasValid(profile, helper, alert.getAlertedUser(), alert.getId(), b);
                            }
                        };

                        String question = Translations.translate("FRM_MOD_PROFILE_ALERTS:QUESTION_ALERT_WAS_VALID")
                                .replace("%1", alert.getAlertedUser().getName());

                        new BooleanDialog(factory, question, null, listener).build();
                    }
                });
                list.add(validButton);
            }
        }


        // The pager gets the current page, the total count and the number of items on this page.
        // It uses the ZERO_ROW text when there is nothing to show, and page changes come back
        // through onPageChanged.
        PageSelector pager = new PageSelector(factory, this,
                page,
                alertPage.getTotal(),
                alertPage.getItems().size(),
                Translations.translate("FRM_MOD_PROFILE_ALERTS:ZERO_ROW"));
        pageSelector.add(pager.buildPager());

        list.setEnabled(true);
        pageSelector.setEnabled(true);
        form.refresh();
        // This re-enables the refresh button that onAction disabled while the reload was pending.
        setRefreshEnabled(form, true);
    }


    private void reloadPage(Integer page) {
        renderer.getAlertProfileList(profile, helper, page);
    }

    /**
     * Called with the result of a handle request. If the moderator's own request handled the
     * alert, the alerted profile is requested. Otherwise a message names the user whose alert was
     * already handled. handledByContact is unboxed, so it must not be null.
     */
    public void handleAlertAction(Contact whom, Boolean handledByContact) {
        form = factory.getComponent("FORM_MOD_PROFILE_ALERTS");
        if (form == null)
            return;

        if (handledByContact) {
            app.getProfileService().requestProfile(profile, whom);

        } else {
            String infoText = Translations.translate("FRM_MOD_PROFILE_ALERTS:ALREADY_HANDLED");
            factory.showMessage(infoText.replace("%1", whom.getName()));
        }
    }

    @Override
    public void onPageChanged(Integer pageNumber) {
        reloadPage(pageNumber);
    }


    @Override
    public void onAction(UiComponent component) {
        // Refresh always goes back to page 0, whatever page is showing. The button stays disabled
        // until loadAlerts runs.
        setRefreshEnabled(form, false);
        reloadPage(0);
    }


    // Disabled when reloading is pending and enabled when reloading finished.
    private void setRefreshEnabled(Control form, Boolean enabled) {
        // The button is looked up by name, and a form without it is skipped.
        UiComponent component = form.getComponent("BTN_REFRESH");
        if (component != null)
            component.setEnabled(enabled);
    }

}
