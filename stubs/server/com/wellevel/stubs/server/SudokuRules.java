// Stand-in for the real game server's sudoku part (outside this project): the grid of the game
// going on, the digits the players enter checked against its solution, the scores and the end once
// no cell is left hidden. The grid is the plainest one, not the real server's puzzles: row y is the
// row of digits 1 to 9 shifted by 3y + y/3 places, and the cells whose column and row add up to an
// even number are given.
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.game.sudoku.SudokuEvents;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Arrays;

public class SudokuRules implements GameRoomModule.Rules {

	/** The game going on: each cell's visibility and the seat that found it, and the scores. */
	private static class Grid {
		final SudokuEvents.Visibility[][] shown = new SudokuEvents.Visibility[SudokuEvents.COLUMNS][SudokuEvents.ROWS];
		final Integer[][] finder = new Integer[SudokuEvents.COLUMNS][SudokuEvents.ROWS];
		final Integer[] scores = { 0, 0 };
		int hidden;

		Grid() {
			for (int x = 0; x < SudokuEvents.COLUMNS; x++) {
				for (int y = 0; y < SudokuEvents.ROWS; y++) {
					shown[x][y] = (x + y) % 2 == 0 ? SudokuEvents.Visibility.VISIBLE_GIVEN : SudokuEvents.Visibility.HIDDEN;
					hidden += (x + y) % 2;
				}
			}
		}
	}

	private static Grid grid(GameRoomModule.Table table) {
		if (table.state == null) {
			table.state = new Grid();
		}
		return (Grid) table.state;
	}

	/** The digit of the solution in column x, row y. */
	private static Integer digit(int x, int y) {
		return (y * 3 + y / 3 + x) % SudokuEvents.COLUMNS + 1;
	}

	/** A Cell as SudokuMessage.readCell reads it: a hidden one without its digit. */
	private static void writeCell(GameMessage message, Grid grid, int x, int y) {
		Square square = new Square(x, y);

		message.addNullMarker(square);
		message.writeSquare(square);
		message.addInt(grid.shown[x][y] == SudokuEvents.Visibility.HIDDEN ? 0 : digit(x, y));
		message.addEnum(grid.shown[x][y]);
		message.addInt(grid.finder[x][y]);
	}

	/** ON_GAME_STATUS: every cell and the clocks. */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		GameMessage status = table.message(SudokuEvents.Event.ON_GAME_STATUS);
		Grid grid = grid(table);

		status.addNullMarker(grid);
		status.addNullMarker(grid);
		status.addInt(SudokuEvents.COLUMNS * SudokuEvents.ROWS);
		for (int x = 0; x < SudokuEvents.COLUMNS; x++) {
			for (int y = 0; y < SudokuEvents.ROWS; y++) {
				writeCell(status, grid, x, y);
			}
		}
		status.addIntCollection(table.getClocks());
		user.send(status);
	}

	/** The digit entered is answered with the cell as checked instead. */
	@Override
	public boolean relays(String event) {
		return false;
	}

	/**
	 * A digit entered in a hidden cell: the right one is the mover's (a point), a wrong one shows
	 * the right digit as fixed. The turn passes, or the game ends when no cell is hidden. A cell
	 * that can't be filled asks the mover again.
	 */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		if (!event.equals("ON_MOVE_PLAYED")) {
			return;
		}
		Grid grid = grid(table);
		message.getInt();
		Square square = message.readNullMarker() ? null : message.readSquare();
		Integer entered = message.getInt();
		Integer timeLeft = message.getInt();

		if (square == null || square.getX() < 0 || square.getX() >= SudokuEvents.COLUMNS || square.getY() < 0 || square.getY() >= SudokuEvents.ROWS || grid.shown[square.getX()][square.getY()] != SudokuEvents.Visibility.HIDDEN) {
			table.turn(seat);
			return;
		}
		int x = square.getX();
		int y = square.getY();
		if (digit(x, y).equals(entered)) {
			grid.shown[x][y] = SudokuEvents.Visibility.VISIBLE_PLAYER;
			grid.finder[x][y] = seat;
			grid.scores[seat]++;
		} else {
			grid.shown[x][y] = SudokuEvents.Visibility.VISIBLE_FIXED;
		}
		grid.hidden--;

		GameMessage played = table.message(SudokuEvents.Event.ON_MOVE_PLAYED);
		played.addInt(seat);
		writeCell(played, grid, x, y);
		played.addInt(timeLeft);
		table.sendAll(played);

		if (grid.hidden > 0) {
			table.turn((seat + 1) % GameRoomModule.SEATS);
		} else {
			int compared = grid.scores[0].compareTo(grid.scores[1]);
			table.end(compared == 0 ? GameResult.Type.TIE : GameResult.Type.WIN_GAME, compared == 0 ? null : compared > 0 ? 0 : 1);
		}
	}

	/** ScoreEvent's scores: the cells each seat found, in seat order. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		end.addIntCollection(Arrays.asList(grid(table).scores));
	}
}
