/*
 * Routes bocce room events from the message handler to play forms. Each event callback builds a
 * new BoccePlayForm through createPlayForm from the given Misc and form name, then hands the event
 * to it. No form instance is kept between calls, so anything a form needs across events must live
 * in what it looks up, such as its on-screen control. The lobby's list panel is a BocceRoomForm,
 * and the stored session is passed to every panel the lobby builds.
 */
package com.wellevel.client.bocce;

import com.wellevel.client.game.base.AbstractPlayRoom;
import com.wellevel.client.game.base.GameFormBase;
import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.game.base.RoomDispatcher;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.games.impl.bocce.GameState;
import com.wellevel.games.shared.table.bocce.ShotInput;
import com.wellevel.shared.games.impl.bocce.ShotResult;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

public class BocceLobby extends RoomDispatcher implements ClientListener, GameState {

  /**
   * Kept so that every panel built later receives the same session that was given to the
   * constructor.
   */
  private SessionController session;

  protected String getFormName() {
    return "FORM_LOBBY_BOCCE";
  }

  @Override
  protected PlayRoomListPanel createListPanel(Misc misc) {
    // The final false is passed as the list panel's isActive flag.
    return new BocceRoomForm(ui, session, controller, misc, getFormName(), false);
  }

  @Override
  protected AbstractPlayRoom createPanel(Misc misc, String formName) {
    return createPlayForm(misc, formName);
  }

  @Override
  protected ButtonLabel.AdSection getRoomKind() {
    return ButtonLabel.AdSection.BOCCE;
  }

  public BocceLobby(
      ClientCore core,
      SessionController session,
      GameFormBase controller) {
    super(core, session, controller);
    this.session = session;
  }

  /**
   * Every play form is built with GameState.PLAYER_COUNT as its seat count, whether it comes from
   * createPanel or from an event callback.
   */
  private BoccePlayForm createPlayForm(Misc misc, String formName) {
    return new BoccePlayForm(ui, session, controller, GameState.PLAYER_COUNT, misc, formName);
  }

  @Override
  public void onRoomJoined(Misc misc, String formName, Boolean incrementTimerStep) {
    BoccePlayForm panel = createPlayForm(misc, formName);
    // The ready notice goes out only when openRoom returns true; on false the join has no further
    // effect here.
    if (panel.openRoom()) {
      controller.sendFormReady(misc, formName, incrementTimerStep);
    }
  }

  @Override
  public void onGameStart(Misc misc, String formName, Collection<String> players) {
    // The fresh form's setPlayers queues its work on the shot engine stored on the room's control,
    // so it has effect only if that control already exists.
    BoccePlayForm panel = createPlayForm(misc, formName);
    panel.setPlayers(players);
  }

  public void forwardGameStatus(Misc misc, String formName, ShotResult result) {
    BoccePlayForm panel = createPlayForm(misc, formName);
    panel.onGameStatus(result);
  }

  public void forwardMoveRequest(
      Misc misc,
      String formName,
      Integer playerNum,
      ShotInput input,
      Integer clock) {
    BoccePlayForm panel = createPlayForm(misc, formName);
    panel.onMoveRequest(playerNum, input, clock);
  }

  public void forwardMovePlayed(
      Misc misc,
      String formName,
      Integer playerNum,
      ShotInput input,
      Integer clock,
      Boolean wasHandled) {
    BoccePlayForm panel = createPlayForm(misc, formName);
    panel.onMovePlayed(playerNum, input, clock, wasHandled);
  }

  public void forwardMoveUpdated(Misc misc, String formName, ShotInput serverData) {
    BoccePlayForm panel = createPlayForm(misc, formName);
    panel.onMoveUpdated(serverData);
  }
}
