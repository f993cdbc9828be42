package com.wellevel.client.boxes;

import static com.wellevel.client.game.base.PlayRoomTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.boxes.model.Box;
import com.wellevel.boxes.model.BoxesGame;
import com.wellevel.boxes.model.GameSnapshot;
import com.wellevel.boxes.model.Messages.MessageType;
import com.wellevel.boxes.model.MoveListener.MoveEventType;
import com.wellevel.boxes.model.Spot;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.board.shared.GameEvents.ServerEvent;
import com.wellevel.client.game.base.PlayRoomTest;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.game.variants.boxes.animation.DefaultBoxesBoard;
import com.wellevel.shared.games.board.boxes.animation.BoxesState.Color;
import com.wellevel.shared.games.board.boxes.animation.BoxesState.Turn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game of boxes between the app and a second user on the stand-in server, from the main menu's Play node. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class BoxesGameTest {

	/** A boxes message of the second user: a room command, or a shared or boxes game command. */
	private static NetMessage message(Boolean room, Boolean shared, Enum<?> command, Object... values) {
		BoxesGame message = new BoxesGame(room, shared);
		return PlayRoomTest.message(message, value -> {
			if (value instanceof Spot) {
				message.addSpot((Spot) value);
			} else {
				message.restoreState((GameSnapshot) value);
			}
		}, command, values);
	}

	/** The second user's next boxes message of that event, read past the event and the room id. */
	private static BoxesGame next(SecondUser user, Enum<?> event) throws Exception {
		BoxesGame message = new BoxesGame(user.awaitGame(AdSection.BOXES, event));
		message.getString();
		return message;
	}

	private static String cells(Collection<?> spotsOrBoxes) {
		List<String> cells = new ArrayList<String>();
		for (Object item : spotsOrBoxes) {
			Square cell = item instanceof Spot ? ((Spot) item).getPosition() : ((Box) item).getPosition();
			cells.add(cell.getX() + "," + cell.getY());
		}
		return cells.toString();
	}

	/**
	 * The boxes module, its lobby listing the other's room, a sit and the play window with its
	 * engine; game start with the names; the server's board; the app's turn with the free spots; a
	 * spot tapped and sent; the move played (thrown, landed, next colours shifted) and reported;
	 * the other's move played without a report; the end on a full board with the score.
	 */
	@Test
	public void aGameFromTheLobbyToAFullBoard() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("eve");
		SecondUser fay = new SecondUser("fay");
		String room = PlayRoomTest.sitAtRoomOf(fay, app, AdSection.BOXES, BoxesGame::new, "Play", "Play brain", "Monkey fruits");
		String seated = app.await("eve / Click to stand");
		assertTrue(seated, seated.contains("fay / ") && seated.contains("] View"));
		Control form = app.client().getComponent("FORM_PLAY_ROOM#" + room);
		DefaultBoxesBoard engine = (DefaultBoxesBoard) form.getAttributes().get("GAME_ENGINE");
		ImageFitControl board = (ImageFitControl) form.getComponent("DRA_GAME");

		app.act("click Ready to start");
		fay.send(message(false, true, GameAction.Type.ON_START_CLICK, room));
		GameSnapshot first = next(fay, MessageType.ON_GAME_STATUS).readState();
		assertEquals(9, first.getColors().size());
		assertEquals(Integer.valueOf(0), next(fay, ServerEvent.ON_PLAYER_TURN).getInt());
		assertTrue(app.until(() -> "eve".equals(engine.getPlayerName(0))));
		assertEquals("fay", engine.getPlayerName(1));

		// the cross on the floor of the fifth column
		app.act("tap " + at(app.screen(), "] View") + " " + ScreenDriver.onBoard(board, 0.45, 0.75));
		BoxesGame played = next(fay, MessageType.ON_MOVE_PLAYED);
		assertEquals(Integer.valueOf(0), played.getInt());
		assertEquals("[4,7]", cells(Arrays.asList(played.readSpot())));
		played.getInt();
		assertFalse(played.getBoolean());
		GameSnapshot after = next(fay, MessageType.ON_GAME_STATUS).readState();
		assertEquals("[4,7]", cells(after.getBoxes()));
		assertEquals(first.getColors().iterator().next(), after.getBoxes().iterator().next().getColor());
		assertEquals(Turn.BOTTOM, after.getTurn());
		assertEquals(new ArrayList<Color>(first.getColors()).subList(1, 9), new ArrayList<Color>(after.getColors()).subList(0, 8));
		assertEquals(Integer.valueOf(1), next(fay, ServerEvent.ON_PLAYER_TURN).getInt());
		BoxesGame request = next(fay, MessageType.ON_MOVE_REQUEST);
		assertEquals(Integer.valueOf(1), request.getInt());
		assertEquals("[0,7, 1,7, 2,7, 3,7, 4,6, 5,7, 6,7, 7,7, 8,7]", cells(request.readSpots()));

		fay.send(message(false, false, MoveEventType.ON_MOVE_PLAYED, room, 1, new Spot(new Square(4, 6)), 20000));
		List<Box> full = new ArrayList<Box>();
		for (int col = 0; col < 9; col++) {
			for (int row = 0; row < 8; row++) {
				full.add(new Box(new Square(col, row), Color.values()[1 + (col + row) % 4]));
			}
		}
		GameSnapshot filled = new GameSnapshot(Turn.TOP, 2, full, after.getColors(), Arrays.asList(5, 9), null);
		fay.send(message(false, false, MoveEventType.ON_MOVE_APPLIED, room, filled));
		String over = app.await("fay wins");
		assertTrue(over, over.contains("Game over: fay wins the game. 5 - 9"));
		fay.close();
	}
}
