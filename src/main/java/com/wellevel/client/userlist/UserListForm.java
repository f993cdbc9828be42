/*
 * Shows one relation's user list in a form named "FORM_USERLIST_LIST" followed by the relation, so
 * each relation gets its own form. The accepted grid is always present; relations that need
 * confirmation also get pending-sent and pending-received grids. showList builds or shows the form
 * and requests each status list it has a grid for. fillStatusList, called on a fresh instance from
 * UserListManager, finds the form by that same name and refills the grid for one status. onAction
 * turns the accept and remove buttons into userlist handler calls, and removal waits for a
 * confirmation dialog.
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
import com.wellevel.client.container.ComponentGroup;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

import java.util.Collection;

/**
 * Userliste
 */

public class UserListForm implements ClientCore.ActionListener {

  private Control listPanel;

  private ClientCore builder;
  private SessionController client;
  private Misc user;
  private UserlistListener.Relation relation;

  public UserListForm(ClientCore b, SessionController c, Misc u, UserlistListener.Relation t) {
    builder = b;
    client = c;
    user = u;
    relation = t;
  }

  /**
   * Returns null for any relation other than the three handled here.
   */
  private String relationHeading(UserlistListener.Relation r) {
    switch (r) {
      case BOOKY:
        return Translations.translate("FRM_USER_LIST:EXPLAIN_BOOKY");
      case BUDDY:
        return Translations.translate("FRM_USER_LIST:EXPLAIN_BUDDY");
      case IGGY:
        return Translations.translate("FRM_USER_LIST:EXPLAIN_IGGY");
    }
    return null;
  }

  private String statusHeading(UserlistListener.Status s) {
    switch (s) {
      case ACCEPTED:
        return Translations.translate("FRM_USER_LIST:ACCEPTED");
      case PENDING_SENT:
        return Translations.translate("FRM_USER_LIST:PENDING_SENT");
      case PENDING_RECEIVED:
        return Translations.translate("FRM_USER_LIST:PENDING_RECEIVED");
    }
    return null;
  }

  /**
   * asDialog and force are Boolean objects, so passing null for either throws when it is unboxed
   * in the if tests.
   */
  public void showList(Boolean asDialog, Boolean force) {
    String formName = "FORM_USERLIST_LIST" + relation;
    listPanel = builder.getComponent(formName);

    // For an existing form, asDialog only decides whether it is shown and force whether it is
    // clicked; no lists are requested again.
    if (listPanel != null) {
      if (asDialog)
        listPanel.show();
      if (force)
        listPanel.clickIfEnabled();
      return;
    }

    listPanel = builder.addComponent(true, formName, true, asDialog);

    // The "%1" in the translated title is replaced by the relation title from UserListManager.
    String title = Translations.translate("FRM_USER_LIST:LIST").replace("%1", client.getUserListManager()
        .relationTitle(relation));
    listPanel.setTitle(title);
    listPanel.setImage(builder.getImage(client.getUserListManager().relationKey(relation)), "");

    ComponentGroup listInner = builder.createGroup(ClientCore.Orientation.VERTICAL);

    String text = relationHeading(relation);
    BlinkingLabel label = builder.createLabel();
    label.setText(text);
    listInner.add(label);

    // When isWithoutConfirmation is true for the relation, the two pending grids are not built and
    // only the accepted grid exists.
    if (!ButtonLabel.isWithoutConfirmation(relation)) {
      listInner.add(builder.createSeparator());

      label = builder.createLabel();
      label.setText(statusHeading(UserlistListener.Status.PENDING_SENT));
      label.setFontStyle(ClientCore.FontStyle.BOLD);
      listInner.add(label);

      // The column counts match the rows fillStatusList writes: nickname, date and remove make 3
      // columns, and pending-received adds an accept button for 4.
      ComponentGroup g2 = builder.createGrid(3);
      g2.setName("PAN_PENDING_SENT_USERS");
      listInner.add(g2);
      listInner.add(builder.createSeparator());

      label = builder.createLabel();
      label.setText(statusHeading(UserlistListener.Status.PENDING_RECEIVED));
      label.setFontStyle(ClientCore.FontStyle.BOLD);
      listInner.add(label);

      g2 = builder.createGrid(4);
      g2.setName("PAN_PENDING_RECEIVED_USERS");
      listInner.add(g2);
    }

    listInner.add(builder.createSeparator());

    label = builder.createLabel();
    label.setText(statusHeading(UserlistListener.Status.ACCEPTED));
    label.setFontStyle(ClientCore.FontStyle.BOLD);
    listInner.add(label);

    ComponentGroup g2 = builder.createGrid(3);
    g2.setName("PAN_ACCEPTED_USERS");
    listInner.add(g2);

    listPanel.setContent(builder.createIntegerComponent(listInner));
    listPanel.show();

    // Requested after the content is set, because fillStatusList can only fill grids it finds by
    // name.
    client.getUserlistHandler().requestUserlist(user, relation, UserlistListener.Status.ACCEPTED);

    if (!ButtonLabel.isWithoutConfirmation(relation)) {
      client.getUserlistHandler().requestUserlist(user, relation, UserlistListener.Status.PENDING_RECEIVED);
      client.getUserlistHandler().requestUserlist(user, relation, UserlistListener.Status.PENDING_SENT);
    }

    // A newly built form is clicked as well when force is true, just as an existing one is.
    if (force)
      listPanel.clickIfEnabled();
  }

  public void fillStatusList(UserlistListener.Status status, Collection<UserEntry> userlist) {

    // Uses the same form name as showList and returns when that form is not open.
    Control c = builder.getComponent("FORM_USERLIST_LIST" + relation);
    if (c == null)
      return;

    String panelName = null;
    switch (status) {
      case ACCEPTED:
        panelName = "PAN_ACCEPTED_USERS";
        break;
      case PENDING_SENT:
        panelName = "PAN_PENDING_SENT_USERS";
        break;
      case PENDING_RECEIVED:
        panelName = "PAN_PENDING_RECEIVED_USERS";
        break;
    }

    ComponentGroup pan = (ComponentGroup) c.getComponent(panelName);
    pan.clear();

    // The header always takes as many cells as the grid has columns: nickname, date and one spacer
    // make 3, and pending-received adds a second spacer for 4.
    BlinkingLabel label = builder.createLabel();
    label.setText(Translations.translate("FRM_USER_LIST:COL_NICKNAME"));
    label.setColor(ClientCore.Color.ORANGE);
    pan.add(label);

    label = builder.createLabel();
    label.setText(Translations.translate("FRM_USER_LIST:COL_DATE_ADDED"));
    label.setColor(ClientCore.Color.ORANGE);
    pan.add(label);

    pan.add(builder.createSpacer());
    if (status == UserlistListener.Status.PENDING_RECEIVED)
      pan.add(builder.createSpacer()); // spacer for accept button

    // Each entry fills exactly one grid row: user menu, date, then remove alone, or accept
    // followed by remove for pending-received entries.
    for (UserEntry e : userlist) {
      LiveUserMenu lu = new LiveUserMenu(builder, user, client, e.getContact(), true, null, null, " "
          + e.getContact().getNickname(), false);
      pan.add(lu.buildPanel());

      label = builder.createLabel();
      label.setText(ButtonLabel.formatDate(e.getDateAdded()));
      pan.add(label);

      ActionControl button = builder.createActionControl(ClientCore.FontSize.NORMAL);
      button.setName("BTN_REMOVE");
      // onAction gets the contact back from this key for both the remove and the accept button.
      button.getModel().put("BUNDLE_IUSER", e.getContact());
      button.setImage(builder.getImage("delete"));
      button.addActionListener(this);

      // Every status except pending-received ends its row here with the remove button, three cells
      // in all.
      if (status != UserlistListener.Status.PENDING_RECEIVED) {
        pan.add(button);
        continue;
      }

      ActionControl button2 = builder.createActionControl(ClientCore.FontSize.NORMAL);
      button2.setName("BTN_ACCEPT_PENDING");
      button2.getModel().put("BUNDLE_IUSER", e.getContact());
      button2.setImage(builder.getImage("accept"));
      button2.addActionListener(this);
      pan.add(button2);
      pan.add(button);
    }

    pan.refresh();
  }

  @Override
  public void onAction(UiComponent c) {

    final Contact iu = (Contact) c.getModel().get("BUNDLE_IUSER");

    // Accepting is sent to the handler at once, without a confirmation dialog.
    if (c.getText().equals("BTN_ACCEPT_PENDING"))
      client.getUserlistHandler().acceptPending(user, relation, iu);
    else if (c.getText().equals("BTN_REMOVE")) {

      String msg = Translations.translate("FRM_USER_LIST:CONFIRM_DELETE").replace("%1", iu.getNickname());
      // The removal request runs only inside this callback, which showConfirm receives together
      // with the message naming the contact.
      ButtonLabel.Callback cb = new ButtonLabel.Callback() {
        @Override
        public void execute() {
          client.getUserlistHandler().removeFromUserlist(user, relation, iu);
        }
      };
      builder.showConfirm(msg, cb);
    }
  }
}
