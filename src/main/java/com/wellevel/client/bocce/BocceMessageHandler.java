/*
 * Translates between bocce wire messages and the lobby. Incoming messages reach processMessage,
 * which reads an event kind and then the fields that follow it in a fixed order, and forwards them
 * to the BocceLobby. The send methods are called from the play form. Each one writes a kind, the
 * form name and the payload, then passes the message to the connection. The handler also creates
 * that lobby in onSessionStart and keeps a typed reference to it in the lobby field.
 */
package com.wellevel.client.bocce;

import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.shared.games.impl.bocce.BocceMessage;
import com.wellevel.shared.games.impl.bocce.GameState;
import com.wellevel.shared.games.impl.bocce.MessageKind;
import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.shared.games.impl.bocce.ShotResult;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.net.events.NetMessage;
import com.wellevel.common.misc.Misc;

public class BocceMessageHandler extends GameFormBase implements ChatListener, MessageKind {

  private BocceLobby lobby;

  @Override
  public ClientListener getClient() {
    return controller;
  }

  @Override
  protected RoomDispatcher onSessionStart(ClientCore core) {
    return new BocceLobby(core, connection, this);
  }

  @Override
  protected GameMessage buildMessage(NetMessage body) {
    return new BocceMessage(body);
  }

  @Override
  protected RoomMessage newOutgoingMessage() {
    return new BocceMessage(true, false);
  }

  @Override
  protected GameMessage newMessage() {
    return new BocceMessage(false, true);
  }

  public BocceMessageHandler(
      ClientCore core,
      SessionController session) {
    super(core, session);
    // The cast succeeds only while controller refers to a BocceLobby, such as the one
    // onSessionStart returns; any other dispatcher type throws ClassCastException here.
    this.lobby = (BocceLobby) controller;
  }

  @Override
  protected void processMessage(Misc from, GameMessage kmResult) {
    // Fields are read one after another, so each case must read them in exactly the order the
    // sender wrote them; reading one out of order shifts every later field.
    BocceMessage gm = new BocceMessage(kmResult);
    GameState.Event type = gm.getEnum(GameState.Event.class);
    switch (type) {
      case ON_GAME_STATUS: {
        String formName = gm.getString();
        ShotResult result = gm.getShotResult();
        lobby.forwardGameStatus(from, formName, result);
        break;
      }
      case ON_MOVE_REQUEST: {
        String formName = gm.getString();
        Integer playerNum = gm.getInt();
        ShotInput input = gm.getShotInput();
        Integer clock = gm.getInt();
        lobby.forwardMoveRequest(from, formName, playerNum, input, clock);
        break;
      }
      case ON_MOVE_UPDATED: {
        String formName = gm.getString();
        ShotInput input = gm.getShotInput();
        lobby.forwardMoveUpdated(from, formName, input);
        break;
      }
      case ON_MOVE_PLAYED: {
        String formName = gm.getString();
        // The second field is the seat number, passed to the lobby as playerNum.
        Integer side = gm.getInt();
        ShotInput input = gm.getShotInput();
        Integer clock = gm.getInt();
        // This boolean reaches onMovePlayed as attachListener and decides whether the play form
        // listens to the resulting shot.
        Boolean success = gm.getBoolean();
        lobby.forwardMovePlayed(from, formName, side, input, clock, success);
        break;
      }
      // Any other event kind prints its name and ends the whole process with status 1, so every
      // new event kind needs its own case above.
      default: {
        System.err.println("Unhandled message " + type.toString());
        System.exit(1);
        break;
      }
    }
  }

  public void sendMoveUpdated(Misc to, String formName, ShotInput shot) {
    // Each send writes the kind, then the form name, then the payload, and the reading side has to
    // take them in that same order.
    BocceMessage gm = new BocceMessage(false, false);
    gm.addEnum(MessageKind.Type.ON_MOVE_UPDATED);
    gm.addString(formName);
    gm.addValue(shot);
    connection.send(gm);
  }

  public void sendMovePlayed(Misc to, String formName, Integer side, ShotInput input, Integer clock) {
    BocceMessage gm = new BocceMessage(false, false);
    gm.addEnum(MessageKind.Type.ON_MOVE_PLAYED);
    gm.addString(formName);
    // After the form name come the seat, the shot and the clock, in that order.
    gm.addInt(side);
    gm.addValue(input);
    gm.addInt(clock);
    connection.send(gm);
  }

  public void sendGameStatus(Misc to, String formName, ShotResult result) {
    BocceMessage gm = new BocceMessage(false, false);
    // The shot result goes out under ON_MOVE_APPLIED, after the form name.
    gm.addEnum(MessageKind.Type.ON_MOVE_APPLIED);
    gm.addString(formName);
    gm.addValue(result);
    connection.send(gm);
  }
}
