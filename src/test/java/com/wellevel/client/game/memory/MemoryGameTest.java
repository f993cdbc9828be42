package com.wellevel.client.game.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.Control;
import com.wellevel.client.game.base.DragController;
import com.wellevel.common.protocol.game.memory.MemoryGame;
import com.wellevel.common.protocol.game.memory.MemoryMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.memory.MemoryMove;
import com.wellevel.common.protocol.games.memory.MemoryRules;
import com.wellevel.client.game.base.PlayRoomTest;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel.AdSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A memory game from the main menu's Play node between the app and a second user on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class MemoryGameTest {

	/** Taps the card: the board fills the view's width, from 0.154 to 0.852 of its height. */
	private static void tap(ScreenDriver app, int x, int y) throws Exception {
		app.act("tap View " + (x + 0.5) / MemoryRules.WIDTH + " " + (0.154 + (y + 0.5) * 0.698 / MemoryRules.HEIGHT));
	}

	/** Seat 1's pick of the card. */
	private static void pick(SecondUser ben, int x, int y) {
		MemoryMessage pick = new MemoryMessage(false, false);
		pick.addEnum(MemoryGame.Action.ON_MOVE_PLAYED);
		pick.addString("1");
		pick.addInt(1);
		pick.writeSquare(new Square(x, y));
		pick.addInt(null);
		ben.send(pick);
	}

	/** The next pick's result the second user gets. */
	private static MemoryMove played(SecondUser ben) throws Exception {
		MemoryMessage played = new MemoryMessage(ben.awaitGame(AdSection.MEMORY, MemoryRules.Type.ON_MOVE_PLAYED));
		played.getString();
		played.getInt();
		return played.getMove();
	}

	/**
	 * The lobby, module and board: every card face down; turn start: input on; a face-down card
	 * turned and sent, a face-up one not taken (input filtering), the second card sent and the pair
	 * shown in the finder's colour; the other's wrong pair shown, then turned back after the pause
	 * (flip-back); score text at the end, input off.
	 */
	@Test
	public void playersTurnCardsUntilOneResigns() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("ann");
		SecondUser ben = new SecondUser("ben");

		PlayRoomTest.createRoomFor(ben, app, AdSection.MEMORY, "Pair match lobby", "Play", "Play brain", "Pair match");

		ben.awaitGame(AdSection.MEMORY, MemoryRules.Type.ON_GAME_STATUS);
		Control room = app.client().getComponent("FORM_PLAY_ROOM#1");
		MemoryBoard board = (MemoryBoard) room.getAttributes().get("BOARD");
		DragController input = (DragController) room.getAttributes().get("BOARD_SEIZURE_HELPER");
		assertTrue(app.until(() -> input.getEnabled()));
		for (int x = 0; x < MemoryRules.WIDTH; x++) {
			for (int y = 0; y < MemoryRules.HEIGHT; y++) {
				assertFalse(board.isCellLit(x, y));
			}
		}

		tap(app, 0, 0);
		assertTrue(played(ben).isHalfMove());
		assertTrue(app.until(() -> board.isCellLit(0, 0) && input.getEnabled()));
		tap(app, 0, 0);
		// the stand-in's deck has the pairs side by side: (0, 0) and (1, 0), (2, 0) and (3, 0), ...
		tap(app, 1, 0);
		NetMessage next = ben.next(AdSection.MEMORY);
		assertEquals("false false ON_MOVE_PLAYED", next.getBoolean() + " " + next.getBoolean() + " " + next.getEnum(MemoryRules.Type.class));
		MemoryMessage pair = new MemoryMessage(next);
		pair.getString();
		pair.getInt();
		assertEquals(null, pair.getMove().getFlipBackCells());
		assertTrue(app.until(() -> board.isCellLit(1, 0)));
		assertEquals(Integer.valueOf(0), board.getCell(1, 0).getBrushIndex());
		assertEquals(Integer.valueOf(0), board.getCell(0, 0).getBrushIndex());

		assertTrue(app.until(() -> input.getEnabled()));
		tap(app, 2, 0);
		assertTrue(app.until(() -> input.getEnabled()));
		tap(app, 4, 0);
		ben.awaitGame(AdSection.MEMORY, MemoryRules.Type.ON_MOVE_REQUEST);
		pick(ben, 2, 0);
		pick(ben, 5, 0);
		played(ben);
		assertEquals(2, played(ben).getFlipBackCells().size());
		assertTrue(app.until(() -> board.isCellLit(2, 0) && board.isCellLit(5, 0)));
		long shown = System.currentTimeMillis();
		assertTrue(app.until(() -> !board.isCellLit(2, 0) && !board.isCellLit(5, 0)));
		assertTrue(System.currentTimeMillis() - shown > 500);
		assertTrue(board.isCellLit(0, 0));

		MemoryMessage resign = new MemoryMessage(false, true);
		resign.addEnum(GameAction.Type.ON_RESIGN);
		resign.addString("1");
		ben.send(resign);
		String over = app.await("resigned");
		assertTrue(over, over.contains("Game over: ann wins: the opponent resigned. 1 - 0"));
		assertFalse(input.getEnabled());
		ben.close();
	}
}
