/*
 * Client-side moderation handler whose methods turn moderation events into UI: either a message
 * through ClientCore.showMessage or a newly built dialog, form or panel that receives the page,
 * rows or values it must display. The moderator's own parameters sit in ClientCore's attribute map
 * under APP_BUNDLE_MYMODERATORPARAMS. storeParams writes them, and nominateModerator and getParams
 * read them back; ModeratorListForm's constructor calls getParams. So storeParams has to run
 * before either of them. The static helpers map enum values to translated labels and fall back to
 * an empty string or a placeholder for values they do not list.
 */
package com.wellevel.client.moderation;

import java.util.Collection;

import com.wellevel.common.moderation.AlertPage;
import com.wellevel.common.model.community.moderation.BanRecord;
import com.wellevel.common.protocol.function.moderator.ChatRoom;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.model.community.moderation.ModerationEntry;
import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.common.protocol.function.moderator.ModerationHandler;
import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.moderation.Statistics.Period;
import com.wellevel.common.protocol.admin.moderation.ModerationList;
import com.wellevel.common.protocol.function.moderator.ModeratorList;
import com.wellevel.common.protocol.function.moderator.Nomination;
import com.wellevel.common.protocol.function.moderator.NominationList;
import com.wellevel.common.moderation.StatisticEntry;
import com.wellevel.common.protocol.function.moderator.TeamFilter;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.misc.Misc;
import com.wellevel.client.b.SessionController;
import com.wellevel.client.forms.main.moderation.ClosedChatRoomsListForm;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.pool.math.Contact;

public class ModeratorActions implements ModerationHandler
{

	/**
	 * Gives access to the attribute map and the message box, and is passed to every dialog, form
	 * and panel built here.
	 */
	private ClientCore uiFactory;
	private SessionController appContext;
    private ModerationClient loader;


    public ModeratorActions(ClientCore uiFactory, SessionController appContext, ModerationClient loader)
    {
		this.uiFactory = uiFactory;
		this.appContext = appContext;
		this.loader = loader;
	}


	/**
	 * Both lifecycle hooks are empty: this handler keeps no state beyond its constructor fields
	 * and the parameters stored in the attribute map.
	 */
	public void onStart(Misc owner)
    {
	}


	public void onStop(Misc owner)
    {
	}


	/**
	 * Overwrites any earlier parameters. nominateModerator reads this entry without a null check,
	 * so it must be stored before a nomination where the nominee already has a level.
	 */
	public void storeParams(Misc owner, ForumService params)
    {
        uiFactory.getAttributes().put("APP_BUNDLE_MYMODERATORPARAMS",params);
	}


	public void nominateModerator(Misc owner, Contact user, Nomination current, Collection<TeamFilter> teams)
	{
        ForumService params = (ForumService) uiFactory.getAttributes().get("APP_BUNDLE_MYMODERATORPARAMS");
        // Refuses when the moderator's own level is not above the nominee's current level. With
        // own level 3 and nominee at 3, 3<=3 shows the message; with own level 4 and nominee at 3,
        // the dialog opens. When the nominee has no level, the short-circuit skips the stored
        // parameters entirely.
        if ( current.getLevel()!=null && params.getLevel().intValue()<=current.getLevel().intValue() )
        {
            // The %1 placeholder in the translated text is replaced by the nominee's name.
            String text = Translations.translate("FUNCLI_MODERATOR:CANT_NOMINATE_LEVEL").replace("%1", user.getName());
			uiFactory.showMessage(text);
		}
        else
			new NominateModeratorDialog(uiFactory, owner, appContext, user, current, teams).show();
	}


	public void showModeratorList(Misc owner, Integer page, ModeratorList list)
    {
		// A new form object is built on each call, but populateList fills the list only if
		// FORM_MODERATORS_LIST is already open; otherwise the page is dropped.
		new ModeratorListForm(uiFactory, appContext, owner).populateList(page, list);
	}


	/**
	 * A null reason, or one without a case below, yields an empty string, so callers can embed the
	 * result without further checks.
	 */
	public static String reasonText(BanReason reason)
    {
		String reasonText = "";
        if ( reason==null )
            return "";
		switch ( reason )
        {
			case RUDENESS:
				reasonText = Translations.translate("FUNCLI_MODERATOR:REASON_RUDENESS");
				break;
			case SPAM:
				reasonText = Translations.translate("FUNCLI_MODERATOR:REASON_SPAM");
				break;
			case FLOOD:
				reasonText = Translations.translate("FUNCLI_MODERATOR:REASON_FLOOD");
				break;
			case THREATS:
				reasonText = Translations.translate("FUNCLI_MODERATOR:REASON_THREATS");
				break;
			case HARASSMENT:
				reasonText = Translations.translate("FUNCLI_MODERATOR:REASON_HARASSMENT");
				break;
			case SEXUALLY_OFFENSIVE:
				reasonText = Translations.translate("FUNCLI_MODERATOR:REASON_SEXUALLY_OFFENSIVE");
				break;
			case PRIVACY_VIOLATION:
				reasonText = Translations.translate("FUNCLI_MODERATOR:REASON_PRIVACY_VIOLATION");
				break;
			case OUTLAW:
				reasonText = Translations.translate("FUNCLI_MODERATOR:REASON_OUTLAW");
				break;
			case ALERT_ABUSE:
				reasonText = Translations.translate("FUNCLI_MODERATOR:REASON_ALERT_ABUSE");
				break;
			case COMPLAINT_ABUSE:
				reasonText = Translations.translate("FUNCLI_MODERATOR:REASON_COMPLAINT_ABUSE");
				break;
		}
		return reasonText;
	}


	/**
	 * Unlike reasonText there is no null guard, so a null type makes the switch throw
	 * NullPointerException. An unlisted type gives an empty string.
	 */
	public static String typeText(ActionType type)
    {
        String typeText = "";
        switch ( type )
        {
            case WARN:
                typeText = Translations.translate("FUNCLI_MODERATOR:TYPE_WARN");
                break;
            case BAN:
                typeText = Translations.translate("FUNCLI_MODERATOR:TYPE_BAN");
                break;
            case ERASE_PROFILE:
                typeText = Translations.translate("FUNCLI_MODERATOR:TYPE_ERASE_PROFILE");
                break;
            case PORNO_PICTURE:
                typeText = Translations.translate("FUNCLI_MODERATOR:TYPE_PORNO_PICTURE");
                break;
        }
        return typeText;
	}


	/**
	 * Follows the same pattern as reasonText: a null or unlisted duration returns an empty string.
	 */
	public static String lengthText(BanDuration duration)
    {
        String lengthText = "";
        if ( duration==null )
            return "";
		switch(duration)
        {
			case SECONDS_1:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_SECONDS_1");
				break;
			case MINUTES_5:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_MINUTES_5");
				break;
			case MINUTES_15:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_MINUTES_15");
				break;
			case MINUTES_30:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_MINUTES_30");
				break;
			case HOURS_1:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_HOURS_1");
				break;
			case HOURS_5:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_HOURS_5");
				break;
			case HOURS_12:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_HOURS_12");
				break;
			case DAYS_1:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_1");
				break;
			case DAYS_2:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_2");
				break;
			case DAYS_5:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_5");
				break;
			case DAYS_10:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_10");
				break;
			case DAYS_15:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_15");
				break;
			case DAYS_20:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_20");
				break;
			case PERMANENTLY:
				lengthText = Translations.translate("FUNCLI_MODERATOR:LENGTH_PERMANENTY");
				break;
		}
		return lengthText;
	}


	/**
	 * A null reason still shows the warning, with %1 replaced by the empty string that reasonText
	 * returns.
	 */
	public void showWarning(Misc owner, BanReason reason)
    {
		String reasonText = reasonText(reason);
		String text = Translations.translate("FUNCLI_MODERATOR:RECEIVED_WARNING").replace("%1", reasonText);
        uiFactory.showMessage(text);
	}


	/**
	 * showLog and showEntries both go through a new ModerationsListPanel. One passes a page of log
	 * rows; the other passes filter options.
	 */
	public void showLog(Misc owner, Integer page, ModerationList log)
    {
		new ModerationsListPanel(uiFactory, appContext, owner).loadModerations(page, log);
	}


	public void showHistory(Misc owner, Integer page, NominationList history)
    {
		new NominationsListForm(uiFactory, appContext, owner).showRows(page, history);
	}


	public void showEntries(Misc owner, Collection<FilterOption> filters)
    {
		new ModerationsListPanel(uiFactory, appContext, owner).loadModerationList(filters);
	}


	/**
	 * Returns null when storeParams has not run yet. ModeratorListForm keeps this result and
	 * passes it to all of its list requests.
	 */
	public static ForumService getParams(ClientCore uiFactory)
    {
        return (ForumService) uiFactory.getAttributes().get("APP_BUNDLE_MYMODERATORPARAMS");
    }


    /**
     * All inputs, including the proof bytes, go unchanged to the dialog; this method sends nothing
     * itself.
     */
    public void issueModeration(Misc owner, Contact user, ModerationEntry entry, ActionType type, BanDuration length, BanReason reason, byte[] proof)
    {
		new ModerationMultipleDialog(uiFactory, owner, appContext, entry, user, type, length, reason, proof).show();
	}


	public void applyAction(Misc owner, BanRecord ban)
    {
		// Stores the ban's id with the login preferences before the dialog is shown; login sends it back.
		appContext.getFileView().updateModerationId(ban.getId());
		new BanReceivedDialog(uiFactory, owner, appContext, ban).show();
	}


	public void applyTeamFilters(Misc owner, Collection<TeamFilter> teams)
    {
		// Fills the team combo of the open moderator list, if one is open; otherwise the filters
		// are ignored.
		new ModeratorListForm(uiFactory, appContext, owner).setTeamFilters(teams);
	}


	public void submitReport(Misc owner, Contact pictureOwner, byte[] picture)
    {
		new PornoPictureDialog(uiFactory, owner, appContext, pictureOwner, picture).show();
	}


	public void showDetails(Misc owner, Integer page, AlertPage rows)
    {
		new ProfileAlertsPanel(uiFactory, appContext, owner).loadAlerts(page, rows);
	}


	/**
	 * Like showDetails, this builds a new ProfileAlertsPanel, but hands it the alert owner and the
	 * visibility flag.
	 */
	public void setVisibility(Misc owner, Contact alertOwner, Boolean visible)
    {
            new ProfileAlertsPanel(uiFactory, appContext, owner).handleAlertAction(alertOwner, visible);
	}


	public void showProfile(Misc owner, Integer page, ChatRoom profile)
    {
		new ClosedChatRoomsListForm(uiFactory, appContext, owner).showRows(page, profile);
	}


	public void showStats(Misc owner, Period period, Collection<StatisticEntry> stats)
	{
		new StatisticsPanel(uiFactory, appContext, owner).loadStatistics(period, stats);
	}


	/**
	 * Returns ERROR for a period without a case below. A null period throws NullPointerException
	 * at the switch.
	 */
	public static String periodText(Period period)
    {
        String text = "ERROR";
		switch ( period )
        {
			case DAY:
				text = Translations.translate("FUNCLI_MODERATOR:STAT_PERIOD_DAY");
				break;
			case WEEK:
				text = Translations.translate("FUNCLI_MODERATOR:STAT_PERIOD_WEEK");
				break;
			case MONTH:
				text = Translations.translate("FUNCLI_MODERATOR:STAT_PERIOD_MONTH");
				break;
			case YEAR:
				text = Translations.translate("FUNCLI_MODERATOR:STAT_PERIOD_YEAR");
				break;
		}
		return text;
	}
}
