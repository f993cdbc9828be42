package com.wellevel.common.protocol.games.memory;

import java.util.Collection;

/**
 * Every card and the time left per seat in milliseconds, in seat order.
 */
public class MemoryBoardState {
	private Collection<MemoryCell> cells;
	private Collection<Integer> clockTimes;

	public MemoryBoardState(Collection<MemoryCell> cells, Collection<Integer> clockTimes) {
		this.cells = cells;
		this.clockTimes = clockTimes;
	}

	public Collection<MemoryCell> getCells() {
		return cells;
	}

	public Collection<Integer> getClockTimes() {
		return clockTimes;
	}
}
