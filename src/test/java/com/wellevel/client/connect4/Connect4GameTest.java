/*
 * Plays a connect four game to its end: the app, logged in as ann, drops its pawns down column 0
 * while a second user, ben, answers over the protocol with pawns in column 1. The game ends when
 * the app's fourth pawn lands. Each app move is a tap on the board view. Ben's side waits for each
 * message before sending the next one, so the two sides stay in step.
 */
package com.wellevel.client.connect4;

import static com.wellevel.client.game.base.PlayRoomTest.at;
import static com.wellevel.client.game.base.PlayRoomTest.cells;
import static com.wellevel.client.game.base.PlayRoomTest.message;
import static com.wellevel.client.game.base.PlayRoomTest.next;
import static com.wellevel.client.game.base.PlayRoomTest.sitAtRoomOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.Control;
import com.wellevel.client.game.base.DragController;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority.ClientMessage;
import com.wellevel.common.protocol.games.connect4.Connect4Message;
import com.wellevel.common.protocol.games.connect4.Connect4ServerAuthority.ServerMessage;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The end of a connect four game between the app and a second user: what goes beyond the framework's own game (PlayRoomTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class Connect4GameTest {

	/**
	 * The move request's hint pawns, one on each column's lowest free square; four in a row of the
	 * app's pawns ends the game, the line marked on its board.
	 */
	@Test
	public void fourInARowEndsTheGameWithItsLineMarked() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("ann");
		SecondUser ben = new SecondUser("ben");
		String room = sitAtRoomOf(ben, app, AdSection.CONNECT4, Connect4Message::new, "Play", "Play board", "Connect 4");
		Control form = app.client().getComponent("FORM_PLAY_ROOM#" + room);
		BoardState board = (BoardState) form.getAttributes().get("BOARD");
		DragController input = (DragController) form.getAttributes().get("BOARD_SEIZURE_HELPER");
		app.act("click Ready to start");
		ben.send(message(false, true, GameAction.Type.ON_START_CLICK, room));

		assertTrue(app.until(() -> input.getEnabled()));
		// Before any move, each column's lowest free square is row 5, so the hints list
		// (column,row) pairs 0,5 through 6,5, one for each of the 7 columns.
		assertEquals("[0,5, 1,5, 2,5, 3,5, 4,5, 5,5, 6,5]", cells(board.getPossibleMoves()));

		for (int row = 5; row >= 2; row--) {
			assertTrue(app.until(() -> input.getEnabled()));
			// Taps the centre of column 0 and of the current row, given as fractions of the view.
			// For row 5 that is x = 0.5/7 ≈ 0.071 and y = 5.5/6 ≈ 0.917.
			app.act("tap " + at(app.screen(), "] View") + " " + 0.5 / 7 + " " + (row + 0.5) / 6);
			next(ben, AdSection.CONNECT4, ClientMessage.ON_MOVE_PLAYED);
			// Ben replies only while the app has fewer than four pawns. After the tap at row 2 the
			// app holds rows 2 to 5 of column 0, and ben's three pawns in column 1 make no line.
			if (row > 2) {
				next(ben, AdSection.CONNECT4, ClientMessage.ON_MOVE_REQUEST);
				ben.send(message(false, false, ServerMessage.ON_MOVE_PLAYED, room, 1, new Square(1, row), null));
				next(ben, AdSection.CONNECT4, ClientMessage.ON_MOVE_PLAYED);
			}
		}
		String over = app.await("Game over");
		assertTrue(over, over.contains("Game over: ann wins the game."));
		// The highlights hold the four squares of the winning vertical line, from row 2 down to
		// row 5.
		assertEquals("[0,2, 0,3, 0,4, 0,5]", cells(board.getHighlights()));
		ben.close();
	}
}
