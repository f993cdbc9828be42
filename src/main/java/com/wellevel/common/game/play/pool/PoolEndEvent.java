package com.wellevel.common.game.play.pool;

import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.pool.sim.PoolTable;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

/**
 * End of a pool game, with the shot result that ended it (null when it ended otherwise).
 */
@SuppressWarnings("serial")
public class PoolEndEvent extends BoardEvent {

	private PoolTable.Result reason;

	public PoolEndEvent(GameResult.Type result, Integer winnerSeat, String winnerName, PoolTable.Result reason) {
		super(result, winnerSeat, winnerName);
		this.reason = reason;
	}

	public PoolTable.Result getReason() {
		return reason;
	}
}
