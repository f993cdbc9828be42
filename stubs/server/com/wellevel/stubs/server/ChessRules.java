// Stand-in for the real game server's chess part (outside this project), not a rebuilt one: the board
// of the game going on, built from the moves the players send, its status, each player's side of the
// board and the moves offered. Which moves are legal (check, castling, en passant, promotion) and the
// ends on the board (mate, stalemate, material, repetition) are only the real server's rules: this
// stand-in offers each own piece every square that holds no own piece, and a game ends by resign,
// time, tie or cancel.
package com.wellevel.stubs.server;

import com.wellevel.common.app.games.chess.Piece;
import com.wellevel.common.app.games.chess.PieceEntry;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.games.board.chess.BoardDimensions;
import com.wellevel.shared.games.board.chess.BoardDimensions.PieceColor;
import com.wellevel.shared.games.board.chess.BoardDimensions.PieceType;
import com.wellevel.shared.games.board.chess.BoardMessage;
import com.wellevel.shared.games.board.chess.GameOverEvent;
import com.wellevel.shared.games.board.chess.Move;

import java.util.ArrayList;
import java.util.List;

public class ChessRules implements GameRoomModule.Rules {

	/** The back rank from the a file to the h file. */
	private static final PieceType[] BACK_RANK = { PieceType.ROOK, PieceType.KNIGHT, PieceType.BISHOP, PieceType.QUEEN, PieceType.KING, PieceType.BISHOP, PieceType.KNIGHT, PieceType.ROOK };

	/**
	 * The piece on each square by rank and file (a Square's x and y), rank 0 white's back rank;
	 * null where none stands. A game starts from the opening position.
	 */
	private static Piece[][] board(GameRoomModule.Table table) {
		if (table.state == null) {
			Piece[][] board = new Piece[BoardDimensions.height][BoardDimensions.width];

			for (int file = 0; file < BoardDimensions.width; file++) {
				board[0][file] = new Piece(PieceColor.WHITE, BACK_RANK[file]);
				board[1][file] = new Piece(PieceColor.WHITE, PieceType.PAWN);
				board[6][file] = new Piece(PieceColor.BLACK, PieceType.PAWN);
				board[7][file] = new Piece(PieceColor.BLACK, BACK_RANK[file]);
			}
			table.state = board;
		}
		return (Piece[][]) table.state;
	}

	/** Seat 0 plays white, seat 1 black. */
	private static PieceColor side(Integer seat) {
		return seat == 0 ? PieceColor.WHITE : PieceColor.BLACK;
	}

	/**
	 * ON_COORDS_FLIPPED (black's player sees the board turned, everyone else white's side), then
	 * ON_GAME_STATUS: the pieces, the clocks and each seat's side, as BoardMessage.getGameState reads them.
	 */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		GameMessage flipped = table.message(BoardDimensions.MessageType.ON_COORDS_FLIPPED);
		flipped.addBoolean(Integer.valueOf(1).equals(table.seatOf(user)));
		user.send(flipped);

		GameMessage status = table.message(BoardDimensions.MessageType.ON_GAME_STATUS);
		Piece[][] board = board(table);
		List<Square> squares = new ArrayList<>();

		for (int rank = 0; rank < BoardDimensions.height; rank++) {
			for (int file = 0; file < BoardDimensions.width; file++) {
				if (board[rank][file] != null) {
					squares.add(new Square(rank, file));
				}
			}
		}
		status.addNullMarker(board);
		status.addNullMarker(squares);
		status.addInt(squares.size());
		for (Square square : squares) {
			status.addNullMarker(square);
			status.writeSquare(square);
			Piece piece = board[square.getX()][square.getY()];
			status.addNullMarker(piece);
			status.addEnum(piece.getColor());
			status.addEnum(piece.getType());
		}
		status.addIntCollection(table.getClocks());
		List<PieceColor> sides = new ArrayList<>();
		for (int seat = 0; seat < GameRoomModule.SEATS; seat++) {
			sides.add(side(seat));
		}
		status.addEnumCollection(sides);
		user.send(status);
	}

	/** The moves offered: each of the mover's pieces to every square that holds none of its own (see above). */
	@Override
	public void addMoveRequest(GameRoomModule.Table table, Integer seat, GameMessage request) {
		Piece[][] board = board(table);
		List<Move> moves = new ArrayList<>();

		for (int rank = 0; rank < BoardDimensions.height; rank++) {
			for (int file = 0; file < BoardDimensions.width; file++) {
				Piece piece = board[rank][file];

				if (piece == null || piece.getColor() != side(seat)) {
					continue;
				}
				for (int toRank = 0; toRank < BoardDimensions.height; toRank++) {
					for (int toFile = 0; toFile < BoardDimensions.width; toFile++) {
						if (board[toRank][toFile] == null || board[toRank][toFile].getColor() != side(seat)) {
							moves.add(new Move(new PieceEntry(new Square(rank, file), piece), new PieceEntry(new Square(toRank, toFile), piece), null, null, null));
						}
					}
				}
			}
		}
		BoardMessage offered = new BoardMessage(request);
		offered.addNullMarker(moves);
		offered.addInt(moves.size());
		for (Move move : moves) {
			offered.addValue(move);
		}
	}

	/** The mover's piece leaves its square for the one it reaches (taking what stood there); then the turn passes. */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		BoardMessage played = new BoardMessage(message);
		played.getInt();
		Move move = played.getMove();
		Piece[][] board = board(table);

		board[move.getFrom().getSquare().getX()][move.getFrom().getSquare().getY()] = null;
		board[move.getTo().getSquare().getX()][move.getTo().getSquare().getY()] = move.getTo().getPiece();
		GameRoomModule.Rules.super.onMessage(table, seat, event, message);
	}

	/** GameOverEvent's reason: none, as no game ends on the board here. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		end.addEnum((GameOverEvent.Reason) null);
	}
}
