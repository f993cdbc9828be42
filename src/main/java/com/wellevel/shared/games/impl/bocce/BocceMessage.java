/*
 * Converts bocce throws and their outcomes to and from GameMessage's ordered field stream: a
 * ShotInput going up, a ShotResult coming back, and an end event that is returned as a ScoreEvent.
 * Writers and readers come in pairs (addValue and getShotInput, addValue and getShotResult,
 * addBallState and getBallState). Each pair must list the same fields in the same order, because
 * reads are positional.
 */
package com.wellevel.shared.games.impl.bocce;

import com.wellevel.bocce.animation.TableState;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.game.othello.ScoreEvent;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.game.pool.engine.geom.point.Point2D;
import com.wellevel.games.shared.table.bocce.BallState;
import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;

/**
 * Message of the bocce module. Each object is one null marker followed by its fields, in the
 * order of its constructor.
 */
public class BocceMessage extends GameMessage {

	public BocceMessage(NetMessage message) {
		super(message);
	}

	public BocceMessage(Boolean roomFlag, Boolean boardFlag) {
		super(ButtonLabel.AdSection.BOCCE, roomFlag, boardFlag);
	}

	public BocceMessage(GameMessage message) {
		super(message);
	}

	/**
	 * Writes cue Y, angle, height and power as doubles, then the blocked flag.
	 */
	public void addValue(ShotInput input) {
		if (!addNullMarker(input)) {
			addDouble(input.getCueY());
			addDouble(input.getAngle());
			addDouble(input.getHeight());
			addDouble(input.getPower());
			addBoolean(input.isBlocked());
		}
	}

	public ShotInput getShotInput() {
		if (readNullMarker()) {
			return null;
		}
		// Java evaluates arguments left to right, so the four getDouble calls fill cueY, angle,
		// height and power in the order they were written.
		return new ShotInput(getDouble(), getDouble(), getDouble(), getDouble(), getBoolean());
	}

	/**
	 * Clocks are taken from getResults and written last, so a ShotResult read back gets scores and
	 * clocks in the same slots.
	 */
	public void addValue(ShotResult result) {
		if (!addNullMarker(result)) {
			addEnum(result.getGameState());
			addInt(result.getResult());
			addBallState(result.getCueState());
			// addBallState writes a marker for each ball, so a null ball inside the collection is
			// encoded as only its marker.
			addCollection(result.getBallStates(), new ItemWriter<BallState>() {
				@Override
				public void write(BallState state) {
					addBallState(state);
				}
			});
			addIntCollection(result.getScores());
			addIntCollection(result.getResults());
		}
	}

	public ShotResult getShotResult() {
		if (readNullMarker()) {
			return null;
		}
		TableState.GameState gameState = getEnum(TableState.GameState.class);
		Integer result = getInt();
		BallState cueState = getBallState();
		Collection<BallState> ballStates = getCollection(new ItemFactory<BallState>() {
			@Override
			public BallState create() {
				return getBallState();
			}
		});
		Collection<Integer> scores = getIntCollection();
		// The second int collection holds the clocks that the writer took from getResults.
		Collection<Integer> clocks = getIntCollection();
		return new ShotResult(gameState, result, cueState, ballStates, scores, clocks);
	}

	/**
	 * The position goes out as two doubles, x before y, and getBallState rebuilds it into a new
	 * Point2D.
	 */
	private void addBallState(BallState state) {
		if (!addNullMarker(state)) {
			addEnum(state.getColor());
			addDouble(state.getPosition().getX());
			addDouble(state.getPosition().getY());
			addBoolean(state.isActive());
		}
	}

	private BallState getBallState() {
		if (readNullMarker()) {
			return null;
		}
		TableState.BallColor color = getEnum(TableState.BallColor.class);
		Point2D position = new Point2D(getDouble(), getDouble());
		return new BallState(color, position, getBoolean());
	}

	/**
	 * Reads the end of a bocce game: the base fields, then the scores.
	 */
	@Override
	public BoardEvent readBoardEvent() {
		if (readNullMarker()) {
			return null;
		}
		GameResult.Type result = getEnum(GameResult.Type.class);
		Integer winnerSeat = getInt();
		String winnerName = getString();
		Collection<Integer> scores = getIntCollection();
		return new ScoreEvent(result, winnerSeat, winnerName, scores);
	}
}
