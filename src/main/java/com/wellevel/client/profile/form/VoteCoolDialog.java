/*
 * Shows a dialog asking whether the user rates a contact as cool, with the yes and no choices
 * preselected from the user's current vote. OK closes the dialog and sends the chosen vote through
 * the profile service; Cancel only closes it. OK stays disabled while no choice is selected.
 */
package com.wellevel.client.profile.form;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.MessageListControl;
import com.wellevel.client.component.ResourceControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.ActionListener;
import com.wellevel.client.chat.ClientCore.ClickListener;
import com.wellevel.client.chat.ClientCore.FontSize;
import com.wellevel.client.chat.ClientCore.FontStyle;
import com.wellevel.client.chat.ClientCore.Orientation;
import com.wellevel.client.chat.Element;
import com.wellevel.common.i18n.Translations;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.Button2;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.misc.Misc;

public class VoteCoolDialog {
  private ClientCore uiFactory;
  private Misc session;
  private ProfileService service;
  private Contact profileId;
  /**
   * Null means no vote yet; it is passed to setResource as the initial choice.
   */
  private Boolean currentVote;

  public VoteCoolDialog(ClientCore uiFactory, Misc session, SessionController sessionController,
      Contact profileId, Boolean currentVote) {
    this.uiFactory = uiFactory;
    this.session = session;
    service = sessionController.getProfileService();
    this.profileId = profileId;
    this.currentVote = currentVote;
  }

  public void show() {
    Element dialog = uiFactory.createElement();
    dialog.setText(profileId.getName());
    ComponentGroup view = uiFactory.createGroup(Orientation.VERTICAL);
    //
    // Explanation
    //
    String explanation = Translations.translate("DIALOG_PROFILE_VOTE_COOL:EXPLAIN");
    // Replaces the %1 placeholder in the translated text with the contact's name; the rest stays
    // as translated.
    explanation = explanation.replace("%1", profileId.getName());
    view.add(uiFactory.createLabel(explanation));
    //
    // Choices
    //
    ResourceControl choices = uiFactory.createResourceControl(Orientation.VERTICAL);
    // Each choice carries its Boolean value, so getResource returns true or false, or null when
    // nothing is picked.
    choices.setResource(true, ButtonLabel.translateButton(Button2.YES));
    choices.setResource(false, ButtonLabel.translateButton(Button2.NO));
    choices.setResource(currentVote);
    view.add(choices);
    //
    // Warning
    //
    String warningText = Translations.translate("DIALOG_PROFILE_VOTE_COOL:WARNING");
    BlinkingLabel warning = uiFactory.createLabel(warningText);
    warning.setFontStyle(FontStyle.ITALIC);
    view.add(warning);
    //
    // Buttons
    //
    ComponentGroup buttonGroup = uiFactory.createSizedContainer(2);
    view.add(buttonGroup);
    //
    // OK Button
    //
    MessageListControl okButton = uiFactory.createButton(FontSize.NORMAL);
    okButton.setText(ButtonLabel.translateButton(Button2.OK));
    okButton.addActionListener(new ActionListener() {
      @Override
      public void onAction(UiComponent c) {
        // Stops the dialog, then reads the choice through the closure; OK is disabled while no
        // choice is made, so the vote sent is expected to be non-null.
        dialog.stop();
        Boolean vote = (Boolean) choices.getResource();
        service.setCoolMyAdvice(session, profileId, vote);
      }
    });
    buttonGroup.add(okButton);
    //
    // Cancel Button
    //
    MessageListControl cancelButton = uiFactory.createButton(FontSize.NORMAL);
    cancelButton.setText(ButtonLabel.translateButton(Button2.CANCEL));
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void onAction(UiComponent c) {
        dialog.stop();
      }
    });
    buttonGroup.add(cancelButton);
    //
    // Make sure the OK button is only enabled when the user has made a choice.
    //
    choices.setClickListener(new ClickListener() {
      @Override
      public void onClick(UiComponent c) {
        // Recomputed on every click, so selecting or clearing a choice updates the button at once.
        okButton.setEnabled(choices.getResource() != null);
      }
    });
    // Sets the starting state, since the click listener only runs after a click; a current vote of
    // true or false starts OK enabled.
    okButton.setEnabled(choices.getResource() != null);
    dialog.setControl(view);
    dialog.play();
  }
}
