package com.wellevel.shared.games.board.chess;

import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

/**
 * End of a chess game with the reason a game ended on the board (null after a resignation, a
 * flag, a tie or a cancel).
 */
public class GameOverEvent extends BoardEvent {

	public enum Reason {
		MATE_WHITE_WIN, MATE_BLACK_WIN, STALEMATE, NOT_ENOUGH_MATERIAL, THREE_REPETITIONS
	}

	private Reason reason;

	public GameOverEvent(GameResult.Type result, Integer winnerSeat, String winnerName, Reason reason) {
		super(result, winnerSeat, winnerName);
		this.reason = reason;
	}

	public Reason getReason() {
		return reason;
	}
}
