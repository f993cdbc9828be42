/*
 * Plays one throw on a DefaultBoxesBoard through to its end and checks the snapshot it hands back.
 * The board is loaded with setState, playMove runs the landing, explosion, fall and chain, and the
 * finished snapshot arrives through a callback that the test waits on.
 */
package com.wellevel.shared.game.variants.boxes.animation;

import static com.wellevel.host.EngineHost.CANVAS;
import static com.wellevel.host.EngineHost.SILENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.boxes.model.Box;
import com.wellevel.boxes.model.GameSnapshot;
import com.wellevel.boxes.model.Spot;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.shared.games.board.boxes.animation.BoxesState.Color;
import com.wellevel.shared.games.board.boxes.animation.BoxesState.Turn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One throw played to its end: landing, explosion, fall and the chain it sets off. */
@RunWith(RobolectricTestRunner.class)
public class DefaultBoxesBoardTest {

	/**
	 * Column comes first, then row; rows grow downward.
	 */
	private static Box box(int col, int row, Color color) {
		return new Box(new Square(col, row), color);
	}

	@Test
	public void throwLandsOnTopExplodesGroupAndChainsAfterFall() throws Exception {
		// Built with a null first argument and the silent host, so nothing is drawn or played
		// aloud.
		DefaultBoxesBoard board = new DefaultBoxesBoard(null, SILENT);
		// row 7 is the floor. Pink lands on (1,5): pinks (0,6) (1,6) (1,5) explode, the green
		// at (0,5) falls to (0,6) and joins (0,7) and (1,7): a second group of three.
		Collection<Box> boxes = Arrays.asList(box(0, 7, Color.GREEN), box(0, 6, Color.PINK), box(0, 5, Color.GREEN),
				box(1, 7, Color.GREEN), box(1, 6, Color.PINK), box(4, 7, Color.BLUE), box(5, 7, Color.BLUE));
		// It is top's turn at move 4, pink is next in the queue, and the row list starts as 1, 2.
		board.setState(new GameSnapshot(Turn.TOP, 4, boxes, Arrays.asList(Color.PINK, Color.YELLOW, Color.BLUE),
				Arrays.asList(1, 2), null));

		// The queue holds a single snapshot, so a second callback from the move would make add
		// throw.
		BlockingQueue<GameSnapshot> played = new ArrayBlockingQueue<GameSnapshot>(1);
		board.playMove(new Spot(new Square(1, 0)), CANVAS, played::add);
		// poll returns null after 20 seconds without a result, which the next assertion reports as
		// an unfinished move.
		GameSnapshot after = played.poll(20, TimeUnit.SECONDS);

		assertTrue("move not finished", after != null);
		Collection<String> left = new ArrayList<String>();
		for (Box box : after.getBoxes())
			left.add(box.getPosition().getX() + "," + box.getPosition().getY() + " " + box.getColor());
		// Both groups of three are gone, leaving only the two blues in the order they were given.
		assertEquals("[4,7 BLUE, 5,7 BLUE]", left.toString());
		// After the move the first entry has changed from 1 to 7, and the second is still 2.
		assertEquals(Arrays.asList(7, 2), after.getRows());
		assertEquals(Turn.BOTTOM, after.getTurn());
		// The turn passes to bottom, the move count goes from 4 to 5, and pink has been taken off
		// the front of the colour queue.
		assertEquals(Integer.valueOf(5), after.getMoveCount());
		assertEquals(Arrays.asList(Color.YELLOW, Color.BLUE), new ArrayList<Color>(after.getColors()).subList(0, 2));
	}
}
