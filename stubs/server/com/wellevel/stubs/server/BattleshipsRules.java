// Stand-in for the real game server's battleships part (outside this project): the moves of the
// game going on, each fleet shown only to its own player, each shot forwarded to the defender
// whose client resolves it against its fleet (BattleshipsEngine), the result passed on to the room,
// and the shooter's win when the defender's client reports the last ship sunk. The seats take turns:
// each places its fleet, then each fires one shot a turn.
package com.wellevel.stubs.server;

import com.wellevel.common.games.impl.battleships.Move;
import com.wellevel.common.games.impl.battleships.Moves;
import com.wellevel.common.games.impl.battleships.ShotListener;
import com.wellevel.common.games.impl.battleships.ShotMessage;
import com.wellevel.common.protocol.game.board.model.GameMessage;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.games.board.engine.protocol.GameResult;

import java.util.ArrayList;
import java.util.List;

public class BattleshipsRules implements GameRoomModule.Rules {

	/** The game going on: its moves (fleets and resolved shots), and the shot waiting for its result. */
	private static class Game {
		final List<Move> moves = new ArrayList<>();
		Integer shooter;
		Integer shooterTime;
	}

	private static Game game(GameRoomModule.Table table) {
		if (table.state == null) {
			table.state = new Game();
		}
		return (Game) table.state;
	}

	/** The move as the receiver may see it: another seat's fleet without its squares. */
	private static Move seenBy(Move move, Integer receiverSeat) {
		if (move.getType() == Move.Type.PLACE && !move.getPlayer().equals(receiverSeat)) {
			return new Move(Move.Type.PLACE, move.getPlayer(), new ArrayList<Square>(), null);
		}
		return move;
	}

	/** ON_MOVE_PLAYED to each user of the room; forwarded to the one who must resolve the shot. */
	private static void sendPlayed(GameRoomModule.Table table, Integer seat, Move move, Integer timeLeft, Integer forwardedTo) {
		for (GameServer.Connection user : table.getUsers()) {
			Integer receiverSeat = table.seatOf(user);
			ShotMessage played = new ShotMessage(table.message(ShotListener.EventKind.ON_MOVE_PLAYED));

			played.addInt(seat);
			played.addMove(seenBy(move, receiverSeat));
			played.addInt(timeLeft);
			played.addBoolean(receiverSeat != null && receiverSeat.equals(forwardedTo));
			user.send(played);
		}
	}

	/** ON_GAME_STATUS: the clocks and the moves so far, as this user may see them. */
	@Override
	public void sendStatus(GameRoomModule.Table table, GameServer.Connection user) {
		ShotMessage status = new ShotMessage(table.message(ShotListener.EventKind.ON_GAME_STATUS));
		List<Move> seen = new ArrayList<>();

		for (Move move : game(table).moves) {
			seen.add(seenBy(move, table.seatOf(user)));
		}
		status.addMoves(new Moves(table.getClocks(), seen));
		user.send(status);
	}

	/** Moves go to the room as each receiver may see them, from onMessage. */
	@Override
	public boolean relays(String event) {
		return false;
	}

	/**
	 * ON_MOVE_PLAYED: a fleet is kept and the turn passes; a shot goes to the defender to resolve.
	 * ON_MOVE_APPLIED from the defender: the result goes to the room, and the shooter wins with the
	 * last ship, else the defender shoots next.
	 */
	@Override
	public void onMessage(GameRoomModule.Table table, Integer seat, String event, GameMessage message) {
		Game game = game(table);
		ShotMessage in = new ShotMessage(message);
		Integer other = (seat + 1) % GameRoomModule.SEATS;

		if (event.equals("ON_MOVE_PLAYED")) {
			in.getInt();
			Move move = in.getMove();
			Integer timeLeft = in.getInt();

			if (move.getType() == Move.Type.PLACE) {
				game.moves.add(move);
				sendPlayed(table, seat, move, timeLeft, null);
				table.turn(other);
			} else {
				game.shooter = seat;
				game.shooterTime = timeLeft;
				sendPlayed(table, seat, move, timeLeft, other);
			}
		} else if (event.equals("ON_MOVE_APPLIED") && game.shooter != null && game.shooter.equals(other)) {
			Integer shooter = game.shooter;
			boolean fleetSunk = false;

			game.shooter = null;
			for (Move result : in.getMoves().getMoves()) {
				game.moves.add(result);
				sendPlayed(table, shooter, result, game.shooterTime, null);
				fleetSunk |= result.getOutcome() == Move.Outcome.FLEET_SUNK;
			}
			if (fleetSunk) {
				table.end(GameResult.Type.WIN_GAME, shooter);
			} else {
				table.turn(seat);
			}
		}
	}
}
