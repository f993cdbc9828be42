/*
 * Turns decoded moderator events into client UI. String options open a RoomOptionForm whose image
 * and translated title are chosen by OptionKey, while report names, report data, boolean log
 * options and version requirements are each handed to a newly built form. A broadcast opens a
 * dialog, and a garbage-collection timing is written to the client log. Any unsupported option key
 * or log mode throws a RuntimeException. Session open and close are ignored.
 */
package com.wellevel.client.admin;

import static com.wellevel.common.i18n.Translations.translate;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.chat.Image;
import com.wellevel.common.protocol.services.moderator.ModeratorListener;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.LogMode;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.OptionKey;
import com.wellevel.common.protocol.services.moderator.VersionRequirement;
import com.wellevel.common.misc.Misc;

public class ModeratorEventListener implements ModeratorListener {
    
    private ClientCore componentFactory;
    private SessionController client;
    private ModeratorClient handler;
    
    public ModeratorEventListener(
            ClientCore componentFactory,
            SessionController client,
            ModeratorClient handler) {

        this.componentFactory = componentFactory;
        this.client = client;
        this.handler = handler;
    }
    
    @Override
    public void onSessionOpened(Misc session) {
        // Do nothing.
    }
    
    @Override
    public void onSessionClosed(Misc session) {
        // Do nothing.
    }

    /**
     * Only FORBIDDEN_ROOM_NAMES, OFFICIAL_CHATROOMS and TOS are supported; each maps to an image
     * name and a translation key, and any other key throws with a message such as
     * "onOptionStringReceived(KEY)".
     */
    @Override
    public void onOptionStringReceived2(Misc session, OptionKey option, String text) {
        
        Image group;
        String title;
        
        switch(option) {
            
            case FORBIDDEN_ROOM_NAMES:
               
                group = componentFactory.getImage("forbidden");
                title = translate("FUNCLI_MODERATOR:FORBIDDEN_ROOM_NAMES");
                break;

            case OFFICIAL_CHATROOMS:
                
                group = componentFactory.getImage("chatroom");
                title = translate("FUNCLI_MODERATOR:OFFICIAL_CHATROOMS");
                break;

            case TOS:
                
                group = componentFactory.getImage("tos");
                title = translate("FUNCLI_MODERATOR:TOS");
                break;
                
            default:
                throw new RuntimeException(
                        "onOptionStringReceived(".concat(option.toString()).concat(")"));
        }
        
        // The form owns the option and its text from here on; show decides whether a new tab is
        // created.
        new RoomOptionForm(
                componentFactory,
                client,
                session,
                option, 
                group,
                title,
                text).show();
    }
    
    @Override
    public void onStringsReceived(Misc session, java.util.Collection<String> names) {
        // A new AdminReportsForm is built for each reply, and the names become its filter options.
        new AdminReportsForm(componentFactory, client, session).setFilterOptions(names);
    }
    
    @Override
    public void onAdminReportDataReceived(
            Misc session,
            java.util.Collection<java.util.Collection<String>> data,
            Long time) {
        // Report data and its time value go to a fresh AdminReportsForm in the same way as the
        // names.
        new AdminReportsForm(componentFactory, client, session).updateReports(data, time);
    }
    
    @Override
    public void onOptionBooleanReceived(Misc session, LogMode mode, Boolean value) {

        // The three logging modes share one form, which sets the matching option; any other mode
        // throws with the mode name as message.
        switch(mode) {
            
            case LOG_SESSIONS_TO_DB:
            case LOG_SESSIONS_TO_STDOUT:
            case LOG_CRASH_REPORTS:

                new AdminLogOptionsForm(componentFactory, client, session).setLogOption(mode, value);
                break;
                
            default:
                throw new RuntimeException(mode.toString());
        }
    }
    
    @Override
    public void onExplicitGcDone(Misc session, Long interval) {
        
        // The interval is divided by 1000 and shown with an " s" suffix, for example 1500 becomes
        // 1.5 and the log line reads "System.gc()    1.5 s"; a null interval throws on unboxing.
        double duration = new Double(interval) / 1000.0D;

        String message = "System.gc()    ".concat(new Double(duration).toString()).concat(" s");
            
        componentFactory.log(message);
    }
    
    @Override
    public void onMinimumRequiredVersionsReceived(
            Misc session,
            java.util.Collection<VersionRequirement> versions) {
        
        new MinimumRequiredVersionForm(componentFactory, client, session).populateVersions(versions);
    }
    
    @Override
    public void onMessageBroadcasted(Misc session, String message) {
        // The broadcast text is shown in its own dialog and does not depend on the session.
        new MessageBroadcastedDialog(componentFactory, message).show();
    }
}
