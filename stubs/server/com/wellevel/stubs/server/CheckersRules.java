// Stand-in for the real game server's checkers part (outside this project), not a rebuilt one: the
// board of the game going on, built from the moves the players send, its status, each player's side
// of the board and the moves offered. Which moves are legal (steps, forced and multiple captures,
// promotion) and the win are only the real server's rules: this stand-in offers each own piece every
// empty dark square, each move ends the turn, and a game ends by resign, time, tie or cancel.
package com.wellevel.stubs.server;

import com.wellevel.common.app.games.checkers.ChessEvents;
import com.wellevel.common.app.games.checkers.ChessMessage;
import com.wellevel.common.game.board.checkers.BoardConstants;
import com.wellevel.common.game.board.checkers.Move;
import com.wellevel.common.game.board.checkers.Piece;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;

import java.util.ArrayList;
import java.util.List;

public class CheckersRules implements GameRoomModule.Rules {

	/** Rows of pieces each side starts with. */
	private static final int START_ROWS = 3;

	/** Pieces stand on the dark squares only: those whose column and row add up to an odd number. */
	private static boolean dark(int x, int y) {
		return (x + y) % 2 == 1;
	}

	/**
	 * The piece on each square by column and row (a Square's x and y), row 0 on top; null where
	 * none stands. Seat 0 starts on the bottom rows, seat 1 on the top ones.
	 */
	private static Piece[][] board(GameRoomModule.Table table) {
		if (table.state == null) {
			Piece[][] board = new Piece[BoardConstants.BOARD_WIDTH][BoardConstants.BOARD_HEIGHT];

			for (int x = 0; x < BoardConstants.BOARD_WIDTH; x++) {
				for (int y = 0; y < BoardConstants.BOARD_HEIGHT; y++) {
					if (dark(x, y) && (y < START_ROWS || y >= BoardConstants.BOARD_HEIGHT - START_ROWS)) {
						board[x][y] = new Piece(y < START_ROWS ? 1 : 0, BoardConstants.PieceType.REGULAR);
					}
				}
			}
			table.state = board;
		}
		return (Piece[][]) table.state;
	}

	/**
	 * ON_COORDS_FLIPPED (seat 1's player sees the board turned, so that each player's pieces start
	 * at the bottom), then ON_GAME_STATUS: the pieces and the clocks, as ChessMessage.getBoardSnapshot reads them.
	 */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		GameMessage flipped = table.message(ChessEvents.MessageType.ON_COORDS_FLIPPED);
		flipped.addBoolean(Integer.valueOf(1).equals(table.seatOf(user)));
		user.send(flipped);

		GameMessage status = table.message(ChessEvents.MessageType.ON_GAME_STATUS);
		Piece[][] board = board(table);
		List<Square> squares = new ArrayList<>();

		for (int x = 0; x < BoardConstants.BOARD_WIDTH; x++) {
			for (int y = 0; y < BoardConstants.BOARD_HEIGHT; y++) {
				if (board[x][y] != null) {
					squares.add(new Square(x, y));
				}
			}
		}
		status.addNullMarker(board);
		status.addNullMarker(squares);
		status.addInt(squares.size());
		for (Square square : squares) {
			Piece piece = board[square.getX()][square.getY()];

			status.addNullMarker(square);
			status.writeSquare(square);
			status.addNullMarker(piece);
			status.addInt(piece.getOwner());
			status.addEnum(piece.getType());
		}
		status.addIntCollection(table.getClocks());
		user.send(status);
	}

	/** The moves offered: each of the mover's pieces to every empty dark square (see above). */
	@Override
	public void addMoveRequest(GameRoomModule.Table table, Integer seat, GameMessage request) {
		Piece[][] board = board(table);
		List<Move> moves = new ArrayList<>();

		for (int x = 0; x < BoardConstants.BOARD_WIDTH; x++) {
			for (int y = 0; y < BoardConstants.BOARD_HEIGHT; y++) {
				if (board[x][y] == null || !seat.equals(board[x][y].getOwner())) {
					continue;
				}
				for (int toX = 0; toX < BoardConstants.BOARD_WIDTH; toX++) {
					for (int toY = 0; toY < BoardConstants.BOARD_HEIGHT; toY++) {
						if (dark(toX, toY) && board[toX][toY] == null) {
							moves.add(new Move(new Square(x, y), new Square(toX, toY), null, board[x][y].getType()));
						}
					}
				}
			}
		}
		ChessMessage offered = new ChessMessage(request);
		offered.addNullMarker(moves);
		offered.addInt(moves.size());
		for (Move move : moves) {
			offered.addValue(move);
		}
	}

	/**
	 * The mover's piece goes to its square; then ON_MOVE_COMPLETE,
	 * as each move ends the turn here, and the turn passes.
	 */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		ChessMessage played = new ChessMessage(message);
		played.getInt();
		Move move = played.getMove();
		Piece[][] board = board(table);

		board[move.getFrom().getX()][move.getFrom().getY()] = null;
		board[move.getTo().getX()][move.getTo().getY()] = new Piece(seat, move.getPieceType());

		GameMessage complete = table.message(ChessEvents.MessageType.ON_MOVE_COMPLETE);
		complete.addInt(seat);
		table.sendAll(complete);
		GameRoomModule.Rules.super.onMessage(table, seat, event, message);
	}
}
