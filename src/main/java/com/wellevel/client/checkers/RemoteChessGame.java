/*
 * Plugs the chess message format and lobby screen into the shared game-form base, then turns
 * incoming game messages into calls on that screen. The base class gets ChessMessage objects from
 * the buildMessage, newOutgoingMessage and newMessage factories, and gets its room dispatcher from
 * onSessionStart. processMessage reads an opcode and then that opcode's fields in a fixed order
 * before handing them to the presenter. sendMovePlayed writes a move in the same field order that
 * the ON_MOVE_PLAYED branch reads, so the two must change together.
 */
package com.wellevel.client.checkers;

import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.game.board.checkers.BoardSnapshot;
import com.wellevel.common.app.games.checkers.ChessEvents;
import com.wellevel.common.app.games.checkers.ChessMessage;
import com.wellevel.common.app.games.checkers.ChessProtocol;
import com.wellevel.common.game.board.checkers.Move;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.net.events.NetMessage;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.RoomDispatcher;

import java.util.Collection;

public class RemoteChessGame extends GameFormBase implements ChatListener, ChessProtocol
{
	/**
	 * Same object as the inherited controller, held under its concrete type so the handlers can
	 * call screen methods without casting again.
	 */
	private CheckersLobbyScreen presenter;
	
	@Override
	public ClientListener getClient()
	{
		return controller;
	}
	
	@Override
	protected RoomDispatcher onSessionStart(ClientCore core)
	{
		return new CheckersLobbyScreen(core,connection,this);
	}
	
	@Override
	protected GameMessage buildMessage(NetMessage message)
	{
		return new ChessMessage(message);
	}
	
	@Override
	protected RoomMessage newOutgoingMessage()
	{
		return new ChessMessage(true,false);
	}
	
	@Override
	protected GameMessage newMessage()
	{
		return new ChessMessage(false,true);
	}
	
	public RemoteChessGame(ClientCore _core,SessionController _connection)
	{
		super(_core,_connection);
		// The cast succeeds only if controller already holds a CheckersLobbyScreen when super
		// returns; otherwise it throws ClassCastException.
		presenter=(CheckersLobbyScreen)controller;
	}
	
	@Override
	protected void processMessage(Misc action,GameMessage message)
	{
		// Wraps the generic message so chess-specific readers such as getBoardSnapshot and
		// getMoves are available; fields are read strictly in order after this.
		ChessMessage msg=new ChessMessage(message);
		ChessEvents.MessageType opcode=msg.getEnum(ChessEvents.MessageType.class);
		
		switch(opcode)
		{
			case ON_COORDS_FLIPPED:
			{
				String roomId=msg.getString();
				Boolean active=msg.getBoolean();
				presenter.setCoordsFlipped(action,roomId,active);
				break;
			}
			case ON_GAME_STATUS:
			{
				String roomId=msg.getString();
				BoardSnapshot boardState=msg.getBoardSnapshot();
				presenter.loadBoard(action,roomId,boardState);
				break;
			}
			case ON_MOVE_REQUEST:
			{
				// Field order is room id, object id, move collection, square index; the server
				// must write them in exactly this order.
				String roomId=msg.getString();
				Integer objectId=msg.getInt();
				Collection<Move> moves=msg.getMoves();
				Integer fromSquare=msg.getInt();
				
				presenter.offerMoves(action,roomId,objectId,moves,fromSquare);
				break;
			}
			case ON_MOVE_PLAYED:
			{
				String roomId=msg.getString();
				Integer objectId=msg.getInt();
				Move move=msg.getMove();
				Integer fromSquare=msg.getInt();
				
				presenter.applyMove(action,roomId,objectId,move,fromSquare);
				break;
			}
			case ON_MOVE_COMPLETE:
			{
				String roomId=msg.getString();
				Integer objectId=msg.getInt();
				
				presenter.endTurn(action,roomId,objectId);
				break;
			}
			default:
				// Any opcode without a case prints its name and ends the whole process.
				System.err.println("Unhandled message "+opcode.toString());
				System.exit(1);
				break;
		}
	}
	
	public void sendMovePlayed(Misc action,String roomId,Integer objectId,Move move,Integer index)
	{
		// Fields go out as opcode, room id, object id, move, index, the order ON_MOVE_PLAYED reads
		// them.
		ChessMessage msg=new ChessMessage(false,false);
		msg.addEnum(Opcode.ON_MOVE_PLAYED);
		msg.addString(roomId);
		msg.addInt(objectId);
		msg.addValue(move);
		msg.addInt(index);
		connection.send(msg);
	}
}
