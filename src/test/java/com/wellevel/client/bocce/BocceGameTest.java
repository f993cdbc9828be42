package com.wellevel.client.bocce;

import static com.wellevel.client.game.base.PlayRoomTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.bocce.animation.ShotController;
import com.wellevel.bocce.animation.TableState.GameState;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.board.shared.GameEvents.ServerEvent;
import com.wellevel.games.shared.table.bocce.BallState;
import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.client.game.base.PlayRoomTest;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.shared.games.impl.bocce.BocceMessage;
import com.wellevel.shared.games.impl.bocce.GameState.Event;
import com.wellevel.shared.games.impl.bocce.MessageKind;
import com.wellevel.shared.games.impl.bocce.ShotResult;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game of bocce between the app and a second user on the stand-in server, from the main menu's Play node. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class BocceGameTest {

	/** A bocce message of the second user: a room command, or a shared or bocce game command. */
	private static NetMessage message(Boolean room, Boolean shared, Enum<?> command, Object... values) {
		BocceMessage message = new BocceMessage(room, shared);
		return PlayRoomTest.message(message, value -> {
			if (value instanceof ShotInput) {
				message.addValue((ShotInput) value);
			} else {
				message.addValue((ShotResult) value);
			}
		}, command, values);
	}

	/** The second user's next bocce message of that event, read past the event and the room id. */
	private static BocceMessage next(SecondUser user, Enum<?> event) throws Exception {
		BocceMessage message = new BocceMessage(user.awaitGame(AdSection.BOCCE, event));
		message.getString();
		return message;
	}

	/** The throw the second user is shown next. */
	private static ShotInput aim(SecondUser user) throws Exception {
		return next(user, Event.ON_MOVE_UPDATED).getShotInput();
	}

	private static BallState ball(ShotResult table, int id) {
		return new ArrayList<BallState>(table.getBallStates()).get(id);
	}

	/**
	 * The bocce module, its lobby listing the other's room, a sit and the play window; game start
	 * and the first end laid out by the server; the app's ball moved to the throw box on its turn;
	 * start height, aim, lob height and power dragged on the board and streamed; Go throws; the
	 * throw replayed with flight, bounce and roll, the next thrower found and reported; seat
	 * colours; the other's aim shown; the other's throw replayed without a report; the end at 7
	 * with the score.
	 */
	@Test
	public void aGameFromTheLobbyToTheLastEnd() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("bea");
		SecondUser cal = new SecondUser("cal");
		String room = PlayRoomTest.sitAtRoomOf(cal, app, AdSection.BOCCE, BocceMessage::new, "Play", "Play fun", "Bocce ball");
		String seated = app.await("bea / Click to stand");
		assertTrue(seated, seated.contains("cal / ") && seated.contains("] View"));
		Control form = app.client().getComponent("FORM_PLAY_ROOM#" + room);
		ShotController engine = (ShotController) form.getAttributes().get("GAME_ENGINE");
		ImageFitControl board = (ImageFitControl) form.getComponent("DRA_GAME");

		app.act("click Ready to start");
		cal.send(message(false, true, GameAction.Type.ON_START_CLICK, room));
		ShotResult layout = next(cal, Event.ON_GAME_STATUS).getShotResult();
		assertEquals(Integer.valueOf(0), next(cal, ServerEvent.ON_PLAYER_TURN).getInt());
		assertEquals(0.5, aim(cal).getPower(), 1e-9);
		app.act("wait 500");
		ShotResult table = engine.snapshot();
		assertEquals(layout.getCueState().getPosition().getX(), table.getCueState().getPosition().getX(), 1e-9);
		assertEquals(19.375, ball(table, 5).getPosition().getX(), 1e-9);
		TextView seat = (TextView) form.getComponent("LBL_PLAYER1").getView();
		assertEquals((int) app.client().translateColor2(ClientCore.Color.YELLOW), seat.getCurrentTextColor());

		// the start height in the throw box, the aim, the lob height and the power
		int view = at(app.screen(), "] View");
		app.act("drag " + view + " " + ScreenDriver.onBoard(board, 0.03, 0.4) + " " + ScreenDriver.onBoard(board, 0.03, 250 / 587.95));
		assertEquals(250.0, aim(cal).getCueY(), 1.0);
		app.act("drag " + view + " " + ScreenDriver.onBoard(board, 0.5, 0.4) + " " + ScreenDriver.onBoard(board, 400 / 700.0, 200 / 587.95));
		assertEquals(-7.5, aim(cal).getAngle(), 1.0);
		app.act("drag " + view + " " + ScreenDriver.onBoard(board, 0.1, 0.95) + " " + ScreenDriver.onBoard(board, 0.1, 0.8954));
		assertEquals(0.5, aim(cal).getHeight(), 0.05);
		app.act("drag " + view + " " + ScreenDriver.onBoard(board, 0.5, 0.9) + " " + ScreenDriver.onBoard(board, 0.365, 0.9));
		assertEquals(0.3, aim(cal).getPower(), 0.02);

		app.act("tap " + view + " " + ScreenDriver.onBoard(board, 0.87, 0.9));
		BocceMessage played = next(cal, Event.ON_MOVE_PLAYED);
		assertEquals(Integer.valueOf(0), played.getInt());
		assertEquals(0.3, played.getShotInput().getPower(), 0.02);
		played.getInt();
		assertFalse(played.getBoolean());
		ShotResult thrown = next(cal, Event.ON_GAME_STATUS).getShotResult();
		assertEquals(Integer.valueOf(1), thrown.getResult());
		BallState white = ball(thrown, 5);
		assertTrue(white.isActive());
		assertTrue("thrown and rolled: " + white.getPosition().getX(), white.getPosition().getX() > 150.0);
		assertTrue("thrown to the left of the box: " + white.getPosition().getY(), white.getPosition().getY() < 250.0);

		assertEquals(Integer.valueOf(1), next(cal, ServerEvent.ON_PLAYER_TURN).getInt());
		next(cal, Event.ON_MOVE_REQUEST);
		ShotInput own = new ShotInput(210.0, 0.0, 0.0, 0.2, false);
		cal.send(message(false, false, MessageKind.Type.ON_MOVE_UPDATED, room, own));
		for (int i = 0; i < 20 && ball(engine.snapshot(), 11).getPosition().getY() != 210.0; i++) {
			app.act("wait 300");
		}
		assertEquals(19.375, ball(engine.snapshot(), 11).getPosition().getX(), 1e-9);
		assertEquals(210.0, ball(engine.snapshot(), 11).getPosition().getY(), 1e-9);

		cal.send(message(false, false, MessageKind.Type.ON_MOVE_PLAYED, room, 1, own, 20000));
		ShotResult won = new ShotResult(GameState.GAME_OVER_WIN, 0, thrown.getCueState(), thrown.getBallStates(), Arrays.asList(3, 7), null);
		cal.send(message(false, false, MessageKind.Type.ON_MOVE_APPLIED, room, won));
		String over = app.await("cal wins");
		assertTrue(over, over.contains("Game over: cal wins the game. 3 - 7"));
		cal.close();
	}
}
