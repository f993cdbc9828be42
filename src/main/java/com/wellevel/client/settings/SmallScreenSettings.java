/*
 * Builds, once, a form with two toggles for hiding the notification bar and the talk bar, and
 * saves each click to the settings store for the user. saveChoice compares the clicking
 * component's text with the toggle names and updates only the matching setting.
 */
package com.wellevel.client.settings;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;

public class SmallScreenSettings implements ClickListener {

  private Control form;

  private ClientCore uiFactory;
  private SessionController app;
  private Misc user;

  public SmallScreenSettings(ClientCore uiFactory, SessionController app, Misc user) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.user = user;
  }

  public void show() {
    String formName = "FORM_USERSETTINGS_SMALL_SCREEN";

    form = uiFactory.getComponent(formName);
    if (form != null) {
      form.show();
      return;
    } else {
      form = uiFactory.addComponent(true, formName, true, true);
    }

    String title = Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:SMALL_SCREEN");
    form.setTitle(title);
    form.setImage(uiFactory.getImage("screen"), title);

    // Group
    ComponentGroup group = uiFactory.createGroup(Orientation.VERTICAL);

    // Hides notification bar
    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:HIDE_NOTIFICATION_BAR") + ":"));

    ToggleControl hideNotificationBox = uiFactory.createToggle();
    // saveChoice matches on this exact name, so both places must change together.
    hideNotificationBox.setName("CHK_HIDE_NOTIFICATION_BAR");
    hideNotificationBox.setValue(Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:HIDE_NOTIFICATION_BAR"));
    hideNotificationBox.setState(app.getSettingsStore().getHideNotificationBar());
    hideNotificationBox.setClickListener(this);
    group.add(hideNotificationBox);

    // Spacer
    group.add(uiFactory.createSeparator());

    // Hide talk bar
    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:HIDE_TALK_BAR") + ":"));

    ToggleControl hideTalkBox = uiFactory.createToggle();
    // Also matched by name in saveChoice; the explanation label below covers both toggles.
    hideTalkBox.setName("CHK_HIDE_TALK_BAR");
    hideTalkBox.setValue(Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:HIDE_TALK_BAR"));
    hideTalkBox.setState(app.getSettingsStore().getHideTalkBar());
    hideTalkBox.setClickListener(this);
    group.add(hideTalkBox);

    // Explanation
    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:EXPLAIN")));

    // show
    form.setContent(uiFactory.createIntegerComponent(group));
    form.show();
  }

  @Override
  public void onClick(UiComponent sender) {
    saveChoice(sender);
  }

  private void saveChoice(UiComponent sender) {
    // Each branch reads the state back from the form by component name. A sender text matching
    // neither name falls through both branches, and nothing is stored.
    if (sender.getText().equals("CHK_HIDE_TALK_BAR")) {
      // Hide talk bar
      ToggleControl  hideTalkBarBox = (ToggleControl)form.getComponent("CHK_HIDE_TALK_BAR");
      Boolean  hideTalkBar = hideTalkBarBox.getState();

      // Set
      app.getSettingsStore().setHideTalkBar(user, hideTalkBar);
    } else if (sender.getText().equals("CHK_HIDE_NOTIFICATION_BAR")) {
      // Hides notification bar
      ToggleControl  hideNotificationBarBox = (ToggleControl)form.getComponent("CHK_HIDE_NOTIFICATION_BAR");
      Boolean  hideNotificationBar = hideNotificationBarBox.getState();

      // Set
      app.getSettingsStore().setHideNotificationBar(user, hideNotificationBar);
    }
  }
}
