// Stand-in for the real game server's memory part (outside this project): the cards of the game
// going on, the pairs the players turn up, who keeps the turn, the scores and the end once every
// pair is found. The deck is the plainest one, not the real server's shuffle: the pairs lie in
// reading order, cards 0 and 1 of each row, then 2 and 3, and so on (image 1, 1, 2, 2, ...).
package com.wellevel.stubs.server;

import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.memory.MemoryRules;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MemoryCardRules implements GameRoomModule.Rules {

	/** The game going on: which cards lie face up, who found each pair, the pending first card. */
	private static class Cards {
		final boolean[][] faceUp = new boolean[MemoryRules.WIDTH][MemoryRules.HEIGHT];
		final Integer[][] finder = new Integer[MemoryRules.WIDTH][MemoryRules.HEIGHT];
		final Integer[] scores = { 0, 0 };
		Square first;
	}

	private static Cards cards(GameRoomModule.Table table) {
		if (table.state == null) {
			table.state = new Cards();
		}
		return (Cards) table.state;
	}

	/** The image of a card in the plain deck: one per pair, from 1. */
	private static Integer image(Square square) {
		return (square.getY() * MemoryRules.WIDTH + square.getX()) / 2 + 1;
	}

	/** A MemoryCell: its image only when it lies face up. */
	private static void writeCell(GameMessage message, Cards cards, Square square) {
		boolean up = cards.faceUp[square.getX()][square.getY()];

		message.addNullMarker(square);
		message.writeSquare(square);
		message.addInt(up ? image(square) : null);
		message.addBoolean(up);
		message.addInt(cards.finder[square.getX()][square.getY()]);
	}

	private static void writeCells(GameMessage message, Cards cards, List<Square> squares) {
		if (!message.addNullMarker(squares)) {
			message.addInt(squares.size());
			for (Square square : squares) {
				writeCell(message, cards, square);
			}
		}
	}

	/** ON_GAME_STATUS: every card and the clocks, as MemoryMessage.getBoardState reads them. */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		GameMessage status = table.message(MemoryRules.Type.ON_GAME_STATUS);
		List<Square> all = new ArrayList<>();

		for (int x = 0; x < MemoryRules.WIDTH; x++) {
			for (int y = 0; y < MemoryRules.HEIGHT; y++) {
				all.add(new Square(x, y));
			}
		}
		status.addNullMarker(all);
		writeCells(status, cards(table), all);
		status.addIntCollection(table.getClocks());
		user.send(status);
	}

	/** The pick is the clients' only move, answered with its result instead. */
	@Override
	public boolean relays(String event) {
		return false;
	}

	/**
	 * A card turned: the first of a turn stays up; a second that makes a pair stays up for the
	 * finder, who plays again; else both go down again after the clients' pause and the turn passes.
	 * A card that can't be turned asks the mover again.
	 */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		if (!event.equals("ON_MOVE_PLAYED")) {
			return;
		}
		Cards cards = cards(table);
		message.getInt();
		Square square = message.readSquare();
		Integer timeLeft = message.getInt();

		if (square == null || square.getX() < 0 || square.getX() >= MemoryRules.WIDTH || square.getY() < 0 || square.getY() >= MemoryRules.HEIGHT || cards.faceUp[square.getX()][square.getY()]) {
			table.turn(seat);
			return;
		}
		cards.faceUp[square.getX()][square.getY()] = true;
		Square first = cards.first;
		boolean half = first == null;
		boolean pair = !half && image(first).equals(image(square));
		List<Square> changed = new ArrayList<>(Arrays.asList(square));
		List<Square> flipBack = null;

		if (half) {
			cards.first = square;
		} else if (pair) {
			cards.first = null;
			cards.finder[first.getX()][first.getY()] = seat;
			cards.finder[square.getX()][square.getY()] = seat;
			cards.scores[seat]++;
			changed.add(first);
		} else {
			cards.first = null;
			flipBack = Arrays.asList(first, square);
		}

		GameMessage played = table.message(MemoryRules.Type.ON_MOVE_PLAYED);
		played.addInt(seat);
		played.addNullMarker(changed);
		played.addBoolean(half);
		writeCells(played, cards, changed);
		if (flipBack != null) {
			cards.faceUp[first.getX()][first.getY()] = false;
			cards.faceUp[square.getX()][square.getY()] = false;
		}
		writeCells(played, cards, flipBack);
		played.addInt(timeLeft);
		table.sendAll(played);

		if (half) {
			return;
		}
		if (cards.scores[0] + cards.scores[1] == MemoryRules.WIDTH * MemoryRules.HEIGHT / 2) {
			int compared = cards.scores[0].compareTo(cards.scores[1]);
			table.end(compared == 0 ? GameResult.Type.TIE : GameResult.Type.WIN_GAME, compared == 0 ? null : compared > 0 ? 0 : 1);
		} else {
			table.turn(pair ? seat : (seat + 1) % GameRoomModule.SEATS);
		}
	}

	/** ScoreEvent's scores: the pairs found, the winner's first. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		Integer[] scores = cards(table).scores;
		int first = table.winner == null ? 0 : table.winner;

		end.addIntCollection(Arrays.asList(scores[first], scores[1 - first]));
	}
}
