package com.wellevel.shared.game.variants.boxes.animation;

import com.wellevel.boxes.animation.BoxesAnimator;
import com.wellevel.boxes.animation.BoxesRenderer;
import com.wellevel.boxes.animation.BoxesView;
import com.wellevel.boxes.animation.MovingBox;
import com.wellevel.boxes.model.Box;
import com.wellevel.boxes.model.GameSnapshot;
import com.wellevel.boxes.model.Messages;
import com.wellevel.boxes.model.Spot;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.component.UiComponent;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.games.board.boxes.animation.BoxesState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * The boxes engine. A move throws the first of the next colours into the spot's column, where it
 * falls onto the highest box (or the floor). Every group of three or more boxes of one colour
 * touching side by side then explodes and scores one point per box for the mover; the boxes
 * above fall into the gaps, which may explode further groups. Finally the next colours shift
 * along, a new colour joins the end of the row and the turn passes to the other player.
 */
public final class DefaultBoxesBoard implements BoxesBoard, BoxesView, BoxesAnimator.AnimationListener,
		ClientCore.MouseListener {

	private static final double CELL = 50.0;

	private static final int GROUP_SIZE = 3;

	private final BoxesState state;

	private final BoxesRenderer renderer;

	private final BoxesAnimator animator;

	private final Vector<ButtonLabel.Callback> pending;

	private ImageFitControl view;

	private SpotListener spotListener;

	private StateListener stateListener;

	private List<String> names;

	private Integer level;

	private Boolean enabled;

	public DefaultBoxesBoard(ClientCore core, Tracker tracker) {
		state = new BoxesState();
		renderer = new BoxesRenderer(core, this, state);
		animator = new BoxesAnimator(core, tracker, this, state, this);
		pending = new Vector<ButtonLabel.Callback>();
		enabled = false;
	}

	@Override
	public void setLevel(Integer level) {
		this.level = level;
	}

	@Override
	public Double getWidth() {
		return renderer.getWhiteStroke();
	}

	@Override
	public Double getHeight() {
		return renderer.getBlackFill();
	}

	@Override
	public ImageFitControl.ImageListener getPainter() {
		return renderer;
	}

	@Override
	public void setView(ImageFitControl view) {
		this.view = view;
		view.setMouseListener(this);
	}

	/**
	 * Runs the callback now, or after the running animation when one runs.
	 */
	@Override
	public void post(ButtonLabel.Callback callback) {
		if (animator.isRunning())
			pending.add(callback);
		else
			callback.execute();
	}

	@Override
	public void animationFinished() {
		while (pending.size() > 0 && !animator.isRunning()) {
			ButtonLabel.Callback callback = pending.get(0);
			pending.remove(0);
			callback.execute();
		}
	}

	@Override
	public void setState(GameSnapshot snapshot) {
		state.load(snapshot);
	}

	@Override
	public void setPlayerNames(Collection<String> names) {
		this.names = new ArrayList<String>(names);
	}

	@Override
	public String getPlayerName(int i) {
		return (names != null && i < names.size()) ? names.get(i) : null;
	}

	@Override
	public void showSpots(SpotListener listener, Collection<Spot> spots) {
		spotListener = listener;
		state.setMarkers(spots);
	}

	@Override
	public void hideSpots() {
		spotListener = null;
		state.setMarkers(null);
	}

	/**
	 * A tap on a marked cell picks that spot, once.
	 */
	@Override
	public void onMouse(UiComponent source, ClientCore.MouseListener.MouseAction action, Double x, Double y) {
		if (action != ClientCore.MouseListener.MouseAction.BUTTON_DOWN || spotListener == null
				|| state.getMarkers() == null || !Boolean.TRUE.equals(enabled))
			return;
		int col = (int) Math.floor(x * BoxesState.WIDTH / CELL);
		int row = (int) Math.floor(y * BoxesState.HEIGHT / CELL);
		for (Spot spot : state.getMarkers())
			if (spot.getPosition().getX() == col && spot.getPosition().getY() == row) {
				SpotListener listener = spotListener;
				spotListener = null;
				listener.showDialog(spot);
				return;
			}
	}

	@Override
	public void playMove(Spot spot, ImageFitControl view, StateListener listener) {
		this.view = view;
		stateListener = listener;
		int col = spot.getPosition().getX();
		Collection<MovingBox> thrown = new ArrayList<MovingBox>();
		thrown.add(new MovingBox(col * CELL, 0.0, landingRow(col) * CELL, state.getNextColors().get(0)));
		state.getHand().setColumn(col);
		animator.playThrow(view, thrown);
	}

	/**
	 * The free cell right above the highest box of the column.
	 */
	private int landingRow(int col) {
		int row = Messages.ID_MOVE_REQUEST - 1;
		while (row > 0 && state.getBox(col, row).getColor() != BoxesState.Color.EMPTY)
			row--;
		return row;
	}

	@Override
	public void onThrowDone(Collection<MovingBox> boxes) {
		animator.playFall(view, boxes);
	}

	@Override
	public void onFallDone(Collection<MovingBox> boxes) {
		Collection<Box> exploding;
		synchronized (view) {
			for (MovingBox box : boxes)
				state.getBox((int) (box.getX() / CELL), (int) (box.getTargetY() / CELL)).setColor(box.getColor());
			state.setMovingBoxes(null);
			exploding = findGroups();
		}
		if (exploding.isEmpty())
			animator.playShift(view);
		else
			animator.playExplode(view, exploding);
	}

	/**
	 * Every box in a group of at least GROUP_SIZE boxes of one colour joined side by side.
	 */
	private Collection<Box> findGroups() {
		Collection<Box> result = new ArrayList<Box>();
		boolean[][] seen = new boolean[Messages.ID_MOVE_PLAYED][Messages.ID_MOVE_REQUEST];
		for (int col = 0; col < Messages.ID_MOVE_PLAYED; col++)
			for (int row = 0; row < Messages.ID_MOVE_REQUEST; row++) {
				BoxesState.Color color = state.getBox(col, row).getColor();
				if (seen[col][row] || color == BoxesState.Color.EMPTY)
					continue;
				List<Box> group = new ArrayList<Box>();
				collect(col, row, color, seen, group);
				if (group.size() >= GROUP_SIZE)
					result.addAll(group);
			}
		return result;
	}

	private void collect(int col, int row, BoxesState.Color color, boolean[][] seen, List<Box> group) {
		if (col < 0 || row < 0 || col >= Messages.ID_MOVE_PLAYED || row >= Messages.ID_MOVE_REQUEST
				|| seen[col][row] || state.getBox(col, row).getColor() != color)
			return;
		seen[col][row] = true;
		group.add(state.getBox(col, row));
		collect(col - 1, row, color, seen, group);
		collect(col + 1, row, color, seen, group);
		collect(col, row - 1, color, seen, group);
		collect(col, row + 1, color, seen, group);
	}

	@Override
	public void onExplodeDone(Collection<Box> boxes) {
		Collection<MovingBox> falling = new ArrayList<MovingBox>();
		synchronized (view) {
			for (Box box : boxes)
				box.setColor(BoxesState.Color.EMPTY);
			int mover = state.getTurn().ordinal();
			state.getScores().set(mover, state.getScores().get(mover) + boxes.size());
			// boxes left hanging fall down their column onto the boxes below
			for (int col = 0; col < Messages.ID_MOVE_PLAYED; col++) {
				int target = Messages.ID_MOVE_REQUEST - 1;
				for (int row = Messages.ID_MOVE_REQUEST - 1; row >= 0; row--) {
					Box box = state.getBox(col, row);
					if (box.getColor() == BoxesState.Color.EMPTY)
						continue;
					if (row != target) {
						falling.add(new MovingBox(col * CELL, row * CELL, target * CELL, box.getColor()));
						box.setColor(BoxesState.Color.EMPTY);
					}
					target--;
				}
			}
			state.setMovingBoxes(falling);
		}
		if (falling.isEmpty())
			animator.playShift(view);
		else
			animator.playFall(view, falling);
	}

	@Override
	public void onShiftDone() {
		synchronized (view) {
			List<BoxesState.Color> next = state.getNextColors();
			next.remove(0);
			// the same on every client: drawn from the move number, spread over the seeds
			Random random = new Random(state.getMoveCount() * 0x9E3779B97F4A7C15L);
			next.add(BoxesState.Color.values()[1 + random.nextInt(BoxesState.Color.values().length - 1)]);
			state.setMoveCount(state.getMoveCount() + 1);
			state.setTurn(BoxesState.Turn.values()[(state.getTurn().ordinal() + 1) % BoxesState.Turn.values().length]);
		}
		if (stateListener != null)
			stateListener.onGameState(state.save());
	}

	@Override
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Stops any animation and runs what waited for it.
	 */
	@Override
	public void finish() {
		animator.stop();
		animator.finish();
	}
}
