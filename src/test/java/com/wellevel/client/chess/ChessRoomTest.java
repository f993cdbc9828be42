package com.wellevel.client.chess;

import static com.wellevel.client.game.base.PlayRoomTest.at;
import static com.wellevel.client.game.base.PlayRoomTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.Control;
import com.wellevel.client.game.base.DragController;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.games.board.chess.BoardDimensions;
import com.wellevel.shared.games.board.chess.BoardDimensions.MessageType;
import com.wellevel.shared.games.board.chess.BoardDimensions.PieceColor;
import com.wellevel.shared.games.board.chess.BoardDimensions.PieceType;
import com.wellevel.shared.games.board.chess.BoardMessage;
import com.wellevel.shared.games.board.chess.BoardMessages.Kind;
import com.wellevel.shared.games.board.chess.GameOverEvent;
import com.wellevel.shared.games.board.chess.Move;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A chess game from the main menu's Play node between the app and a second user on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class ChessRoomTest {

	private static BoardMessage next(SecondUser user, Enum<?> event) throws Exception {
		return new BoardMessage(user.awaitGame(AdSection.CHESS, event));
	}

	/** A tap on the cell of that column and row of an 8 by 8 board as the screen shows it. */
	public static void tap(ScreenDriver app, int column, int row) throws Exception {
		app.act("tap " + at(app.screen(), "] View") + " " + (column + 0.5) / 8 + " " + (row + 0.5) / 8);
	}

	/** The next move the room gets from the player of the seat, in the server's squares: "x,y x,y". */
	private static String played(SecondUser user, Integer seat) throws Exception {
		BoardMessage played = next(user, MessageType.ON_MOVE_PLAYED);
		assertEquals("1", played.getString());
		assertEquals(seat, played.getInt());
		Move move = played.getMove();
		return move.getFrom().getSquare().getX() + "," + move.getFrom().getSquare().getY() + " " + move.getTo().getSquare().getX() + "," + move.getTo().getSquare().getY();
	}

	/** The second player's move of those offered in its next move request, in the server's squares, as the room gets it. */
	private static void play(SecondUser user, String squares) throws Exception {
		BoardMessage request = next(user, MessageType.ON_MOVE_REQUEST);
		request.getString();
		assertEquals(Integer.valueOf(1), request.getInt());
		for (Move move : request.getMoves()) {
			if ((move.getFrom().getSquare().getX() + "," + move.getFrom().getSquare().getY() + " " + move.getTo().getSquare().getX() + "," + move.getTo().getSquare().getY()).equals(squares)) {
				BoardMessage answer = new BoardMessage(false, false);
				message(answer, Kind.ON_MOVE_PLAYED, "1", 1);
				answer.addValue(move);
				answer.addInt(null);
				user.send(answer);
			}
		}
		assertEquals(squares, played(user, 1));
	}

	/**
	 * The chess module and its lobby from the Play node; the board as white's player sees it and
	 * the opening position from the game status; the move request enables the board; a tap on a
	 * square without an offered move selects nothing, a tap on a piece and one on its target send
	 * the move in the server's squares, a piece dragged where no offered move goes is not sent, one
	 * dragged to its target is; the own moves and the opponent's applied; the end: the opponent
	 * resigns on the app's turn, the board takes no more input, and the text of an end on the
	 * board.
	 */
	@Test
	public void twoUsersPlayChess() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("ann");
		SecondUser ben = new SecondUser("ben");

		app.act("click Play");
		app.act("click Play board");
		app.act("click Chess");
		app.await("Create room");
		app.act("click Create room");
		app.await("#1");
		app.act("click #1");
		app.act("click " + at(app.await("Click to sit"), "Seat1"));
		ben.playIn(AdSection.CHESS, "1", 1);
		app.await("ben / ");
		app.act("click Ready to start");

		Control room = app.client().getComponent("FORM_PLAY_ROOM#1");
		BoardModel board = (BoardModel) room.getAttributes().get("BOARD");
		DragController input = (DragController) room.getAttributes().get("BOARD_SEIZURE_HELPER");
		assertTrue(app.until(() -> input.getEnabled()));
		assertEquals(PieceType.KING, board.getPiece(4, 7).getType());
		assertEquals(PieceColor.WHITE, board.getPiece(4, 7).getColor());
		assertEquals(PieceColor.BLACK, board.getPiece(3, 0).getColor());
		assertEquals(PieceType.EMPTY, board.getPiece(4, 4).getType());

		tap(app, 4, 1);
		assertNull(room.getAttributes().get("CLICK_HALF_MOVES"));
		tap(app, 4, 6);
		tap(app, 4, 4);
		assertEquals("1,4 3,4", played(ben, 0));
		assertTrue(app.until(() -> board.getPiece(4, 4).getType() == PieceType.PAWN));
		assertEquals(PieceType.EMPTY, board.getPiece(4, 6).getType());

		play(ben, "6,3 4,3");
		assertTrue(app.until(() -> board.getPiece(3, 3).getType() == PieceType.PAWN));
		assertEquals(PieceColor.BLACK, board.getPiece(3, 3).getColor());
		assertEquals(PieceType.EMPTY, board.getPiece(3, 1).getType());
		assertTrue(app.until(() -> input.getEnabled()));

		int view = at(app.screen(), "] View");
		app.act("drag " + view + " 0.5625 0.5625 0.5625 0.9375");
		app.act("drag " + view + " 0.5625 0.5625 0.4375 0.4375");
		assertEquals("3,4 4,3", played(ben, 0));
		assertTrue(app.until(() -> board.getPiece(3, 3).getColor() == PieceColor.WHITE));
		assertEquals(PieceType.EMPTY, board.getPiece(4, 4).getType());

		play(ben, "7,6 5,5");
		assertTrue(app.until(() -> input.getEnabled()));
		ben.send(message(new BoardMessage(false, true), GameAction.Type.ON_RESIGN, "1"));
		String over = app.await("resigned");
		assertTrue(over, over.contains("Game over: ann wins: the opponent resigned."));
		assertFalse(input.getEnabled());
		GameOverEvent mate = new GameOverEvent(GameResult.Type.WIN_GAME, 0, "ann", GameOverEvent.Reason.MATE_WHITE_WIN);
		assertEquals("Checkmate", new ChessPlayRoom(app.client(), app.session(), app.session().getChessHandler(), BoardDimensions.GAME_KIND, null, "1").describeResult(mate));
		ben.close();
	}
}
