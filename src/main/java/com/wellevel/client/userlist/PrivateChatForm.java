/*
 * Builds a private-chat form listing the user's accepted buddies and bookies, with one button per
 * person that opens a private chat. showPrivateChat either shows the form it finds under
 * "FORM_USERLIST_PRIVCHAT" or builds it with two empty named groups, then requests both accepted
 * lists from the userlist handler. fillRelationList, usually called on a fresh instance when a
 * list arrives, finds the form by that same name and rebuilds one group's rows. The form name and
 * the group names are the only link between the two calls. onAction opens a chat with the contact
 * stored in the clicked button.
 */
package com.wellevel.client.userlist;

import com.wellevel.shared.functions.userlist.model.UserEntry;
import com.wellevel.shared.functions.userlist.model.UserlistListener;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.ads.monitor.LiveUserMenu;
import com.wellevel.client.component.ActionControl;
import com.wellevel.client.component.BlinkingLabel;
import com.wellevel.client.component.UiComponent;
import com.wellevel.client.container.AlignedContainer;
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.Contact;

import java.util.Collection;

/**
 * Anzeige der Buddies und Bookies, mit der Moeglichkeit zum Privatchat
 */

public class PrivateChatForm implements ClientCore.ActionListener {

  /**
   * Set by showPrivateChat only; fillRelationList finds the form by name instead, so this field is
   * empty on the instances that fill lists.
   */
  private Control listPanel;

  private ClientCore builder;
  private SessionController client;
  private UserlistHandler handler;
  private Misc user;

  public PrivateChatForm(ClientCore b, SessionController c, Misc u) {
    builder = b;
    client = c;
    handler = client.getUserlistHandler();
    user = u;
  }

  public void showPrivateChat() {
    // An existing form is only shown again and no new list requests are sent, so it keeps the rows
    // from the last fill.
    listPanel = builder.getComponent("FORM_USERLIST_PRIVCHAT");
    if (listPanel != null) {
      listPanel.show();
      return;
    }

    listPanel = builder.addComponent(true, "FORM_USERLIST_PRIVCHAT", true, true);
    listPanel.setTitle(Translations.translate("FRM_USER_LIST_PRIVCHAT:INSTANT_MESSAGING"));
    listPanel.setImage(builder.getImage("privchat"), Translations
        .translate("FRM_USER_LIST_PRIVCHAT:INSTANT_MESSAGING"));

    ComponentGroup listInner = builder.createGroup(ClientCore.Orientation.VERTICAL);

    String text = Translations.translate("FRM_USER_LIST_PRIVCHAT:YOUR_BUDDIES");
    BlinkingLabel label = builder.createLabel();
    label.setText(text);
    label.setFontStyle(ClientCore.FontStyle.BOLD);
    listInner.add(label);

    // fillRelationList finds this group by the name "PAN_BUDDY" for the BUDDY relation, so the two
    // names must stay in step.
    ComponentGroup buddyPan = builder.createGroup(ClientCore.Orientation.VERTICAL);
    buddyPan.setName("PAN_BUDDY");
    listInner.add(buddyPan);
    listInner.add(builder.createSeparator());

    text = Translations.translate("FRM_USER_LIST_PRIVCHAT:YOUR_BOOKIES");
    label = builder.createLabel();
    label.setText(text);
    label.setFontStyle(ClientCore.FontStyle.BOLD);
    listInner.add(label);

    ComponentGroup bookyPan = builder.createGroup(ClientCore.Orientation.VERTICAL);
    bookyPan.setName("PAN_BOOKY");
    listInner.add(bookyPan);

    listPanel.setContent(builder.createIntegerComponent(listInner));
    listPanel.show();

    // The requests go out only after the form exists, because fillRelationList drops any result
    // that arrives while no form is found.
    handler.requestUserlist(user, UserlistListener.Relation.BUDDY,
        UserlistListener.Status.ACCEPTED);
    handler.requestUserlist(user, UserlistListener.Relation.BOOKY,
        UserlistListener.Status.ACCEPTED);
  }

  public void fillRelationList(UserlistListener.Relation relation, Collection<UserEntry> userlist) {
    // Returns without doing anything if the form has never been opened, so updates that arrive
    // before showPrivateChat are lost.
    Control c = builder.getComponent("FORM_USERLIST_PRIVCHAT");
    if (c == null)
      return;

    String panelName = null;
    switch (relation) {
      case BOOKY:
        panelName = "PAN_BOOKY";
        break;

      case BUDDY:
        panelName = "PAN_BUDDY";
        break;

      default:
        // Only BOOKY and BUDDY have a group here; any other relation throws, and UserListManager
        // keeps IGGY away from this method.
        throw new RuntimeException();
    }

    ComponentGroup pan = (ComponentGroup) c.getComponent(panelName);
    // The group is cleared first, so each update replaces the rows instead of adding to them.
    pan.clear();

    for (UserEntry e : userlist) {
      // Each row is an aligned container with the user menu on the left and the chat button on the
      // right.
      ComponentGroup userPan = builder.createAlignedContainer(ClientCore.Orientation.HORIZONTAL);
      pan.add(userPan);

      ComponentGroup subPan = builder.createGroup(ClientCore.Orientation.HORIZONTAL);
      userPan.addWithData(subPan, AlignedContainer.Alignment.LEFT);

      LiveUserMenu lu = new LiveUserMenu(builder, user, client, e.getContact(), true, null, null, " "
          + e.getContact().getNickname(), false);
      subPan.add(lu.buildPanel());

      ActionControl privButton = builder.createActionControl(ClientCore.FontSize.NORMAL);
      privButton.setName("BTN_PRIVCHAT");
      // onAction reads the contact back from the button model under the same "BUNDLE_IUSER" key.
      privButton.getModel().put("BUNDLE_IUSER", e.getContact());
      privButton.setImage(builder.getImage("privchat"));
      privButton.addActionListener(this);
      userPan.addWithData(privButton, AlignedContainer.Alignment.RIGHT);
    }

    pan.refresh();
  }

  @Override
  public void onAction(UiComponent c) {

    final Contact iu = (Contact) c.getModel().get("BUNDLE_IUSER");
    if (c.getText().equals("BTN_PRIVCHAT")) {
      // Fully qualified because that chat form has the same simple name as this class.
      com.wellevel.client.privatechat.PrivateChatForm pf = new com.wellevel.client.privatechat.PrivateChatForm(builder, client, user, iu);
      pf.openForm(true);
      return;
    }
  }
}
