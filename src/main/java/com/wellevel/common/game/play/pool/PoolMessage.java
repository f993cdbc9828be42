/*
 * Pairs writers with readers for pool data on a GameMessage for the POOL section.
 * addValue(ShotState) matches getShotState, and addValue(ShotResult) matches getShotResult.
 * readBoardEvent decodes the end of a game into a PoolEndEvent. A change to any field order has to
 * be made on both sides of a pair.
 */
package com.wellevel.common.game.play.pool;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.games.common.sim.pool.BallSnapshot;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.sim.PoolTable;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * Message of the pool module. Each object is one null marker followed by its fields, in the
 * order of its constructor.
 */
public class PoolMessage extends GameMessage {

	public PoolMessage(NetMessage message) {
		super(message);
	}

	public PoolMessage(Boolean roomFlag, Boolean boardFlag) {
		super(ButtonLabel.AdSection.POOL, roomFlag, boardFlag);
	}

	public PoolMessage(GameMessage message) {
		super(message);
	}

	/**
	 * The write order is placing, x, y, angle, spinAngle, spinAmount, strength, goPressed.
	 */
	public void addValue(ShotState shot) {
		if (!addNullMarker(shot)) {
			addBoolean(shot.isPlacing());
			addDouble(shot.getX());
			addDouble(shot.getY());
			addDouble(shot.getAngle());
			addDouble(shot.getSpinAngle());
			addDouble(shot.getSpinAmount());
			addDouble(shot.getStrength());
			addBoolean(shot.isGoPressed());
		}
	}

	public ShotState getShotState() {
		if (readNullMarker()) {
			return null;
		}
		// Java evaluates arguments from left to right, so the six getDouble calls fill x, y,
		// angle, spinAngle, spinAmount and strength in the order addValue wrote them.
		return new ShotState(getBoolean(), getDouble(), getDouble(), getDouble(), getDouble(), getDouble(),
				getDouble(), getBoolean());
	}

	public void addValue(ShotResult result) {
		if (!addNullMarker(result)) {
			addEnum(result.getResult());
			addInt(result.getTurn());
			// The player colours go as an enum collection, and then the balls follow, each written
			// by the writer below.
			addEnumCollection(result.getBallColors());
			addCollection(result.getBalls(), new ItemWriter<BallSnapshot>() {
				@Override
				public void write(BallSnapshot ball) {
					// Each ball has its own null marker, then its colour, x, y and active flag.
					if (!addNullMarker(ball)) {
						addEnum(ball.getColor());
						addDouble(ball.getX());
						addDouble(ball.getY());
						addBoolean(ball.isActive());
					}
				}
			});
			// The last slot holds getMovedBalls; getShotResult reads it back as the clocks
			// argument.
			addIntCollection(result.getMovedBalls());
		}
	}

	public ShotResult getShotResult() {
		if (readNullMarker()) {
			return null;
		}
		PoolTable.Result result = getEnum(PoolTable.Result.class);
		Integer turn = getInt();
		Collection<PoolTable.BallColor> ballColors = getEnumCollection(PoolTable.BallColor.class);
		// Each ball is decoded with its own null marker, so a null entry comes back as null.
		Collection<BallSnapshot> balls = getCollection(new ItemFactory<BallSnapshot>() {
			@Override
			public BallSnapshot create() {
				if (readNullMarker()) {
					return null;
				}
				// The arguments are read from left to right: colour, x, y, then active, which
				// mirrors the writer.
				return new BallSnapshot(getEnum(PoolTable.BallColor.class), getDouble(), getDouble(), getBoolean());
			}
		});
		Collection<Integer> clocks = getIntCollection();
		return new ShotResult(result, turn, ballColors, balls, clocks);
	}

	/**
	 * Reads the end of a pool game: the base fields, then the shot result that ended it.
	 */
	@Override
	public BoardEvent readBoardEvent() {
		// Returns null for a null marker; otherwise it always returns a PoolEndEvent.
		if (readNullMarker()) {
			return null;
		}
		GameResult.Type result = getEnum(GameResult.Type.class);
		Integer winnerSeat = getInt();
		String winnerName = getString();
		// The shot result that ended the game is read last, after the winner's name.
		PoolTable.Result reason = getEnum(PoolTable.Result.class);
		return new PoolEndEvent(result, winnerSeat, winnerName, reason);
	}
}
