package com.wellevel.client.game.base;

import static org.junit.Assert.assertEquals;

import com.wellevel.client.chat.ClientCore.MouseListener.MouseAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A board's pointer input turned into cells: a click, a drag to another cell, input while disabled. */
public class DragControllerTest {

	/** What the board was told, one line per call. */
	private final List<String> told = new ArrayList<String>();

	/** A board of 7 columns and 6 rows whose pieces can be picked up when pickable. */
	private DragController board(final boolean pickable) {
		DragController controller = new DragController();
		controller.begin(7, 6, new DragController.Callback() {
			public Boolean tryPress(Integer column, Integer row) {
				told.add("press " + column + "," + row);
				return pickable;
			}

			public void setPlacement(Boolean armed, Integer fromColumn, Integer fromRow, Integer toColumn, Integer toRow) {
				told.add("place " + fromColumn + "," + fromRow + " to " + toColumn + "," + toRow);
			}

			public void dragBy(Double deltaX, Double deltaY) {
				told.add("drag");
			}

			public void clickCell(Integer column, Integer row) {
				told.add("click " + column + "," + row);
			}
		});
		return controller;
	}

	@Test
	public void aClickGivesItsCellADragItsTargetAndNothingWhileDisabled() {
		DragController clicks = board(false);
		clicks.onMouse(null, MouseAction.BUTTON_DOWN, 0.5, 0.95);
		clicks.onMouse(null, MouseAction.BUTTON_UP, 0.5, 0.95);
		assertEquals("[]", told.toString());

		clicks.setEnabled(true);
		// a press on column 3, row 5, a small slip and the release still in that cell
		clicks.onMouse(null, MouseAction.BUTTON_DOWN, 0.5, 0.95);
		clicks.onMouse(null, MouseAction.DRAG, 0.52, 0.96);
		clicks.onMouse(null, MouseAction.BUTTON_UP, 0.52, 0.96);
		assertEquals("[press 3,5, click 3,5]", told.toString());

		told.clear();
		DragController drags = board(true);
		drags.setEnabled(true);
		// raw coordinates on a board drawn from (100, 50) over 700 by 600
		drags.setNormalization(100.0, 50.0, 700.0, 600.0);
		drags.onMouse(null, MouseAction.BUTTON_DOWN, 150.0, 100.0);
		drags.onMouse(null, MouseAction.DRAG, 350.0, 300.0);
		drags.onMouse(null, MouseAction.BUTTON_UP, 450.0, 400.0);
		assertEquals("[press 0,0, drag, place 0,0 to 3,3]", told.toString());
	}
}
