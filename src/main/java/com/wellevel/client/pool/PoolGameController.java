/*
 * Client-side pool protocol hub: it decodes incoming pool game messages and routes each type to
 * the matching PoolLobbyForm method, and it builds the outgoing move messages that PoolGameForm
 * sends back through the connection. The base GameFormBase receives the network traffic and uses
 * the factory overrides here to get PoolMessage instances. processMessage then reads the type enum
 * first and the remaining fields in the order they were written. The lobby field is filled from
 * the base class's controller once the base constructor returns, and each handled case depends on
 * it.
 */
package com.wellevel.client.pool;

import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.game.play.pool.MoveMessages;
import com.wellevel.common.game.play.pool.PoolMessage;
import com.wellevel.common.game.play.pool.PoolMessageListener;
import com.wellevel.common.game.play.pool.ShotResult;
import com.wellevel.common.game.play.pool.ShotState;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;

public class PoolGameController extends GameFormBase implements ChatListener, MoveMessages
{
    /**
     * Typed view of the base class's controller, so the handlers can call pool-only lobby methods
     * such as onMoveResult without casting each time; the cast that fills it throws
     * ClassCastException if the controller is anything else.
     */
    private PoolLobbyForm lobby;

    {
        // the dispatcher created by the base class is always a pool lobby
        lobby = (PoolLobbyForm)controller;
    }

    /**
     * The lobby dispatcher also serves as the ClientListener, since PoolLobbyForm implements that
     * interface.
     */
    @Override
    public ClientListener getClient()
    {
        return controller;
    }

    /**
     * Factory for the dispatcher, passing this controller as the lobby's callback so that lobby
     * and game forms can reach the send methods below.
     */
    @Override
    protected RoomDispatcher onSessionStart(ClientCore gui)
    {
        return new PoolLobbyForm(gui, connection, this);
    }

    /**
     * Wraps each raw network message as a PoolMessage so processMessage can read pool-specific
     * field types such as ShotState and ShotResult.
     */
    @Override
    protected GameMessage buildMessage(NetMessage message)
    {
        return new PoolMessage(message);
    }

    @Override
    protected RoomMessage newOutgoingMessage()
    {
        return new PoolMessage(true, false);
    }

    @Override
    protected GameMessage newMessage()
    {
        return new PoolMessage(false, true);
    }

    public PoolGameController(ClientCore gui, SessionController client)
    {
        super(gui, client);
    }

    @Override
    protected void processMessage(Misc player, GameMessage gameMessage)
    {
        // The message is rewrapped so the typed getters are available. The getters consume fields
        // in sequence, so each case below must read them in exactly the order the sender added
        // them.
        PoolMessage message = new PoolMessage(gameMessage);
        PoolMessageListener.MessageType type = message.getEnum(PoolMessageListener.MessageType.class);
        switch (type)
        {
            // Full table snapshot: the room id, then a ShotResult that the game form loads into
            // its engine.
            case ON_GAME_STATUS:
                {
                    String roomId = message.getString();
                    ShotResult result = message.getShotResult();
                    lobby.showDialog(player, roomId, result);
                    break;
                }
            // A turn begins: room id, player index, starting shot state and a trailing integer
            // that the game form passes to that seat's clock.
            case ON_MOVE_REQUEST:
                {
                    String roomId = message.getString();
                    Integer playerIndex = message.getInt();
                    ShotState shot = message.getShotState();
                    Integer ball = message.getInt();
                    lobby.onPlayerMoved(player, roomId, playerIndex, shot, ball);
                    break;
                }
            // Live aim update, the receiving side of sendMoveUpdate: room id then shot state, in
            // the same order that method writes them.
            case ON_MOVE_UPDATED:
                {
                    String roomId = message.getString();
                    ShotState shot = message.getShotState();
                    lobby.showShot(player, roomId, shot);
                    break;
                }
            // Finished shot to replay: the same four fields as ON_MOVE_REQUEST plus a flag that
            // decides whether the game form is passed as the engine's listener for the replay.
            case ON_MOVE_PLAYED:
                {
                    String roomId = message.getString();
                    Integer playerIndex = message.getInt();
                    ShotState shot = message.getShotState();
                    Integer ball = message.getInt();
                    Boolean keepListener = message.getBoolean();
                    lobby.onMoveResult(player, roomId, playerIndex, shot, ball, keepListener);
                    break;
                }
            // Any type without a case prints its name and ends the whole JVM with exit status 1,
            // so the break after it is never reached.
            default:
                System.err.println("Unhandled message " + type.toString());
                System.exit(1);
                break;
        }
    }

    /**
     * Each send method builds a fresh PoolMessage, writes the type enum first and then positional
     * fields, and hands the message to the connection.
     */
    public void sendMoveUpdate(Misc player, String roomId, ShotState shot)
    {
        PoolMessage message = new PoolMessage(false, false);
        message.addEnum(MoveMessages.MessageType.ON_MOVE_UPDATED);
        message.addString(roomId);
        message.addValue(shot);
        connection.send(message);
    }

    /**
     * Called by the game form when a shot ends; it writes the room id, player index, shot and the
     * clock value (as ball), in that order.
     */
    public void sendMovePlayed(Misc player, String roomId, Integer playerIndex, ShotState shot, Integer ball)
    {
        PoolMessage message = new PoolMessage(false, false);
        message.addEnum(MoveMessages.MessageType.ON_MOVE_PLAYED);
        message.addString(roomId);
        message.addInt(playerIndex);
        message.addValue(shot);
        message.addInt(ball);
        connection.send(message);
    }

    /**
     * Called from the engine's processMove callback; it carries the room id and the ShotResult.
     */
    public void sendMoveApplied(Misc player, String roomId, ShotResult result)
    {
        PoolMessage message = new PoolMessage(false, false);
        message.addEnum(MoveMessages.MessageType.ON_MOVE_APPLIED);
        message.addString(roomId);
        message.addValue(result);
        connection.send(message);
    }

}
