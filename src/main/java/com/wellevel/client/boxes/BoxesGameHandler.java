/*
 * Turns incoming Boxes game messages into calls on the lobby, and builds the messages this client
 * sends for moves and board state. processMessage reads a message type tag and then the fields in
 * a fixed order, and passes them to the BoxesLobby created in onSessionStart. sendMovePlayed and
 * sendGameState write their fields in a fixed order and send them over the inherited connection.
 * Both sides must agree on field order, because fields are read back one after another with no
 * names.
 */
package com.wellevel.client.boxes;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.client.b.SessionController;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.boxes.model.BoxesGame;
import com.wellevel.boxes.model.GameSnapshot;
import com.wellevel.boxes.model.Messages;
import com.wellevel.boxes.model.MoveListener;
import com.wellevel.boxes.model.Spot;
import com.wellevel.net.events.NetMessage;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public class BoxesGameHandler extends GameFormBase implements ChatListener, MoveListener {
  /**
   * The inherited controller cast to BoxesLobby, so processMessage can reach the Boxes-specific
   * handlers; this initializer runs only after the superclass constructor has returned.
   */
  private BoxesLobby controller2 = (BoxesLobby)controller;

  @Override
  public ClientListener getClient() { return controller; }
  
  @Override
  protected RoomDispatcher onSessionStart(ClientCore gui) {
    // The lobby gets this handler, so rooms it builds can reach sendMovePlayed and sendGameState
    // through their callback.
    return new BoxesLobby(gui, connection, this);
  }
  
  @Override
  protected GameMessage buildMessage(NetMessage packet) {      
    return new BoxesGame(packet);
  }
  
  @Override
  protected RoomMessage newOutgoingMessage() {      
    // Same message class as newMessage, but with the two flags swapped (true, false here; false,
    // true there).
    return new BoxesGame(Boolean.valueOf(true), Boolean.valueOf(false));
  }
  
  @Override
  protected GameMessage newMessage() {      
    return new BoxesGame(Boolean.valueOf(false), Boolean.valueOf(true));
  }
  
  public BoxesGameHandler(ClientCore gui, SessionController session) {
    super(gui, session);
  }
    
  @Override
  protected void processMessage(Misc player, GameMessage request) {
    // Wraps the generic request so the typed readers below can consume its fields in sequence.
    BoxesGame msg = new BoxesGame(request);
    Messages.MessageType msgType = msg.getEnum(Messages.MessageType.class);
    
    switch (msgType) {
      case ON_GAME_STATUS: {
        // Each case reads the room title first, then fields in exactly the order the sender wrote
        // them; reading one field out of order shifts every later one.
        String playRoomTitle = msg.getString();
        GameSnapshot state = msg.readState();
        controller2.onGameState(player, playRoomTitle, state);
        break; }
      case ON_MOVE_REQUEST: {
        // Field order for a move request is title, player number, legal spots, then time limit;
        // for example "r1", 0, three spots, 30 goes to onMoveRequest as exactly those arguments.
        String playRoomTitle = msg.getString();
        Integer playerNum = msg.getInt();
        Collection<Spot> spots = msg.readSpots();
        Integer maxTime = msg.getInt();
        controller2.onMoveRequest(player, playRoomTitle, playerNum, spots, maxTime);
        break; }
      case ON_MOVE_PLAYED: {    	  
        String playRoomTitle = msg.getString();
        Integer playerNum = msg.getInt();
        Spot spot = msg.readSpot();
        Integer playTime = msg.getInt();
        // Only the incoming move carries this trailing flag; BoxesPlayRoom.showMove uses it to
        // decide whether the board reports back after the move.
        Boolean local = msg.getBoolean();
        controller2.onMovePlayed(player, playRoomTitle, playerNum, spot, 
           playTime, local);
        break; }
      default:
        // any other message type ends the client
        System.err.println("Unhandled message " + msgType.toString());
        System.exit(1);
        break;
    }
  }
  
  public void sendMovePlayed(Misc player, String playRoomTitle, Integer playerNum, Spot spot, Integer playTime) {
	// Both flags are false, unlike the messages from newOutgoingMessage and newMessage.
	BoxesGame req = new BoxesGame(Boolean.valueOf(false), Boolean.valueOf(false));
    // The tag is followed by title, player number, spot and play time; the receiver must read them
    // in that order.
    req.addEnum(MoveEventType.ON_MOVE_PLAYED);
    req.addString(playRoomTitle);
    req.addInt(playerNum);
    req.addSpot(spot);
    req.addInt(playTime);
    connection.send(req);
  }

  public void sendGameState(Misc player, String playRoomTitle, GameSnapshot state) {
    BoxesGame msg = new BoxesGame(Boolean.valueOf(false), Boolean.valueOf(false));
    // Board state goes out under the ON_MOVE_APPLIED tag, with the room title and then the
    // snapshot's fields.
    msg.addEnum(MoveEventType.ON_MOVE_APPLIED);
    msg.addString(playRoomTitle);
    msg.restoreState(state);
    connection.send(msg);
  }
}
