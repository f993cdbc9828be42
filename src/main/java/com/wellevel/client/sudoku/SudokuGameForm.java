/*
 * Drives one Sudoku play room on the client. createBoard builds the board model, renderer, fit
 * control and input controller, and stores the model and the controller in the form's attributes
 * under BOARD and SEIZURE_HELPER. Server updates arrive through applyBoardState, onTurnStart and
 * applyMove, each of which looks up the room's frame by id and does nothing if it is absent. When
 * the local player picks a cell, the input controller calls onMove, which stops the clock and
 * sends the move through the room controller. describeResult cancels input and formats the final
 * scores.
 */
package com.wellevel.client.sudoku;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Control;
import com.wellevel.client.chat.Image;
import com.wellevel.client.component.ImageFitControl;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.common.i18n.Translations;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.protocol.games.board.shared.BoardEvent;
import com.wellevel.common.protocol.game.sudoku.Cell;
import com.wellevel.common.protocol.game.sudoku.SudokuBoardState;
import com.wellevel.common.protocol.game.sudoku.SudokuEvents;
import com.wellevel.common.protocol.game.sudoku.SudokuMove;
import com.wellevel.common.protocol.game.othello.ScoreEvent;
import com.wellevel.common.misc.Misc;

import java.util.Iterator;

/**
 * Decorates Sudoku Game frame
 */
public class SudokuGameForm extends AbstractPlayRoom implements InputController.MoveListener {
    /**
     * Two seat colours indexed by player number; the same array goes to the board model, so the
     * board and the seats share colours.
     */
    private static final ClientCore.Color[] playerColors = {
        ClientCore.Color.BLUE,
        ClientCore.Color.GREEN
    };
    public SudokuGameForm(
        ClientCore ui,
        SessionController session,
        GameFormBase controller,
        Integer playerNum,
        Misc misc,
        String formId
    ) {
        super(ui, session, controller, playerNum, misc, formId);
    }
    @Override
    protected Image getProperties() {
        return gui.getImage("sudoku");
    }
    @Override
    protected AdSection getAdSection() {
        return AdSection.SUDOKU;
    }
    @Override
    protected Integer getTimeLimit() {
        return 0;
    }
    @Override
    protected void onFormCreated() {
        // Load the move sounds
        getSoundHelper(form).trackScreen("move_correct");
        // Both sound keys are registered here so applyMove can later play them by these names.
        getSoundHelper(form).trackScreen("move_error");
    }
    @Override
    protected ClientCore.Color getSeatColor(Integer playerNum) {
        // Only player numbers 0 and 1 are valid here; any other value throws
        // ArrayIndexOutOfBoundsException.
        return playerColors[playerNum];
    }
    @Override
    protected ImageFitControl createBoard() {
        SudokuBoardModel boardModel = new SudokuBoardModel(gui, playerColors);
        // Stored in the form's attributes because the server callbacks find the model again
        // through getBoardModel, not through a field.
        form.getAttributes().put("BOARD", boardModel);
        // The crop values come from the renderer's board size, and the model's constructor has
        // already built that renderer.
        ImageFitControl fitControl = gui.createImageFitControl(ImageFitControl.FitMode.CROP,
                    boardModel.getViewport(),
                    boardModel.getCropLeft(),
                    boardModel.getCropTop());
        InputController inputController = new InputController(
            boardModel, 
            fitControl, 
            this
        );
        form.getAttributes().put("SEIZURE_HELPER", inputController);
        // Mouse events go to the controller's cursor, not to the controller itself.
        fitControl.setMouseListener(inputController.getCursor());
        // Attach board to listener -- AKA the helper class we just created
        boardModel.setListener(inputController);
        return fitControl;
    }
    private InputController getInputController(Control board) {
        // Returns null when nothing is stored under this key, as before createBoard has run.
        return (InputController) board.getAttributes().get("SEIZURE_HELPER");
    }
    
    private SudokuBoardModel getBoardModel(Control controller) {
        return (SudokuBoardModel) controller.getAttributes().get("BOARD");
    }
    public void applyBoardState(SudokuBoardState boardState) {
        // The frame is found by room id; if that room window is not open, the whole update is
        // skipped.
        Control frame = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (frame != null) {
            // Load board state
            SudokuBoardModel sudokuBoard = getBoardModel(frame);
            // Replaces the whole grid, then refresh redraws the drawing control so the new cells
            // appear.
            sudokuBoard.setBoardState(boardState);
            ImageFitControl boardDrawingControl = (ImageFitControl)frame.getComponent("DRA_GAME");
            boardDrawingControl.refresh();

            // Update each player's clock
            Integer cellIndex = 0;
            for (Integer cellClock : boardState.getClocks()) {
                updateClockLabel(frame, cellIndex, cellClock);
                cellIndex += 1;
            }
        }
    }
    
    /**
     * Handles start of turn
     * @param playerNum Player whose turn it now is
     * @param timeLeft Time player has left for their turn
     */
    public void onTurnStart(Integer playerNum, Integer timeLeft) {
        Control frame = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (frame != null) {
            // Start player's clock
            frame.getAttributes().put("PLAYING_PLAYER_NUM", playerNum);
            getInputController(frame).startCoordSelection();
            startClock(frame, playerNum, timeLeft, true);
            frame.clickIfEnabled();
        }
    }

    @Override
    public void onMove(SudokuMove move) {
        // End the turn and send the move with the remaining time
        clearPlayerHighlights();
        stopClock();
        // Set by onTurnStart; if no turn has started on this form, the value is null.
        Integer playerNum = (Integer)form.getAttributes().get("PLAYING_PLAYER_NUM");
        // Read after stopClock, so the time sent is the value at which the clock stopped.
        Integer timeRemaining = getClockValue(form, playerNum);
        ((SudokuRoomController) callback).sendMove(
            player,
            roomId,
            playerNum,
            move,
            timeRemaining
        );
    }

    /**
     * Resolves cell placement
     * @param updatedCellIndex player whose clock is updated
     * @param cell the placed cell
     * @param newClock the player's remaining time
     */
    public void applyMove(Integer updatedCellIndex, Cell cell, Integer newClock) {
        Control frame = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (frame != null) {
            ImageFitControl boardDrawingControl = (ImageFitControl)frame.getComponent("DRA_GAME");
            // Update clock
            clearPlayerHighlights(); 
            // The clock is stopped and the player's label set to the server's value before the
            // board changes.
            stopClock();
            updateClockLabel(frame, updatedCellIndex, newClock);
            // Play the move's sound, then update board with cell placement
            if (cell.getVisibility() == SudokuEvents.Visibility.VISIBLE_PLAYER) {
                getSoundHelper(frame).trackEvent("move_correct");
            } else {
                getSoundHelper(frame).trackEvent("move_error");
            }
            // placeCell also records the cell as the last move before the redraw.
            getBoardModel(frame).placeCell(cell);
            boardDrawingControl.refresh();
        }
    }

    @Override
    protected String describeResult(BoardEvent boardState) {
        String playerScores = null;
        Control frame = gui.getComponent("FORM_PLAY_ROOM#" + roomId);
        if (frame != null) {
            // Disable input controller
            getInputController(frame).cancelSelection();
            // Read the final scores
            ScoreEvent info = (ScoreEvent) boardState;
            if (info.getScores() != null) {
                Iterator<Integer> scores = info.getScores().iterator();
                // The first two scores in iteration order fill %1 and %2, so scores 40 and 35 give
                // 40 for %1 and 35 for %2; fewer than two throws NoSuchElementException and extra
                // scores are ignored.
                Integer p1 = scores.next();
                Integer p2 = scores.next();
                playerScores = Translations.translate("FRM_SUDOKU:SCORE")
                    .replace("%1", p1.toString())
                    .replace("%2", p2.toString());
            }
            
        }
        // Null when the frame is missing or the event carries no scores.
        return playerScores;
    }
}
