package com.wellevel.client.pool;

import static com.wellevel.client.game.base.PlayRoomTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.common.game.play.pool.MoveMessages;
import com.wellevel.common.game.play.pool.PoolMessage;
import com.wellevel.common.game.play.pool.PoolMessageListener.MessageType;
import com.wellevel.common.game.play.pool.ShotResult;
import com.wellevel.common.game.play.pool.ShotState;
import com.wellevel.common.protocol.games.board.shared.GameAction;
import com.wellevel.common.protocol.games.board.shared.GameEvents.ServerEvent;
import com.wellevel.games.common.sim.pool.BallSnapshot;
import com.wellevel.client.game.base.PlayRoomTest;
import com.wellevel.host.ScreenDriver;
import com.wellevel.host.SecondUser;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.sim.PoolTable.BallColor;
import com.wellevel.pool.sim.PoolTable.Result;
import com.wellevel.pool.sim.ShotSession;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game of pool between the app and a second user on the stand-in server, from the main menu's Play node. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenDriver.SpinnerSelectedOnLayout.class)
public class PoolGameTest {

	/** A pool message of the second user: a room command, or a shared or pool game command. */
	private static NetMessage message(Boolean room, Boolean shared, Enum<?> command, Object... values) {
		PoolMessage message = new PoolMessage(room, shared);
		return PlayRoomTest.message(message, value -> {
			if (value instanceof ShotState) {
				message.addValue((ShotState) value);
			} else {
				message.addValue((ShotResult) value);
			}
		}, command, values);
	}

	/** The second user's next pool message of that event, read past the event. */
	private static PoolMessage next(SecondUser user, Enum<?> event) throws Exception {
		return new PoolMessage(user.awaitGame(AdSection.POOL, event));
	}

	/** The aim the second user is shown next. */
	private static ShotState aim(SecondUser user) throws Exception {
		PoolMessage aim = next(user, MessageType.ON_MOVE_UPDATED);
		aim.getString();
		return aim.getShotState();
	}

	private static BallSnapshot cueBall(ShotResult table) {
		return table.getBalls().iterator().next();
	}

	/**
	 * The pool module, its lobby listing the other's room, a sit and the room's play window with
	 * the racked table; game start; the app's turn with its input attached; strength, spin and aim
	 * dragged on the board and streamed; Go shoots; the shot replayed by the physics, the rules (a
	 * foul: no ball hit) and the result reported; the table from the server; the other's aim shown
	 * (the cue ball in hand placed); the other's shot replayed without a report; seat colours from
	 * the assigned ball colours; the end on the black with its reason.
	 */
	@Test
	public void aGameFromTheLobbyToTheBlack() throws Exception {
		ScreenDriver app = ScreenDriver.loggedIn("pam");
		SecondUser ben = new SecondUser("ben");
		String room = PlayRoomTest.sitAtRoomOf(ben, app, AdSection.POOL, PoolMessage::new, "Play", "Play fun", "Pool");
		String seated = app.await("pam / Click to stand");
		assertTrue(seated, seated.contains("ben / ") && seated.contains("] View"));
		Control form = app.client().getComponent("FORM_PLAY_ROOM#" + room);
		ShotSession engine = (ShotSession) form.getAttributes().get("GAME_ENGINE");
		ImageFitControl board = (ImageFitControl) form.getComponent("DRA_GAME");
		assertEquals(16, engine.saveState().getBalls().size());

		app.act("click Ready to start");
		ben.send(message(false, true, GameAction.Type.ON_START_CLICK, room));
		PoolMessage start = next(ben, ServerEvent.ON_GAME_START);
		start.getString();
		assertEquals("[pam, ben]", start.getStringCollection().toString());
		PoolMessage status = next(ben, MessageType.ON_GAME_STATUS);
		status.getString();
		assertEquals(Result.CONTINUE_NORMAL, status.getShotResult().getResult());
		PoolMessage turn = next(ben, ServerEvent.ON_PLAYER_TURN);
		turn.getString();
		assertEquals(Integer.valueOf(0), turn.getInt());
		aim(ben);
		assertTrue(app.until(() -> Integer.valueOf(0).equals(form.getAttributes().get("PLAYING_PLAYER_NUM"))));

		// the strength wedge, the spin dial (half way right of its centre) and the aim along the table
		int view = at(app.screen(), "] View");
		app.act("drag " + view + " " + ScreenDriver.onBoard(board, 0.33, 0.86) + " " + ScreenDriver.onBoard(board, 0.2364, 0.8614));
		assertEquals(0.05, aim(ben).getStrength(), 0.01);
		app.act("drag " + view + " " + ScreenDriver.onBoard(board, 0.12, 0.86) + " " + ScreenDriver.onBoard(board, 0.1389, 0.8614));
		ShotState spin = aim(ben);
		assertEquals(0.5, spin.getSpinAmount(), 0.05);
		assertEquals(90.0, spin.getSpinAngle(), 5.0);
		app.act("drag " + view + " " + ScreenDriver.onBoard(board, 0.6, 0.3) + " " + ScreenDriver.onBoard(board, 0.8, 0.36145));
		assertEquals(0.0, aim(ben).getAngle(), 1.0);

		app.act("tap " + view + " " + ScreenDriver.onBoard(board, 0.913, 0.86));
		PoolMessage played = next(ben, MessageType.ON_MOVE_PLAYED);
		assertEquals(room, played.getString());
		assertEquals(Integer.valueOf(0), played.getInt());
		ShotState shot = played.getShotState();
		assertEquals(0.05, shot.getStrength(), 0.01);
		assertEquals(0.0, shot.getAngle(), 1.0);
		played.getInt();
		assertFalse(played.getBoolean());

		status = next(ben, MessageType.ON_GAME_STATUS);
		status.getString();
		ShotResult fouled = status.getShotResult();
		assertEquals(Result.CONTINUE_SCRATCH, fouled.getResult());
		assertEquals(Integer.valueOf(1), fouled.getTurn());
		assertTrue("the cue ball rolled: " + cueBall(fouled).getX(), cueBall(fouled).getX() > 300.0);
		assertEquals(250.0, cueBall(fouled).getY(), 2.0);
		PoolMessage request = next(ben, MessageType.ON_MOVE_REQUEST);
		request.getString();
		assertEquals(Integer.valueOf(1), request.getInt());
		assertTrue(request.getShotState().isPlacing());

		ben.send(message(false, false, MoveMessages.MessageType.ON_MOVE_UPDATED, room, new ShotState(true, 150.0, 120.0, 0.0, 0.0, 0.0, 0.0, false)));
		assertTrue(app.until(() -> cueBall(engine.saveState()).getX() == 150.0));
		assertEquals(120.0, cueBall(engine.saveState()).getY(), 1e-9);

		ShotState still = new ShotState(false, 150.0, 120.0, 0.0, 0.0, 0.0, 0.0, false);
		ben.send(message(false, false, MoveMessages.MessageType.ON_MOVE_PLAYED, room, 1, still, 20000));
		List<BallSnapshot> balls = new ArrayList<BallSnapshot>(engine.saveState().getBalls());
		List<BallColor> colors = Arrays.asList(BallColor.RED, BallColor.BLUE);
		ben.send(message(false, false, MoveMessages.MessageType.ON_MOVE_APPLIED, room, new ShotResult(Result.CONTINUE_NORMAL, 1, colors, balls, null)));
		next(ben, MessageType.ON_MOVE_REQUEST);
		TextView seat = (TextView) form.getComponent("LBL_PLAYER0").getView();
		int red = app.client().translateColor2(ClientCore.Color.RED);
		assertTrue(app.until(() -> red == seat.getCurrentTextColor()));

		ben.send(message(false, false, MoveMessages.MessageType.ON_MOVE_PLAYED, room, 1, still, 19000));
		balls.set(5, new BallSnapshot(BallColor.BLACK, 0.0, 0.0, false));
		ben.send(message(false, false, MoveMessages.MessageType.ON_MOVE_APPLIED, room, new ShotResult(Result.GAME_OVER_LOSE_SCRATCHED_BLACK, 1, colors, balls, null)));
		String over = app.await("scratched black");
		assertTrue(over, over.contains("Game over: pam wins the game. Game over lose scratched black"));
		assertFalse(new ArrayList<BallSnapshot>(engine.saveState().getBalls()).get(5).isActive());
		ben.close();
	}
}
