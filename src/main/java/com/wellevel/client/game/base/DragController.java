/*
 * Turns mouse presses, drags and releases on a board widget into grid-cell events for a Callback.
 * begin stores the grid size and callback but leaves the controller disabled, so setEnabled(true)
 * must follow before onMouse does anything. setNormalization maps widget coordinates to fractions
 * of the board, and reset drops that mapping. A press picks a cell and asks tryPress whether a
 * drag may start, and drags report offsets from the press point. A release computes the drop cell,
 * reports the placement if the press was allowed, and reports a click when the drop cell equals
 * the pressed cell.
 */
package com.wellevel.client.game.base;

import com.wellevel.client.component.UiComponent;
import com.wellevel.client.chat.ClientCore.MouseListener;

public final class DragController implements MouseListener {
	public interface Callback {
		public Boolean tryPress(Integer column, Integer row);
		public void setPlacement(Boolean armed, Integer fromColumn,	Integer fromRow, Integer toColumn, Integer toRow);
		public void dragBy(Double deltaX, Double deltaY);
		public void clickCell(Integer column, Integer row);
	}

	private static class Cell {
		public int row, column;
	}

	private Boolean enabled = false;
	/**
	 * These are counts of columns and rows, not pixel sizes, because toCell multiplies a 0..1
	 * fraction by them.
	 */
	private int cellHeight, cellWidth;
	private Boolean clickArmed;
	private Cell selectedCell;
	private Double pressX, pressY;
	private Double originX, originY, scaleX, scaleY;
	private Callback callback;

	public final void begin(int cellWidth, int cellHeight, Callback callback) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.callback = callback;
		enabled = false;
		clickArmed = false;
		reset();
	}

	public final void setNormalization(Double x, Double y, Double width, Double height) {
		originX = x;
		originY = y;
		scaleX = width;
		scaleY = height;
	}

	public final void reset() {
		originX = null;
		originY = null;
		scaleX = null;
		scaleY = null;
	}

	// Without an origin the coordinate is taken as already normalized
	private final Double normalize(Double coord, Double origin, Double fWidth) {
		// Example: origin 100, width 400 and coord 250 give (250 - 100) / 400 = 0.375.
		return (origin != null ? new Double((coord - origin) / fWidth) : coord);
	}

	public final Boolean getEnabled() {
		return enabled;
	}

	public final void setEnabled(Boolean enable) {
		enabled = enable;
	}

	/**
	 * Floors the scaled fraction: with 8 columns, x 0.3 gives 2.4 and so column 2. Values outside
	 * 0..1 give cells outside the grid, and nothing here checks for that.
	 */
	private final Cell toCell(Double x, Double y) {
		Cell cell = null;
		x *= cellWidth;
		y *= cellHeight;
		cell = new Cell();
		cell.column = new Long(Math.round(Math.floor(x))).intValue();
		cell.row = new Long(Math.round(Math.floor(y))).intValue();
		return cell;
	}

	@Override
	public final void onMouse(UiComponent uiWidget, MouseAction action, Double eventX, Double eventY) {
		if (enabled && callback != null) {
			eventX = normalize(eventX, originX, scaleX);
			eventY = normalize(eventY, originY, scaleY);
			Cell dropCell = null;
			Double deltaX, deltaY;
			switch (action) {
			case BUTTON_DOWN:
				selectedCell = toCell(eventX, eventY);
				if (selectedCell != null) {
					pressX = eventX;
					pressY = eventY;
					clickArmed = callback.tryPress(
							selectedCell.column,
							selectedCell.row);
				}
				break;
			case DRAG:
				if (clickArmed) {
					deltaX = eventX - pressX;
					deltaY = eventY - pressY;
					callback.dragBy(deltaX, deltaY);
				}
				break;
			case BUTTON_UP:
				if (selectedCell != null) {
					// Shift the drag offset by the centre of the pressed cell
					Double cellWidth = this.cellWidth * 50.0;
					Double cellHeight = this.cellHeight * 50.0;
					deltaX = eventX - pressX;
					// The pressed cell's centre, (column + 0.5) / columns, is added to the
					// fractional drag. For column 2 of 8 that is 2.5 / 8 = 0.3125, and a drag of
					// 0.125 gives 0.4375, which toCell maps to column 3.
					Double cx = (selectedCell.column * 50.0) + (50.0 / 2.0);
					deltaX += cx / cellWidth;
					deltaY = eventY - pressY;
					cx = (selectedCell.row * 50.0) + (50.0 / 2.0);
					deltaY += cx / cellHeight;
					dropCell = toCell(deltaX, deltaY);
				}
				// setPlacement fires only when tryPress allowed the press, and the flag is cleared
				// so later drags are ignored until the next press.
				if (clickArmed) {
					clickArmed = false;
					callback.setPlacement(dropCell != null,
							selectedCell.column, selectedCell.row,
							dropCell != null ? dropCell.column : null,
							dropCell != null ? dropCell.row : null);
				}
				// A release on the pressed cell counts as a click whether or not tryPress allowed
				// the drag.
				if (dropCell != null && dropCell.column == selectedCell.column	&& dropCell.row == selectedCell.row) {
					callback.clickCell(dropCell.column, dropCell.row);
				}
				break;
			default:
				break;
			}
		}
	}
}
