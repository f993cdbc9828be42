/*
 * Keeps the user's settings on the client in the ClientCore attribute map, applies some of them to
 * the client display, and mirrors changes to the server through UserSettingsHandler. Values from
 * the server arrive through saveAcceptance and applySetting; local changes go through the set
 * methods, which write the attribute first and then send the new value. Getters read the same
 * attribute keys, so each setter, its getter and applySetting must share one key string.
 */
package com.wellevel.client.settings;

import com.wellevel.shared.modules.user.settings.AcceptState;
import com.wellevel.shared.modules.user.settings.SettingsEvents;
import com.wellevel.shared.modules.user.settings.SettingsEvents.AcceptSetting;
import com.wellevel.shared.modules.user.settings.SettingsEvents.UserSetting;
import com.wellevel.common.protocol.user.settings.types.Visibility;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;

public class UserSettingsStore implements SettingsEvents 
{
  private ClientCore client;
  private SessionController connection;
  /**
   * Used to send fetch requests and updates to the server; it is the same handler that created
   * this store.
   */
  private UserSettingsHandler handler;
  
  public UserSettingsStore(ClientCore clientCore,SessionController sessionController,UserSettingsHandler handler)
  {
    this.client = clientCore;
    this.connection = sessionController;
    this.handler = handler;
  }

  /**
   * Called by the handler's onConnect; takes no action.
   */
  public void onOpen(Misc misc)
  {
    
  }
  
  /**
   * Called by the handler's onDisconnect; takes no action.
   */
  public void onClose(Misc misc)
  {
    
  }
  
  /**
   * The state is stored under a fixed prefix joined with the setting's toString(), then handed to
   * a new AcceptSettings built for this user and setting; saving again for the same setting
   * overwrites the earlier state.
   */
  public void saveAcceptance(Misc user, AcceptSetting acceptSetting, AcceptState state)
  {
    this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_ACCEPT" + acceptSetting, state);
    new AcceptSettings(client, connection, user,acceptSetting).applyState(state);
  }
  
  /**
   * Returns null when no state has been saved for the setting yet; the cast fails if something
   * other than an AcceptState sits under that key.
   */
  public AcceptState getAcceptance(AcceptSetting acceptSetting)
  {
    return (AcceptState) client.getAttributes().get("APP_BUNDLE_USERSETTINGS_ACCEPT"+ acceptSetting);
  }
  
  /**
   * Maps each accept setting to its translated label; a setting without a case here throws a
   * RuntimeException, so a new AcceptSetting constant needs its own case.
   */
  public String describeAcceptSetting(AcceptSetting setting)
  {
     String text;
    switch (setting)
    {
      case INVITE:
        text = Translations.translate("FUNCLI_USERSETTINGS:INVITE");
        break;
      case PRIVCHAT:
        text = Translations.translate("FUNCLI_USERSETTINGS:PRIVCHAT");
        break;
      case MAIL:
        text = Translations.translate("FUNCLI_USERSETTINGS:MAIL");
        break;
      case PRIVCHAT_ATTACHMENT_PICTURE:
        text = Translations.translate("FUNCLI_USERSETTINGS:PRIVCHAT_ATTACHMENT_PICTURE");
        break;
      case PRIVCHAT_ATTACHMENT_AUDIO:
        text = Translations.translate("FUNCLI_USERSETTINGS:PRIVCHAT_ATTACHMENT_AUDIO");
        break;
      default:
    throw new RuntimeException("Unknown accept setting " + setting.toString());
    }
    return text;
  }
  

  /**
   * Unlike describeAcceptSetting, a visibility with no case falls through and the method returns
   * null rather than throwing.
   */
  public String describeVisibility(Visibility visibility)
  {
    String text = null;
    switch (visibility)
    {
      case ANYONE:
        text = Translations.translate("FUNCLI_USERSETTINGS:ANYONE");
        break;
      case BUDDIES_ONLY:
        text = Translations.translate("FUNCLI_USERSETTINGS:BUDDIES_ONLY");
        break;
      case NO_ONE:
        text = Translations.translate("FUNCLI_USERSETTINGS:NO_ONE");
        break;
        
    }
    return text;
  }
  
  /**
   * Applies a boolean value received through the handler; most cases store it under the same key
   * the matching getter reads, and some also change client display state right away. A setting
   * with no case is ignored.
   */
  public void applySetting(Misc user, UserSetting setting, Boolean value)
  {
    switch (setting)
    {
      case SOUND_FX_ON:
        client.setEnabled(value);
        break;
      case HIDE_TALK_BAR:
        this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_HIDE_TALK_BAR", value);
        break;
      // This setting is stored under the POWER_SAVING key, which getPowerSaving and setPowerSaving
      // also use.
      case DISABLE_SCREEN_SAVER:
        this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_POWER_SAVING", value);
        client.setKeepScreenOn(value);
        break;
      case HIDE_NOTIFICATION_BAR:
        this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_HIDE_NOTIFICATION_BAR", value);
        client.setFullScreen(value);
        break;
      case NOTIFY_CRUSH:
        this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_NOTIFY_CRUSH", value);
        break;
      case CHAT_BG_BLACK:
        this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_CHAT_BG_BLACK", value);
        break;
      case VIBRATE_WHEN_WINDOW_BLINKS:
        this.client.setVisible(value);
        break;
    }
    
  }
  
  /**
   * Sends a fetch request for each of seven boolean settings; nothing is applied here, and values
   * take effect only once a boolean field message for each reaches applySetting.
   */
  public void applyAllSettings(Misc user)
  {
    handler.requestSetting(user, UserSetting.SOUND_FX_ON);
    handler.requestSetting(user, UserSetting.VIBRATE_WHEN_WINDOW_BLINKS);
    handler.requestSetting(user, UserSetting.HIDE_TALK_BAR);
    handler.requestSetting(user, UserSetting.HIDE_NOTIFICATION_BAR);
    handler.requestSetting(user, UserSetting.DISABLE_SCREEN_SAVER);
    handler.requestSetting(user, UserSetting.NOTIFY_CRUSH);
    handler.requestSetting(user, UserSetting.CHAT_BG_BLACK);
  }
  
  public Boolean getHideTalkBar()
  {
    Boolean b = (Boolean) this.client.getAttributes().get("APP_BUNDLE_USERSETTINGS_HIDE_TALK_BAR");
    // A missing key reads as null, which counts as false, so a setting never received or set
    // reports off.
    return b != null && b;
  }
  
  public void setHideTalkBar(Misc user, Boolean state)
  {
    // The local attribute is written before the value is sent, so the getter reflects the change
    // at once without waiting for the server.
    this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_HIDE_TALK_BAR", state);
    handler.sendBooleanSetting(user, UserSetting.HIDE_TALK_BAR, state);
  }
  
  public Boolean getHideNotificationBar()
  {
    Boolean b = (Boolean) this.client.getAttributes().get("APP_BUNDLE_USERSETTINGS_HIDE_NOTIFICATION_BAR");
    return b != null && b;
  }
  
  public void setHideNotificationBar(Misc user, Boolean state)
  {
    this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_HIDE_NOTIFICATION_BAR", state);
    handler.sendBooleanSetting(user, UserSetting.HIDE_NOTIFICATION_BAR, state);
    // Besides storing and sending, this setter changes full-screen mode immediately, as
    // applySetting does for the same setting.
    client.setFullScreen(state);
  }
  
  public Boolean getPowerSaving()
  {
    Boolean b = (Boolean) this.client.getAttributes().get("APP_BUNDLE_USERSETTINGS_POWER_SAVING");
    return b != null && b;
  }
  
  public void setPowerSaving(Misc user, Boolean state)
  {
    this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_POWER_SAVING", state);
    // Sent as DISABLE_SCREEN_SAVER and applied as keep-screen-on, though stored under the
    // POWER_SAVING key.
    handler.sendBooleanSetting(user, UserSetting.DISABLE_SCREEN_SAVER, state);
    client.setKeepScreenOn(state);
  }
  
  public Boolean getNotifyCrush()
  {
    Boolean b = (Boolean) this.client.getAttributes().get("APP_BUNDLE_USERSETTINGS_NOTIFY_CRUSH");
    return b != null && b;
  }
  
  public void setNotifyCrush(Misc user, Boolean state)
  {
    this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_NOTIFY_CRUSH", state);
    handler.sendBooleanSetting(user, UserSetting.NOTIFY_CRUSH, state);
  }
  
  public Boolean getChatBgBlack()
  {
    Boolean b = (Boolean) this.client.getAttributes().get("APP_BUNDLE_USERSETTINGS_CHAT_BG_BLACK");
    return b != null && b;
  }
  
  public void setChatBgBlack(Misc user, Boolean state)
  {
    this.client.getAttributes().put("APP_BUNDLE_USERSETTINGS_CHAT_BG_BLACK", state);
    // Stores and sends only; no display change is made here, matching how applySetting treats
    // CHAT_BG_BLACK.
    handler.sendBooleanSetting(user, UserSetting.CHAT_BG_BLACK, state);
  }
  
  
  }
