package com.wellevel.common.model.game.board.room;

import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

import java.io.Serializable;
import java.util.Date;

/**
 * One finished game of a player: the game, when it ended, the result (-1 lost, 0 tie, 1 won), the
 * player's rating after it and the opponent.
 */
public class GameRecord implements Serializable {

	private ButtonLabel.AdSection gameKind;
	private Date timestamp;
	private Integer result;
	private Integer newRating;
	private Contact opponent;

	public GameRecord(ButtonLabel.AdSection gameKind, Date timestamp, Integer result, Integer newRating, Contact opponent) {
		this.gameKind = gameKind;
		this.timestamp = timestamp;
		this.result = result;
		this.newRating = newRating;
		this.opponent = opponent;
	}

	public ButtonLabel.AdSection getGameKind() {
		return gameKind;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public Integer getResult() {
		return result;
	}

	public Integer getNewRating() {
		return newRating;
	}

	public Contact getOpponent() {
		return opponent;
	}
}
