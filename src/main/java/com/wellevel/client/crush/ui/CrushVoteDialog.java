/*
 * Shows a yes/no dialog for sending a crush to one contact, prefilled with the current vote from
 * CrushParams and followed by three italic warnings built from the target's name and the vote
 * limit. Confirm starts disabled and is enabled by the choice's click listener only while "yes" is
 * picked. Confirming closes the element and sends the crush through the session's CrushController.
 * Cancelling only closes it. Everything is built in show, so each call creates a new element.
 */
package com.wellevel.client.crush.ui;

import com.wellevel.shared.modules.social.crush.CrushParams;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Element;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ResourceControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

public class CrushVoteDialog {
  private ClientCore formFactory;
  private Misc currentUser;
  private CrushController controller;
  private Contact target;
  private CrushParams params;

  public CrushVoteDialog(ClientCore formFactory, Misc currentUser,
      SessionController session, Contact target, CrushParams params) {
    this.formFactory = formFactory;
    this.currentUser = currentUser;
    this.controller = session.getCrushHandler();
    this.target = target;
    this.params = params;
  }

  public void show() {
    final Element element = formFactory.createElement();
    // The element's title is the target's name.
    element.setText(target.getName());
    ComponentGroup panel = formFactory
        .createGroup(ClientCore.Orientation.VERTICAL);
    String text = Translations.translate("DIALOG_PROFILE_VOTE_CRUSH:EXPLAIN");
    // Placeholder %1 in the explanation becomes the target's name, as it does in the first
    // warning.
    text = text.replace("%1", target.getName());
    panel.add(formFactory.createLabel(text));
    final ResourceControl choice = formFactory
        .createResourceControl(ClientCore.Orientation.VERTICAL);
    choice.setResource(true, ButtonLabel.translateButton(ButtonLabel.Button2.YES));
    choice.setResource(false, ButtonLabel.translateButton(ButtonLabel.Button2.NO));
    // The current vote is preselected, yet confirm stays disabled until the user clicks the
    // choice.
    choice.setResource(params.getCurrentVote());
    panel.add(choice);
    String warning1 = Translations
        .translate("DIALOG_PROFILE_VOTE_CRUSH:WARNING_1");
    warning1 = warning1.replace("%1", target.getName());
    BlinkingLabel warningLabel1 = formFactory.createLabel(warning1);
    warningLabel1.setFontStyle(ClientCore.FontStyle.ITALIC);
    panel.add(warningLabel1);
    String warning2 = Translations
        .translate("DIALOG_PROFILE_VOTE_CRUSH:WARNING_2");
    BlinkingLabel warningLabel2 = formFactory.createLabel(warning2);
    warningLabel2.setFontStyle(ClientCore.FontStyle.ITALIC);
    panel.add(warningLabel2);
    String warning3 = Translations
        .translate("DIALOG_PROFILE_VOTE_CRUSH:WARNING_3");
    // With a limit of 5 and 2 used, %1 becomes "5" and %2 becomes "3".
    warning3 = warning3.replace("%1", params.getLimit().toString());
    // %2 is what is left of the limit
    warning3 = warning3.replace("%2",
        new Integer(params.getLimit() - params.getUsed()).toString());
    BlinkingLabel warningLabel3 = formFactory.createLabel(warning3);
    warningLabel3.setFontStyle(ClientCore.FontStyle.ITALIC);
    panel.add(warningLabel3);

    // A container sized for two holds the confirm and cancel buttons side by side.
    ComponentGroup buttons = formFactory.createSizedContainer(2);
    panel.add(buttons);
    final MessageListControl confirm = formFactory
        .createButton(ClientCore.FontSize.NORMAL);
    confirm.setEnabled(false);
    confirm.setText(Translations.translate("DIALOG_PROFILE_VOTE_CRUSH:CONFIRM"));
    confirm.addActionListener(new ClientCore.ActionListener() {
      @Override
      public void onAction(UiComponent control) {
        // The element is closed before sending; because confirm is enabled only for "yes", the
        // crush is sent only after that choice.
        element.stop();
        controller.sendCrush(
            currentUser,
            target);
      }
    });
    buttons.add(confirm);
    MessageListControl cancel = formFactory
        .createButton(ClientCore.FontSize.NORMAL);
    cancel.setText(ButtonLabel.translateButton(ButtonLabel.Button2.CANCEL));
    cancel.addActionListener(new ClientCore.ActionListener() {
      @Override
      public void onAction(UiComponent control) {
        element.stop();
      }
    });
    buttons.add(cancel);
    // Confirm is only enabled while "yes" is selected
    choice.setClickListener(new ClientCore.ClickListener() {
      @Override
      public void onClick(UiComponent control) {
        // The null check covers a choice with nothing selected, which keeps confirm disabled.
        confirm.setEnabled(choice.getResource() != null
            && Boolean.valueOf(choice.getResource().equals(true)));
      }
    });
    // The panel must be attached before play shows the element.
    element.setControl(panel);
    element.play();
  }
}
