// Stand-in for the real game server's connect four part (outside this project): the board of the game
// going on, built from the moves the players send, its status, the squares a pawn can drop to, and
// the end: four in a row wins, a full board is a tie. OxoGameRules plays tic-tac-toe the same way.
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.ArrayList;
import java.util.List;

public class Connect4Rules implements GameRoomModule.Rules {

	private final int columns;
	private final int rows;
	/** How many in a row win. */
	private final int length;
	private final Enum<?> statusEvent;

	public Connect4Rules() {
		this(Connect4ClientAuthority.COLUMNS, Connect4ClientAuthority.ROWS, 4, Connect4ClientAuthority.ClientMessage.ON_GAME_STATUS);
	}

	Connect4Rules(int columns, int rows, int length, Enum<?> statusEvent) {
		this.columns = columns;
		this.rows = rows;
		this.length = length;
		this.statusEvent = statusEvent;
	}

	/** The seat of the pawn in each column and row, row 0 on top; null where none lies. */
	private Integer[][] board(GameRoomModule.Table table) {
		if (table.state == null) {
			table.state = new Integer[columns][rows];
		}
		return (Integer[][]) table.state;
	}

	/** ON_GAME_STATUS: the pawns and the clocks, as Connect4Message.readRecord (and OxoMessage.getGameState) reads them. */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		GameMessage status = table.message(statusEvent);
		Integer[][] board = board(table);
		List<Square> squares = new ArrayList<>();

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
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

	@Override
	public void addMoveRequest(GameRoomModule.Table table, Integer seat, GameMessage request) {
		write(request, offered(board(table)));
	}

	/** The lowest free square of each column that is not full. */
	List<Square> offered(Integer[][] board) {
		List<Square> drops = new ArrayList<>();

		for (int x = 0; x < columns; x++) {
			for (int y = rows - 1; y >= 0; y--) {
				if (board[x][y] == null) {
					drops.add(new Square(x, y));
					break;
				}
			}
		}
		return drops;
	}

	/** The mover's pawn lies where it dropped; then a row long enough wins, a full board ties, or the turn passes. */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		message.getInt();
		Square square = message.readSquare();
		Integer[][] board = board(table);

		board[square.getX()][square.getY()] = seat;
		if (line(board) != null) {
			table.end(GameResult.Type.WIN_GAME, seat);
		} else if (full(board)) {
			table.end(GameResult.Type.TIE, null);
		} else {
			GameRoomModule.Rules.super.onMessage(table, seat, event, message);
		}
	}

	/** The winning line of the end event, null when the game ended otherwise. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		write(end, line(board(table)));
	}

	/** Squares as GameMessage.readSquares reads them. */
	private static void write(GameMessage message, List<Square> squares) {
		if (!message.addNullMarker(squares)) {
			message.addInt(squares.size());
			for (Square square : squares) {
				message.writeSquare(square);
			}
		}
	}

	/** The first run of at least the winning length of one seat's pawns in a row, column or diagonal, in order; null when there is none. */
	private List<Square> line(Integer[][] board) {
		int[][] directions = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };

		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				for (int[] d : directions) {
					List<Square> line = new ArrayList<>();
					for (int i = x, j = y; i >= 0 && j >= 0 && i < columns && j < rows && board[i][j] != null && board[i][j].equals(board[x][y]); i += d[0], j += d[1]) {
						line.add(new Square(i, j));
					}
					if (line.size() >= length) {
						return line;
					}
				}
			}
		}
		return null;
	}

	/** Whether no square of the board is free. */
	private static boolean full(Integer[][] board) {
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
