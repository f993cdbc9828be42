/*
 * Builds a form with two toggles, sound effects and vibrating when a window blinks, created once
 * and reshown afterwards. Their initial states come from uiFactory.isEnabled() and isVisible(); a
 * click on either toggle writes both values back to uiFactory and sends both as boolean user
 * settings through the settings handler.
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
import com.wellevel.shared.modules.user.settings.SettingsEvents.UserSetting;

public class SoundSettings implements ClickListener {

  private Control form;

  private ClientCore uiFactory;
  private SessionController app;
  private Misc user;

  public SoundSettings(ClientCore uiFactory, SessionController app, Misc user) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.user = user;
  }

  public void show() {
    String formName = "FORM_USERSETTINGS_SOUND";

    form = uiFactory.getComponent(formName);
    if (form != null) {
      form.show();
      return;
    } else {
      form = uiFactory.addComponent(true, formName, true, true);
    }

    String title = Translations.translate("FRM_USERSETTINGS_SOUND:SOUND_SETTINGS");
    form.setTitle(title);
    form.setImage(uiFactory.getImage("sound"), title);

    // Group
    ComponentGroup group = uiFactory.createGroup(Orientation.VERTICAL);

    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_SOUND:SOUND_EFFECTS")));

    ToggleControl  soundFxBox = uiFactory.createToggle();
    soundFxBox.setName("CHK_SOUNFXON");
    soundFxBox.setValue(Translations.translate("FRM_USERSETTINGS_SOUND:SOUND_EFFECTS_ENABLE"));
    // The sound-effect state is read from uiFactory.isEnabled(), the same value saveChoice sets
    // through setEnabled().
    soundFxBox.setState(uiFactory.isEnabled());
    soundFxBox.setClickListener(this);
    group.add(soundFxBox);

    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_SOUND:VIBRATE_WHEN_WINDOW_BLINKS")));

    ToggleControl  vibrateBox = uiFactory.createToggle();
    vibrateBox.setName("CHK_VIBRATEWHENWINDOWBLINKS");
    vibrateBox.setValue(Translations.translate("FRM_USERSETTINGS_SOUND:VIBRATE_WHEN_WINDOW_BLINKS"));
    // The vibrate state pairs with isVisible() here and setVisible() in saveChoice.
    vibrateBox.setState(uiFactory.isVisible());
    vibrateBox.setClickListener(this);
    group.add(vibrateBox);

    group.add(uiFactory.createSeparator());

    form.setContent(uiFactory.createIntegerComponent(group));
    form.show();
  }

  @Override
  public void onClick(UiComponent sender) {
    saveChoice(sender);
  }

  /**
   * Both toggles are saved on every click whatever the sender, so one click sends two settings;
   * each value is applied locally on uiFactory before it is sent.
   */
  private void saveChoice(UiComponent sender) {
    ToggleControl  soundFxBox = (ToggleControl)form.getComponent("CHK_SOUNFXON");
    Boolean  soundFx = soundFxBox.getState();

    uiFactory.setEnabled(soundFx);

    app.getSettingsHandler().sendBooleanSetting(user, UserSetting.SOUND_FX_ON, soundFx);

    ToggleControl  vibrateWhenWindowBlinksBox = (ToggleControl)form.getComponent("CHK_VIBRATEWHENWINDOWBLINKS");
    Boolean  vibrateWhenWindowBlinks = vibrateWhenWindowBlinksBox.getState();

    uiFactory.setVisible(vibrateWhenWindowBlinks);

    app.getSettingsHandler().sendBooleanSetting(user, UserSetting.VIBRATE_WHEN_WINDOW_BLINKS, vibrateWhenWindowBlinks);
  }
}
