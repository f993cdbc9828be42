/*
 * Checks how the battleships engine resolves single shots by seat 0 against a fleet placed by seat
 * 1. The test places five ships with one PLACE move, then fires shots one by one through shoot,
 * which reads the outcome and squares of the resolved move from the engine's callback. The
 * expected strings cover a miss, a hit, a sunk ship listing all of its squares, and the last
 * ship's sinking reported as the whole fleet sunk.
 */
package com.wellevel.common.games.impl.battleships.engine;

import static com.wellevel.host.EngineHost.CANVAS;
import static com.wellevel.host.EngineHost.SILENT;
import static org.junit.Assert.assertEquals;

import com.wellevel.common.games.impl.battleships.Move;
import com.wellevel.common.games.impl.battleships.Moves;
import com.wellevel.common.protocol.games.board.model.Square;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The defender's engine resolving the shots of seat 0 against the fleet of seat 1. */
@RunWith(RobolectricTestRunner.class)
public class BattleshipsEngineTest {

	/** Fires one shot of seat 0 at (x, y); returns "OUTCOME x,y x,y..." of the resolved move. */
	private static String shoot(BattleshipsEngine engine, int x, int y) {
		// One shot aims at a single square.
		List<Square> target = new ArrayList<Square>();
		target.add(new Square(x, y));
		StringBuilder result = new StringBuilder();
		// The outcome is written only inside the callback; if the engine never calls back, the
		// returned string is empty and the assertion fails.
		engine.applyMove(new Move(Move.Type.SHOT, 0, target, null), CANVAS, moves -> {
			Move move = moves.getMoves().iterator().next();
			result.append(move.getOutcome());
			for (Square square : move.getSquares())
				result.append(' ').append(square.getX()).append(',').append(square.getY());
		});
		return result.toString();
	}

	@Test
	public void shotsMissHitSinkAndSinkTheFleet() {
		// The engine gets the tracker that keeps nothing, so no host is needed.
		BattleshipsEngine engine = new BattleshipsEngine(null, SILENT);
		// ships of 5, 4, 3, 3 and 2 squares, across, on rows 0, 2, 4, 6 and 8 from column 0
		int[] lengths = { 5, 4, 3, 3, 2 };
		Collection<Square> fleet = new ArrayList<Square>();
		for (int ship = 0; ship < lengths.length; ship++)
			for (int x = 0; x < lengths[ship]; x++)
				fleet.add(new Square(x, ship * 2));
		Collection<Move> moves = new ArrayList<Move>();
		moves.add(new Move(Move.Type.PLACE, 1, fleet, null));
		engine.setMoves(new Moves(null, moves));

		// (9, 9) and (0, 1) hold no ship: row 1 lies between the ships on rows 0 and 2.
		assertEquals("MISS 9,9", shoot(engine, 9, 9));
		assertEquals("MISS 0,1", shoot(engine, 0, 1));
		assertEquals("HIT 1,8", shoot(engine, 1, 8));
		// Sinking reports every square of the two-square ship on row 8, not only the one just hit.
		assertEquals("SUNK 0,8 1,8", shoot(engine, 0, 8));
		// The ships of 5, 4 and 3 squares on rows 0, 2 and 4 are hit from the left; their last
		// square sinks each one, e.g. (4, 0) for the first.
		for (int ship = 0; ship < 3; ship++) {
			for (int x = 0; x < lengths[ship] - 1; x++)
				assertEquals("HIT " + x + "," + ship * 2, shoot(engine, x, ship * 2));
			assertEquals("SUNK", shoot(engine, lengths[ship] - 1, ship * 2).split(" ")[0]);
		}
		assertEquals("HIT 0,6", shoot(engine, 0, 6));
		assertEquals("HIT 2,6", shoot(engine, 2, 6));
		// The second three-square ship on row 6 is the last one left, so its last square is
		// reported as FLEET_SUNK with all three squares.
		assertEquals("FLEET_SUNK 0,6 1,6 2,6", shoot(engine, 1, 6));
		engine.stop();
	}
}
