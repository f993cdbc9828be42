// Stand-in for the real game server's boxes part (outside this project): the throws, falls,
// explosions and scores run on every client (DefaultBoxesBoard). It keeps the board as the mover's
// client reported it after each move, offers the free cell on top of each column that has room,
// and ends the game when no column has room, the higher score winning. Plain values where only the
// real server's rules give one: an empty board, nine random colours to come, seat 0 moves first.
package com.wellevel.stubs.server;

import com.wellevel.boxes.model.Box;
import com.wellevel.boxes.model.BoxesGame;
import com.wellevel.boxes.model.GameSnapshot;
import com.wellevel.boxes.model.Messages;
import com.wellevel.boxes.model.Spot;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.games.board.boxes.animation.BoxesState;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BoxesRules implements GameRoomModule.Rules {

	/** Colours shown to come: as many as the row under the board holds. */
	private static final int NEXT = 9;

	private static final Random RANDOM = new Random();

	/** The game going on: the board after the last move and its mover. */
	private static class Play {
		private GameSnapshot board;
		private Integer mover;
	}

	private static Play play(GameRoomModule.Table table) {
		return (Play) table.state;
	}

	@Override
	public void start(GameRoomModule.Table table) {
		Play play = new Play();
		List<BoxesState.Color> next = new ArrayList<>();

		for (int i = 0; i < NEXT; i++) {
			next.add(BoxesState.Color.values()[1 + RANDOM.nextInt(BoxesState.Color.values().length - 1)]);
		}
		play.board = new GameSnapshot(BoxesState.Turn.TOP, 0, new ArrayList<Box>(), next, Arrays.asList(0, 0), null);
		table.state = play;
		GameRoomModule.Rules.super.start(table);
	}

	/** ON_GAME_STATUS: the board with the clocks. */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		GameSnapshot last = play(table).board;
		GameMessage status = table.message(Messages.MessageType.ON_GAME_STATUS);

		new BoxesGame(status).restoreState(new GameSnapshot(last.getTurn(), last.getMoveCount(), last.getBoxes(), last.getColors(), last.getRows(), table.getClocks()));
		user.send(status);
	}

	/** The free cell on top of each column that has room. */
	private static List<Spot> spots(GameSnapshot board) {
		boolean[][] taken = new boolean[Messages.ID_MOVE_PLAYED][Messages.ID_MOVE_REQUEST];
		List<Spot> spots = new ArrayList<>();

		for (Box box : board.getBoxes()) {
			taken[box.getPosition().getX()][box.getPosition().getY()] = true;
		}
		for (int col = 0; col < Messages.ID_MOVE_PLAYED; col++) {
			for (int row = Messages.ID_MOVE_REQUEST - 1; row >= 0; row--) {
				if (!taken[col][row]) {
					spots.add(new Spot(new Square(col, row)));
					break;
				}
			}
		}
		return spots;
	}

	@Override
	public void addMoveRequest(GameRoomModule.Table table, Integer seat, GameMessage request) {
		Play play = play(table);
		BoxesGame spots = new BoxesGame(request);
		List<Spot> offered = spots(play.board);

		play.mover = seat;
		spots.addNullMarker(offered);
		spots.addInt(offered.size());
		for (Spot spot : offered) {
			spots.addSpot(spot);
		}
	}

	/** A played move: only the mover's client reports the board after it. */
	@Override
	public void addRelayed(GameRoomModule.Table table, String event, Integer receiverSeat, GameMessage relayed) {
		if (event.equals("ON_MOVE_PLAYED")) {
			relayed.addBoolean(receiverSeat != null && receiverSeat.equals(play(table).mover));
		}
	}

	/** The mover's reported board: to everyone, then the next mover, or the end on a full board. */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		Play play = play(table);

		if (!event.equals("ON_MOVE_APPLIED") || !seat.equals(play.mover)) {
			return;
		}
		play.board = new BoxesGame(message).readState();
		for (GameServer.Connection user : table.getUsers()) {
			sendStatus(table, user);
		}
		if (spots(play.board).isEmpty()) {
			List<Integer> scores = new ArrayList<>(play.board.getRows());
			int compare = scores.get(0).compareTo(scores.get(1));
			table.end(compare == 0 ? GameResult.Type.TIE : GameResult.Type.WIN_GAME, compare == 0 ? null : compare > 0 ? 0 : 1);
		} else {
			table.turn(play.board.getTurn().ordinal());
		}
	}

	/** MoveResult's ids: the scores, seat by seat. */
	@Override
	public void addEnd(GameRoomModule.Table table, GameMessage end) {
		end.addIntCollection(play(table).board.getRows());
	}
}
