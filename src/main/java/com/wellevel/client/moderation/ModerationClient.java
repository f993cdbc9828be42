/*
 * Carries moderation traffic between this client and the server over the session connection. Each
 * outgoing request builds a fresh ModerationMessage, writes a command constant and then that
 * command's arguments in a fixed order, and sends it through the SessionController. Incoming
 * replies reach handleMessage, which reads a message type enum first, then reads that type's
 * fields in sequence and forwards them to the ModeratorActions made in the constructor. onConnect
 * and onDisconnect forward lifecycle events to that same object, and getClient returns it as the
 * listener.
 */
package com.wellevel.client.moderation;

import com.wellevel.common.misc.Misc;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.model.community.moderation.BanRecord;
import com.wellevel.common.protocol.service.moderation.ModerationApi;
import com.wellevel.common.model.community.moderation.ModerationEntry;
import com.wellevel.common.protocol.admin.moderation.ModerationList;
import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.common.protocol.admin.moderation.ModerationMessage;
import com.wellevel.common.protocol.function.moderator.Nomination;
import com.wellevel.common.protocol.function.moderator.TeamFilter;
import com.wellevel.common.protocol.function.moderator.ModeratorList;
import com.wellevel.common.protocol.function.moderator.NominationList;
import com.wellevel.common.moderation.AlertPage;
import com.wellevel.common.protocol.function.moderator.ChatRoom;
import com.wellevel.common.moderation.StatisticEntry;
import com.wellevel.common.protocol.service.moderation.types.ModerationMessageType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.moderation.Statistics.Period;
import com.wellevel.pool.math.ChatListener;
import com.wellevel.pool.math.ClientListener;
import com.wellevel.pool.math.Contact;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.client.b.SessionController;
import com.wellevel.net.events.NetMessage;
import java.util.Collection;

/**
 * Sends moderation commands to the server through the session connection and receives the server's
 * replies in handleMessage, passing each decoded reply on to the ModeratorActions instance returned by
 * getClient.
 */
public class ModerationClient implements ModerationApi, ChatListener {
	/**
	 * Returns the ModeratorActions built in the constructor, so whoever registers this listener
	 * gets the same object that receives every decoded reply and lifecycle event.
	 */
	@Override
	public ClientListener getClient() {
		return sender;
	}
	/**
	 * Session connection used by every outgoing request; assigned once in the constructor and
	 * never replaced.
	 */
	private SessionController _connection;
	/**
	 * Receives each decoded reply and both lifecycle events; created once per ModerationClient.
	 */
	private ModeratorActions sender;

	public ModerationClient(final ClientCore client, final SessionController connection) {
		_connection = connection;
		// ModeratorActions gets the core client, the connection and a reference back to this
		// instance; _connection is already set when this runs.
		sender = new ModeratorActions(client, connection, this);
	}
	public void onConnect(final Misc containers)
	{
		sender.onStart(containers);
	}
	public void handleMessage(final Misc containers, final NetMessage raw)
	{
		// The raw network message is wrapped once, and every later read consumes the next field
		// from it in order.
		ModerationMessage msg = new ModerationMessage(raw);
		// The type enum is the first field of every reply, so it must be read before any payload
		// field.
		final ModerationMessageType type = msg.readEnum(ModerationMessageType.class);
		// Inside each case the read calls must stay in the order the server wrote the fields;
		// swapping two reads would misread that field and every later one.
		switch(type)
		{
		case ON_MODERATOR_PARAMS_RECEIVED :
		{
			final ForumService params = msg.readForumService();
			// The forum parameters from the server are handed over for storage rather than shown.
			sender.storeParams(containers, params);
			break;	
		}
		case ON_MODERATOR_LEVEL_RECEIVED :
		{
			final Contact contact = msg.readContact();
			final Nomination nominationInfo = msg.readNominationInfo();
			final Collection<TeamFilter> teamFilters = msg.readTeamFilters();
			sender.nominateModerator(containers, contact, nominationInfo, teamFilters);
			break;	
		}
		case ON_MODERATORS_LIST_RECEIVED :
		{
			// For each paged reply the leading integer is passed on unchanged as the page index
			// next to the page itself.
			final Integer index = msg.readInteger();
			final ModeratorList page = msg.readModeratorPage();
			sender.showModeratorList(containers, index, page);
			break;	
		}
		case ON_WARNING_RECEIVED :
		{
			final BanReason reason = msg.readEnum(BanReason.class);
			sender.showWarning(containers, reason);
			break;
		}
		case ON_MODERATIONS_LIST_RECEIVED :
		{
			final Integer index = msg.readInteger();
			final ModerationList page = msg.readModerationList();
			sender.showLog(containers, index, page);
			break;	
		}
		case ON_NOMINATIONS_LIST_RECEIVED :
		{
			final Integer index = msg.readInteger();
			// Nomination pages are decoded with readModerationHistory and passed to showHistory.
			final NominationList page = msg.readModerationHistory();
			sender.showHistory(containers, index, page);
			break;
		}
		case ON_MODERATIONS_LIST_FILTERS_RECEIVED :
		{
			final Collection<FilterOption> options = msg.readFilterOptions();
			sender.showEntries(containers, options);
			break;
		}
		// Six fields in this order: contact, moderation entry, action, duration, reason, and
		// finally raw image bytes.
		case ON_MULTIPLE_MODERATIONS_WARNING :
		{
			final Contact contact = msg.readContact();
			final ModerationEntry entry = msg.readModerationEntry();
			final ActionType action = msg.readEnum(ActionType.class);
			final BanDuration duration = msg.readEnum(BanDuration.class);
			final BanReason reason = msg.readEnum(BanReason.class);
			final byte[] avatar = msg.readBytes();

			sender.issueModeration(containers, contact, entry, action, duration, 
					reason, avatar);
			break;
		}
		case ON_BAN_RECEIVED :
		{
			// A single ban record is the whole payload and goes to applyAction.
			final BanRecord record = msg.readBanRecord();
			
			sender.applyAction(containers, record);
			break;
		}
		case ON_MODERATORS_LIST_FILTERS_RECEIVED :
		{
			final Collection<TeamFilter> filters = msg.readTeamFilters();
			sender.applyTeamFilters(containers, filters);
			break;
		}
		// The contact comes first, then the raw image bytes that go to submitReport together with
		// it.
		case ON_PORN_PIC_RECEIVED :
		{
			final Contact contact = msg.readContact();
			final byte[] image = msg.readBytes();
			sender.submitReport(containers, contact, image);
			break;
		}
		case ON_ALERT_PROFILE_LIST_RECEIVED :
		{
			final Integer index = msg.readInteger();
			final AlertPage details = msg.readModerationDetails();
			sender.showDetails(containers, index, details);
			break;
		}
		case ON_HANDLE_ALERT_PROFILE_RESULT :
		{
			final Contact contact = msg.readContact();
			// The boolean result is forwarded with the contact to setVisibility.
			final Boolean value = msg.readBoolean();
			sender.setVisibility(containers, contact, value);
			break;
		}
		case ON_CLOSED_CHATROOMS_LIST_RECEIVED :
		{
			final Integer index = msg.readInteger();
			final ChatRoom page = msg.readUserProfile();
			sender.showProfile(containers, index, page);
			break;
		}
		case ON_MOD_STAT_RECEIVED :
		{
			// The statistics period enum is read before the collection of entries it describes.
			final Period type2 = msg.readEnum(Period.class);
			final Collection<StatisticEntry> entries = msg.readStatEntries();
			sender.showStats(containers, type2, entries);
			break;
		}
		// Any type without a case above prints its name to standard error and ends the whole JVM
		// with status 1, so adding a value to ModerationMessageType without a matching case here
		// stops the client when that reply arrives.
		default :
			System.err.println("Unhandled message "+type.toString());
			System.exit(1);
		} 
	}
	public void onDisconnect(final Misc containers)
	{
		// Mirrors onConnect: forwards the disconnect to the same ModeratorActions.
		sender.onStop(containers);
	}
	/**
	 * Every request method below follows one pattern: new message, command constant first,
	 * arguments in the order listed, then send. The containers argument is never written into any
	 * outgoing message, and nothing here waits for a reply.
	 */
	public void nominateModerator(final Misc containers, final ForumService params, final Contact contact, final Nomination info)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.NOMINATE_MODERATOR);
		message.write(params);
		message.write(contact);
		message.write(info);
		_connection.send(message);
	}
	public void getModeratorNominationInfos(final Misc containers, final ForumService params, final Contact contact)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.GET_MODERATOR_NOMINATION_INFOS);
		message.write(params);
		message.write(contact);
		_connection.send(message);
	}
	/**
	 * Writes the forum parameters, the page index, then the chatroom id.
	 */
	public void getModeratorsList(final Misc containers, final ForumService params, final Integer index, final Long chatroom)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.GET_MODERATORS_LIST);
		message.write(params);
		message.write(index);
		message.write(chatroom);
		_connection.send(message);
	}
	/**
	 * Writes seven values after the command, ending with the snapshot bytes and then the override
	 * flag; their order must match how the server reads MODERATE.
	 */
	public void moderate(final Misc containers, final ForumService params, final Contact contact,
			final ActionType action, final BanDuration duration, final BanReason reason, 
			final byte[] snapshot, final Boolean override)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.MODERATE);
		message.write(params);
		message.write(contact);
		message.write(action);
		message.write(duration);
		message.write(reason);
		message.write(snapshot);
		message.write(override);
		_connection.send(message);
	}
	/**
	 * Writes the forum parameters, the page index, then the filter option.
	 */
	public void getModerationsList(final Misc containers, final ForumService params, final Integer index, final FilterOption option)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.GET_MODERATIONS_LIST);
		message.write(params);
		message.write(index);
		message.write(option);
		_connection.send(message);
	}
	public void getNominationsList(final Misc containers, final ForumService params, final Integer index)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.GET_NOMINATIONS_LIST);
		message.write(params);
		message.write(index);
		_connection.send(message);
	}
	public void getModerationsListFilters(final Misc containers, final ForumService params)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.GET_MODERATIONS_LIST_FILTERS);
		message.write(params);
		_connection.send(message);
	}
	/**
	 * The outgoing message is named sending because the String parameter already takes the name
	 * message; the key is written before the text.
	 */
	public void cancelModerate(final Misc containers, final ForumService params, final Long key, final String message)
	{
		ModerationMessage sending = new ModerationMessage();
		sending.write(ModerationApi.ModerationCommand.CANCEL_MODERATE);
		sending.write(params);
		sending.write(key);
		sending.write(message);
		_connection.send(sending);
	}
	/**
	 * Unlike most requests, this one writes no ForumService; only the record and the text follow
	 * the command.
	 */
	public void complain(final Misc containers, final BanRecord hashedRecord, final String hashedText)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.COMPLAIN);
		message.write(hashedRecord);
		message.write(hashedText);
		_connection.send(message);
	}
	public void getModeratorsListFilters(final Misc containers, final ForumService params)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.GET_MODERATORS_LIST_FILTERS);
		message.write(params);
		_connection.send(message);
	}
	/**
	 * Writes the forum parameters, then the contact whose picture is requested.
	 */
	public void getPornPic(final Misc containers, final ForumService params, final Contact contact)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.GET_PORN_PIC);
		message.write(params);
		message.write(contact);
		_connection.send(message);
	}
	/**
	 * Only the contact follows the command; no forum parameters are sent.
	 */
	public void alertProfile(final Misc containers, final Contact contact)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.ALERT_PROFILE);
		message.write(contact);
		_connection.send(message);
	}
	public void getAlertProfileList(final Misc containers, final ForumService params, final Integer index)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.GET_ALERT_PROFILE_LIST);
		message.write(params);
		message.write(index);
		_connection.send(message);
	}
	/**
	 * Writes the forum parameters, the contact, then the call id.
	 */
	public void handleAlertProfile(final Misc containers, final ForumService p, final Contact contact, final Long callId)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.HANDLE_ALERT_PROFILE);
		message.write(p);
		message.write(contact);
		message.write(callId);
		_connection.send(message);
	}
	/**
	 * Writes the forum parameters, the alerter, the alert id, then the validity flag.
	 */
	public void setAlertProfileWasValid(final Misc containers, final ForumService params, 
			final Contact alerter,
			final Long alertId, final Boolean wasValid)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.SET_ALERT_PROFILE_WAS_VALID);
		message.write(params);
		message.write(alerter);
		message.write(alertId);
		message.write(wasValid);
		_connection.send(message);
	}
	public void getClosedChatroomsList(final Misc containers, final ForumService params, final Integer index)
	{
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.GET_CLOSED_CHATROOMS_LIST);
		message.write(params);
		message.write(index);
		_connection.send(message);
	}
	/**
	 * The Period written here is the same enum type that handleMessage reads back at the start of
	 * ON_MOD_STAT_RECEIVED.
	 */
	public void getModStat(Misc containers, ForumService params, Period type) {
		ModerationMessage message = new ModerationMessage();
		message.write(ModerationApi.ModerationCommand.GET_MOD_STAT);
		message.write(params);
		message.write(type);
		_connection.send(message);
	}
}
