package com.wellevel.client.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.Control;
import com.wellevel.common.protocol.game.sudoku.Cell;
import com.wellevel.common.protocol.game.sudoku.SudokuActions;
import com.wellevel.common.protocol.game.sudoku.SudokuEvents;
import com.wellevel.common.protocol.game.sudoku.SudokuMessage;
import com.wellevel.common.protocol.game.sudoku.SudokuMove;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.client.game.base.PlayRoomTest;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;

import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A sudoku game from the main menu's Play node between the app and a second user on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class SudokuGameTest {

	/** Left or top edge of each column or row on the board image, and the image's size. */
	private static final double[] EDGES = { 5, 38, 71, 105, 137, 170, 204, 236, 269 };
	private static final double BOARD = 305;

	/** Taps the middle of the cell (columns and rows 0 to 4 only). */
	private static void tapCell(ScreenDriver app, int column, int row) throws Exception {
		app.act("tap View " + (EDGES[column] + 15) / BOARD + " " + (EDGES[row] + 15) / BOARD);
	}

	/** Taps the digit on the keypad opened beside the cell, which lies after the cell's lower right corner. */
	private static void tapDigit(ScreenDriver app, int column, int row, int digit) throws Exception {
		app.act("tap View " + (EDGES[column + 1] / BOARD + 0.4 * ((digit - 1) % 3 + 0.5) / 3) + " " + (EDGES[row + 1] / BOARD + 0.4 * ((digit - 1) / 3 + 0.5) / 3));
	}

	/** Whether the app's board shows the cell as the server sent it. */
	private static boolean shows(SudokuBoardModel board, Cell cell) {
		Cell shown = board.getCell(cell.getPosition().getX(), cell.getPosition().getY());
		return shown.getVisibility() == cell.getVisibility() && shown.getDigit().equals(cell.getDigit());
	}

	/**
	 * The lobby, module and board: every cell of the status where the server put it (cell lookup by
	 * column and row); turn start: cell picking on; input filtering (a given cell is not taken) and
	 * a hidden cell, then a digit on the keypad, sent; the other's move applied; score text at the
	 * end, input off.
	 */
	@Test
	public void playersFillTheGridUntilOneResigns() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("ann");
		SecondUser ben = new SecondUser("ben");

		PlayRoomTest.createRoomFor(ben, app, AdSection.SUDOKU, "Sudoku lobby", "Play", "Play brain", "Sudoku");

		SudokuMessage status = new SudokuMessage(ben.awaitGame(AdSection.SUDOKU, SudokuEvents.Event.ON_GAME_STATUS));
		status.getString();
		Collection<Cell> cells = status.readBoardState().getCells();
		Control room = app.client().getComponent("FORM_PLAY_ROOM#1");
		SudokuBoardModel board = (SudokuBoardModel) room.getAttributes().get("BOARD");
		InputController input = (InputController) room.getAttributes().get("SEIZURE_HELPER");
		assertTrue(app.until(() -> input.getState() == InputController.InputState.COORD));
		for (Cell cell : cells) {
			assertTrue(cell.getPosition().getX() + "," + cell.getPosition().getY(), shows(board, cell));
		}

		// (0, 0) is given, (1, 0) hidden, and its digit in the stand-in's grid is 2
		assertEquals(SudokuEvents.Visibility.VISIBLE_GIVEN, board.getCell(0, 0).getVisibility());
		tapCell(app, 0, 0);
		assertEquals(InputController.InputState.COORD, input.getState());
		tapCell(app, 1, 0);
		assertEquals(InputController.InputState.DIGIT, input.getState());
		tapDigit(app, 1, 0, 2);
		SudokuMessage played = new SudokuMessage(ben.awaitGame(AdSection.SUDOKU, SudokuEvents.Event.ON_MOVE_PLAYED));
		played.getString();
		assertEquals(Integer.valueOf(0), played.getInt());
		Cell entered = played.readCell();
		assertEquals("1,0 2 VISIBLE_PLAYER", entered.getPosition().getX() + "," + entered.getPosition().getY() + " " + entered.getDigit() + " " + entered.getVisibility());
		assertTrue(app.until(() -> shows(board, entered)));

		ben.awaitGame(AdSection.SUDOKU, SudokuEvents.Event.ON_MOVE_REQUEST);
		SudokuMessage move = new SudokuMessage(false, false);
		move.addEnum(SudokuActions.Action.ON_MOVE_PLAYED);
		move.addString("1");
		move.addInt(1);
		move.write(new SudokuMove(new Square(0, 1), 1));
		move.addInt(null);
		ben.send(move);
		SudokuMessage answered = new SudokuMessage(ben.awaitGame(AdSection.SUDOKU, SudokuEvents.Event.ON_MOVE_PLAYED));
		answered.getString();
		answered.getInt();
		Cell guessed = answered.readCell();
		assertEquals(SudokuEvents.Visibility.VISIBLE_FIXED, guessed.getVisibility());
		assertTrue(app.until(() -> shows(board, guessed)));

		SudokuMessage resign = new SudokuMessage(false, true);
		resign.addEnum(GameAction.Type.ON_RESIGN);
		resign.addString("1");
		ben.send(resign);
		String over = app.await("resigned");
		assertTrue(over, over.contains("Game over: ann wins: the opponent resigned. 1 - 0"));
		assertEquals(InputController.InputState.NONE, input.getState());
		ben.close();
	}
}
