/*
 * Builds and drives one form per accept setting type, where the user picks which visibility level
 * to accept from and whether to be left alone entirely. show() creates the form once under a name
 * carrying the setting type, fills a visibility choice list and a toggle from the stored
 * AcceptState, and registers this object as click listener on both. Any click rebuilds a full
 * AcceptState from both controls and sends it through the settings handler. applyState() later
 * pushes a given state into the form, if one is registered.
 */
package com.wellevel.client.settings;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.ObjectControl;
import com.wellevel.client.component.ToggleControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.shared.modules.user.settings.AcceptState;
import com.wellevel.shared.modules.user.settings.SettingsEvents.AcceptSetting;
import com.wellevel.common.protocol.user.settings.types.Visibility;

public class AcceptSettings implements ClickListener {

  /**
   * Set by both show() and applyState(), which look the form up under the same type-specific name.
   */
  private Control form;
  /**
   * Assigned only when show() builds the form, so clicks can be saved only after that build has
   * run in this instance.
   */
  private ObjectControl choices;
  private ToggleControl leaveAloneBox;

  private ClientCore uiFactory;
  private SessionController app;
  private Misc user;

  private AcceptSetting settingType;

  public AcceptSettings(ClientCore uiFactory, SessionController app, Misc user, AcceptSetting settingType) {
    this.uiFactory = uiFactory;
    this.app = app;
    this.user = user;
    this.settingType = settingType;
  }

  /**
   * Maps each of the five known setting types to its translated explanation text; any other type
   * throws, so a new AcceptSetting value needs its own case here.
   */
  private String getExplanation() {
    String text = null;

    switch (settingType) {
      case INVITE:
        text = Translations.translate("FRM_USERSETTINGS_ACCEPT:EXPLAIN_INVITE");
        break;

      case PRIVCHAT:
        text = Translations.translate("FRM_USERSETTINGS_ACCEPT:EXPLAIN_PRIVCHAT");
        break;

      case MAIL:
        text = Translations.translate("FRM_USERSETTINGS_ACCEPT:EXPLAIN_MAIL");
        break;

      case PRIVCHAT_ATTACHMENT_PICTURE:
        text = Translations.translate("FRM_USERSETTINGS_ACCEPT:EXPLAIN_PRIVCHAT_ATTACHMENT_PICTURE");
        break;

      case PRIVCHAT_ATTACHMENT_AUDIO:
        text = Translations.translate("FRM_USERSETTINGS_ACCEPT:EXPLAIN_PRIVCHAT_ATTACHMENT_AUDIO");
        break;

      default:
        throw new RuntimeException("Unknown accept setting " + settingType.toString());
    }

    return text;
  }

  public void show() {
    // The setting type's string form is appended, so each type gets its own form; with the default
    // enum string, MAIL gives FORM_USERSETTINGS_ACCEPTMAIL.
    String formName = "FORM_USERSETTINGS_ACCEPT" + settingType;

    form = uiFactory.getComponent(formName);
    // A form already registered under this name is just shown again with its current contents, and
    // the build below is skipped.
    if (form == null) {
      form = uiFactory.addComponent(true, formName, true, true);
    } else {
      form.show();
      return;
    }

    String settingDescription = app.getSettingsStore().describeAcceptSetting(settingType);

    // The %1 placeholder in the translated title is replaced by the store's description of this
    // setting type.
    String title = Translations.translate("FRM_USERSETTINGS_ACCEPT:SMTHG_S_SETTINGS").replace("%1", settingDescription);
    form.setTitle(title);
    form.setImage(uiFactory.getImage("settings"), title);

    // Group
    ComponentGroup group = uiFactory.createGroup(Orientation.VERTICAL);

    // Explain
    String explaination = this.getExplanation();
    BlinkingLabel explainLabel = uiFactory.createLabel();
    explainLabel.setText(explaination);
    group.add(explainLabel);

    // Spacer
    group.add(uiFactory.createSpacer());

    // Accept setting state
    AcceptState state = app.getSettingsStore().getAcceptance(settingType);

    // Accept from
    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_ACCEPT:ACCEPT_FROM")));

    // One option per Visibility constant, in declaration order, each labelled by the store; the
    // stored visibility is then preselected.
    choices = uiFactory.createObjectControl();
    for (Visibility vis : Visibility.values()) {
      choices.addOption(vis, app.getSettingsStore().describeVisibility(vis));
    }
    choices.setObject(state.getVisibility());
    choices.setClickListener(this);
    group.add(choices);

    // Override
    group.add(uiFactory.createLabel(Translations.translate("FRM_USERSETTINGS_ACCEPT:OVERRIDE")));

    leaveAloneBox = uiFactory.createToggle();
    leaveAloneBox.setName("CHK_LEAVEMEALONE");
    leaveAloneBox.setValue(Translations.translate("FRM_USERSETTINGS_ACCEPT:LEAVE_ME_ALONE"));
    leaveAloneBox.setState(state.isLeaveAlone());
    leaveAloneBox.setClickListener(this);
    group.add(leaveAloneBox);

    // show
    form.setContent(uiFactory.createIntegerComponent(group));
    form.show();
  }

  @Override
  public void onClick(UiComponent sender) {
    this.saveChoice();
  }

  /**
   * Reads both controls together so the sent AcceptState carries the current visibility and
   * leave-alone flag at once; the cast relies on every option object being a Visibility, as show()
   * adds them.
   */
  private void saveChoice() {
    // User choice
    Object data = choices.getObject();
    Visibility visibility = (Visibility)data;
    Boolean leaveMeAlone = leaveAloneBox.getState();

    // Encode choice
    AcceptState state = new AcceptState(visibility, leaveMeAlone);

    // Send
    app.getSettingsHandler().sendAcceptSetting(user, settingType, state);
  }

  /**
   * Refreshes the form from a given state; if no form is registered under this type's name,
   * nothing happens. Only the leave-alone toggle is set, found by its CHK_LEAVEMEALONE name, and
   * the visibility list keeps its value.
   */
  public void applyState(AcceptState state) {
    // The form is registered under the name that includes the setting type
    form = uiFactory.getComponent("FORM_USERSETTINGS_ACCEPT" + settingType);

    if (form != null) {
      ToggleControl leaveAloneBox = (ToggleControl)form.getComponent("CHK_LEAVEMEALONE");
      leaveAloneBox.setState(state.isLeaveAlone());
    }
  }
}
