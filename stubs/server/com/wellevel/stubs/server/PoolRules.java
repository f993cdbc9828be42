// Stand-in for the real game server's pool part (outside this project): no physics and no 8-ball
// rules here, those run on every client (pool/sim). It keeps the table as the shooter's client
// reported it after each shot, hands the turn to the shooter that result names and ends the game on
// the black; plain values where only the real server's rules give one: a fresh rack at the start,
// seat 0 breaks, the offered aim is straight along the table at half strength, the cue ball in hand
// goes to the head spot.
package com.wellevel.stubs.server;

import com.wellevel.common.game.play.pool.PoolMessage;
import com.wellevel.common.game.play.pool.PoolMessageListener;
import com.wellevel.common.game.play.pool.ShotResult;
import com.wellevel.common.game.play.pool.ShotState;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.pool.sim.PoolTable;
import com.wellevel.pool.sim.ScratchGame;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

public class PoolRules implements GameRoomModule.Rules {

	/** The game going on: the table after the last shot, its shooter and the aim offered. */
	private static class Play {
		private ShotResult table;
		private Integer shooter;
		private ShotState aim;
	}

	private static Play play(GameRoomModule.Table table) {
		return (Play) table.state;
	}

	/** A fresh rack, as every client racks it, then seat 0's turn. */
	@Override
	public void start(GameRoomModule.Table table) {
		Play play = new Play();
		ScratchGame rack = new ScratchGame(null, null);

		rack.reset(0);
		play.table = rack.saveState();
		table.state = play;
		for (GameServer.Connection user : table.getUsers()) {
			sendStatus(table, user);
		}
		turn(table, play.table.getTurn());
	}

	/** ON_GAME_STATUS: the table with the clocks. */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		ShotResult last = play(table).table;
		GameMessage status = table.message(PoolMessageListener.MessageType.ON_GAME_STATUS);

		new PoolMessage(status).addValue(new ShotResult(last.getResult(), last.getTurn(), last.getBallColors(), last.getBalls(), table.getClocks()));
		user.send(status);
	}

	/** The turn, then the offered aim to everyone: the clients show the aim only on ON_MOVE_UPDATED. */
	private void turn(GameRoomModule.Table table, Integer seat) {
		table.turn(seat);
		GameMessage aim = table.message(PoolMessageListener.MessageType.ON_MOVE_UPDATED);

		new PoolMessage(aim).addValue(play(table).aim);
		table.sendAll(aim);
	}

	/** The shooter's aim to start from: the cue ball in hand after a foul. */
	@Override
	public void addMoveRequest(GameRoomModule.Table table, Integer seat, GameMessage request) {
		Play play = play(table);

		play.shooter = seat;
		play.aim = new ShotState(play.table.getResult() == PoolTable.Result.CONTINUE_SCRATCH, 268.75, 250.0, 0.0, 0.0, 0.0, 0.5, false);
		new PoolMessage(request).addValue(play.aim);
	}

	/** A played shot: only the shooter's client reports its result. */
	@Override
	public void addRelayed(GameRoomModule.Table table, String event, Integer receiverSeat, GameMessage relayed) {
		if (event.equals("ON_MOVE_PLAYED")) {
			relayed.addBoolean(receiverSeat != null && receiverSeat.equals(play(table).shooter));
		}
	}

	/**
	 * The shooter's reported result: the table to everyone, then the end on the black or the next
	 * shooter. Aims and shots are only relayed.
	 */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		Play play = play(table);

		if (!event.equals("ON_MOVE_APPLIED") || !seat.equals(play.shooter)) {
			return;
		}
		play.table = new PoolMessage(message).getShotResult();
		for (GameServer.Connection user : table.getUsers()) {
			sendStatus(table, user);
		}
		Integer shooter = play.table.getTurn();
		if (play.table.getResult() == PoolTable.Result.GAME_OVER_WIN) {
			table.end(GameResult.Type.WIN_GAME, shooter);
		} else if (play.table.getResult() == PoolTable.Result.GAME_OVER_LOSE_SCRATCHED_BLACK) {
			table.end(GameResult.Type.WIN_GAME, (shooter + 1) % GameRoomModule.SEATS);
		} else {
			turn(table, shooter);
		}
	}

	/** PoolEndEvent's reason: the black's result, none when the game ended otherwise. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		PoolTable.Result result = play(table).table.getResult();

		end.addValue(result == PoolTable.Result.GAME_OVER_WIN || result == PoolTable.Result.GAME_OVER_LOSE_SCRATCHED_BLACK ? result : null);
	}
}
