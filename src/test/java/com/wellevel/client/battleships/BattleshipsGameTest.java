package com.wellevel.client.battleships;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.Control;
import com.wellevel.common.games.impl.battleships.Move;
import com.wellevel.common.games.impl.battleships.Moves;
import com.wellevel.common.games.impl.battleships.ShotListener;
import com.wellevel.common.games.impl.battleships.ShotMessage;
import com.wellevel.common.games.impl.battleships.ShotSender;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.client.game.base.PlayRoomTest;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A battleships game from the main menu's Play node between the app and a second user on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class BattleshipsGameTest {

	/**
	 * Taps the square of the board (own grid in columns 0 to 9, the other's from 11): the board
	 * fills the view's width, from 0.256 to 0.754 of its height.
	 */
	private static void tap(ScreenDriver app, int column, int row) throws Exception {
		app.act("tap View " + (column + 0.5) / 21 + " " + (0.256 + (row + 0.5) * 0.0498));
	}

	/** A move of the second user, seat 1: its own move, or (event ON_MOVE_APPLIED) the result of the app's shot. */
	private static void send(SecondUser ben, ShotSender.Kind event, Move move) {
		ShotMessage message = new ShotMessage(false, false);
		message.addEnum(event);
		message.addString("1");
		if (event == ShotSender.Kind.ON_MOVE_APPLIED) {
			message.addMoves(new Moves(null, Arrays.asList(move)));
		} else {
			message.addInt(1);
			message.addMove(move);
			message.addInt(null);
		}
		ben.send(message);
	}

	/** The next move the second user gets: "TYPE seat squares OUTCOME forwarded". */
	private static String played(SecondUser ben) throws Exception {
		ShotMessage played = new ShotMessage(ben.awaitGame(AdSection.BATTLESHIPS, ShotListener.EventKind.ON_MOVE_PLAYED));
		played.getString();
		Integer seat = played.getInt();
		Move move = played.getMove();
		played.getInt();
		StringBuilder squares = new StringBuilder();
		for (Square square : move.getSquares()) {
			squares.append(square.getX()).append(',').append(square.getY()).append(' ');
		}
		return move.getType() + " " + seat + " " + squares + move.getOutcome() + " " + played.getBoolean();
	}

	private static List<Square> squares(int x, int y) {
		return new ArrayList<Square>(Arrays.asList(new Square(x, y)));
	}

	/**
	 * The lobby, module and status; turn start: the engine takes the fleet placed by clicks, which
	 * is sent (the other gets it without its squares), then a shot at a clicked square; the other's
	 * shot applied: resolved against the own fleet and its result sent back; the end once the other
	 * reports its fleet sunk.
	 */
	@Test
	public void fleetsArePlacedAndShotAtUntilOneSinks() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("ann");
		SecondUser ben = new SecondUser("ben");

		PlayRoomTest.createRoomFor(ben, app, AdSection.BATTLESHIPS, "Sea battle lobby", "Play", "Play easy", "Sea battle");
		ShotMessage status = new ShotMessage(ben.awaitGame(AdSection.BATTLESHIPS, ShotListener.EventKind.ON_GAME_STATUS));
		status.getString();
		assertEquals(0, status.getMoves().getMoves().size());

		// the app's first turn: the engine takes clicks; ships of 5, 4, 3, 3 and 2 squares across
		// rows 0, 2, 4, 6 and 8 from column 0, sent by a click on the other grid
		Control room = app.client().getComponent("FORM_PLAY_ROOM#1");
		assertTrue(app.until(() -> room.getAttributes().get("PLAYING_PLAYER_NUM") != null));
		for (int row = 0; row < 10; row += 2) {
			tap(app, 0, row);
		}
		tap(app, 15, 5);
		assertEquals("PLACE 0 null false", played(ben));

		ben.awaitGame(AdSection.BATTLESHIPS, ShotListener.EventKind.ON_MOVE_REQUEST);
		Collection<Square> fleet = new ArrayList<Square>();
		int[] lengths = { 5, 4, 3, 3, 2 };
		for (int ship = 0; ship < lengths.length; ship++) {
			for (int x = 0; x < lengths[ship]; x++) {
				fleet.add(new Square(5 + x, ship * 2 + 1));
			}
		}
		send(ben, ShotSender.Kind.ON_MOVE_PLAYED, new Move(Move.Type.PLACE, 1, fleet, null));
		played(ben);

		// the app's turn comes once the last move is drawn
		app.act("wait 500");
		tap(app, 16, 1);
		assertEquals("SHOT 0 5,1 null true", played(ben));
		send(ben, ShotSender.Kind.ON_MOVE_APPLIED, new Move(Move.Type.SHOT, 0, squares(5, 1), Move.Outcome.HIT));
		assertEquals("SHOT 0 5,1 HIT false", played(ben));

		ben.awaitGame(AdSection.BATTLESHIPS, ShotListener.EventKind.ON_MOVE_REQUEST);
		send(ben, ShotSender.Kind.ON_MOVE_PLAYED, new Move(Move.Type.SHOT, 1, squares(3, 2), null));
		assertEquals("SHOT 1 3,2 null false", played(ben));
		assertEquals("SHOT 1 3,2 HIT false", played(ben));

		app.act("wait 1000");
		tap(app, 17, 1);
		assertEquals("SHOT 0 6,1 null true", played(ben));
		send(ben, ShotSender.Kind.ON_MOVE_APPLIED, new Move(Move.Type.SHOT, 0, squares(6, 1), Move.Outcome.FLEET_SUNK));
		String over = app.await("Game over");
		assertTrue(over, over.contains("Game over: ann wins the game."));
		ben.close();
	}
}
