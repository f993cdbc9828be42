/*
 * Room list panel for bocce: it passes every constructor argument unchanged to PlayRoomListPanel
 * and overrides only two hooks, one returning the bocce image and one returning the bocce ad
 * section.
 */
package com.wellevel.client.bocce;

import com.wellevel.client.game.base.PlayRoomListPanel;
import com.wellevel.client.chatroom.RoomControllerBase;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.client.b.SessionController;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.misc.Misc;

public class BocceRoomForm extends PlayRoomListPanel {

  @Override
  protected Image newOutgoingMessage() {
    // Returns the UI image stored under the key "bocce".
    return ui.getImage("bocce");
  }

  @Override
  protected ButtonLabel.AdSection getTimeLimit() {
    // Returns the BOCCE ad section to the list panel.
    return ButtonLabel.AdSection.BOCCE;
  }

  public BocceRoomForm(
      ClientCore core,
      SessionController session,
      RoomControllerBase controller,
      Misc misc,
      String formName,
      Boolean isActive) {
    super(core, session, controller, misc, formName, isActive);
  }
}
