package com.wellevel.shared.protocol.games.oxo;

import java.util.Collection;

/**
 * The whole board and the time left per seat in milliseconds, in seat order.
 */
public class OxoGameState {
	private Collection<OxoPlacement> placements;
	private Collection<Integer> seatIds;

	public OxoGameState(Collection<OxoPlacement> placements, Collection<Integer> seatIds) {
		this.placements = placements;
		this.seatIds = seatIds;
	}

	public Collection<OxoPlacement> getPlacements() {
		return placements;
	}

	public Collection<Integer> getSeatIds() {
		return seatIds;
	}
}
