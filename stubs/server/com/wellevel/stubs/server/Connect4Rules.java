// Stand-in for the real game server's connect four part (outside this project): the board of the game
// going on, built from the moves the players send, its status, the squares a pawn can drop to, and
// the end: four in a row wins, a full board is a tie.
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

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

	/** The mover's pawn lies where it dropped; then four in a row wins, a full board ties, or the turn passes. */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		message.getInt();
		Square square = message.readSquare();
		Integer[][] board = board(table);

		board[square.getX()][square.getY()] = seat;
		if (!line(board, 4).isEmpty()) {
			table.end(GameResult.Type.WIN_GAME, seat);
		} else if (full(board)) {
			table.end(GameResult.Type.TIE, null);
		} else {
			GameRoomModule.Rules.super.onMessage(table, seat, event, message);
		}
	}

	/** Connect4GameOver's winning line: the four (or more) in a row, none when the game ended otherwise. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		List<Square> line = line(board(table), 4);

		end.addNullMarker(line);
		end.addInt(line.size());
		for (Square square : line) {
			end.writeSquare(square);
		}
	}

	/**
	 * The first run of at least that many pawns of one seat in a row, column or diagonal of a board
	 * kept [x][y], in order; empty when there is none. Oxo's rules look for their three the same way.
	 */
	static List<Square> line(Integer[][] board, int length) {
		int[][] directions = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };
		List<Square> line = new ArrayList<>();

		for (int x = 0; x < board.length; x++) {
			for (int y = 0; y < board[x].length; y++) {
				for (int[] d : directions) {
					line.clear();
					for (int i = x, j = y; i >= 0 && j >= 0 && i < board.length && j < board[i].length && board[i][j] != null && board[i][j].equals(board[x][y]); i += d[0], j += d[1]) {
						line.add(new Square(i, j));
					}
					if (line.size() >= length) {
						return line;
					}
				}
			}
		}
		line.clear();
		return line;
	}

	/** Whether no square of the board is free. */
	static boolean full(Integer[][] board) {
		for (Integer[] column : board) {
			for (Integer seat : column) {
				if (seat == null) {
					return false;
				}
			}
		}
		return true;
	}
}
