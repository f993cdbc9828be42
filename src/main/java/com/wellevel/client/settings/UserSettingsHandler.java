/*
 * Bridges the settings protocol and a local store: incoming network messages are decoded by type
 * and routed into UserSettingsStore, while the command methods encode outgoing requests and send
 * them over the session connection. The handler builds the store and passes itself in, so the two
 * reference each other and the store sends its requests back through this class.
 */
package com.wellevel.client.settings;

import com.wellevel.shared.modules.user.settings.AcceptState;
import com.wellevel.shared.modules.user.settings.SettingsCommands;
import com.wellevel.shared.modules.user.settings.SettingsEvents.AcceptSetting;
import com.wellevel.shared.modules.user.settings.SettingsEvents.MessageType;
import com.wellevel.shared.modules.user.settings.SettingsEvents.UserSetting;
import com.wellevel.shared.modules.user.settings.SettingsMessage;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;

public class UserSettingsHandler implements ChatListener, SettingsCommands
{
  private SessionController connection;
  private UserSettingsStore store;//Handles events: receipts and save changes
  /**
   * Hands out the store as this listener's client object, since the store is the class that
   * implements the settings event callbacks.
   */
  @Override
  public ClientListener getClient()
  {
    return store;
  }
  
  public UserSettingsHandler(ClientCore clientCore,SessionController sessionController)
  {
    this.connection = sessionController;
    this.store = new UserSettingsStore(clientCore,sessionController,this);
  }
  
  public void onConnect(Misc misc)
  {
    store.onOpen(misc);
  }
  
  public void handleMessage(Misc user, NetMessage netMsg)
  {
    // The reads below follow the order type, setting, then value, the same order in which the
    // command methods write their fields.
    SettingsMessage settingsMsg = new SettingsMessage(netMsg);
    MessageType type = settingsMsg.getEnum(MessageType.class);
    // A null type makes this switch throw a NullPointerException; any type without a case is
    // logged to stderr and then ends the whole process with exit status 1.
    switch (type)
    {
      case ON_USER_SETTINGS_ACCEPT_RECEIVED: AcceptSetting setting = settingsMsg.getEnum(AcceptSetting.class);
        AcceptState state = settingsMsg.getAcceptState();
        store.saveAcceptance(user, setting, state);
        break;
      case ON_USER_SETTINGS_FIELD_BOOLEAN_RECEIVED:
        UserSetting userSetting = settingsMsg.getEnum(UserSetting.class);
        Boolean val = settingsMsg.getBoolean();
        store.applySetting(user, userSetting, val);
        break;
      default:
        System.err.println("Unhandled message " + type.toString());
        System.exit(1);
    }
  }
  
  public void onDisconnect(Misc misc)
  {
    store.onClose(misc);
  }
  
  //Commands
  public void sendAcceptSetting(Misc misc, AcceptSetting setting, AcceptState state)
  {
    // Fields are written as command, setting, then state; the misc argument is not put into the
    // message.
    SettingsMessage msg = new SettingsMessage();
    msg.addEnum(Command.SET_USER_SETTINGS_ACCEPT);
    msg.addEnum(setting);
    msg.addValue(state);
    connection.send(msg);
  }
  
  public void requestSetting(Misc misc, UserSetting userSetting)
  {
    SettingsMessage msg = new SettingsMessage();
    // A request carries no value, only the command and the field to fetch.
    msg.addEnum(Command.GET_USER_SETTINGS_FIELD);
    msg.addEnum(userSetting);
    connection.send(msg);
  }
  
  public void sendBooleanSetting(Misc misc, UserSetting field, Boolean val)
  {
    SettingsMessage msg = new SettingsMessage();
    msg.addEnum(Command.SET_USER_SETTINGS_FIELD_BOOLEAN);
    msg.addEnum(field);
    msg.addBoolean(val);
    connection.send(msg);
  }
  
  

}
