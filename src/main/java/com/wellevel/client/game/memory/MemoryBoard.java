/*
 * Client-side grid of WIDTH by HEIGHT memory cells, filled either from a full board state or from
 * a move's changed cells. When a move also carries flip-back cells, a background thread waits
 * PLAY_ANIMATION_MS, then stopAnimation writes those cells into the grid and refreshes the view. A
 * new move or a reset flushes any pending flip-back first. colorSource draws from this grid, and
 * setView must run before a flip-back can complete.
 */
package com.wellevel.client.game.memory;

import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.memory.MemoryBoardState;
import com.wellevel.common.protocol.games.memory.MemoryCell;
import com.wellevel.common.protocol.games.memory.MemoryRules;
import com.wellevel.common.protocol.games.memory.MemoryMove;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.component.ImageFitControl;

import java.lang.reflect.Array;

public class MemoryBoard {

	//! constants
	private static final int PLAY_ANIMATION_MS = 1000;
	//! variables
	private MemoryCell[][] boardCells;
	/**
	 * Renderer that holds a reference back to this board for drawing.
	 */
	private MemoryClientBoard2 colorSource;
	private ImageFitControl view;
	/**
	 * Move whose flip-back cells are still waiting to be written.
	 */
	private MemoryMove lastMoveResult;
	/**
	 * Null after reset until a caller sets it.
	 */
	private Boolean animating;
	/**
	 * Non-null only while a flip-back is pending; stopAnimation uses it as the marker.
	 */
	private Thread animationThread;
	
    //! methods
    
	public void reset() {
		// Every square gets a fresh cell built from its own coordinates.
		for (int cellX = 0; cellX < MemoryRules.WIDTH; cellX++) {
			for (int cellY = 0; cellY < MemoryRules.HEIGHT; cellY++) {
				boardCells[cellX][cellY] = new MemoryCell(new Square(cellX,cellY), 1, false, null);
			}
		}
		
		animating = null;
		// Ends any pending flip-back thread; if one exists, that move's flip-back cells are
		// written over the fresh cells.
		stopAnimation();
	}
	
	public void setView(ImageFitControl view) { this.view = view; }
	public MemoryBoard(ClientCore gui, ClientCore.Color[] piece_colors) {
    	int[] dimensions = new int[] { MemoryRules.WIDTH, MemoryRules.HEIGHT };
    	// Builds a rectangular array indexed [x][y].
    	boardCells = (MemoryCell[][])Array.newInstance(MemoryCell.class, dimensions);
    	colorSource = new MemoryClientBoard2(gui, this, piece_colors);
    	
    	// No thread exists yet, so stopAnimation inside reset never touches the still-null view.
    	reset();
	}
	
	public ImageFitControl.ImageListener getColorSource() { return colorSource; }
    public Double getCellWidth() { return colorSource.getBoardWidth(); }
    public Double getCellHeight() { return colorSource.getBoardHeight(); }
	
	/**
	 * Reset first so squares missing from the packet revert to defaults; cells are placed by their
	 * own square, and out-of-range coordinates throw.
	 */
	public void setBoardState(MemoryBoardState packet) {
		reset();
        for (MemoryCell input_cell : packet.getCells()) {
			boardCells[input_cell.getSquare().getX()][input_cell.getSquare().getY()] = input_cell;
        }
	}
	
	public void applyMove(MemoryMove move_result, Integer playerNum) {
		// Flushes the previous move's flip-back cells before this move's changed cells overwrite
		// the grid; playerNum is unused.
		stopAnimation();
        for (MemoryCell input_cell : move_result.getChangedCells()) {
			boardCells[input_cell.getSquare().getX()][input_cell.getSquare().getY()] = input_cell;
        }
        if (move_result.getFlipBackCells() != null)
        	startAnimation(move_result);
	}
	
	/**
	 * Reentrant lock: the stopAnimation call inside reuses this monitor.
	 */
	private synchronized void startAnimation(MemoryMove move_result) {
		stopAnimation();
		
		lastMoveResult = move_result;
		animationThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(PLAY_ANIMATION_MS);
					synchronized (MemoryBoard.this) {
						// Only the most recent thread may flush. A thread replaced by a newer
						// start, or already stopped, sees a different or null field and does
						// nothing.
						if (animationThread == Thread.currentThread())
							stopAnimation();
					}
				} catch (InterruptedException e) { }
			}
		}, "MemoryClientBoardThreadAnim");
		animationThread.start();
	}
	
	/**
	 * The null check makes repeated calls harmless; interrupt wakes a sleeping timer, whose
	 * InterruptedException is ignored.
	 */
	public synchronized void stopAnimation() {
		if (animationThread != null) {
			animationThread.interrupt();
			animationThread = null;
			
			// apply the cell states that were held back during the animation
			for (MemoryCell input_cell : lastMoveResult.getFlipBackCells()) {
				boardCells[input_cell.getSquare().getX()][input_cell.getSquare().getY()] = input_cell;
	        }
			view.refresh();
		}
	}

    //! mutators/accessors
    
    public MemoryCell getCell(Integer col, Integer row) { return boardCells[col][row]; }
	public Boolean isCellLit(Integer col, Integer row) {
		MemoryCell cell = boardCells[col][row];
		return cell.isFaceUp();
	}
    
	public Boolean isAnimating() { return animating; }
	public void setAnimating(Boolean flag) { animating = flag; }
}
