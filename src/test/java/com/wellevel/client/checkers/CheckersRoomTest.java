package com.wellevel.client.checkers;

import static com.wellevel.client.chess.ChessRoomTest.tap;
import static com.wellevel.client.game.base.PlayRoomTest.at;
import static com.wellevel.client.game.base.PlayRoomTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.Control;
import com.wellevel.client.game.base.DragController;
import com.wellevel.common.app.games.checkers.ChessEvents.MessageType;
import com.wellevel.common.app.games.checkers.ChessMessage;
import com.wellevel.common.app.games.checkers.ChessProtocol.Opcode;
import com.wellevel.common.game.board.checkers.Move;
import com.wellevel.common.protocol.chat.room.RoomCommands.Command;
import com.wellevel.common.protocol.chat.room.types.RoomEvent;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener.RoomAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A checkers game that a second user hosts on the stand-in server, the app sitting from the lobby. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class CheckersRoomTest {

	private static ChessMessage next(SecondUser user, Enum<?> event) throws Exception {
		return new ChessMessage(user.awaitGame(AdSection.CHECKERS, event));
	}

	/** The next move the room gets from the player of the seat, in the server's squares: "x,y x,y". */
	private static String played(SecondUser user, String room, Integer seat) throws Exception {
		ChessMessage played = next(user, MessageType.ON_MOVE_PLAYED);
		assertEquals(room, played.getString());
		assertEquals(seat, played.getInt());
		Move move = played.getMove();
		return move.getFrom().getX() + "," + move.getFrom().getY() + " " + move.getTo().getX() + "," + move.getTo().getY();
	}

	/** The host's move (of those offered in its next move request) from one square to another, in the server's squares, as the room gets it. */
	private static void play(SecondUser host, String room, int fromX, int fromY, int toX, int toY) throws Exception {
		ChessMessage request = next(host, MessageType.ON_MOVE_REQUEST);
		request.getString();
		assertEquals(Integer.valueOf(0), request.getInt());
		for (Move move : request.getMoves()) {
			if (move.getFrom().getX() == fromX && move.getFrom().getY() == fromY && move.getTo().getX() == toX && move.getTo().getY() == toY) {
				ChessMessage played = new ChessMessage(false, false);
				message(played, Opcode.ON_MOVE_PLAYED, room, 0);
				played.addValue(move);
				played.addInt(null);
				host.send(played);
			}
		}
		assertEquals(fromX + "," + fromY + " " + toX + "," + toY, played(host, room, 0));
	}

	/**
	 * The checkers module and its lobby, where the app sits at the second seat; the board turned
	 * for that seat and the opening position from the game status; the host's move applied; the
	 * move request enables the board; a tap on an opponent's piece selects nothing, a tap on an own
	 * piece and one on its target send the move in the server's squares, and so does a piece
	 * dragged to its target; each move completes the turn, the host's next move comes; the host
	 * resigns on the app's turn and the board takes no more input.
	 */
	@Test
	public void guestPlaysCheckersFromTheLobby() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("cid");
		SecondUser dee = new SecondUser("dee");
		dee.send(message(new ChessMessage(true, false), Command.JOIN_ROOM, null, RoomAccess.PUBLIC, true));
		String room = next(dee, RoomEvent.ON_ROOM_JOINED).getString();
		dee.send(message(new ChessMessage(false, true), GameAction.Type.ON_FORM_READY, room, true));
		dee.send(message(new ChessMessage(false, true), GameAction.Type.ON_SEAT_CLICK, room, 0));

		app.act("click Play");
		app.act("click Play board");
		app.act("click Checkers");
		app.await("Sit");
		app.act("click Sit");
		app.act("click " + at(app.await("#" + room), "#" + room));
		app.await("cid / Click to stand");
		app.act("click Ready to start");
		dee.send(message(new ChessMessage(false, true), GameAction.Type.ON_START_CLICK, room));

		Control screen = app.client().getComponent("FORM_PLAY_ROOM#" + room);
		BoardState board = (BoardState) screen.getAttributes().get("BOARD");
		DragController input = (DragController) screen.getAttributes().get("BOARD_SEIZURE_HELPER");
		assertTrue(app.until(() -> board.cellAt(6, 7).getOwner() != null));
		assertEquals(Integer.valueOf(1), board.cellAt(6, 7).getOwner());
		assertEquals(Integer.valueOf(0), board.cellAt(1, 0).getOwner());
		assertNull(board.cellAt(1, 7).getOwner());

		play(dee, room, 0, 5, 1, 4);
		assertTrue(app.until(() -> board.cellAt(6, 3).getOwner() != null));
		assertEquals(Integer.valueOf(0), board.cellAt(6, 3).getOwner());
		assertNull(board.cellAt(7, 2).getOwner());
		assertTrue(app.until(() -> input.getEnabled()));

		tap(app, 6, 3);
		assertNull(screen.getAttributes().get("CLICK_HALF_MOVES"));
		tap(app, 0, 5);
		tap(app, 1, 4);
		assertEquals("7,2 6,3", played(dee, room, 1));
		assertTrue(app.until(() -> Integer.valueOf(1).equals(board.cellAt(1, 4).getOwner())));
		assertNull(board.cellAt(0, 5).getOwner());

		play(dee, room, 2, 5, 3, 4);
		assertTrue(app.until(() -> input.getEnabled()));
		app.act("drag " + at(app.screen(), "] View") + " 0.3125 0.6875 0.4375 0.5625");
		assertEquals("5,2 4,3", played(dee, room, 1));
		assertTrue(app.until(() -> Integer.valueOf(1).equals(board.cellAt(3, 4).getOwner())));

		play(dee, room, 4, 5, 5, 4);
		assertTrue(app.until(() -> input.getEnabled()));
		dee.send(message(new ChessMessage(false, true), GameAction.Type.ON_RESIGN, room));
		String over = app.await("resigned");
		assertTrue(over, over.contains("Game over: cid wins: the opponent resigned."));
		assertFalse(input.getEnabled());
		dee.close();
	}
}
