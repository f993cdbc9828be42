package com.wellevel.client.userlist;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.common.misc.Misc;
import com.wellevel.common.net.Packet;
import com.wellevel.common.protocol.core.module.ModuleHandler;
import com.wellevel.common.protocol.core.module.ModuleView;
import com.wellevel.common.protocol.core.module.UserRef;
import com.wellevel.common.protocol.user.userlist.UserlistEntry;
import com.wellevel.common.protocol.user.userlist.UserlistMessage;
import com.wellevel.common.protocol.user.userlist.UserlistRequests;
import com.wellevel.common.protocol.user.userlist.data.DenyReason;
import com.wellevel.common.protocol.user.userlist.data.ListId;
import com.wellevel.common.protocol.user.userlist.data.UserlistEvent;
import com.wellevel.common.protocol.user.userlist.data.WindowId;

import java.util.Collection;

/**
 * Bridges the userlist module: turns incoming packets into calls on the window, and turns the
 * window's requests into messages sent through the session.
 */
public class UserlistHandler implements ModuleHandler, UserlistRequests {

  private UserlistWindow window;
  private SessionController session;

  @Override
  public ModuleView getView() {
    return window;
  }

  /**
   * The window gets this handler so it can call the request methods below.
   */
  public UserlistHandler(ClientCore uiFactory, SessionController session) {
    this.session = session;
    window = new UserlistWindow(uiFactory, session, this);
  }

  public void open(Misc target) {
    window.open(target);
  }

  /**
   * Fields are read in the exact order the sender wrote them, event type first, so the reads in
   * each case must stay in that order.
   */
  public void onMessage(Misc target, Packet packet) {
    UserlistMessage message = new UserlistMessage(packet);

    UserlistEvent messageType = message.read(UserlistEvent.class);
    switch (messageType) {
      case ON_USERLIST_RECEIVED: {
        WindowId windowNo = message.read(WindowId.class);
        ListId listNo = message.read(ListId.class);
        Collection<UserlistEntry> users = message.readEntries();
        this.window.onUserlistReceived(target, windowNo, listNo, users);
        break;
      }

      case ON_USERLIST_ADD_DENIED: {
        WindowId windowNo = message.read(WindowId.class);
        ListId listNo = message.read(ListId.class);
        UserRef randomGuy = message.readUserRef();
        DenyReason reason = message.read(DenyReason.class);

        this.window.onAddDenied(target, windowNo, listNo, randomGuy, reason);
        break;
      }

      case ON_OPEN_WINDOW: {
        WindowId windowNo = message.read(WindowId.class);
        this.window.onOpenWindow(target, windowNo);
        break;
      }

      // An event type with no case here ends the whole process with status 1, so every new event
      // needs its own case.
      default: {
        System.err.println("Unhandled message " + messageType.toString());
        System.exit(1);
      }
    }
  }

  public void close(Misc target) {
    window.close(target);
  }

  /**
   * Layout: request type, window id, list id. The target is not written to the message.
   */
  public void requestUserlist(Misc target, WindowId windowNo, ListId listNo) {
    UserlistMessage message = new UserlistMessage();

    message.write(UserlistRequests.RequestType.GET_USERLIST);
    message.write(windowNo);
    message.write(listNo);

    session.send(message);
  }

  /**
   * Layout: request type, window id, user reference, with no list id. Remove and accept use the
   * same layout.
   */
  public void addToUserlist(Misc target, WindowId windowNo, UserRef randomGuy) {
    UserlistMessage message = new UserlistMessage();

    message.write(UserlistRequests.RequestType.ADD_TO_USERLIST);
    message.write(windowNo);
    message.write(randomGuy);

    session.send(message);
  }

  public void removeFromUserlist(Misc target, WindowId windowNo, UserRef randomGuy) {
    UserlistMessage message = new UserlistMessage();

    message.write(UserlistRequests.RequestType.REMOVE_FROM_USERLIST);
    message.write(windowNo);
    message.write(randomGuy);

    session.send(message);
  }

  public void acceptPending(Misc target, WindowId windowNo, UserRef randomGuy) {
    UserlistMessage message = new UserlistMessage();

    message.write(UserlistRequests.RequestType.ACCEPT_PENDING);
    message.write(windowNo);
    message.write(randomGuy);

    session.send(message);
  }
}
