/*
 * Drives one Othello play room on screen: it builds the board control, loads a full board state,
 * opens a turn for local input, sends the chosen move and applies moves reported by the server.
 * Per-room state lives in the room dialog's attribute map under string keys (board model, drag
 * helper, players, colors, playing seat and offered moves), so each method first looks the dialog
 * up by roomId. createBoard must run before BOARD or BOARD_SEIZURE_HELPER is read, showDialog
 * supplies the players that getPlayerAt needs, and startTurn supplies the moves that clickCell
 * matches.
 */
package com.wellevel.client.game.othello;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.ClientCore.Color;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.DragController;
import com.wellevel.client.game.base.DragController.Callback;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.common.i18n.Translations;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.protocol.games.board.model.Square;
import com.wellevel.common.protocol.game.othello.OthelloBoardState;
import com.wellevel.common.protocol.game.othello.OthelloMessages;
import com.wellevel.common.protocol.game.othello.OthelloMessages.PlayerType;
import com.wellevel.common.protocol.game.othello.OthelloMove;
import com.wellevel.common.protocol.game.othello.ScoreEvent;
import com.wellevel.common.misc.Misc;

import java.util.Collection;
import java.util.Iterator;

public class OthelloGameForm extends AbstractPlayRoom implements Callback {

	public OthelloGameForm(ClientCore resources, SessionController session, GameFormBase network, Integer minPlayers, Misc site,
			String formName) {
		super(resources, session, network, minPlayers, site, formName);
	}

	@Override
	protected AdSection getAdSection() {
		return AdSection.OTHELLO;
	}

	@Override
	protected Image getProperties() {
		return gui.getImage("othello");
	}

	private OthelloBoardModel getBoardModel(Control dialog) {
		return (OthelloBoardModel)dialog.getAttributes().get("BOARD");
	}

	private DragController getDragController(Control dialog) {
		return ((DragController) dialog.getAttributes().get("BOARD_SEIZURE_HELPER"));
	}

	/**
	 * Finds the seat index in the stored players, in iteration order. It returns null before
	 * showDialog has stored them, and an index past the end throws.
	 */
	@SuppressWarnings("unchecked")
    private PlayerType getPlayerAt(Control dialog, Integer index) {
		Collection<PlayerType> players = (Collection<PlayerType>)dialog.getAttributes().get("OTHELLO_PLAYERS");
		return players != null ? (PlayerType) players.toArray()[index] : null;
	}

	/**
	 * Maps a missing player to black. Any enum value other than BLACK and WHITE throws.
	 */
	private Color toColor(PlayerType player) {
		if (player == null) {
			return Color.BLACK;
		}
		switch (player) {
			case BLACK:
				return Color.BLACK;
			case WHITE:
				return Color.WHITE;
			default:
				throw new RuntimeException("unknown player type" + player);
		}
	}

	public void showDialog(OthelloBoardState state) {
		Control dialog = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (dialog != null) {
			getBoardModel(dialog).setBoardState(state);
			((ImageFitControl) dialog.getComponent("DRA_GAME")).refresh();
			// Seat numbers start at 0 and follow the iteration order of the player ids, and then
			// of the player types.
			Integer playerNum = 0;
			for (Integer id : state.getPlayerIds()) {
				updateClockLabel(dialog, playerNum, id);
    			playerNum += 1;
			}
			// The colors are stored so that getSeatColor can answer for each seat after this call.
			Color[] colors = new Color[state.getPlayers().size()];

			playerNum = 0;
			for(PlayerType player : state.getPlayers()) {
				colors[playerNum] = toColor(player);
				setPlayerColor(playerNum, colors[playerNum]);
				playerNum += 1;
			}
			dialog.getAttributes().put("PLAYERS_COLORS", colors);
			dialog.getAttributes().put("OTHELLO_PLAYERS", state.getPlayers());

		}
	}

	public void startTurn(Integer currentPlayerNum, Collection<OthelloMove> moves, Integer timeLimit) {
		Control dialog = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (dialog != null) {
			// The moves go to the board model for drawing and are also kept under POSSIBLE_MOVES,
			// so clickCell can match against them.
			getBoardModel(dialog).setPossibleMoves(moves, getPlayerAt(dialog, currentPlayerNum));
			((ImageFitControl)dialog.getComponent("DRA_GAME")).refresh();
			dialog.getAttributes().put("PLAYING_PLAYER_NUM", currentPlayerNum);
			dialog.getAttributes().put("POSSIBLE_MOVES", moves);
			getDragController(dialog).setEnabled(true);
			startClock(dialog, currentPlayerNum, timeLimit, true);
			dialog.clickIfEnabled();
		}
	}

	@Override
    protected Color getSeatColor(Integer page) {
		// Assigns the inherited form field as a side effect. It returns null when the room dialog
		// is gone, and black while no colors have been stored yet.
		form = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
		if (form == null) {
			return null;
		}
		Color[] colors = (Color[])form.getAttributes().get("PLAYERS_COLORS");
		return colors != null ? colors[page] : Color.BLACK;
    }

	@Override
    protected void onFormCreated() {
		getSoundHelper(form).trackScreen("move_pawn");
    }

	@Override
	public Boolean tryPress(Integer x, Integer y) {
		return false;
    }

	@Override
	public void dragBy(Double x, Double y) {
    }

	@Override
	public void setPlacement(Boolean lifted, Integer row, Integer column, Integer height, Integer width) {
    }

	@Override
	protected ImageFitControl createBoard() {
	    OthelloBoardModel game = new OthelloBoardModel(gui);
		// Stored under BOARD so that later calls find the model through the dialog's attributes.
		form.getAttributes().put("BOARD", game);
		ImageFitControl board = gui.createImageFitControl(
				ImageFitControl.FitMode.CROP,
				game.getView(), game.getWidth(), game.getHeight());
		DragController dragController = new DragController();
		form.getAttributes().put("BOARD_SEIZURE_HELPER", dragController);
		// The helper covers the full WIDTH by HEIGHT grid and reports to this object as its
		// callback. It is then installed as the board's mouse listener.
		dragController.begin(OthelloMessages.WIDTH, OthelloMessages.HEIGHT, this);
		board.setMouseListener(dragController);
		return board;
    }

	@Override
	public void clickCell(Integer row, Integer column) {
		// Expects startTurn to have stored POSSIBLE_MOVES. A cell matches a move when the row
		// equals the square's Y and the column equals its X, and the first match wins.
		@SuppressWarnings("unchecked") Collection<OthelloMove> moves = (Collection<OthelloMove>) form.getAttributes().get("POSSIBLE_MOVES");
		Boolean found = false;
		OthelloMove chosenMove = null;
		for (OthelloMove move : moves) {
			Square square = move.getSquare();
			if (square.getY().equals(row) && square.getX().equals(column)) {
				found = true;
				chosenMove = move;
				break;
			}
		}
		// A click on a cell with no offered move does nothing and leaves the turn open.
		if (found) {
			Integer currentPlayerNum = (Integer)form.getAttributes().get("PLAYING_PLAYER_NUM");
			// Input is disabled and the clock stopped before the clock is read, so the time left
			// that is sent is the value at the moment the move was chosen.
			getDragController(form).setEnabled(false);
			clearPlayerHighlights();
			stopClock();
			Integer timeLeft = getClockValue(form, currentPlayerNum);
			((OthelloMessageRouter) callback).sendMovePlayed(player, roomId, currentPlayerNum, chosenMove, timeLeft);
		}
    }


	public void playMove(Integer playerNum, OthelloMove move, Integer timeLeft) {
	    Control dialog = gui.getComponent("FORM_PLAY_ROOM#" + roomId);

	    if (dialog != null) {
	    	ImageFitControl view =  (ImageFitControl) dialog.getComponent("DRA_GAME");
    		clearPlayerHighlights();
			stopClock();
			updateClockLabel(dialog, playerNum, timeLeft);
			getSoundHelper(dialog).trackEvent("move_pawn");
			OthelloBoardModel game = getBoardModel(dialog);
			// Without stored players the board is left untouched, although the clock and sound
			// updates above still happen.
			if (getPlayerAt(dialog, playerNum) != null) {
    			game.placePiece(move, getPlayerAt(dialog, playerNum));
    			view.refresh();
			}
	    }
    }

	@Override
	protected String describeResult(BoardEvent event) {
		String resultText = null;
		Control dialog = gui.getComponent("FORM_PLAY_ROOM#" + roomId);

		if (dialog != null) {
			getDragController(dialog).setEnabled(false);
			ScoreEvent scoreEvent = (ScoreEvent) event;
			// The first score is taken as black and the second as white. For example, scores 40
			// and 24 replace %1 with 40 and %2 with 24 in the translated text. Fewer than two
			// scores throws NoSuchElementException.
			if (scoreEvent.getScores() != null) {
    			Iterator<Integer> itScores= scoreEvent.getScores().iterator();
				Integer blackScore = itScores.next();
				Integer whiteScore = itScores.next();
				resultText = Translations.translate("FRM_OTHELLO:SCORE").replace("%1", blackScore.toString()).replace("%2", whiteScore.toString());
			}
		}
		return resultText;
	}

	@Override
	protected Integer getTimeLimit() {
		return 0;
	}
}
