/*
 * Sudoku lobby that turns server events into calls on play-room forms. Each event handler builds a
 * new SudokuGameForm for the given room id and calls one method on it; that form finds its window
 * by the id, so room state lives in the UI, not in these short-lived forms. onRoomJoined reports
 * the form as ready to the controller only when openRoom returns true.
 */
package com.wellevel.client.sudoku;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.common.protocol.game.sudoku.Cell;
import com.wellevel.common.protocol.game.sudoku.SudokuBoardState;
import com.wellevel.common.protocol.game.sudoku.SudokuEvents;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

/**
 * Lobby for Sudoku rooms; forwards server events to the play rooms
 */
public class SudokuLobbyForm extends RoomDispatcher implements ClientListener, SudokuEvents {
    /**
     * Kept here because createListPanel and newGameForm pass it on to the forms they build.
     */
    private SessionController session;
    
    protected String getFormId() {
        return "FORM_LOBBY_SUDOKU";
    }
    
    @Override
    protected PlayRoomListPanel createListPanel(Misc misc) {
        // The lobby's own form id is passed as the panel's room id, with false for onLeave.
        return new SudokuForm(ui, session, controller, misc, getFormId(), false);
    }
    
    @Override
    protected AbstractPlayRoom createPanel(Misc misc, String roomId) {
        return newGameForm(misc, roomId);
    }

    @Override
    protected AdSection getRoomKind() {
        return AdSection.SUDOKU;
    }
    
    public SudokuLobbyForm(ClientCore client, SessionController session, GameFormBase controller) {
        super(client, session, controller);
        this.session = session;
    }
    
    private SudokuGameForm newGameForm(Misc misc, String roomId) {
        // Every room form is created for PLAYER_COUNT players.
        return new SudokuGameForm(ui, session, controller, SudokuEvents.PLAYER_COUNT, misc, roomId);
    }

    @Override
    public void onRoomJoined(Misc misc, String roomId, Boolean isFull) {
        if (newGameForm(misc, roomId).openRoom()) {
            controller.sendFormReady(misc, roomId, isFull);
        }
    }
    @Override
    public void onGameStart(Misc misc, String roomId, Collection<String> players) {
        newGameForm(misc, roomId).setPlayers(players);
    }
    /**
     * Applies a full board state to the room's form; SudokuRoomController calls it for
     * ON_GAME_STATUS messages.
     */
    public void showJoinError(Misc misc, String roomId, SudokuBoardState boardState) {
        newGameForm(misc, roomId).applyBoardState(boardState);
    }
    public void onTurnChanged(Misc misc, String roomId, Integer playerNum, Integer timeLeft) {
        newGameForm(misc, roomId).onTurnStart(playerNum, timeLeft);
    }
    /**
     * playerNum becomes the clock index that applyMove updates.
     */
    public void onMovePlayed(Misc misc, String roomId, Integer playerNum, Cell cell, Integer timeRemaining) {
        newGameForm(misc, roomId).applyMove(playerNum, cell, timeRemaining);
    }
}
