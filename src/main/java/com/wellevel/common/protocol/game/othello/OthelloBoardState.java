package com.wellevel.common.protocol.game.othello;

import com.wellevel.common.protocol.game.othello.OthelloMessages.PlayerType;

import java.io.Serializable;
import java.util.Collection;

/**
 * State of a game: the discs on the board, the clock time left per seat in milliseconds and the
 * colour of each seat.
 */
public class OthelloBoardState implements Serializable {

	private Collection<Placement> placements;
	private Collection<Integer> playerIds;
	private Collection<PlayerType> players;

	public OthelloBoardState(Collection<Placement> placements, Collection<Integer> playerIds, Collection<PlayerType> players) {
		this.placements = placements;
		this.playerIds = playerIds;
		this.players = players;
	}

	public Collection<Placement> getPlacements() {
		return placements;
	}

	public Collection<Integer> getPlayerIds() {
		return playerIds;
	}

	public Collection<PlayerType> getPlayers() {
		return players;
	}
}
