package com.wellevel.client.oxo;

import static com.wellevel.client.game.base.PlayRoomTest.at;
import static com.wellevel.client.game.base.PlayRoomTest.cells;
import static com.wellevel.client.game.base.PlayRoomTest.message;
import static com.wellevel.client.game.base.PlayRoomTest.next;
import static com.wellevel.client.game.base.PlayRoomTest.sitAtRoomOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.Control;
import com.wellevel.client.game.base.DragController;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.protocol.games.oxo.OxoListener.Event;
import com.wellevel.shared.protocol.games.oxo.OxoMessage;
import com.wellevel.shared.protocol.games.oxo.OxoRules.MessageType;

import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game of tic-tac-toe between the app and a second user on the stand-in server, from the main menu's Play node. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class OxoGameTest {

	private ScreenDriver app;
	private SecondUser ben;
	private String room;
	private Control form;

	/** The app's tap on the square once its turn has come; returns the square the second user is told of. */
	private String play(int x, int y) throws Exception {
		assertTrue(app.until(() -> ((DragController) form.getAttributes().get("BOARD_SEIZURE_HELPER")).getEnabled()));
		app.act("tap " + at(app.screen(), "] View") + " " + (x + 0.5) / 3 + " " + (y + 0.5) / 3);
		OxoMessage played = new OxoMessage(next(ben, AdSection.OXO, MessageType.ON_MOVE_PLAYED));
		played.getString();
		assertEquals(Integer.valueOf(0), played.getInt());
		Square square = played.readSquare();
		return square.getX() + "," + square.getY();
	}

	/** The second user's mark on the square; its own move comes back to it as to everyone in the room. */
	private void answer(int x, int y) throws Exception {
		next(ben, AdSection.OXO, MessageType.ON_MOVE_REQUEST);
		ben.send(message(new OxoMessage(false, false), Event.ON_MOVE_PLAYED, room, 1, new Square(x, y), null));
		next(ben, AdSection.OXO, MessageType.ON_MOVE_PLAYED);
	}

	/**
	 * The oxo module and its lobby listing the other's room, a sit; the empty board; the move
	 * request offering every free square; a tap on a square sent (X across, Y down), a tap on a
	 * taken square not; the other's mark applied; three in a row ends the game with its line drawn.
	 */
	@Test
	public void aGameFromTheLobbyToThreeInARow() throws Exception {
		app = ScreenDriver.loggedIn("ann");
		ben = new SecondUser("ben");
		room = sitAtRoomOf(ben, app, AdSection.OXO, OxoMessage::new, "Play", "Play easy", "Tic-tac-toe");
		form = app.client().getComponent("FORM_PLAY_ROOM#" + room);
		OxoBoardState board = (OxoBoardState) form.getAttributes().get("BOARD");

		app.act("click Ready to start");
		ben.send(message(new OxoMessage(false, true), GameAction.Type.ON_START_CLICK, room));
		assertTrue(app.until(() -> form.getAttributes().get("POSSIBLE_COORDS") != null));
		assertEquals(9, ((Collection<?>) form.getAttributes().get("POSSIBLE_COORDS")).size());
		assertNull(board.getCell(1, 1));

		assertEquals("0,0", play(0, 0));
		answer(1, 0);
		assertTrue(app.until(() -> board.getCell(1, 0) != null));
		assertEquals(Integer.valueOf(1), board.getCell(1, 0));
		assertEquals(Integer.valueOf(0), board.getCell(0, 0));

		// the other's square is taken, so only the second tap is sent
		assertTrue(app.until(() -> ((DragController) form.getAttributes().get("BOARD_SEIZURE_HELPER")).getEnabled()));
		app.act("tap " + at(app.screen(), "] View") + " 0.5 0.16");
		assertEquals("0,1", play(0, 1));
		answer(1, 1);
		assertEquals("0,2", play(0, 2));
		String over = app.await("Game over");
		assertTrue(over, over.contains("Game over: ann wins the game."));
		assertEquals("[0,0, 0,1, 0,2]", cells(board.getLegalMoves()));
		ben.close();
	}
}
