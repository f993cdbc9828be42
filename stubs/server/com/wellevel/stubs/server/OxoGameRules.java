// Stand-in for the real game server's oxo (tic-tac-toe) part (outside this project): the board of
// the game going on, built from the moves the players send, its status, the free squares offered,
// and the end: three in a row wins, a full board is a tie.
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.games.board.engine.protocol.GameResult;
import com.wellevel.shared.protocol.games.oxo.OxoRules;

import java.util.ArrayList;
import java.util.List;

public class OxoGameRules implements GameRoomModule.Rules {

	/** The seat of the mark on each square, [x][y]; null where none is. */
	private static Integer[][] board(GameRoomModule.Table table) {
		if (table.state == null) {
			table.state = new Integer[OxoRules.BOARD_WIDTH][OxoRules.BOARD_HEIGHT];
		}
		return (Integer[][]) table.state;
	}

	/** ON_GAME_STATUS: the marks and the clocks, as OxoMessage.getGameState reads them. */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		GameMessage status = table.message(OxoRules.MessageType.ON_GAME_STATUS);
		Integer[][] board = board(table);
		List<Square> marks = squares(board, false);

		status.addNullMarker(board);
		status.addNullMarker(marks);
		status.addInt(marks.size());
		for (Square mark : marks) {
			status.addNullMarker(mark);
			status.writeSquare(mark);
			status.addInt(board[mark.getX()][mark.getY()]);
		}
		status.addIntCollection(table.getClocks());
		user.send(status);
	}

	/** Every free square. */
	@Override
	public void addMoveRequest(GameRoomModule.Table table, Integer seat, GameMessage request) {
		write(request, squares(board(table), true));
	}

	/** The mover's mark goes on its square; then three in a row wins, a full board ties, or the turn passes. */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		message.getInt();
		Square square = message.readSquare();
		Integer[][] board = board(table);

		board[square.getX()][square.getY()] = seat;
		if (!Connect4Rules.line(board, OxoRules.BOARD_WIDTH).isEmpty()) {
			table.end(GameResult.Type.WIN_GAME, seat);
		} else if (Connect4Rules.full(board)) {
			table.end(GameResult.Type.TIE, null);
		} else {
			GameRoomModule.Rules.super.onMessage(table, seat, event, message);
		}
	}

	/** OxoBoardEvent's winning line, null when the game ended without one. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		List<Square> line = Connect4Rules.line(board(table), OxoRules.BOARD_WIDTH);

		write(end, line.isEmpty() ? null : line);
	}

	/** The free squares, or the marked ones. */
	private static List<Square> squares(Integer[][] board, boolean free) {
		List<Square> squares = new ArrayList<>();

		for (int x = 0; x < OxoRules.BOARD_WIDTH; x++) {
			for (int y = 0; y < OxoRules.BOARD_HEIGHT; y++) {
				if ((board[x][y] == null) == free) {
					squares.add(new Square(x, y));
				}
			}
		}
		return squares;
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
}
