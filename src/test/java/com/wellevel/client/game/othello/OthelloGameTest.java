package com.wellevel.client.game.othello;

import static com.wellevel.client.game.base.PlayRoomTest.at;
import static com.wellevel.client.game.base.PlayRoomTest.message;
import static com.wellevel.client.game.base.PlayRoomTest.next;
import static com.wellevel.client.game.base.PlayRoomTest.sitAtRoomOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.Control;
import com.wellevel.client.game.base.DragController;
import com.wellevel.common.protocol.game.othello.OthelloGame.Action;
import com.wellevel.common.protocol.game.othello.OthelloMessage;
import com.wellevel.common.protocol.game.othello.OthelloMessages.PlayerType;
import com.wellevel.common.protocol.game.othello.OthelloMessages.Type;
import com.wellevel.common.protocol.game.othello.OthelloMove;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game of othello between the app and a second user on the stand-in server, from the main menu's Play node. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class OthelloGameTest {

	private ScreenDriver app;
	private SecondUser ben;
	private String room;
	private Control form;

	/** The app's move at the square once its turn has come: a tap on the board, where a square's Y is the column. */
	private OthelloMove play(int x, int y) throws Exception {
		assertTrue(app.until(() -> ((DragController) form.getAttributes().get("BOARD_SEIZURE_HELPER")).getEnabled()));
		app.act("tap " + at(app.screen(), "] View") + " " + (y + 0.5) / 8 + " " + (x + 0.5) / 8);
		OthelloMessage played = new OthelloMessage(next(ben, AdSection.OTHELLO, Type.ON_MOVE_PLAYED));
		played.getString();
		assertEquals(Integer.valueOf(0), played.getInt());
		return played.getMove();
	}

	/** The second user's move at the square, as its move request offered it. */
	private OthelloMove answer(int x, int y) throws Exception {
		OthelloMessage request = new OthelloMessage(next(ben, AdSection.OTHELLO, Type.ON_MOVE_REQUEST));
		request.getString();
		request.getInt();
		for (OthelloMove move : request.getMoves()) {
			if (move.getSquare().getX() == x && move.getSquare().getY() == y) {
				OthelloMessage played = new OthelloMessage(false, false);
				message(played, Action.ON_MOVE_PLAYED, room, 1);
				played.addValue(move);
				played.addInt(null);
				ben.send(played);
				// its own move comes back to it as to everyone in the room
				next(ben, AdSection.OTHELLO, Type.ON_MOVE_PLAYED);
				return move;
			}
		}
		throw new AssertionError("not offered: " + x + "," + y);
	}

	/**
	 * The othello module and its lobby listing the other's room, a sit; the board of the start with
	 * each seat's colour; the move request's hint discs; a tap on a square not offered sends
	 * nothing, a tap on an offered one sends it (rows and columns as the board shows them); the
	 * other's move applied with the discs it turns; a game played to its end with the score.
	 */
	@Test
	public void aGameFromTheLobbyToTheScore() throws Exception {
		app = ScreenDriver.loggedIn("ann");
		ben = new SecondUser("ben");
		room = sitAtRoomOf(ben, app, AdSection.OTHELLO, OthelloMessage::new, "Play", "Play board", "Reversi");
		form = app.client().getComponent("FORM_PLAY_ROOM#" + room);
		OthelloBoardModel board = (OthelloBoardModel) form.getAttributes().get("BOARD");

		app.act("click Ready to start");
		ben.send(message(new OthelloMessage(false, true), GameAction.Type.ON_START_CLICK, room));
		assertTrue(app.until(() -> board.getPossibleMoves() != null));
		assertEquals(PlayerType.WHITE, board.getCell(3, 3));
		assertEquals(PlayerType.BLACK, board.getCell(4, 3));
		assertNull(board.getCell(2, 3));
		assertEquals(4, board.getPossibleMoves().size());
		assertEquals(PlayerType.BLACK, board.getCurrentPlayer());

		// the top left corner is not offered, so only the second tap is sent
		app.act("tap " + at(app.screen(), "] View") + " 0.06 0.06");
		OthelloMove first = play(4, 5);
		Square flipped = first.getFlips().iterator().next();
		assertEquals("4,5 turns 4,4", first.getSquare().getX() + "," + first.getSquare().getY() + " turns " + flipped.getX() + "," + flipped.getY());

		answer(5, 3);
		assertTrue(app.until(() -> board.getCell(3, 5) != null));
		assertEquals(PlayerType.WHITE, board.getCell(3, 5));
		assertEquals(PlayerType.WHITE, board.getCell(3, 4));

		play(4, 2);
		answer(5, 5);
		play(6, 4);
		answer(3, 5);
		play(4, 6);
		answer(5, 4);
		play(2, 4);
		String over = app.await("Black 13");
		assertTrue(over, over.contains("Game over: ann wins the game. Black 13 - White 0"));
		ben.close();
	}
}
