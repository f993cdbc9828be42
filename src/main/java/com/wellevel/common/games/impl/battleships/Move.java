package com.wellevel.common.games.impl.battleships;

import com.wellevel.common.protocol.games.board.model.Square;

import java.util.Collection;

/**
 * One Battleships move of the seat in player. PLACE: the player's fleet, ship after ship in the
 * order of the engine's fleet, each from its bow (empty when the fleet is kept from this
 * receiver). SHOT: the target square on the other seat's grid; once resolved by the defender
 * it has an outcome, and for SUNK and FLEET_SUNK the squares are the whole sunk ship.
 */
public class Move {

	public enum Type {
		PLACE, SHOT
	}

	/**
	 * FLEET_SUNK: the shot sank the last ship, so the shooter has won.
	 */
	public enum Outcome {
		MISS, HIT, SUNK, FLEET_SUNK
	}

	private Type type;
	private Integer player;
	private Collection<Square> squares;
	private Outcome outcome;

	public Move(Type type, Integer player, Collection<Square> squares, Outcome outcome) {
		this.type = type;
		this.player = player;
		this.squares = squares;
		this.outcome = outcome;
	}

	public Type getType() {
		return type;
	}

	public Integer getPlayer() {
		return player;
	}

	public Collection<Square> getSquares() {
		return squares;
	}

	/**
	 * Null for a placement and for a shot not yet resolved.
	 */
	public Outcome getOutcome() {
		return outcome;
	}
}
