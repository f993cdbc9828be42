/*
 * Drives one chess board inside a play-room form: it builds the board and its drag controller,
 * turns drag and click gestures into moves picked from the server's list of possible moves, and
 * applies moves and positions sent by the server. Shared state lives in the form's attribute map
 * under keys such as BOARD, BOARD_SEIZURE_HELPER, POSSIBLE_MOVES, CLICK_HALF_MOVES,
 * PLAYING_PLAYER_NUM and PLAYERS_COLORS, so separate instances for the same room id see the same
 * data. A turn starts in onMovesRequested; a drag (tryPress, dragBy, setPlacement) or two
 * clickCell calls then choose a move, after which input is disabled, the clock stopped and the
 * move sent through ChessMessageHandler. Gesture coordinates are matched crosswise: the gesture's
 * x against a square's y and its y against the square's x.
 */
package com.wellevel.client.chess;

import com.wellevel.shared.games.board.chess.BoardDimensions;
import com.wellevel.shared.games.board.chess.GameOverEvent;
import com.wellevel.shared.games.board.chess.GameState;
import com.wellevel.shared.games.board.chess.Move;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.protocol.games.board.model.Square;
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
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;
import java.util.Vector;

public class ChessPlayRoom extends AbstractPlayRoom implements DragController.Callback {
	/**
	 * Set only by createBoard, so it is filled only on the instance that built the board.
	 */
	private ImageFitControl board;
	/**
	 * Moves starting at the pressed square, stored by tryPress and read by setPlacement on the
	 * same instance.
	 */
	private Vector<Move> selectedMoves = null;
	public ChessPlayRoom(ClientCore gui, SessionController session, GameFormBase parentForm, Integer gameKind, Misc owner,
			String roomId) {
		super(gui, session, parentForm, gameKind, owner, roomId);
	}
	@Override
	protected Image getProperties() {
		return gui.getImage("chess");
	}
	@Override
	protected ButtonLabel.AdSection getAdSection() {
		return ButtonLabel.AdSection.CHESS;
	}
	@Override
	protected Integer getTimeLimit() {
		return 0;
	}
	@Override
	protected void onFormCreated() {
		getSoundHelper(form).trackScreen("move_pawn");
	}
	/**
	 * Re-fetches the form into the shared field. Returns null when the form is gone, BLACK until
	 * loadGame has stored PLAYERS_COLORS, and otherwise the color at pageIdx; e.g. sides [WHITE,
	 * BLACK] give BLACK for pageIdx 1.
	 */
	@Override
	protected ClientCore.Color getSeatColor(Integer pageIdx) {
		ClientCore.Color playersColors;
		form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form == null) {
			playersColors = null;
		} else {
			ClientCore.Color[] cPlayersColors = (ClientCore.Color[])form.getAttributes().get("PLAYERS_COLORS");
			if (cPlayersColors != null) {
				playersColors = cPlayersColors[pageIdx];
			} else {
				playersColors = ClientCore.Color.BLACK; //default to black if the colors are not yet received
			}
		}
		return playersColors;
	}
	/**
	 * A null side maps to BLACK; a PieceColor constant other than WHITE or BLACK throws.
	 */
	private ClientCore.Color toPlayerColor(BoardDimensions.PieceColor playerType) {
		if (playerType == null) {
			return ClientCore.Color.BLACK;
		}
		switch (playerType) {
			case WHITE:
				return ClientCore.Color.WHITE;
			case BLACK:
				return ClientCore.Color.BLACK;
			default:
				throw new RuntimeException("unknown player type" + playerType);
		}
	}
	@Override
	protected ImageFitControl createBoard() {
		BoardModel chessBoard = new BoardModel(gui);
		// Stored in the form so later calls on any instance reach it through getBoardModel.
		form.getAttributes().put("BOARD", chessBoard);
		board = gui.createImageFitControl(ImageFitControl.FitMode.CROP, chessBoard.getRenderer(), chessBoard.getWidth(), chessBoard.getHeight());
		DragController dragController = new DragController();
		form.getAttributes().put("BOARD_SEIZURE_HELPER", dragController);
		// The grid uses the shared board width and height, and this object receives the press,
		// drag, drop and click callbacks.
		dragController.begin(BoardDimensions.width, BoardDimensions.height, this);
		board.setMouseListener(dragController);
		return board;
	}
	private BoardModel getBoardModel(Control parentForm) {
		return (BoardModel)parentForm.getAttributes().get("BOARD");
	}
	private DragController getDragController(Control parentForm) {
		return (DragController)parentForm.getAttributes().get("BOARD_SEIZURE_HELPER");
	}
	public void onMovesRequested(Integer playerIdx, Collection<Move> cPossibleMoves, Integer timeToLive) {
		Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form!=null) {
			form.getAttributes().put("PLAYING_PLAYER_NUM", playerIdx);
			BoardModel model = getBoardModel(form);
			// Stores what recordMoves returns, not the raw list, and tryPress and clickCell match
			// gestures against it.
			form.getAttributes().put("POSSIBLE_MOVES", model.recordMoves(cPossibleMoves));
			// Drops any first click left from an earlier turn so it cannot complete a move in this
			// one.
			form.getAttributes().put("CLICK_HALF_MOVES", null);
			getDragController(form).setEnabled(true);
			startClock(form, playerIdx, timeToLive, true);
			form.clickIfEnabled();
		}
	}
	@Override
	public Boolean tryPress(Integer pressedX, Integer pressedY) {
		System.out.println("onDragStart");
		Collection<Move> pm = (Collection<Move>)form.getAttributes().get("POSSIBLE_MOVES");
		Vector<Move> mySelectedMoves = new Vector<Move>();
		for (Move m : pm) {
			Square s = m.getFrom().getSquare();
			if (s.getY().equals(pressedX) && s.getX().equals(pressedY))
				mySelectedMoves.add(m);
		}
		Boolean tagHi = mySelectedMoves.size() > 0;
		if (tagHi) {
			Vector<Move> halves = (Vector<Move>)form.getAttributes().get("CLICK_HALF_MOVES");
			// A pending click selection is cleared so drag and click never hold a selection at
			// once.
			if (halves!=null)
				clearClickSelection();
			BoardModel model = getBoardModel(form);
			model.setDraggedSquare(mySelectedMoves.get(0).getFrom().getSquare());
			// Offsets reset to zero so the piece is drawn on its own square until dragBy moves it.
			model.setOffsetX(0.0d);
			model.setOffsetY(0.0d);
			selectedMoves = mySelectedMoves;
		}
		return tagHi;
	}
	@Override
	public void dragBy(Double dx, Double dy) {
		BoardModel model = getBoardModel(form);
		model.setOffsetX(dx);
		model.setOffsetY(dy);
		board.refresh();
	}
	@Override
	public void setPlacement(Boolean successful, Integer pressedX, Integer pressedY, Integer releasedX, Integer releasedY) {
		System.out.println("onDrop");
		BoardModel model = getBoardModel(form);
		Boolean moved = false;
		if (successful!=null) {
			for (Move m : selectedMoves) {
				Integer y = m.getTo().getSquare().getY();
				if (m.getTo().getSquare().getX().equals(releasedY) && y.equals(releasedX)) {
					// The clock is stopped before getClockValue reads the time that is sent with
					// the move.
					getDragController(form).setEnabled(false);
					clearPlayerHighlights();
					stopClock();
					model.setDraggedSquare((Square)null);
					Integer playerNum = (Integer)form.getAttributes().get("PLAYING_PLAYER_NUM");
					Integer millisecondsLeft = getClockValue(form, playerNum);
					// The value sent is what recordMove returns, not the candidate move itself.
					Move move = model.recordMove(m);
					((ChessMessageHandler)callback).sendMovePlayed(player, roomId, playerNum, move, millisecondsLeft);
					moved = true;
					break;
				}
			}
		}
		// With no matching target the piece snaps back to its square, and dragging stays enabled
		// for another try.
		if (!moved) {
			model.setDraggedSquare((Square)null);
			board.refresh();
		}
	}
	@Override
	public void clickCell(Integer clickedX, Integer clickedY) {
		System.out.println("onClick");
		Collection<Move> pm = (Collection<Move>)form.getAttributes().get("POSSIBLE_MOVES");
		Vector<Move> halves = (Vector<Move>)form.getAttributes().get("CLICK_HALF_MOVES");
		BoardModel model = getBoardModel(form);
		if (halves!=null) {
			// Every stored half move starts on the same square, since they are collected from one
			// clicked cell, so the first element stands for all.
			Move firstHalfMove = halves.firstElement();
			Integer px = firstHalfMove.getFrom().getSquare().getX(); 
			Integer py = firstHalfMove.getFrom().getSquare().getY();
			if (px.equals(clickedY) && py.equals(clickedX)) {
				clearClickSelection();
				return;
			}
		}
		Vector<Move> mySelectedMoves = new Vector<Move>();
		for (Move m : pm) {
			Square s = m.getFrom().getSquare();
			if (s.getY().equals(clickedX) && s.getX().equals(clickedY))
				mySelectedMoves.add(m);
		}
		Boolean tagHi = mySelectedMoves.size() > 0;
		// Clicking a different movable piece replaces the selection rather than being taken as a
		// destination.
		if (tagHi) {
			model.setSelectedSquare(mySelectedMoves.get(0).getFrom().getSquare());
			board.refresh();
			form.getAttributes().put("CLICK_HALF_MOVES", mySelectedMoves);
		} 
		// A destination is only sought when the click did not select a piece and a first click is
		// pending.
		if (!tagHi && halves!=null) {
			for (Move m : halves) {
				Integer y = m.getTo().getSquare().getY();
				if (m.getTo().getSquare().getX().equals(clickedY) && y.equals(clickedX)) {
					getDragController(form).setEnabled(false);
					clearPlayerHighlights();
					stopClock();
					clearClickSelection();
					Integer playerNum = (Integer)form.getAttributes().get("PLAYING_PLAYER_NUM");
					Integer millisecondsLeft = getClockValue(form, playerNum);
					Move move = model.recordMove(m);
					((ChessMessageHandler)callback).sendMovePlayed(player, roomId, playerNum, move, millisecondsLeft);
					break;
				}
			}
		}
	}
	/**
	 * Does nothing when no first click is pending.
	 */
	private void clearClickSelection() {
		Vector<Move> halves = (Vector<Move>)form.getAttributes().get("CLICK_HALF_MOVES");
		if (halves!=null) {
			BoardModel model = getBoardModel(form);
			model.setSelectedSquare(null);
			board.refresh();
			form.getAttributes().put("CLICK_HALF_MOVES", null);
		}
	}
	public void playMove(Integer playerNum, Move move, Integer millisecondsLeft) {
		form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form!=null) {
			// Uses the form's DRA_GAME control instead of the board field, so it also works on an
			// instance that never ran createBoard.
			ImageFitControl dra = (ImageFitControl)form.getComponent("DRA_GAME");
			clearPlayerHighlights();
			stopClock();
			updateClockLabel(form, playerNum, millisecondsLeft);
			getSoundHelper(form).trackEvent("move_pawn");
			BoardModel model = getBoardModel(form);
			model.applyMove(move);
			dra.refresh();
		}
	}
	@Override
	protected String describeResult(BoardEvent evt) {
		String desc = null;
		Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form!=null) {
			getDragController(form).setEnabled(false);
			GameOverEvent gameOver = (GameOverEvent)evt;
			if (gameOver.getReason()!=null) {
				switch (gameOver.getReason()) {
					case MATE_WHITE_WIN:
					case MATE_BLACK_WIN:
						desc = Translations.translate("FRM_CHESS:CHECKMATE");
						break;
					case STALEMATE:
						desc = Translations.translate("FRM_CHESS:STALEMATE");
						break;
					case NOT_ENOUGH_MATERIAL:
						desc = Translations.translate("FRM_CHESS:NOT_ENOUGH_MATERIAL");
						break;
					case THREE_REPETITIONS:
						desc = Translations.translate("FRM_CHESS:THREE_REPETITIONS");
						break;
					default: //not one of the above
						throw new RuntimeException("no valid reason to end chess game");
				}
			}
		}
		return desc;
	}
	/**
	 * Stores the flag on the form and flips the model so later drawing uses the new orientation.
	 */
	public void setCoordsFlipped(Boolean isFlipped) {
		Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form!=null) {
			form.getAttributes().put("COORDS_FLIPPED", isFlipped);
			getBoardModel(form).setFlipped(isFlipped);
		}
	}
	public void loadGame(GameState gs) {
		form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form!=null) {
			getBoardModel(form).setPosition(gs);
			ImageFitControl dra = (ImageFitControl)form.getComponent("DRA_GAME");
			dra.refresh();
			// Seat clocks are numbered from 0 in the order getSeats returns them.
			Integer playerNum = 0;
			for (Integer millisecondsLeft : gs.getSeats()) {
				updateClockLabel(form, playerNum, millisecondsLeft);
				playerNum += 1;
			}
			// Side order gives seat colors: sides [BLACK, WHITE] make seat 0 BLACK and seat 1
			// WHITE, and the stored array is what getSeatColor later reads.
			ClientCore.Color[] colors = new ClientCore.Color[gs.getPlayerSides().size()];
			Integer idx = 0;
			for (BoardDimensions.PieceColor playerType : gs.getPlayerSides()) {
				colors[idx] = toPlayerColor(playerType);
				setPlayerColor(idx, colors[idx]);
				idx += 1;
			}
			form.getAttributes().put("PLAYERS_COLORS", colors);
		}
	}
}
