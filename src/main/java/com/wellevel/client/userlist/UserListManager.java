/*
 * Receives userlist results as a UserlistListener and passes them on to the open forms.
 * updateUserList sorts each list by nickname, ignoring case, and stores it in the builder's
 * attributes under a key made from the relation and the status. It then fills the matching
 * UserListForm and, for accepted lists of any relation but IGGY, the PrivateChatForm; each form
 * ignores the update if it is not open. The class also gives UserListForm its relation titles and
 * image keys, reports a failed add and opens a list form.
 */
package com.wellevel.client.userlist;

import com.wellevel.shared.functions.userlist.model.UserEntry;
import com.wellevel.shared.functions.userlist.model.UserlistListener;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.pool.math.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Userliste
 */

public class UserListManager implements UserlistListener {

  private ClientCore builder;
  private SessionController client;

  /**
   * The handler argument is not kept.
   */
  public UserListManager(ClientCore b, SessionController c, UserlistHandler h) {
    builder = b;
    client = c;
  }

  public void onConnect(Misc u) {
  }

  public void onDisconnect(Misc u) {
  }

  /**
   * Sorts a copy, so the caller's collection stays unchanged; for example "bob", "Alice", "carl"
   * becomes Alice, bob, carl.
   */
  private Collection<UserEntry> sortByName(Collection<UserEntry> users) {
    List<UserEntry> list = new ArrayList<UserEntry>(users);
    Collections.sort(list, new Comparator() {
      public int compare(Object first, Object second) {
        return compareEntries((UserEntry) first, (UserEntry) second);
      }

      public int compareEntries(UserEntry first, UserEntry second) {
        return first.getContact().getNickname().compareToIgnoreCase(second.getContact().getNickname());
      }
    });
    return list;
  }

  public void updateUserList(Misc user, UserlistListener.Relation relation,
                             UserlistListener.Status status, Collection<UserEntry> userlist) {

    Collection<UserEntry> users = sortByName(userlist);
    // The key joins the prefix, the relation and the status, so each relation and status pair
    // keeps its own sorted list.
    builder.getAttributes().put("APP_BUNDLE_USERLIST_LIST" + relation + status, users);

    // gibt es meine Unterformulare?
    UserListForm flistform = new UserListForm(builder, client, user, relation);
    // A fresh form instance can do this because fillStatusList finds the open form by name.
    flistform.fillStatusList(status, users);

    // Only accepted lists reach the private chat form, and IGGY never does, since fillRelationList
    // throws for any relation but BOOKY and BUDDY.
    if (relation != UserlistListener.Relation.IGGY) {
      if (status == UserlistListener.Status.ACCEPTED) {
        PrivateChatForm f = new PrivateChatForm(builder, client, user);
        f.fillRelationList(relation, users);
      }
    }
  }

  public String relationTitle(UserlistListener.Relation r) {
    switch (r) {
      case BOOKY:
        return Translations.translate("FUNCLI_USERLIST:BOOKY");
      case BUDDY:
        return Translations.translate("FUNCLI_USERLIST:BUDDY");
      case IGGY:
        return Translations.translate("FUNCLI_USERLIST:IGGY");
    }
    return null;
  }

  /**
   * UserListForm passes this key to builder.getImage as the form's icon.
   */
  public String relationKey(UserlistListener.Relation r) {
    switch (r) {
      case BOOKY:
        return "booky";
      case BUDDY:
        return "buddy";
      case IGGY:
        return "iggy";
    }
    return null;
  }

  public void showCantAdd(Misc u, UserlistListener.Relation relation, UserlistListener.Status status,
                          Contact iu, UserlistListener.Reason reason) {
    String msg = Translations.translate("FUNCLI_USERLIST:CANT_ADD").replace("%1", iu.getNickname())
        .replace("%2", relationTitle(relation));

    // Only MAX_USERLIST_LIST_LENGTH adds a reason to the message; any other reason shows just the
    // base text.
    switch (reason) {
      case MAX_USERLIST_LIST_LENGTH:
        msg += Translations.translate("FUNCLI_USERLIST:REASON_MAX_USERLIST_LIST_LENGTH");
        break;

      default:
    }

    builder.showMessage(msg);
  }

  public void showUserList(Misc u, UserlistListener.Relation relation) {
    UserListForm frm = new UserListForm(builder, client, u, relation);
    // With asDialog false and force true, an open form is clicked but not shown again, while a new
    // form is built as a non-dialog form and then clicked.
    frm.showList(false, true);
  }
}
