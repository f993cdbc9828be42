// Stand-in for the real game server's bocce part (outside this project): no physics and no scoring
// here, those run on every client (bocce/animation). It keeps the table as the thrower's client
// reported it after each throw, hands the turn to the thrower that result names and ends the game
// at 7 points; plain values where only the real server's rules give one: the first end laid out
// as the clients lay it out (the jack at a random spot), seat 0 throws first, the offered throw is
// straight from the middle of the throw box, flat, at half power.
package com.wellevel.stubs.server;

import com.wellevel.bocce.animation.ShotController;
import com.wellevel.bocce.animation.TableState;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.shared.games.board.engine.protocol.GameResult;
import com.wellevel.shared.games.impl.bocce.BocceMessage;
import com.wellevel.shared.games.impl.bocce.GameState;
import com.wellevel.shared.games.impl.bocce.ShotResult;

public class BocceRules implements GameRoomModule.Rules {

	/** The game going on: the table after the last throw, its thrower and the throw offered. */
	private static class Play {
		private ShotResult table;
		private Integer thrower;
		private ShotInput aim;
	}

	private static Play play(GameRoomModule.Table table) {
		return (Play) table.state;
	}

	/** The first end laid out, then its first thrower's turn. */
	@Override
	public void start(GameRoomModule.Table table) {
		Play play = new Play();
		ShotController layout = new ShotController(null, null, TableState.BallColor.values());

		layout.startShot(0);
		play.table = layout.snapshot();
		table.state = play;
		for (GameServer.Connection user : table.getUsers()) {
			sendStatus(table, user);
		}
		turn(table, play.table.getResult());
	}

	/** ON_GAME_STATUS: the table with the clocks. */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		ShotResult last = play(table).table;
		GameMessage status = table.message(GameState.Event.ON_GAME_STATUS);

		new BocceMessage(status).addValue(new ShotResult(last.getGameState(), last.getResult(), last.getCueState(), last.getBallStates(), last.getScores(), table.getClocks()));
		user.send(status);
	}

	/** The turn (its ball goes to the throw box), then the offered throw to everyone, which shows it. */
	private void turn(GameRoomModule.Table table, Integer seat) {
		table.turn(seat);
		GameMessage aim = table.message(GameState.Event.ON_MOVE_UPDATED);

		new BocceMessage(aim).addValue(play(table).aim);
		table.sendAll(aim);
	}

	@Override
	public void addMoveRequest(GameRoomModule.Table table, Integer seat, GameMessage request) {
		Play play = play(table);

		play.thrower = seat;
		play.aim = new ShotInput(ShotController.MAX_SHOT_SPEED, 0.0, 0.0, 0.5, false);
		new BocceMessage(request).addValue(play.aim);
	}

	/** A played throw: only the thrower's client reports its result. */
	@Override
	public void addRelayed(GameRoomModule.Table table, String event, Integer receiverSeat, GameMessage relayed) {
		if (event.equals("ON_MOVE_PLAYED")) {
			relayed.addBoolean(receiverSeat != null && receiverSeat.equals(play(table).thrower));
		}
	}

	/**
	 * The thrower's reported result: the table to everyone, then the end when a player has 7
	 * points, or the next thrower. Aims and throws are only relayed.
	 */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		Play play = play(table);

		if (!event.equals("ON_MOVE_APPLIED") || !seat.equals(play.thrower)) {
			return;
		}
		play.table = new BocceMessage(message).getShotResult();
		for (GameServer.Connection user : table.getUsers()) {
			sendStatus(table, user);
		}
		if (play.table.getGameState() == TableState.GameState.GAME_OVER_WIN) {
			Integer first = play.table.getScores().iterator().next();

			table.end(GameResult.Type.WIN_GAME, first >= TableState.WIN_SCORE ? 0 : 1);
		} else {
			turn(table, play.table.getResult());
		}
	}

	/** The score event's points, seat by seat. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		end.addIntCollection(play(table).table.getScores());
	}
}
