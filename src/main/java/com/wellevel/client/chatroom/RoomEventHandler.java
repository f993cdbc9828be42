/*
 * Base lobby listener for one room kind: it forwards room list pages to the subclass's panel for a
 * user, builds display titles, turns join, invite and kick failures into translated messages, and
 * opens an invitation dialog. Subclasses supply the room kind and the panel, and the controller
 * given at construction is handed to every invite dialog.
 */
package com.wellevel.client.chatroom;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.common.misc.Misc;
import com.wellevel.common.model.game.board.room.RoomSettings;
import com.wellevel.shared.protocol.pool.lobby.LobbyListener;
import com.wellevel.shared.protocol.pool.lobby.RoomInfo;
import com.wellevel.shared.protocol.pool.lobby.RoomListPage;
import com.wellevel.shared.protocol.pool.lobby.RoomSummary;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.protocol.chat.room.types.InviteError;
import com.wellevel.common.protocol.chat.room.types.JoinError;
import com.wellevel.common.protocol.chat.room.types.KickError;

abstract public class RoomEventHandler
    implements LobbyListener {
  protected ClientCore ui;
  protected SessionController client;
  private RoomControllerBase listener;

  public RoomEventHandler(ClientCore ui,
      SessionController client, RoomControllerBase listener) {
    this.ui = ui;
    this.client = client;
    this.listener = listener;
  }

  /**
   * Kind passed to each invite dialog opened by showRoomInvite.
   */
  abstract protected ButtonLabel.AdSection getRoomKind();

  abstract protected RoomListPanel getRoomListPanel(Misc paramUser);

  public void onUserInvited(Misc paramUser) {
  }

  public void onUserKicked(Misc paramUser) {
  }

  /**
   * The panel redraws only if its window is currently open; see RoomListPanel.populateRoomList.
   */
  public void onRoomListUpdated(Misc user, Integer page, RoomListPage roomList) {
    RoomListPanel panel = getRoomListPanel(user);

    panel.populateRoomList(page, roomList);
  }

  /**
   * Chat rooms use a translated chat label and other kinds use the game title; both then get " #"
   * and the formatted id. For other kinds roomInfo must be a RoomSettings, or the cast fails. For
   * example, a rated room with no variant and privacy text P yields "<title> #<id>  [<rated>]
   * [P]", because a space is added before the bracket pairs.
   */
  public String buildRoomTitle(ButtonLabel.AdSection roomKind, String roomId,
      RoomInfo roomInfo) {
    String title = (roomKind == ButtonLabel.AdSection.CHAT)
        ? Translations.translate("FUNCLI_PLAYROOM:CHAT_ROOMKINDNAME")
        : ButtonLabel.getGameTitle(roomKind);

    title = title + " #" + RoomSummary.formatName(roomId);

    if (roomKind != ButtonLabel.AdSection.CHAT) {
      RoomSettings poolRoomInfo = (RoomSettings) roomInfo;

      title = title + " ";

      String ratedSuffix = poolRoomInfo.isRated()
          ? Translations.translate("FRM_PLAYROOM:RATED")
          : "";

      if (ratedSuffix.length() > 0) {
        title = title + " [" + ratedSuffix + "]";
      }

      String variant = poolRoomInfo.getVariantText();
      if (variant.length() > 0) {
        title = title + " [" + variant + "]";
      }

      String privateSuffix = poolRoomInfo.getPrivacyText();
      if (privateSuffix.length() > 0) {
        title = title + " [" + privateSuffix + "]";
      }
    }

    return title;
  }

  /**
   * Fills %1 in the translated template with the formatted room id, then appends a reason text.
   * Reasons without a case append nothing, and a null reason throws NullPointerException at the
   * switch.
   */
  public void showJoinError(Misc user, String roomId, JoinError reason) {
    String msg = Translations.translate("FUNCLI_LOBBY:CANT_JOIN");

    msg = msg.replace("%1", RoomSummary.formatName(roomId));
    switch (reason) {
      case ROOM_IS_NOW_PRIVATE:
        msg = msg
            + Translations.translate("FUNCLI_LOBBY:REASON_ROOM_IS_NOW_PRIVATE");
        break;
      case ROOM_IS_FULL:
        msg = msg + Translations.translate("FUNCLI_LOBBY:REASON_ROOM_IS_FULL");
    }

    this.ui.showMessage(msg);
  }

  /**
   * Same pattern as showJoinError, with %1 set to the nickname.
   */
  public void showInviteError(Misc user, String nickname, InviteError reason) {
    String msg = Translations.translate("FUNCLI_LOBBY:CANT_INVITE");

    msg = msg.replace("%1", nickname);
    switch (reason) {
      case NICKNAME_DOES_NOT_EXIST:
        msg = msg
            + Translations.translate("FUNCLI_LOBBY:REASON_NICKNAME_DOES_NOT_EXIST");
        break;
      case USER_IS_OFFLINE:
        msg = msg
            + Translations.translate("FUNCLI_LOBBY:REASON_USER_IS_OFFLINE");
        break;
      case USER_IS_ALREADY_IN_THE_ROOM:
        msg = msg
            + Translations.translate("FUNCLI_LOBBY:REASON_USER_ALREADY_IN_ROOM");
        break;
      case USER_HAS_AN_OLD_VERSION_OF_THE_PROGRAM:
        msg = msg
            + Translations.translate("FUNCLI_LOBBY:REASON_USER_HAS_AN_OLD_VERSION_OF_THE_PROGRAM");
    }
    this.ui.showMessage(msg);
  }

  /**
   * Same pattern again; roomId is not used in the message.
   */
  public void showKickError(Misc user, String roomId,
      String nickname, KickError reason) {
    String msg = Translations.translate("FUNCLI_LOBBY:CANT_KICK");

    msg = msg.replace("%1", nickname);
    switch (reason) {
      case PLAYING_RATED_GAME:
        msg = msg
            + Translations.translate("FUNCLI_LOBBY:REASON_PLAYING_RATED_GAME");
        break;
      case CANT_KICK_MODERATOR:
        msg = msg
            + Translations.translate("FUNCLI_LOBBY:REASON_CANT_KICK_MODERATOR");
    }
    this.ui.showMessage(msg);
  }

  /**
   * The dialog builds its title through the controller's event handler, which must be a
   * RoomEventHandler.
   */
  public void showRoomInvite(Misc user, Contact inviterNickname, String roomId, RoomInfo roomInfo) {
    new RoomInviteDialog(this.ui, user, this.client, this.listener,
        inviterNickname, roomId, getRoomKind(), roomInfo).show();
  }
}
