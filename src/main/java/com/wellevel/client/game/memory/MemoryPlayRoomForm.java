/*
 * Play-room window for the memory game. createBoard builds a MemoryBoard view wired to a
 * DragController, whose cell clicks arrive in clickCell and go to the server through
 * MemoryGameForm.sendMovePlayed. The board, the drag controller and this client's seat are kept in
 * the window's attribute map. Because of that, a fresh instance for the same room id reaches the
 * same state through gui.getComponent. Server events arrive through onBoardState, startGame,
 * applyMoveResult and describeResult.
 */
package com.wellevel.client.game.memory;

import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.memory.MemoryBoardState;
import com.wellevel.common.protocol.games.memory.MemoryRules;
import com.wellevel.common.protocol.game.othello.ScoreEvent;
import com.wellevel.common.protocol.games.memory.MemoryMove;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.DragController;
import com.wellevel.client.game.base.GameFormBase;

import java.util.Iterator;

public class MemoryPlayRoomForm extends AbstractPlayRoom implements DragController.Callback {

	/**
	 * Indexed by seat number, so only seats 0 and 1 have a colour.
	 */
	private static final ClientCore.Color[] PIECE_COLORS = new ClientCore.Color[] {ClientCore.Color.RED, ClientCore.Color.YELLOW};

	@Override
	protected AdSection getAdSection() { return AdSection.MEMORY; }
	
	@Override
	protected Integer getTimeLimit() { return 0; }
	
	@Override
	protected Image getProperties() { return gui.getImage("memory"); }

	@Override
	protected ClientCore.Color getSeatColor(Integer pageNum) { return PIECE_COLORS[pageNum]; }

	public MemoryPlayRoomForm(ClientCore gui, SessionController client, GameFormBase controller, Integer seatCount, Misc c, String roomId) {
		super(gui, client, controller, seatCount, c, roomId);
	}
	
	@Override
	protected void onFormCreated() {
		// Registers the three sounds that applyMoveResult later plays with trackEvent.
		getSoundHelper(form).trackScreen("half_move");
		getSoundHelper(form).trackScreen("move_correct");
		getSoundHelper(form).trackScreen("move_error");
	}

	@Override
	protected ImageFitControl createBoard() {
		MemoryBoard board = new MemoryBoard(gui, PIECE_COLORS);
		// Stored on the window so other instances for this room can find the board.
		form.getAttributes().put("BOARD",board);
		ImageFitControl boardView = gui.createImageFitControl(ImageFitControl.FitMode.CROP, board.getColorSource(), board.getCellWidth(), board.getCellHeight());
		board.setView(boardView);
		DragController dragController = new DragController();
		form.getAttributes().put("BOARD_SEIZURE_HELPER",dragController);
		// Sized to the grid; clicks come back to this object through the Callback methods.
		dragController.begin(MemoryRules.WIDTH, MemoryRules.HEIGHT, this);
		boardView.setMouseListener(dragController);
		return boardView;
	}
	
	private MemoryBoard getBoard(Control form) { return (MemoryBoard) form.getAttributes().get("BOARD"); }
	private DragController getDragController(Control form) { return (DragController) form.getAttributes().get("BOARD_SEIZURE_HELPER"); }
	
	private void stopBoardAnimation(Control form) { getBoard(form).stopAnimation(); }

	public void onBoardState(MemoryBoardState state) {
		Control form = gui.getComponent("FORM_PLAY_ROOM#"+roomId);
		if (form != null) {
			MemoryBoard board = getBoard(form);
			board.setBoardState(state);
			ImageFitControl boardView = (ImageFitControl) form.getComponent("DRA_GAME");
			boardView.refresh();
			// Clock times are applied in order to seats 0, 1, and so on.
			Integer playerNum = 0;
			for (Integer timeLeft : state.getClockTimes()) {
				updateClockLabel(form, playerNum, timeLeft);
				playerNum++;
			}
		}
	}
	
	public void startGame(Integer opponentColor, Integer playTime) {
		Control form = gui.getComponent("FORM_PLAY_ROOM#"+roomId);
		if (form != null) {
			// Records which seat this client plays; clickCell and applyMoveResult read it back.
			form.getAttributes().put("PLAYING_PLAYER_NUM",opponentColor);
			getDragController(form).setEnabled(true);
			// True means the next click is the first of a pair: that click only disables input,
			// and the second click also stops the animation, highlights and clock.
			getBoard(form).setAnimating(true);
			startClock(form, opponentColor, playTime, true);
			form.clickIfEnabled();
		}
	}

	/**
	 * Drag gestures are ignored; only cell clicks matter.
	 */
	@Override public Boolean tryPress(Integer x, Integer y) { return false; }
	@Override public void dragBy(Double x, Double y) {}
	@Override public void setPlacement(Boolean vertical, Integer frameNum, Integer a, Integer b, Integer c) {}
	
	@Override
	public void clickCell(Integer x, Integer y) {
		// Uses the inherited form field rather than looking the window up by room id.
		MemoryBoard board = getBoard(form);
		
		if (board != null && getDragController(form).getEnabled()) {
			// Only a face-down cell starts a move, and clicking a lit cell does nothing.
			Boolean turnIsChanging = !board.isCellLit(x, y);
			
			Integer opponentColor = (Integer)form.getAttributes().get("PLAYING_PLAYER_NUM");
			if (turnIsChanging) {
				if (!board.isAnimating()) {
					stopBoardAnimation(form);
					getDragController(form).setEnabled(false);
					clearPlayerHighlights();
					stopClock();
				}
				else getDragController(form).setEnabled(false);
				
				board.setAnimating(false);
				// This player's remaining clock time is sent with the move.
				Integer timeRemaining = getClockValue(form, opponentColor);
				Square cell = new Square(x,y);
				// The callback must be a MemoryGameForm, or this cast throws.
				MemoryGameForm controller2 = (MemoryGameForm) callback;
				controller2.sendMovePlayed(player, roomId, opponentColor, cell, timeRemaining);
			}
		}
	}

	public void applyMoveResult(Integer seatNum, MemoryMove moveInfo, Integer timeRemaining) {
		Control form = gui.getComponent("FORM_PLAY_ROOM#"+roomId);
		if (form != null) {
			ImageFitControl boardView = (ImageFitControl) form.getComponent("DRA_GAME");
			
			stopBoardAnimation(form);
			// A full move ends the turn and sets the mover's clock label. A half move re-enables
			// clicking only when the mover is this client's seat.
			if (!moveInfo.isHalfMove()) {
				clearPlayerHighlights();
				stopClock();
				updateClockLabel(form, seatNum, timeRemaining);
			}
			else {
				Integer playerConfig = (Integer) form.getAttributes().get("PLAYING_PLAYER_NUM");
				if (playerConfig != null && playerConfig.equals(seatNum))
					getDragController(form).setEnabled(true); // only player can turn on dragging
			}
			// A half move plays half_move. A full move with no flip-back cells plays move_correct,
			// and one with flip-back cells plays move_error.
			String sound = (moveInfo.isHalfMove() ? "half_move" : (moveInfo.getFlipBackCells() == null ? "move_correct" : "move_error"));
			getSoundHelper(form).trackEvent(sound);
			// Any earlier flip-back was already flushed by stopBoardAnimation above.
			getBoard(form).applyMove(moveInfo, seatNum);
			boardView.refresh();
		}
	}
	
	@Override
	protected String describeResult(BoardEvent boardEvent) {
		String quit_terms = null;
		Control form = gui.getComponent("FORM_PLAY_ROOM#"+roomId);
		if (form != null) {
			stopBoardAnimation(form);
			form.getAttributes().put("PLAYING_PLAYER_NUM",null);
			getDragController(form).setEnabled(false);
			// The first two scores fill %1 and %2; fewer than two throws NoSuchElementException,
			// and a missing window or null scores yields null.
			ScoreEvent lost_info = (ScoreEvent)boardEvent;
			if (lost_info.getScores() != null) {
				Iterator<Integer> pair = lost_info.getScores().iterator();
				Integer winScore = pair.next();
				Integer lossScore = pair.next();
				quit_terms = Translations.translate("FRM_MEMORY:SCORE");
				quit_terms = quit_terms.replace("%1", winScore.toString());
				quit_terms = quit_terms.replace("%2", lossScore.toString());
			}
		}
		return quit_terms;
	}
}
