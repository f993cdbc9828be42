/*
 * Connects the user list window to the network: incoming user list packets are decoded and routed
 * to a UserListManager created in the constructor, and the request methods encode outgoing
 * messages sent through the session. Each message starts with a type tag followed by fields read
 * or written in a fixed order. Connect and disconnect notices go straight to the window, which
 * also serves as the client listener.
 */
package com.wellevel.client.userlist;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.common.misc.Misc;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.functions.userlist.model.UserEntry;
import com.wellevel.common.protocol.user.userlist.UserlistMessage;
import com.wellevel.common.protocol.user.userlist.UserlistRequests;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Reason;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Status;
import com.wellevel.common.protocol.user.userlist.data.UserlistEvent;
import com.wellevel.shared.functions.userlist.model.UserlistListener.Relation;

import java.util.Collection;

public class UserlistHandler implements ChatListener, UserlistRequests {

  /**
   * Created once in the constructor with this handler passed in, so the window can call back the
   * request methods.
   */
  private UserListManager window;
  private SessionController session;

  @Override
  public ClientListener getClient() {
    return window;
  }

  public UserlistHandler(ClientCore uiFactory, SessionController session) {
    this.session = session;
    window = new UserListManager(uiFactory, session, this);
  }

  public void onConnect(Misc target) {
    window.onConnect(target);
  }

  public void handleMessage(Misc target, NetMessage packet) {
    UserlistMessage message = new UserlistMessage(packet);

    // The event tag is read first; each case then reads its remaining fields in the order the
    // sender wrote them, and reading them out of order would misparse the packet.
    UserlistEvent messageType = message.read(UserlistEvent.class);
    switch (messageType) {
      case ON_USERLIST_RECEIVED: {
        Relation windowNo = message.read(Relation.class);
        Status listNo = message.read(Status.class);
        Collection<UserEntry> users = message.readEntries();
        this.window.updateUserList(target, windowNo, listNo, users);
        break;
      }

      case ON_USERLIST_ADD_DENIED: {
        Relation windowNo = message.read(Relation.class);
        Status listNo = message.read(Status.class);
        Contact randomGuy = message.readUserRef();
        Reason reason = message.read(Reason.class);

        this.window.showCantAdd(target, windowNo, listNo, randomGuy, reason);
        break;
      }

      // Only the relation is carried, and the window shows the list for it.
      case ON_OPEN_WINDOW: {
        Relation windowNo = message.read(Relation.class);
        this.window.showUserList(target, windowNo);
        break;
      }

      // An event type without a case is printed to standard error and ends the whole process with
      // status 1.
      default: {
        System.err.println("Unhandled message " + messageType.toString());
        System.exit(1);
      }
    }
  }

  public void onDisconnect(Misc target) {
    window.onDisconnect(target);
  }

  /**
   * Writes the GET_USERLIST tag, then the relation and the status, in that order, and sends it on
   * the session.
   */
  public void requestUserlist(Misc target, Relation windowNo, Status listNo) {
    UserlistMessage message = new UserlistMessage();

    message.write(UserlistRequests.RequestType.GET_USERLIST);
    message.write(windowNo);
    message.write(listNo);

    session.send(message);
  }

  /**
   * Add, remove and accept requests share one layout: request tag, relation, then the contact.
   */
  public void addToUserlist(Misc target, Relation windowNo, Contact randomGuy) {
    UserlistMessage message = new UserlistMessage();

    message.write(UserlistRequests.RequestType.ADD_TO_USERLIST);
    message.write(windowNo);
    message.write(randomGuy);

    session.send(message);
  }

  public void removeFromUserlist(Misc target, Relation windowNo, Contact randomGuy) {
    UserlistMessage message = new UserlistMessage();

    message.write(UserlistRequests.RequestType.REMOVE_FROM_USERLIST);
    message.write(windowNo);
    message.write(randomGuy);

    session.send(message);
  }

  public void acceptPending(Misc target, Relation windowNo, Contact randomGuy) {
    UserlistMessage message = new UserlistMessage();

    message.write(UserlistRequests.RequestType.ACCEPT_PENDING);
    message.write(windowNo);
    message.write(randomGuy);

    session.send(message);
  }
}
