// Stand-in for the real game server's connect four part (outside this project): the board of the game
// going on, built from the moves the players send, its status and the squares a pawn can drop to.
// Four in a row and the full board are not told yet; a game ends by resign, time, tie or cancel.
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority;

import java.util.ArrayList;
import java.util.List;

public class Connect4Rules implements GameRoomModule.Rules {

	/** The seat of the pawn in each column and row, row 0 on top; null where none lies. */
	private static Integer[][] board(GameRoomModule.Table table) {
		if (table.state == null) {
			table.state = new Integer[Connect4ClientAuthority.COLUMNS][Connect4ClientAuthority.ROWS];
		}
		return (Integer[][]) table.state;
	}

	/** ON_GAME_STATUS: the pawns and the clocks, as Connect4Message.readRecord reads them. */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		GameMessage status = table.message(Connect4ClientAuthority.ClientMessage.ON_GAME_STATUS);
		Integer[][] board = board(table);
		List<Square> squares = new ArrayList<>();

		for (int x = 0; x < Connect4ClientAuthority.COLUMNS; x++) {
			for (int y = 0; y < Connect4ClientAuthority.ROWS; y++) {
				if (board[x][y] != null) {
					squares.add(new Square(x, y));
				}
			}
		}
		status.addNullMarker(board);
		status.addNullMarker(squares);
		status.addInt(squares.size());
		for (Square square : squares) {
			status.addNullMarker(square);
			status.writeSquare(square);
			status.addInt(board[square.getX()][square.getY()]);
		}
		status.addIntCollection(table.getClocks());
		user.send(status);
	}

	/** The lowest free square of each column that is not full. */
	@Override
	public void addMoveRequest(GameRoomModule.Table table, Integer seat, GameMessage request) {
		Integer[][] board = board(table);
		List<Square> drops = new ArrayList<>();

		for (int x = 0; x < Connect4ClientAuthority.COLUMNS; x++) {
			for (int y = Connect4ClientAuthority.ROWS - 1; y >= 0; y--) {
				if (board[x][y] == null) {
					drops.add(new Square(x, y));
					break;
				}
			}
		}
		request.addNullMarker(drops);
		request.addInt(drops.size());
		for (Square drop : drops) {
			request.writeSquare(drop);
		}
	}

	/** The mover's pawn lies where it dropped; then the turn passes. */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		message.getInt();
		Square square = message.readSquare();

		board(table)[square.getX()][square.getY()] = seat;
		GameRoomModule.Rules.super.onMessage(table, seat, event, message);
	}

	/** Connect4GameOver's winning line: none is told yet. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		end.addNullMarker(end);
		end.addInt(0);
	}
}
