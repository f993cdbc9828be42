package com.wellevel.common.model.game.board.room;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of a player's game records, with the number of pages.
 */
public class GameRecordsPage implements Serializable {

	private Integer total;
	private Collection<GameRecord> records;

	public GameRecordsPage(Integer total, Collection<GameRecord> records) {
		this.total = total;
		this.records = records;
	}

	public Integer getTotal() {
		return total;
	}

	public Collection<GameRecord> getRecords() {
		return records;
	}
}
