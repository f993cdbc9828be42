package com.wellevel.common.protocol.games.board.shared;

import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.io.Serializable;

/**
 * End of a game: the result, the winning seat and the winner's name. Games with more to tell
 * extend it.
 */
public class BoardEvent implements Serializable {

	private GameResult.Type result;
	private Integer winnerSeat;
	private String winnerName;

	public BoardEvent(GameResult.Type result, Integer winnerSeat, String winnerName) {
		this.result = result;
		this.winnerSeat = winnerSeat;
		this.winnerName = winnerName;
	}

	public GameResult.Type getResult() {
		return result;
	}

	public Integer getWinnerSeat() {
		return winnerSeat;
	}

	public String getWinnerName() {
		return winnerName;
	}
}
