/*
 * Shows a single-toggle form for crush notification, built once under a fixed name and reshown
 * afterwards, and writes each toggle click straight into the settings store for the user.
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

public class CrushSettings implements ClickListener {

  private Control form;

  private ClientCore uiFactory;
  private SessionController app;
  private Misc user;

  public CrushSettings(ClientCore uiFactory, SessionController app, Misc user) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.user = user;
  }

  public void show() {
    // Fixed name, so one crush form is shared; a registered one is reshown unchanged rather than
    // rebuilt.
    String formName = "FORM_USERSETTINGS_CRUSH";

    form = uiFactory.getComponent(formName);
    if (form != null) {
      form.show();
      return;
    } else {
      form = uiFactory.addComponent(true, formName, true, true);
    }

    String title = Translations.translate("FRM_USERSETTINGS_CRUSH:CRUSH_SETTINGS");
    form.setTitle(title);
    form.setImage(uiFactory.getImage("crush"), title);

    // Group
    ComponentGroup group = uiFactory.createGroup(Orientation.VERTICAL);

    // Notify crush
    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_CRUSH:NOTIFY_CRUSH")));

    ToggleControl notifyBox = uiFactory.createToggle();
    notifyBox.setName("CHK_NOTIFYCRUSH");
    notifyBox.setValue(Translations.translate("FRM_USERSETTINGS_CRUSH:NOTIFY_CRUSH"));
    // The initial toggle state is read from the settings store, the same value saveChoice writes
    // back.
    notifyBox.setState(app.getSettingsStore().getNotifyCrush());
    notifyBox.setClickListener(this);
    group.add(notifyBox);

    // show
    form.setContent(uiFactory.createIntegerComponent(group));
    form.show();
  }

  @Override
  public void onClick(UiComponent sender) {
    saveChoice(sender);
  }

  /**
   * The toggle is looked up on the form by its CHK_NOTIFYCRUSH name instead of being kept in a
   * field; the store then gets the toggle's current state for this user.
   */
  private void saveChoice(UiComponent sender) {
    // Gather settings
    ToggleControl notifyBox = (ToggleControl)form.getComponent("CHK_NOTIFYCRUSH");
    Boolean notifyCrush = notifyBox.getState();

    // Set the status
    app.getSettingsStore().setNotifyCrush(user, notifyCrush);
  }
}
