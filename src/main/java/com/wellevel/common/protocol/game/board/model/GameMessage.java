package com.wellevel.common.protocol.game.board.model;

import com.wellevel.common.model.game.board.room.GameRecord;
import com.wellevel.common.model.game.board.room.GameRecordsPage;
import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.common.model.game.board.room.SeatEvent;
import com.wellevel.common.protocol.chat.room.RoomMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.Collection;
import java.util.Date;

/**
 * Message of a board game module. After the module id comes the room flag (true = room command
 * or event); when it is false, the board flag (true = command or event shared by every game,
 * false = one of the game's own). Each object below is one null marker followed by its fields.
 */
public abstract class GameMessage extends RoomMessage {

	private Integer minX;
	private Integer maxX;
	private Integer minY;
	private Integer maxY;

	public GameMessage(NetMessage message) {
		super(message);
	}

	/**
	 * Reads squares only inside the given bounds; readSquare gives null for one outside them.
	 */
	public GameMessage(NetMessage message, Integer minX, Integer maxX, Integer minY, Integer maxY) {
		super(message);
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	/**
	 * Shares the values and the read position of the given message.
	 */
	public GameMessage(GameMessage message) {
		super(message);
		this.minX = message.minX;
		this.maxX = message.maxX;
		this.minY = message.minY;
		this.maxY = message.maxY;
	}

	public GameMessage(ButtonLabel.AdSection section, Boolean roomFlag, Boolean boardFlag) {
		super(section, roomFlag);
		if (!roomFlag) {
			addBoolean(boardFlag);
		}
	}

	public SeatEvent readSeatEvent() {
		if (readNullMarker()) {
			return null;
		}
		Integer seatIndex = getInt();
		SeatEvent.State state = getEnum(SeatEvent.State.class);
		Boolean clickable = getBoolean();
		String name = getString();
		return new SeatEvent(seatIndex, state, clickable, name);
	}

	/**
	 * Reads the result, winner seat and winner name. A game whose end event carries more
	 * overrides this and reads its own fields after these, inside the same marker.
	 */
	public BoardEvent readBoardEvent() {
		if (readNullMarker()) {
			return null;
		}
		GameResult.Type result = getEnum(GameResult.Type.class);
		Integer winnerSeat = getInt();
		String winnerName = getString();
		return new BoardEvent(result, winnerSeat, winnerName);
	}

	public GameRecordsPage readRecords() {
		if (readNullMarker()) {
			return null;
		}
		Integer total = getInt();
		Collection<GameRecord> records = getCollection(new ItemFactory<GameRecord>() {
			@Override
			public GameRecord create() {
				return readRecord();
			}
		});
		return new GameRecordsPage(total, records);
	}

	private GameRecord readRecord() {
		if (readNullMarker()) {
			return null;
		}
		ButtonLabel.AdSection gameKind = getEnum(ButtonLabel.AdSection.class);
		Date timestamp = getDate();
		Integer result = getInt();
		Integer newRating = getInt();
		Contact opponent = getContact();
		return new GameRecord(gameKind, timestamp, result, newRating, opponent);
	}

	public Square readSquare() {
		if (readNullMarker()) {
			return null;
		}
		Integer x = getInt();
		Integer y = getInt();
		if (minX != null && (x < minX || x > maxX || y < minY || y > maxY)) {
			return null;
		}
		return new Square(x, y);
	}

	public Collection<Square> readSquares() {
		return getCollection(new ItemFactory<Square>() {
			@Override
			public Square create() {
				return readSquare();
			}
		});
	}

	public void writeSquare(Square square) {
		if (!addNullMarker(square)) {
			addInt(square.getX());
			addInt(square.getY());
		}
	}

	public void write(RoomSettings settings) {
		if (!addNullMarker(settings)) {
			addEnum(settings.getAccess());
			addInt(settings.getMinRating());
			addInt(settings.getMaxRating());
			addEnum(settings.getTimerType());
			addInt(settings.getTimerValue());
			addBoolean(settings.isRated());
		}
	}
}
