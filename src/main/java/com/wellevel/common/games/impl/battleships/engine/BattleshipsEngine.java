package com.wellevel.common.games.impl.battleships.engine;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.Painter;
import com.wellevel.client.chat.Tracker;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.game.base.DragController;
import com.wellevel.common.games.impl.battleships.Move;
import com.wellevel.common.games.impl.battleships.Moves;
import com.wellevel.common.protocol.games.board.model.Square;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * The Battleships game of one play room. Two 10 × 10 grids side by side, one empty column apart:
 * the left one is the fleet of the seat drawn as own, the right one the other seat's, where the
 * shots are aimed. The player first places the fleet on the left grid (a click on free water puts
 * the next ship there, across if it fits, else down; a click on the bow of a placed ship turns it,
 * on another part takes it back) and sends it with a click on the right grid. Later each turn is
 * one click on an untried square of the right grid. The server forwards each shot to the
 * defender, whose engine resolves it against its fleet and sends the outcome back.
 */
public class BattleshipsEngine implements GameEngine, DragController.Callback {

	private static final int SIZE = 10;
	private static final double CELL = 30.0;
	private static final int TARGET_COLUMN = SIZE + 1;
	private static final int SEATS = 2;
	/**
	 * The fleet, in the order the ships are placed and sent.
	 */
	private static final int[] SHIP_LENGTHS = new int[] { 5, 4, 3, 3, 2 };
	private static final int ANIMATION_MS = 600;

	private enum Mark {
		PENDING, MISS, HIT, SUNK
	}

	private Tracker sounds;
	private ImageFitControl image;
	private DragController input;
	private MoveListener listener;
	private Boolean enabled;
	private Integer player;
	private Integer seat;
	/**
	 * Per seat and square: number of the ship there plus one, 0 for water.
	 */
	private int[][][] fleets;
	private boolean[] fleetPlaced;
	/**
	 * Per seat and square: the shot received there, null when none.
	 */
	private Mark[][][] marks;
	private Square[] bows;
	private boolean[] vertical;
	private Square selection;
	private Square splash;
	private int splashSeat;
	private Thread animation;
	private Vector<Runnable> pending;
	private boolean draining;

	public BattleshipsEngine(ClientCore gui, Tracker sounds) {
		this.sounds = sounds;
		this.enabled = false;
		this.player = 0;
		this.pending = new Vector<Runnable>();
		this.input = new DragController();
		this.input.begin(TARGET_COLUMN + SIZE, SIZE, this);
		reset();
	}

	private void reset() {
		fleets = new int[SEATS][SIZE][SIZE];
		fleetPlaced = new boolean[SEATS];
		marks = new Mark[SEATS][SIZE][SIZE];
		bows = new Square[SHIP_LENGTHS.length];
		vertical = new boolean[SHIP_LENGTHS.length];
		selection = null;
	}

	@Override
	public void setPlayer(Integer player) {
		this.player = player;
		refresh();
	}

	@Override
	public void setSeat(Integer seat) {
		this.seat = seat;
		if (seat != null) {
			this.player = seat;
		}
		refresh();
	}

	@Override
	public Double getWidth() {
		return (TARGET_COLUMN + SIZE) * CELL;
	}

	@Override
	public Double getHeight() {
		return SIZE * CELL;
	}

	@Override
	public void setImage(ImageFitControl image) {
		this.image = image;
		image.setMouseListener(input);
	}

	private void refresh() {
		if (image != null) {
			image.refresh();
		}
	}

	@Override
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			listener = null;
		}
		input.setEnabled(enabled && listener != null);
	}

	@Override
	public void setListener(MoveListener listener) {
		this.listener = listener;
		input.setEnabled(enabled && listener != null);
	}

	@Override
	public void clearBoard() {
		selection = null;
		refresh();
	}

	@Override
	public void setMoves(Moves moves) {
		reset();
		for (Move move : moves.getMoves()) {
			record(move);
		}
		refresh();
	}

	@Override
	public void applyMove(Move move, ImageFitControl image, MovesListener listener) {
		if (listener != null) {
			move = resolve(move);
		}
		Square fired = firedSquare(move);
		if (record(move)) {
			animate(move, fired);
		}
		image.refresh();
		if (listener != null) {
			Collection<Move> results = new Vector<Move>();
			results.add(move);
			listener.forwardMoves(new Moves(null, results));
		}
	}

	/**
	 * Puts the move on the grids. Returns false when they already showed it.
	 */
	private boolean record(Move move) {
		boolean changed = false;
		if (move.getType() == Move.Type.PLACE) {
			if (move.getSquares() != null && !move.getSquares().isEmpty()) {
				int[][] fleet = new int[SIZE][SIZE];
				Iterator<Square> squares = move.getSquares().iterator();
				for (int ship = 0; ship < SHIP_LENGTHS.length; ship++) {
					for (int part = 0; part < SHIP_LENGTHS[ship]; part++) {
						Square square = squares.next();
						fleet[square.getX()][square.getY()] = ship + 1;
					}
				}
				fleets[move.getPlayer()] = fleet;
				fleetPlaced[move.getPlayer()] = true;
				changed = true;
			}
		} else {
			Mark[][] grid = marks[SEATS - 1 - move.getPlayer()];
			for (Square square : move.getSquares()) {
				Mark mark = grid[square.getX()][square.getY()];
				Mark next;
				if (move.getOutcome() == null) {
					next = (mark == null) ? Mark.PENDING : mark;
				} else if (move.getOutcome() == Move.Outcome.MISS) {
					next = Mark.MISS;
				} else if (move.getOutcome() == Move.Outcome.HIT) {
					next = Mark.HIT;
				} else {
					next = Mark.SUNK;
				}
				if (next != mark) {
					grid[square.getX()][square.getY()] = next;
					changed = true;
				}
			}
		}
		return changed;
	}

	/**
	 * Outcome of a shot at the own fleet: the shot square for a miss or a hit, the whole ship
	 * when it sinks.
	 */
	private Move resolve(Move shot) {
		int defender = SEATS - 1 - shot.getPlayer();
		Square target = shot.getSquares().iterator().next();
		int ship = fleets[defender][target.getX()][target.getY()];
		if (ship == 0) {
			return new Move(Move.Type.SHOT, shot.getPlayer(), shot.getSquares(), Move.Outcome.MISS);
		}
		Collection<Square> shipSquares = new Vector<Square>();
		boolean shipAfloat = false;
		boolean fleetAfloat = false;
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				int here = fleets[defender][x][y];
				if (here == 0) {
					continue;
				}
				boolean afloat = !(x == target.getX() && y == target.getY()) && marks[defender][x][y] != Mark.HIT && marks[defender][x][y] != Mark.SUNK;
				if (here == ship) {
					shipSquares.add(new Square(x, y));
					shipAfloat |= afloat;
				} else {
					fleetAfloat |= afloat;
				}
			}
		}
		if (shipAfloat) {
			return new Move(Move.Type.SHOT, shot.getPlayer(), shot.getSquares(), Move.Outcome.HIT);
		}
		return new Move(Move.Type.SHOT, shot.getPlayer(), shipSquares, fleetAfloat ? Move.Outcome.SUNK : Move.Outcome.FLEET_SUNK);
	}

	private void animate(Move move, Square fired) {
		if (move.getType() == Move.Type.SHOT && move.getOutcome() != null) {
			sounds.trackEvent(move.getOutcome() == Move.Outcome.MISS ? "battleships_water" : "battleships_boat");
			startAnimation(fired, SEATS - 1 - move.getPlayer());
		}
	}

	/**
	 * The square a shot was aimed at: among its squares, the one not yet hit before it is recorded.
	 */
	private Square firedSquare(Move move) {
		if (move.getType() != Move.Type.SHOT) {
			return null;
		}
		Mark[][] grid = marks[SEATS - 1 - move.getPlayer()];
		for (Square square : move.getSquares()) {
			Mark mark = grid[square.getX()][square.getY()];
			if (mark != Mark.HIT && mark != Mark.SUNK) {
				return square;
			}
		}
		return move.getSquares().iterator().next();
	}

	/**
	 * A ring over the square that was hit, for ANIMATION_MS; callbacks given to whenReady wait
	 * meanwhile.
	 */
	private synchronized void startAnimation(Square square, int owner) {
		if (animation != null) {
			animation.interrupt();
		}
		splash = square;
		splashSeat = owner;
		animation = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(ANIMATION_MS);
				} catch (InterruptedException e) {
					return;
				}
				endAnimation(Thread.currentThread());
			}
		}, "BattleshipsEngineAnim");
		animation.start();
	}

	private void endAnimation(Thread finished) {
		synchronized (this) {
			if (finished != animation) {
				return;
			}
			animation = null;
			splash = null;
			if (draining) {
				refresh();
				return;
			}
			draining = true;
		}
		refresh();
		drain();
	}

	@Override
	public void stop() {
		Thread running;
		synchronized (this) {
			running = animation;
		}
		if (running != null) {
			running.interrupt();
			endAnimation(running);
		}
	}

	@Override
	public void whenReady(Runnable callback) {
		synchronized (this) {
			pending.add(callback);
			if (animation != null || draining) {
				return;
			}
			draining = true;
		}
		drain();
	}

	/**
	 * Runs the waiting callbacks one after the other until none is left or one starts an
	 * animation.
	 */
	private void drain() {
		while (true) {
			Runnable next;
			synchronized (this) {
				if (animation != null || pending.isEmpty()) {
					draining = false;
					return;
				}
				next = pending.remove(0);
			}
			next.run();
		}
	}

	@Override
	public Boolean tryPress(Integer column, Integer row) {
		return false;
	}

	@Override
	public void setPlacement(Boolean armed, Integer fromColumn, Integer fromRow, Integer toColumn, Integer toRow) {
	}

	@Override
	public void dragBy(Double deltaX, Double deltaY) {
	}

	@Override
	public void clickCell(Integer column, Integer row) {
		if (listener == null || seat == null || row < 0 || row >= SIZE) {
			return;
		}
		boolean onTarget = column >= TARGET_COLUMN && column < TARGET_COLUMN + SIZE;
		if (!fleetPlaced[seat]) {
			if (column >= 0 && column < SIZE) {
				placeAt(column, row);
				refresh();
			} else if (onTarget && isFleetComplete()) {
				Collection<Square> squares = new Vector<Square>();
				for (int ship = 0; ship < SHIP_LENGTHS.length; ship++) {
					squares.addAll(shipSquares(ship));
				}
				fleetPlaced[seat] = true;
				handOver(new Move(Move.Type.PLACE, seat, squares, null));
			}
		} else if (onTarget && marks[SEATS - 1 - seat][column - TARGET_COLUMN][row] == null) {
			selection = new Square(column - TARGET_COLUMN, row);
			Collection<Square> squares = new Vector<Square>();
			squares.add(selection);
			handOver(new Move(Move.Type.SHOT, seat, squares, null));
		}
	}

	/**
	 * One move per request: input stops until the next setListener.
	 */
	private void handOver(Move move) {
		MoveListener taker = listener;
		listener = null;
		input.setEnabled(false);
		refresh();
		taker.showDialog(move);
	}

	private void placeAt(int x, int y) {
		int ship = fleets[seat][x][y] - 1;
		if (ship >= 0) {
			if (bows[ship].getX() == x && bows[ship].getY() == y) {
				vertical[ship] = !vertical[ship];
				if (!fits(ship)) {
					vertical[ship] = !vertical[ship];
				}
			} else {
				bows[ship] = null;
			}
		} else {
			int next = 0;
			while (next < SHIP_LENGTHS.length && bows[next] != null) {
				next++;
			}
			if (next == SHIP_LENGTHS.length) {
				return;
			}
			bows[next] = new Square(x, y);
			vertical[next] = false;
			if (!fits(next)) {
				vertical[next] = true;
				if (!fits(next)) {
					bows[next] = null;
				}
			}
		}
		int[][] fleet = new int[SIZE][SIZE];
		for (int placed = 0; placed < SHIP_LENGTHS.length; placed++) {
			if (bows[placed] != null) {
				for (Square square : shipSquares(placed)) {
					fleet[square.getX()][square.getY()] = placed + 1;
				}
			}
		}
		fleets[seat] = fleet;
	}

	private Collection<Square> shipSquares(int ship) {
		Collection<Square> squares = new Vector<Square>();
		for (int part = 0; part < SHIP_LENGTHS[ship]; part++) {
			squares.add(vertical[ship] ? new Square(bows[ship].getX(), bows[ship].getY() + part) : new Square(bows[ship].getX() + part, bows[ship].getY()));
		}
		return squares;
	}

	/**
	 * Inside the grid and on water or on the ship itself.
	 */
	private boolean fits(int ship) {
		for (Square square : shipSquares(ship)) {
			if (square.getX() >= SIZE || square.getY() >= SIZE) {
				return false;
			}
			int here = fleets[seat][square.getX()][square.getY()];
			if (here != 0 && here != ship + 1) {
				return false;
			}
		}
		return true;
	}

	private boolean isFleetComplete() {
		for (Square bow : bows) {
			if (bow == null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onScale(double scaleX, double scaleY) {
	}

	@Override
	public void onPaint(Painter painter) {
		drawGrid(painter, 0, player);
		drawGrid(painter, TARGET_COLUMN, SEATS - 1 - player);
	}

	private void drawGrid(Painter painter, int column, int owner) {
		double left = column * CELL;
		painter.setColor(Color.BLUE);
		painter.fillRect(left, 0.0, left + SIZE * CELL, SIZE * CELL);
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				double x0 = left + x * CELL;
				double y0 = y * CELL;
				if (fleets[owner][x][y] != 0) {
					painter.setColor(Color.GRAY);
					painter.fillRect(x0 + 2.0, y0 + 2.0, x0 + CELL - 2.0, y0 + CELL - 2.0);
				}
				Mark mark = marks[owner][x][y];
				if (mark == Mark.PENDING) {
					painter.setColor(Color.WHITE);
					painter.drawPoint(x0 + CELL / 2.0, y0 + CELL / 2.0, CELL / 4.0);
				} else if (mark == Mark.MISS) {
					painter.setColor(Color.WHITE);
					painter.fillCircle(x0 + CELL / 2.0, y0 + CELL / 2.0, CELL / 6.0);
				} else if (mark == Mark.HIT) {
					painter.setColor(Color.RED);
					painter.fillCircle(x0 + CELL / 2.0, y0 + CELL / 2.0, CELL / 3.0);
				} else if (mark == Mark.SUNK) {
					painter.setColor(Color.RED);
					painter.fillRect(x0 + 2.0, y0 + 2.0, x0 + CELL - 2.0, y0 + CELL - 2.0);
				}
			}
		}
		painter.setColor(Color.LIGHT_GRAY);
		painter.setLineWidth(1.0);
		for (int line = 0; line <= SIZE; line++) {
			painter.drawLine(left + line * CELL, 0.0, left + line * CELL, SIZE * CELL);
			painter.drawLine(left, line * CELL, left + SIZE * CELL, line * CELL);
		}
		if (selection != null && column == TARGET_COLUMN) {
			painter.setColor(Color.YELLOW);
			painter.setLineWidth(3.0);
			painter.strokeRect(left + selection.getX() * CELL, selection.getY() * CELL, left + (selection.getX() + 1) * CELL, (selection.getY() + 1) * CELL);
		}
		Square ring = splash;
		if (ring != null && splashSeat == owner) {
			painter.setColor(Color.WHITE);
			painter.setLineWidth(3.0);
			painter.drawPoint(left + (ring.getX() + 0.5) * CELL, (ring.getY() + 0.5) * CELL, CELL);
		}
	}
}
