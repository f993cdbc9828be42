package com.wellevel.shared.games.board.boxes.animation;

import com.wellevel.boxes.animation.Hand;
import com.wellevel.boxes.animation.MovingBox;
import com.wellevel.boxes.model.Box;
import com.wellevel.boxes.model.GameSnapshot;
import com.wellevel.boxes.model.Messages;
import com.wellevel.boxes.model.Spot;
import com.wellevel.common.protocol.games.board.model.Square;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The boxes game as drawn: a grid of 9 columns by 8 rows of 50 px cells, the hand, the boxes in
 * flight, the row of next colours, whose turn it is and each player's score. Below the grid come
 * a separator, the player names and the next colours.
 */
public final class BoxesState {

	public enum Color {
		EMPTY, PINK, GREEN, BLUE, YELLOW
	}

	/**
	 * Whose move it is: the player whose name is drawn at the top, or at the bottom.
	 */
	public enum Turn {
		TOP, BOTTOM
	}

	public static final Double WIDTH = 500.0;

	public static final Double HEIGHT = 500.0;

	public static final double SEPARATOR_Y = 402.0;

	public static final double TOP_LABEL_Y = 435.0;

	public static final double BOTTOM_LABEL_Y = 480.0;

	public static final double BOTTOM_LABEL_X = 30.0;

	public static final double NEXT_X = 215.0;

	public static final double NEXT_Y = 425.0;

	private final Box[][] boxes;

	private final Hand hand = new Hand();

	private Collection<MovingBox> movingBoxes;

	private final Collection<Square> highlights = new ArrayList<Square>();

	private double shift;

	private final List<Color> nextColors = new ArrayList<Color>();

	private Collection<Spot> markers;

	private Turn turn = Turn.TOP;

	private Integer moveCount = 0;

	private final List<Integer> scores = new ArrayList<Integer>();

	public BoxesState() {
		boxes = new Box[Messages.ID_MOVE_PLAYED][Messages.ID_MOVE_REQUEST];
		clear();
	}

	private void clear() {
		for (int col = 0; col < boxes.length; col++)
			for (int row = 0; row < boxes[col].length; row++)
				boxes[col][row] = new Box(new Square(col, row), Color.EMPTY);
	}

	public Hand getHand() {
		return hand;
	}

	public void setMovingBoxes(Collection<MovingBox> movingBoxes) {
		this.movingBoxes = movingBoxes;
	}

	public Collection<MovingBox> getMovingBoxes() {
		return movingBoxes;
	}

	public Collection<Square> getHighlights() {
		return highlights;
	}

	/**
	 * The renderer reads the highlights on its next paint, so nothing else needs updating.
	 */
	public void highlightsChanged() {
	}

	public double getShift() {
		return shift;
	}

	public void setShift(double shift) {
		this.shift = shift;
	}

	public List<Color> getNextColors() {
		return nextColors;
	}

	/**
	 * The box in a cell; its colour is EMPTY when the cell is free.
	 */
	public Box getBox(int col, int row) {
		return boxes[col][row];
	}

	public Collection<Spot> getMarkers() {
		return markers;
	}

	public void setMarkers(Collection<Spot> markers) {
		this.markers = markers;
	}

	/**
	 * The colour of the box about to be thrown.
	 */
	public Color getMarkerColor() {
		return nextColors.get(0);
	}

	public Turn getTurn() {
		return turn;
	}

	public void setTurn(Turn turn) {
		this.turn = turn;
	}

	public Integer getMoveCount() {
		return moveCount;
	}

	public void setMoveCount(Integer moveCount) {
		this.moveCount = moveCount;
	}

	/**
	 * Score per player, in seat order.
	 */
	public List<Integer> getScores() {
		return scores;
	}

	public void load(GameSnapshot snapshot) {
		turn = snapshot.getTurn();
		moveCount = snapshot.getMoveCount();
		clear();
		for (Box box : snapshot.getBoxes())
			boxes[box.getPosition().getX()][box.getPosition().getY()].setColor(box.getColor());
		nextColors.clear();
		nextColors.addAll(snapshot.getColors());
		scores.clear();
		scores.addAll(snapshot.getRows());
		movingBoxes = null;
		highlights.clear();
		shift = 0;
	}

	/**
	 * The state as sent to the server: only the occupied cells, and no clocks.
	 */
	public GameSnapshot save() {
		Collection<Box> occupied = new ArrayList<Box>();
		for (Box[] column : boxes)
			for (Box box : column)
				if (box.getColor() != Color.EMPTY)
					occupied.add(new Box(box.getPosition(), box.getColor()));
		return new GameSnapshot(turn, moveCount, occupied, new ArrayList<Color>(nextColors),
				new ArrayList<Integer>(scores), null);
	}
}
