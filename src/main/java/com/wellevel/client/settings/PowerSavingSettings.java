/*
 * Presents two power-saving toggles, disabling the screen saver and a black chat background, each
 * with a label and explanation, on a form built once under a fixed name and reshown afterwards.
 * Both toggles report clicks to this object; saveChoice tells them apart by the sender's text and
 * writes only the matching setting to the settings store for the user.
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

public class PowerSavingSettings implements ClickListener {

  private Control form;

  private ClientCore uiFactory;
  private SessionController app;
  private Misc user;

  public PowerSavingSettings(ClientCore uiFactory, SessionController app, Misc user) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.user = user;
  }

  public void show() {
    String formName = "FORM_USERSETTINGS_POWER_SAVING";

    form = uiFactory.getComponent(formName);
    if (form != null) {
      form.show();
      return;
    } else {
      form = uiFactory.addComponent(true, formName, true, true);
    }

    String title = Translations.translate("FRM_USERSETTINGS_POWER_SAVING:POWER_SAVING");
    form.setTitle(title);
    form.setImage(uiFactory.getImage("power"), title);

    // Group
    ComponentGroup group = uiFactory.createGroup(Orientation.VERTICAL);

    // Screen saver
    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:DISABLE_SCREEN_SAVER") + ":"));

    ToggleControl  screenSaverBox = uiFactory.createToggle();
    screenSaverBox.setName("CHK_DISABLE_SCREEN_SAVER");
    screenSaverBox.setValue(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:DISABLE_SCREEN_SAVER"));
    // Both initial states are read from the settings store, pairing with the setters used in
    // saveChoice.
    screenSaverBox.setState(app.getSettingsStore().getPowerSaving());
    screenSaverBox.setClickListener(this);
    group.add(screenSaverBox);

    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:EXPLAIN_DISABLE_SCREEN_SAVER")));

    // Spacer
    group.add(uiFactory.createSeparator());

    // Chat background black
    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:CHAT_BG_BLACK") + ":"));

    ToggleControl  chatBgBlackBox = uiFactory.createToggle();
    // This name, with its doubled underscore, is the one saveChoice looks up, so the two strings
    // must stay identical.
    chatBgBlackBox.setName("CHKCHAT__BG_BLACK");
    chatBgBlackBox.setValue(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:CHAT_BG_BLACK"));
    chatBgBlackBox.setState(app.getSettingsStore().getChatBgBlack());
    chatBgBlackBox.setClickListener(this);
    group.add(chatBgBlackBox);

    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:EXPLAIN_CHAT_BG_BLACK")));

    // show
    form.setContent(uiFactory.createIntegerComponent(group));
    form.show();
  }

  @Override
  public void onClick(UiComponent sender) {
    saveChoice(sender);
  }

  /**
   * Any sender whose getText() is not CHK_DISABLE_SCREEN_SAVER falls through to the
   * chat-background branch, so a third toggle would need its own check here. In each branch the
   * value is read back from the form by component name.
   */
  private void saveChoice(UiComponent sender) {
    if (sender.getText().equals("CHK_DISABLE_SCREEN_SAVER")) {
      // Screen saver
      ToggleControl  screenSaverBox = (ToggleControl)form.getComponent("CHK_DISABLE_SCREEN_SAVER");
      Boolean  disableScreenSaver = screenSaverBox.getState();

      // Set
      app.getSettingsStore().setPowerSaving(user, disableScreenSaver);
    } else {
      // Chat background black
      ToggleControl  chatBgBlackBox = (ToggleControl)form.getComponent("CHKCHAT__BG_BLACK");
      Boolean  chatBgBlack = chatBgBlackBox.getState();

      // Set
      app.getSettingsStore().setChatBgBlack(user, chatBgBlack);
    }
  }
}
