/*
 * Connects the crush feature to the network and to its screens. handleMessage wraps each incoming
 * NetMessage in a CrushMessage, reads its kind, reads that kind's fields and hands them to the
 * CrushRouter built in the constructor. The request methods go the other way: each builds a
 * CrushMessage with a request type and payload and sends it through the SessionController. The
 * router is also what getClient exposes as this module's listener.
 */
package com.wellevel.client.crush.ui;

import com.wellevel.net.events.NetMessage;
import com.wellevel.shared.modules.social.crush.CrushCallbacks;
import com.wellevel.shared.modules.social.crush.CrushList;
import com.wellevel.shared.modules.social.crush.CrushMessage;
import com.wellevel.shared.modules.social.crush.CrushParams;
import com.wellevel.shared.modules.social.crush.CrushRequests;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;

public class CrushController implements ChatListener, CrushRequests {
  private CrushRouter router;
  protected SessionController app;

  @Override
  public ClientListener getClient() {
      return router;
  }

  public CrushController(ClientCore formFactory, SessionController app) {
    this.app = app;
    // The router is given this controller so that the two share one instance per session.
    this.router = new CrushRouter(formFactory, app, this);
  }

  public final void onConnect(Misc currentUser) {
    router.onAttach(currentUser);
  }

  public final void handleMessage(Misc currentUser, NetMessage message) {
    CrushMessage crushMessage = new CrushMessage(message);
    // The kind must be read first, and each branch then reads its fields in the same order the
    // sender wrote them (contact then params, page then list); reading out of order would misparse
    // the payload.
    CrushCallbacks.Kind msgType = crushMessage.readType(CrushCallbacks.Kind.class);
    switch (msgType) {
    case ON_CRUSH_PARAMS_RECEIVED: {
      Contact contact = crushMessage.readContact();
      CrushParams params = crushMessage.readParams();
      router.showCrushParams(
          currentUser, contact, params);
      break;
    }
    case ON_CRUSH_LIST_RECEIVED: {
      Integer currentPage = crushMessage.readPage();
      CrushList crushList = crushMessage.readList();
      router.showCrushList(
          currentUser, currentPage, crushList);
      break;
    }
    // Any kind other than the two handled above prints its name and ends the whole process with
    // status 1.
    default:
      System.err.println("Unhandled message " + msgType.toString());
      System.exit(1);
    }
  }

  public final void onDisconnect(Misc currentUser) {
    router.onDetach(currentUser);
  }

  public void requestCrushList(Misc currentUser, Integer currentPage) {
    CrushMessage out = new CrushMessage();
    out.setType(Type.GET_CRUSH_LIST);
    // Only the page number goes into the payload; currentUser is not written, here or in the other
    // two requests.
    out.writeInteger(currentPage);
    app.send(out);
  }

  public void requestCrushParams(Misc currentUser, Contact contact) {
    CrushMessage out = new CrushMessage();
    out.setType(Type.GET_CRUSH_PARAMS);
    out.writeContact(contact);
    app.send(out);
  }

  public void sendCrush(Misc currentUser, Contact contact) {
    CrushMessage out = new CrushMessage();
    out.setType(Type.CRUSH);
    out.writeContact(contact);
    app.send(out);
  }
}
