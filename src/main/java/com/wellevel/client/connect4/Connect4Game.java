/*
 * Runs one Connect 4 room on the client: it builds the board control, shows the state and clocks
 * the server sends, and turns a click on an offered square into a move sent through
 * Connect4Controller. Board, drag controller, active player and offered moves live as attributes
 * on the room's form, so each method looks the form up again and does nothing when it is absent. A
 * turn goes startGame, which enables input, then clickCell, which disables it and sends the move,
 * then playMove once the move comes back. describeResult ends play by disabling input and marking
 * the winning squares.
 */
package com.wellevel.client.connect4;

import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.DragController;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.games.connect4.Connect4ClientAuthority;
import com.wellevel.common.protocol.games.connect4.Connect4GameOver;
import com.wellevel.common.protocol.games.connect4.Connect4Record;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public class Connect4Game extends AbstractPlayRoom implements DragController.Callback {
	
	/**
	 * Indexed by player number: player 0 plays red, player 1 yellow.
	 */
	private static final ClientCore.Color[] PLAYER_COLORS = new ClientCore.Color[]{
		ClientCore.Color.RED,
		ClientCore.Color.YELLOW
	};
	
	public Connect4Game(ClientCore gui, SessionController parent, GameFormBase callback, Integer numPlayers, Misc user, String roomName) {
		super(gui, parent, callback, numPlayers, user, roomName);
	}

	@Override
	protected ButtonLabel.AdSection getAdSection() {
		return ButtonLabel.AdSection.CONNECT4;
	}

	@Override
	protected Integer getTimeLimit() {
		return 25;
	}

	@Override
	protected Image getProperties() {
		return gui.getImage("connect4");
	}

	@Override
	protected ClientCore.Color getSeatColor(Integer newActivePlayerNum) {
		return PLAYER_COLORS[newActivePlayerNum];
	}

	@Override
	protected void onFormCreated() {
		getSoundHelper(form).trackScreen("move_pawn");
	}
	
	@Override
	protected ImageFitControl createBoard() {
		
		final BoardState board = new BoardState(gui, PLAYER_COLORS);
		// Stored on the form so later calls can find the board through getBoardState. The key
		// must match the one read there.
		form.getAttributes().put("BOARD", board);
		
		// The control starts at the unscaled board image size and uses the renderer as its paint
		// and scale listener.
		final ImageFitControl panelDra = gui.createImageFitControl(
			ImageFitControl.FitMode.CROP,
			board.getPainter(), board.getWidth(), board.getHeight()
		);
		
		final DragController controller = new DragController();
		// Read back through getDragController under the same key. That lets moves enable or disable
		// board input.
		form.getAttributes().put("BOARD_SEIZURE_HELPER", controller);
		// Maps mouse input onto the columns-by-rows grid and calls clickCell with the chosen cell.
		controller.begin(Connect4ClientAuthority.COLUMNS, Connect4ClientAuthority.ROWS, this);
		panelDra.setMouseListener(controller);
		
		return panelDra;
		
	}
	
	private BoardState getBoardState(Control form) {
		return (BoardState)form.getAttributes().get("BOARD");
	}
	
	private DragController getDragController(Control form) {
		return (DragController)form.getAttributes().get("BOARD_SEIZURE_HELPER");
	}
	
	/**
	 * Loads a full record into the board and repaints, then sets one clock label per entry of the
	 * record's times-left list, numbering players from 0 in list order.
	 */
	public void showDialog(Connect4Record record) {
		Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if(form != null) {
			getBoardState(form).load(record);
			ImageFitControl board = (ImageFitControl)form.getComponent("DRA_GAME");
			board.refresh();
			
			Integer playerNum = 0;
			for(Integer roundsWon : record.getTimesLeft()) {
				updateClockLabel(form, playerNum, roundsWon);
				++playerNum;
			}
		}
	}
	
	/**
	 * The moves go to the board for drawing and to the form's attributes for clickCell to check
	 * against; input is enabled only after both are stored.
	 */
	public void startGame(Integer playerNum, Collection<Square> moves, Integer timeLeft) {
		Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if(form != null) {
			getBoardState(form).setPossibleMoves(moves);
			ImageFitControl board = (ImageFitControl)form.getComponent("DRA_GAME");
			board.refresh();
			
			form.getAttributes().put("PLAYING_PLAYER_NUM", playerNum);
			form.getAttributes().put("POSSIBLE_COORDS", moves);
			
			getDragController(form).setEnabled(true);
			startClock(form, playerNum, timeLeft, true);
			form.clickIfEnabled();
		}
	}
	
	@Override
	public Boolean tryPress(Integer action, Integer ctrl) {
		return false;
	}

	@Override
	public void dragBy(Double dx, Double dy) {
	}

	@Override
	public void setPlacement(Boolean relative, Integer x, Integer y, Integer w, Integer h) {
	}

	/**
	 * A click counts only when it matches an offered square; any other cell is ignored and input
	 * stays on.
	 */
	@Override
	public void clickCell(Integer i, Integer j) {
		
		Collection possibleMoves = (Collection)form.getAttributes().get("POSSIBLE_COORDS");
		boolean decisionMade = false;
		Square choice = null;
		
		for(Square coord : (Collection<Square>)possibleMoves) {
			if(coord.getX().equals(i) && coord.getY().equals(j)) {
				decisionMade = true;
				choice = coord;
				break;
			}
		}
		
		if(decisionMade) {
			Integer playerNum = (Integer)form.getAttributes().get("PLAYING_PLAYER_NUM");
			// Input goes off before sending so another click cannot send a second move; the pawn
			// is drawn only later, when playMove runs.
			getDragController(form).setEnabled(false);
			clearPlayerHighlights();
			stopClock();
			Integer roundTimeLeft = getClockValue(form, playerNum);
			((Connect4Controller)callback).sendMovePlayed(player, roomId, playerNum, choice, roundTimeLeft);
		}
	}
	
	public void playMove(Integer playerNum, Square coord, Integer timeLeft) {
		Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if(form != null){
			ImageFitControl board = (ImageFitControl)form.getComponent("DRA_GAME");
			clearPlayerHighlights();
			stopClock();
			updateClockLabel(form, playerNum, timeLeft);
			getSoundHelper(form).trackEvent("move_pawn");
			// placePawn also removes the possible-move sprites before the repaint.
			getBoardState(form).placePawn(coord, playerNum);
			board.refresh();
		}
	}

	/**
	 * Always returns null, after disabling input and showing the event's winning squares as
	 * highlights.
	 */
	@Override
	protected String describeResult(BoardEvent msg) {
		Control form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if(form != null) {
			Connect4GameOver event = (Connect4GameOver)msg;
			getDragController(form).setEnabled(false);
			
			getBoardState(form).setHighlights(event.getWinningSquares());
			ImageFitControl board = (ImageFitControl)form.getComponent("DRA_GAME");
			board.refresh();
		}
		
		return null;
	}

}
