// Stand-in for the real game server's othello part (outside this project): the board of the game
// going on, built from the moves the players send, and what the client waits for and only the
// rules give, worked out here in the plainest way: the squares the mover may play, each with the
// discs it turns; a player without one passes; when neither has one, the more discs win.
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.game.othello.OthelloMessage;
import com.wellevel.common.protocol.game.othello.OthelloMessages;
import com.wellevel.common.protocol.game.othello.OthelloMessages.PlayerType;
import com.wellevel.common.protocol.game.othello.OthelloMove;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OthelloRules implements GameRoomModule.Rules {

	/** The seat of the disc on each square, [x][y]: seat 0 plays black, seat 1 white; null where none is. */
	private static Integer[][] board(GameRoomModule.Table table) {
		if (table.state == null) {
			Integer[][] board = new Integer[OthelloMessages.WIDTH][OthelloMessages.HEIGHT];

			board[3][3] = 1;
			board[4][4] = 1;
			board[3][4] = 0;
			board[4][3] = 0;
			table.state = board;
		}
		return (Integer[][]) table.state;
	}

	/** ON_GAME_STATUS: the discs, the clocks and each seat's colour, as OthelloMessage.getBoardState reads them. */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		GameMessage status = table.message(OthelloMessages.Type.ON_GAME_STATUS);
		Integer[][] board = board(table);
		List<Square> discs = new ArrayList<>();

		for (int x = 0; x < OthelloMessages.WIDTH; x++) {
			for (int y = 0; y < OthelloMessages.HEIGHT; y++) {
				if (board[x][y] != null) {
					discs.add(new Square(x, y));
				}
			}
		}
		status.addNullMarker(board);
		status.addNullMarker(discs);
		status.addInt(discs.size());
		for (Square disc : discs) {
			status.addNullMarker(disc);
			status.writeSquare(disc);
			status.addEnum(PlayerType.values()[board[disc.getX()][disc.getY()]]);
		}
		status.addIntCollection(table.getClocks());
		status.addEnumCollection(Arrays.asList(PlayerType.values()));
		user.send(status);
	}

	/** The mover's moves, each with the discs it turns. */
	@Override
	public void addMoveRequest(GameRoomModule.Table table, Integer seat, GameMessage request) {
		List<OthelloMove> moves = moves(board(table), seat);
		OthelloMessage writer = new OthelloMessage(request);

		request.addNullMarker(moves);
		request.addInt(moves.size());
		for (OthelloMove move : moves) {
			writer.addValue(move);
		}
	}

	/** The mover's disc goes on its square and turns what it closes in; then the next who can move moves, or the game ends. */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		message.getInt();
		Square square = new OthelloMessage(message).getMove().getSquare();
		Integer[][] board = board(table);
		Integer other = (seat + 1) % GameRoomModule.SEATS;

		for (Square flip : flips(board, seat, square.getX(), square.getY())) {
			board[flip.getX()][flip.getY()] = seat;
		}
		board[square.getX()][square.getY()] = seat;
		if (!moves(board, other).isEmpty()) {
			table.turn(other);
		} else if (!moves(board, seat).isEmpty()) {
			table.turn(seat);
		} else {
			List<Integer> scores = scores(board);
			int compared = scores.get(0).compareTo(scores.get(1));

			table.end(compared == 0 ? GameResult.Type.TIE : GameResult.Type.WIN_GAME, compared == 0 ? null : compared > 0 ? 0 : 1);
		}
	}

	/** ScoreEvent's scores: black's discs, then white's. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		end.addIntCollection(scores(board(table)));
	}

	private static List<Integer> scores(Integer[][] board) {
		Integer[] scores = { 0, 0 };

		for (Integer[] column : board) {
			for (Integer seat : column) {
				if (seat != null) {
					scores[seat]++;
				}
			}
		}
		return Arrays.asList(scores);
	}

	private static List<OthelloMove> moves(Integer[][] board, Integer seat) {
		List<OthelloMove> moves = new ArrayList<>();

		for (int x = 0; x < OthelloMessages.WIDTH; x++) {
			for (int y = 0; y < OthelloMessages.HEIGHT; y++) {
				List<Square> flips = flips(board, seat, x, y);
				if (!flips.isEmpty()) {
					moves.add(new OthelloMove(new Square(x, y), flips));
				}
			}
		}
		return moves;
	}

	/** The other seat's discs that a disc of the seat on the free square closes in, in any of the eight directions. */
	private static List<Square> flips(Integer[][] board, Integer seat, int x, int y) {
		List<Square> flips = new ArrayList<>();

		if (board[x][y] != null) {
			return flips;
		}
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				List<Square> run = new ArrayList<>();
				int i = x + dx;
				int j = y + dy;

				for (; (dx != 0 || dy != 0) && i >= 0 && j >= 0 && i < OthelloMessages.WIDTH && j < OthelloMessages.HEIGHT && board[i][j] != null && !board[i][j].equals(seat); i += dx, j += dy) {
					run.add(new Square(i, j));
				}
				if (!run.isEmpty() && i >= 0 && j >= 0 && i < OthelloMessages.WIDTH && j < OthelloMessages.HEIGHT && seat.equals(board[i][j])) {
					flips.addAll(run);
				}
			}
		}
		return flips;
	}
}
