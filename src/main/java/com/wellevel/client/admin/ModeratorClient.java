/*
 * Client end of the moderator protocol, in both directions. Each outgoing request builds a Message
 * that starts with a Request enum, then the ForumService params, then the request's own arguments,
 * and sends it through the SessionController. Each incoming NetMessage is wrapped in a Message,
 * its leading MessageType picks a case, and that case reads the remaining fields and hands them to
 * the ModeratorEventListener created in the constructor. Connect and disconnect events go to the
 * same listener, so the listener sees the session lifecycle and every decoded reply.
 */
package com.wellevel.client.admin;

import com.wellevel.client.b.SessionController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.protocol.services.moderator.Message;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.LogMode;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.MessageType;
import com.wellevel.common.protocol.services.moderator.ModeratorListener.OptionKey;
import com.wellevel.common.protocol.services.moderator.ModeratorMessages;
import com.wellevel.common.protocol.services.moderator.ModeratorMessages.Request;
import com.wellevel.common.protocol.services.moderator.VersionRequirement;
import com.wellevel.common.misc.Misc;

import java.util.Collection;

/**
 * Acts as both the request sender (ModeratorMessages) and the network callback (ChatListener), so
 * replies to its requests come back through handleMessage on the same instance.
 */
public class ModeratorClient implements ModeratorMessages, ChatListener {
    
    /**
     * Channel that every outgoing request is sent on.
     */
    private SessionController client;
    /**
     * Receives every decoded event; it is also what getClient exposes to the caller.
     */
    private ModeratorEventListener listener;
    
    public ModeratorClient(ClientCore componentFactory, SessionController client) {
        
        this.client = client;
        // The listener gets this instance as its handler along with the factory and controller it
        // needs to build forms.
        listener = new ModeratorEventListener(componentFactory, client, this);
    }
    
    @Override
    public ClientListener getClient() {
        // Returns the event listener rather than the SessionController, so callers registering for
        // events get the object that builds the UI.
        return listener;
    }
    
    @Override
    public void onConnect(Misc session) {
        listener.onSessionOpened(session);
    }
    
    @Override
    public void handleMessage(Misc session, NetMessage netMessage) {

        // Fields are read in the order they follow the type, so each case's reads must match the
        // order the sender wrote them.
        Message message = new Message(netMessage);
        // The message type is always the first field; a null type would make the switch throw a
        // NullPointerException before any case runs.
        MessageType type = message.getEnum(MessageType.class);
        
        switch(type) {
            
            case ON_OPTION_STRING_RECEIVED: {
                
                // The option key comes before the text, so it is read first.
                OptionKey optionKey = message.getEnum(OptionKey.class);                
                String text = message.getString();
                
                listener.onOptionStringReceived2(session, optionKey, text);                
                break;
            }
                
            case ON_OPTION_BOOLEAN_RECEIVED: {
                
                // Boolean options are keyed by LogMode, not OptionKey, and the listener only
                // accepts the three logging modes.
                LogMode mode = message.getEnum(LogMode.class);
                Boolean value = message.getBoolean();
                
                listener.onOptionBooleanReceived(session, mode, value);
                break;
            }
                
            case ON_ADMIN_REPORTS_LIST_RECEIVED: {

                Collection<String> names = message.getStringCollection();
                
                // These names are the report list that AdminReportsForm turns into filter options.
                listener.onStringsReceived(session, names);
                break;
            }
                
            case ON_ADMIN_REPORT_DATA_RECEIVED: {
                
                // Report rows arrive as one collection of string collections, followed by a single
                // Long time value.
                Collection<Collection<String>> data = message.getStringCollections();
                Long time = message.getLong();
                
                listener.onAdminReportDataReceived(session, data, time);
                break;
            }
            
            case ON_EXPLICIT_GC_DONE: {

                // The raw interval is passed on unconverted; the listener divides it by 1000 for
                // display.
                Long interval = message.getLong();                
                listener.onExplicitGcDone(session, interval);                
                break;
            }
                
            case ON_MINIMUM_REQUIRED_VERSIONS_RECEIVED: {
                
                // Read with getVersionRequirements, the counterpart of addVersionRequirements in
                // setMinimumRequiredVersions.
                Collection<VersionRequirement> versions = message.getVersionRequirements();

                listener.onMinimumRequiredVersionsReceived(session, versions);                
                break;
            }
            
            case ON_MESSAGE_BROADCASTED: {
                
                String text = message.getString();                
                listener.onMessageBroadcasted(session, text);
                break;
            }
            
            default:
                // Any message type without a case prints its name and ends the whole JVM with
                // status 1 instead of skipping the message.
                System.err.println("Unhandled message ".concat(type.toString()));
                System.exit(1);
        }
    }
    
    @Override
    public void onDisconnect(Misc session) {
        // Forwarded unchanged; the listener's handler for it does nothing.
        listener.onSessionClosed(session);
    }
    
    @Override
    public void requestOptionString(Misc session, ForumService params, OptionKey key) {

        Message message = new Message();
        
        // The request enum must be written first, mirroring how replies start with their
        // MessageType.
        message.addEnum(Request.GET_OPTION_STRING);
        message.addValue(params);
        // The key selects which string option the server should return; the reply arrives as
        // ON_OPTION_STRING_RECEIVED.
        message.addEnum(key);
        
        client.send(message);
    }
    
    @Override
    public void setOptionString(Misc session, ForumService params, OptionKey key, String parameter) {

        Message message = new Message();
        
        message.addEnum(Request.SET_OPTION_STRING);
        message.addValue(params);
        message.addEnum(key);
        // The new text goes after the key, so the key-then-value order matches the get request
        // plus one extra field.
        message.addString(parameter);
        
        client.send(message);
    }
    
    @Override
    public void requestOptionBoolean(Misc session, ForumService params, LogMode key) {

        Message message = new Message();
        
        message.addEnum(Request.GET_OPTION_BOOLEAN);
        message.addValue(params);
        message.addEnum(key);
        
        client.send(message);
    }
    
    @Override
    public void setOptionBoolean(Misc session, ForumService params, LogMode key, Boolean value) {

        Message message = new Message();
        
        message.addEnum(Request.SET_OPTION_BOOLEAN);
        message.addValue(params);
        message.addEnum(key);
        // Same layout as setOptionString but with a LogMode key and a Boolean value.
        message.addBoolean(value);
        
        client.send(message);
    }
    
    @Override
    public void forceDisconnect(Misc session, ForumService params, Contact contact) {

        Message message = new Message();
        
        message.addEnum(Request.FORCE_DISCONNECT);
        message.addValue(params);
        // The contact to disconnect follows the params; no reply case exists for this request.
        message.addValue(contact);
        
        client.send(message);
    }
    
    @Override
    public void requestAdminReportNames(Misc session, ForumService params) {

        Message message = new Message();
        
        // The reply, ON_ADMIN_REPORTS_LIST_RECEIVED, carries the report names that
        // requestAdminReportData takes.
        message.addEnum(Request.GET_ADMIN_REPORTS_NAMES);
        message.addValue(params);
        
        client.send(message);
    }
    
    @Override
    public void requestAdminReportData(Misc session, ForumService params, String name) {

        Message message = new Message();
        
        message.addEnum(Request.GET_ADMIN_REPORT_DATA);
        message.addValue(params);
        // The name picks one report, as returned by requestAdminReportNames.
        message.addString(name);
        
        client.send(message);
    }
    
    @Override
    public void requestExplicitGc(Misc session, ForumService params) {

        Message message = new Message();
        
        message.addEnum(Request.EXPLICIT_GC);
        // The reply, ON_EXPLICIT_GC_DONE, carries the interval that the listener logs.
        message.addValue(params);
                
        client.send(message);
    }
    
    @Override
    public void requestMinimumRequiredVersions(Misc session, ForumService params) {
        
        Message message = new Message();
        
        // The reply, ON_MINIMUM_REQUIRED_VERSIONS_RECEIVED, is decoded with
        // getVersionRequirements.
        message.addEnum(Request.GET_MINIMUM_REQUIRED_VERSIONS);
        message.addValue(params);

        client.send(message);
    }
    
    @Override
    public void setMinimumRequiredVersions(
            Misc session,
            ForumService params,
            java.util.Collection<VersionRequirement> versions) {
        
        Message message = new Message();
        
        message.addEnum(Request.SET_MINIMUM_REQUIRED_VERSIONS);
        message.addValue(params);
        message.addVersionRequirements(versions);
        
        client.send(message);
    }
    
    @Override
    public void broadcastMessage(
            Misc session,
            ForumService params,
            String text,
            Contact contact) {
        
        Message message = new Message();
        
        message.addEnum(Request.BROADCAST_MESSAGE);
        message.addValue(params);
        // The text is written before the contact, so both ends must keep this order.
        message.addString(text);
        message.addValue(contact);
        
        client.send(message);
    }
}
