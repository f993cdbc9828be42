// Stand-in for the real game server's MODERATOR module (outside this project), not a rebuilt one. Who
// is a moderator or an administrator is the setting wellevel.server.roles, read at start: names and
// levels, "name:level,name:level" (level 0 and 1 moderators, ButtonLabel.ADMIN_LEVEL and above
// administrators). At each login the user's moderator params go out before the login answer, so the
// main menu the client builds then has the moderator and admin entries. Nominations, moderations and
// what they do to their user (a warning, a ban shown now and at each login while it lasts, an erased
// profile or picture), complaints, profile alerts and statistics are kept in memory. Messages are
// read and written through the client's own ModerationMessage, in the order its ModerationClient uses.
package com.wellevel.stubs.server;

import com.wellevel.common.model.community.moderation.BanRecord;
import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.moderation.Statistics.Period;
import com.wellevel.common.protocol.admin.moderation.ModerationMessage;
import com.wellevel.common.protocol.function.moderator.Nomination;
import com.wellevel.common.protocol.service.moderation.ModerationApi.ModerationCommand;
import com.wellevel.common.protocol.service.moderation.types.ModerationMessageType;
import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ModeratorModule implements GameServer.ModuleHandler {

	/** The moderators' teams by id: plain ones, the real server's are not known. */
	static final String[] TEAMS = {null, "Chat", "Forum"};
	/** A user moderated again within this time asks the moderator to confirm: a plain value. */
	private static final long REPEAT_MILLIS = 60 * 60 * 1000L;

	/** A moderator: level, team, who nominated it, and the user once it has logged in. */
	private static class Staff {
		private Integer level;
		private Long team;
		private Contact user;
		private Contact nominatedBy;

		Staff(Integer level, Long team, Contact user, Contact nominatedBy) {
			this.level = level;
			this.team = team;
			this.user = user;
			this.nominatedBy = nominatedBy;
		}
	}

	/** A moderation of a user, its cancellation and the user's complaint. */
	private static class Moderation {
		private final Long id;
		private final Date when = new Date();
		private final Contact moderator;
		private final String team;
		private final Contact user;
		private final ActionType type;
		private final BanDuration length;
		private final BanReason reason;
		private final byte[] picture;
		private Date canceledAt;
		private Contact canceledBy;
		private String cancelReason;
		private String complaint;

		Moderation(Long id, Contact moderator, String team, Contact user, ActionType type, BanDuration length, BanReason reason, byte[] picture) {
			this.id = id;
			this.moderator = moderator;
			this.team = team;
			this.user = user;
			this.type = type;
			this.length = length;
			this.reason = reason;
			this.picture = picture;
		}
	}

	/** A user's alert on another's profile, and how a moderator handled it. */
	private static class Alert {
		private final Long id;
		private final Date when = new Date();
		private final Contact by;
		private final Contact alerted;
		private final byte[] picture;
		private Date handledWhen;
		private Contact handledBy;
		private Boolean valid;

		Alert(Long id, Contact by, Contact alerted, byte[] picture) {
			this.id = id;
			this.by = by;
			this.alerted = alerted;
			this.picture = picture;
		}
	}

	private final GameServer server;
	/** The moderators by login name; users not named here are no moderators. */
	private final Map<String, Staff> staff = new ConcurrentHashMap<>();
	/** Every nomination, the latest first. */
	private final List<Staff> nominations = new CopyOnWriteArrayList<>();
	/** Every moderation, the latest first. */
	private final List<Moderation> moderations = new CopyOnWriteArrayList<>();
	private final List<Alert> alerts = new CopyOnWriteArrayList<>();
	/** Names of the chat rooms moderators closed, the latest first. */
	private final List<String> closedRooms = new CopyOnWriteArrayList<>();
	private final AtomicLong lastId = new AtomicLong();

	/** Reads the roles setting, "name:level" pairs separated by commas; these moderators are in the first team. */
	public ModeratorModule(GameServer server, String roles) {
		this.server = server;
		for (String role : roles == null ? new String[0] : roles.split(",")) {
			String[] nameLevel = role.trim().split(":");
			if (nameLevel.length == 2) {
				staff.put(nameLevel[0].trim(), new Staff(Integer.valueOf(nameLevel[1].trim()), 1L, null, null));
			}
		}
		GameServer.log("moderators " + staff.keySet());
	}

	/** The user's params, null for a user who is no moderator; the key is only the real server's. */
	ForumService params(String name) {
		Integer level = level(name);
		return level == null ? null : new ForumService(level, null);
	}

	Integer level(String name) {
		Staff moderator = staff.get(name);
		return moderator == null ? null : moderator.level;
	}

	/** Every moderator's level by name. */
	Map<String, Integer> levels() {
		Map<String, Integer> levels = new TreeMap<>();
		for (Map.Entry<String, Staff> moderator : staff.entrySet()) {
			levels.put(moderator.getKey(), moderator.getValue().level);
		}
		return levels;
	}

	String team(String name) {
		Staff moderator = staff.get(name);
		return moderator == null ? null : TEAMS[moderator.team.intValue()];
	}

	/** The moderations list filters: each team (no team id), then each moderator with its team. */
	List<FilterOption> filters() {
		List<FilterOption> filters = new ArrayList<>();
		for (int team = 1; team < TEAMS.length; team++) {
			filters.add(new FilterOption(null, null, null, TEAMS[team]));
		}
		for (Map.Entry<String, Staff> moderator : new TreeMap<>(staff).entrySet()) {
			String team = TEAMS[moderator.getValue().team.intValue()];
			filters.add(new FilterOption(moderator.getValue().team, team, moderator.getKey(), team));
		}
		return filters;
	}

	/** For the chat rooms a moderator closes. */
	void roomClosed(String name) {
		closedRooms.add(0, name);
	}

	/**
	 * Everyone gets their params at login, null ones too, so no earlier user's stay in the app; a
	 * banned user gets the ban again while it lasts.
	 */
	@Override
	public void onLogin(GameServer.Connection connection) {
		Contact me = connection.getUser();
		Staff moderator = staff.get(me.getName());
		if (moderator != null && moderator.user == null) {
			// the setting names no one who nominated them: they are given as their own nominator
			moderator.user = me;
			moderator.nominatedBy = moderator.nominatedBy == null ? me : moderator.nominatedBy;
		}
		ModerationMessage answer = new ModerationMessage();
		answer.addEnum(ModerationMessageType.ON_MODERATOR_PARAMS_RECEIVED);
		answer.write(params(me.getName()));
		connection.send(answer);
		for (Moderation moderation : moderations) {
			if (moderation.user.getName().equals(me.getName()) && moderation.type == ActionType.BAN && lasts(moderation)) {
				sendBan(connection, moderation);
				break;
			}
		}
	}

	@Override
	public void handle(GameServer.Connection connection, NetMessage message) {
		ModerationMessage request = new ModerationMessage(message);
		ModerationCommand command = request.readEnum(ModerationCommand.class);
		Contact me = connection.getUser();

		if (me == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored MODERATOR " + command + " before login");
			return;
		}
		// a banned user's complaint and any user's alert come without params
		if (command == ModerationCommand.COMPLAIN) {
			BanRecord ban = request.readBanRecord();
			String text = request.readString();
			for (Moderation moderation : moderations) {
				if (moderation.id.equals(ban.getId()) && moderation.user.getName().equals(me.getName())) {
					moderation.complaint = text;
				}
			}
			return;
		}
		if (command == ModerationCommand.ALERT_PROFILE) {
			Contact alerted = request.readContact();
			alerts.add(0, new Alert(lastId.incrementAndGet(), me, alerted, profiles().picture(alerted.getName())));
			return;
		}
		request.readForumService();
		if (staff.get(me.getName()) == null) {
			GameServer.log("session " + connection.getSessionId() + ": ignored MODERATOR " + command + " from a user who is no moderator");
			return;
		}
		ModerationMessage answer = new ModerationMessage();
		switch (command) {
		case NOMINATE_MODERATOR: {
			Contact user = request.readContact();
			Nomination nomination = request.readNominationInfo();
			Staff nominated = new Staff(nomination.getLevel(), nomination.getTeamId(), user, me);
			staff.put(user.getName(), nominated);
			nominations.add(0, nominated);
			GameServer.Connection target = connection.find(user.getName());
			if (target != null) {
				ModerationMessage params = new ModerationMessage();
				params.addEnum(ModerationMessageType.ON_MODERATOR_PARAMS_RECEIVED);
				params.write(params(user.getName()));
				target.send(params);
			}
			return;
		}
		case GET_MODERATOR_NOMINATION_INFOS: {
			Contact user = request.readContact();
			Staff current = staff.get(user.getName());
			answer.addEnum(ModerationMessageType.ON_MODERATOR_LEVEL_RECEIVED);
			answer.addContact(user);
			answer.write(current == null ? new Nomination(null, null) : new Nomination(current.level, current.team));
			writeTeams(answer);
			break;
		}
		case GET_MODERATORS_LIST_FILTERS:
			answer.addEnum(ModerationMessageType.ON_MODERATORS_LIST_FILTERS_RECEIVED);
			writeTeams(answer);
			break;
		case GET_MODERATORS_LIST: {
			Integer page = request.readInteger();
			Long team = request.readLong();
			List<Staff> found = new ArrayList<>();
			for (Staff moderator : new TreeMap<>(staff).values()) {
				// a moderator the server has seen no login of has no contact to show yet
				if (moderator.user != null && (team == null || team.equals(moderator.team))) {
					found.add(moderator);
				}
			}
			answer.addEnum(ModerationMessageType.ON_MODERATORS_LIST_RECEIVED);
			answer.addInt(page);
			writeStaff(answer, found, page);
			break;
		}
		case GET_NOMINATIONS_LIST: {
			Integer page = request.readInteger();
			answer.addEnum(ModerationMessageType.ON_NOMINATIONS_LIST_RECEIVED);
			answer.addInt(page);
			writeStaff(answer, nominations, page);
			break;
		}
		case MODERATE:
			moderate(connection, request, answer);
			return;
		case GET_MODERATIONS_LIST_FILTERS: {
			List<FilterOption> filters = filters();
			answer.addEnum(ModerationMessageType.ON_MODERATIONS_LIST_FILTERS_RECEIVED);
			answer.addNullMarker(filters);
			answer.addInt(filters.size());
			for (FilterOption filter : filters) {
				answer.write(filter);
			}
			break;
		}
		case GET_MODERATIONS_LIST: {
			Integer page = request.readInteger();
			FilterOption filter = request.readNullMarker() ? null : new FilterOption(request.getLong(), request.getString(), request.getString(), request.getString());
			List<Moderation> found = new ArrayList<>();
			for (Moderation moderation : moderations) {
				if (filter == null || (filter.getTeamId() == null ? filter.getTeamName().equals(moderation.team) : filter.getName().equals(moderation.moderator.getName()))) {
					found.add(moderation);
				}
			}
			List<Moderation> onPage = ForumModule.page(found, page);
			answer.addEnum(ModerationMessageType.ON_MODERATIONS_LIST_RECEIVED);
			answer.addInt(page);
			answer.addNullMarker(found);
			answer.addInt(ForumModule.pageCount(found));
			answer.addNullMarker(onPage);
			answer.addInt(onPage.size());
			for (Moderation moderation : onPage) {
				writeEntry(answer, moderation);
			}
			break;
		}
		case CANCEL_MODERATE: {
			Long id = request.readLong();
			String reason = request.readString();
			for (Moderation moderation : moderations) {
				if (moderation.id.equals(id) && moderation.canceledAt == null) {
					moderation.canceledAt = new Date();
					moderation.canceledBy = me;
					moderation.cancelReason = reason;
				}
			}
			return;
		}
		case GET_PORN_PIC: {
			Contact user = request.readContact();
			answer.addEnum(ModerationMessageType.ON_PORN_PIC_RECEIVED);
			answer.addContact(user);
			answer.addBytes(profiles().picture(user.getName()));
			break;
		}
		case GET_ALERT_PROFILE_LIST: {
			Integer page = request.readInteger();
			List<Alert> onPage = ForumModule.page(alerts, page);
			answer.addEnum(ModerationMessageType.ON_ALERT_PROFILE_LIST_RECEIVED);
			answer.addInt(page);
			answer.addNullMarker(alerts);
			answer.addInt(ForumModule.pageCount(alerts));
			answer.addNullMarker(onPage);
			answer.addInt(onPage.size());
			for (Alert alert : onPage) {
				answer.addNullMarker(alert);
				answer.addLong(alert.id);
				answer.addDate(alert.when);
				answer.addContact(alert.by);
				answer.addContact(alert.alerted);
				answer.addBytes(alert.picture);
				answer.addDate(alert.handledWhen);
				answer.addContact(alert.handledBy);
				answer.addBoolean(alert.valid);
			}
			break;
		}
		case HANDLE_ALERT_PROFILE:
		case SET_ALERT_PROFILE_WAS_VALID: {
			Contact alerted = request.readContact();
			Long id = request.readLong();
			Boolean valid = command == ModerationCommand.SET_ALERT_PROFILE_WAS_VALID ? request.readBoolean() : null;
			Boolean handled = false;
			for (Alert alert : alerts) {
				if (alert.id.equals(id) && valid != null) {
					alert.valid = valid;
				} else if (alert.id.equals(id) && alert.handledBy == null) {
					alert.handledBy = me;
					alert.handledWhen = new Date();
					handled = true;
				}
			}
			if (valid != null) {
				return;
			}
			// true: this moderator handles it now; false: another one did already
			answer.addEnum(ModerationMessageType.ON_HANDLE_ALERT_PROFILE_RESULT);
			answer.addContact(alerted);
			answer.addBoolean(handled);
			break;
		}
		case GET_CLOSED_CHATROOMS_LIST: {
			Integer page = request.readInteger();
			List<String> onPage = ForumModule.page(closedRooms, page);
			answer.addEnum(ModerationMessageType.ON_CLOSED_CHATROOMS_LIST_RECEIVED);
			answer.addInt(page);
			answer.addNullMarker(closedRooms);
			answer.addInt(ForumModule.pageCount(closedRooms));
			answer.addNullMarker(onPage);
			answer.addInt(onPage.size());
			for (String name : onPage) {
				answer.addString(name);
			}
			break;
		}
		case GET_MOD_STAT:
			statistics(request.readEnum(Period.class), answer);
			break;
		default:
			GameServer.log("session " + connection.getSessionId() + ": ignored MODERATOR " + command);
			return;
		}
		connection.send(answer);
	}

	/** Asks to confirm when the user was moderated a short time ago; else records and applies it. */
	private void moderate(GameServer.Connection connection, ModerationMessage request, ModerationMessage answer) {
		Contact me = connection.getUser();
		Contact user = request.readContact();
		ActionType type = request.readEnum(ActionType.class);
		BanDuration length = request.readEnum(BanDuration.class);
		BanReason reason = request.readEnum(BanReason.class);
		byte[] snapshot = request.readBytes();
		Boolean override = request.readBoolean();

		for (Moderation last : moderations) {
			if (!override && last.user.getName().equals(user.getName()) && last.canceledAt == null && last.when.getTime() > System.currentTimeMillis() - REPEAT_MILLIS) {
				answer.addEnum(ModerationMessageType.ON_MULTIPLE_MODERATIONS_WARNING);
				answer.addContact(user);
				writeEntry(answer, last);
				answer.addEnum(type);
				answer.addEnum(length);
				answer.addEnum(reason);
				answer.addBytes(snapshot);
				connection.send(answer);
				return;
			}
		}
		Moderation moderation = new Moderation(lastId.incrementAndGet(), me, team(me.getName()), user, type, length, reason, snapshot);
		moderations.add(0, moderation);
		GameServer.Connection target = connection.find(user.getName());
		switch (type) {
		case WARN:
			if (target != null) {
				ModerationMessage warning = new ModerationMessage();
				warning.addEnum(ModerationMessageType.ON_WARNING_RECEIVED);
				warning.addEnum(reason);
				target.send(warning);
			}
			break;
		case BAN:
			if (target != null) {
				sendBan(target, moderation);
			}
			break;
		default:
			profiles().erase(user.getName(), type == ActionType.PORNO_PICTURE);
		}
	}

	/** The ban as the banned user sees it; every ban may be complained about. */
	private static void sendBan(GameServer.Connection connection, Moderation ban) {
		ModerationMessage message = new ModerationMessage();
		message.addEnum(ModerationMessageType.ON_BAN_RECEIVED);
		message.write(new BanRecord(ban.id, ban.when, ban.length, ban.reason, true));
		connection.send(message);
	}

	/** Whether a ban still lasts: not cancelled, and its length, read from its name (DAYS_5: five days), not over. */
	private static boolean lasts(Moderation ban) {
		if (ban.canceledAt != null || ban.length == null) {
			return false;
		}
		if (ban.length == BanDuration.PERMANENTLY) {
			return true;
		}
		String[] unitCount = ban.length.name().split("_");
		long unit = unitCount[0].equals("SECONDS") ? 1000L : unitCount[0].equals("MINUTES") ? 60000L : unitCount[0].equals("HOURS") ? 3600000L : 86400000L;
		return ban.when.getTime() + unit * Long.parseLong(unitCount[1]) > System.currentTimeMillis();
	}

	private static void writeTeams(ModerationMessage answer) {
		answer.addNullMarker(TEAMS);
		answer.addInt(TEAMS.length - 1);
		for (int team = 1; team < TEAMS.length; team++) {
			answer.addNullMarker(TEAMS[team]);
			answer.addLong((long) team);
			answer.addString(TEAMS[team]);
		}
	}

	/** A page of moderators or nominations: the page count, then moderator, team, level and nominator of each. */
	private static void writeStaff(ModerationMessage answer, List<Staff> all, Integer page) {
		List<Staff> onPage = ForumModule.page(all, page);
		answer.addNullMarker(all);
		answer.addInt(ForumModule.pageCount(all));
		answer.addNullMarker(onPage);
		answer.addInt(onPage.size());
		for (Staff moderator : onPage) {
			answer.addNullMarker(moderator);
			answer.addContact(moderator.user);
			answer.addString(TEAMS[moderator.team.intValue()]);
			answer.addInt(moderator.level);
			answer.addContact(moderator.nominatedBy);
		}
	}

	/** A moderations list row; the stand-in knows no user's address, so the address is null. */
	private static void writeEntry(ModerationMessage answer, Moderation moderation) {
		answer.addNullMarker(moderation);
		answer.addLong(moderation.id);
		answer.addDate(moderation.when);
		answer.addContact(moderation.moderator);
		answer.addString(moderation.team);
		answer.addContact(moderation.user);
		answer.addString(null);
		answer.addEnum(moderation.type);
		answer.addEnum(moderation.length);
		answer.addEnum(moderation.reason);
		answer.addDate(moderation.canceledAt);
		answer.addContact(moderation.canceledBy);
		answer.addString(moderation.cancelReason);
		answer.addString(moderation.complaint);
		answer.addBytes(moderation.picture);
	}

	/** Per team, a row of the team's counts, then a row for each of its moderators, over the period up to now. */
	private void statistics(Period period, ModerationMessage answer) {
		long since = System.currentTimeMillis() - 86400000L * (period == Period.DAY ? 1 : period == Period.WEEK ? 7 : period == Period.MONTH ? 30 : 365);
		List<Object[]> rows = new ArrayList<>();
		for (int team = 1; team < TEAMS.length; team++) {
			int[] total = new int[7];
			List<Object[]> members = new ArrayList<>();
			for (Staff moderator : new TreeMap<>(staff).values()) {
				if (moderator.user != null && moderator.team == team) {
					int[] counts = counts(moderator.user.getName(), since);
					for (int i = 0; i < counts.length; i++) {
						total[i] += counts[i];
					}
					members.add(new Object[] {moderator.user, counts});
				}
			}
			rows.add(new Object[] {TEAMS[team], null, total});
			for (Object[] member : members) {
				rows.add(new Object[] {TEAMS[team], member[0], member[1]});
			}
		}
		answer.addEnum(ModerationMessageType.ON_MOD_STAT_RECEIVED);
		answer.addEnum(period);
		answer.addNullMarker(rows);
		answer.addInt(rows.size());
		for (Object[] row : rows) {
			answer.addNullMarker(row);
			answer.addString((String) row[0]);
			answer.addContact((Contact) row[1]);
			for (int count : (int[]) row[2]) {
				answer.addInt(count);
			}
		}
	}

	/** Warnings, bans, bans longer than a day, complaints on them, porn pictures, erased profiles, forum moderations. */
	private int[] counts(String moderator, long since) {
		int[] counts = new int[7];
		for (Moderation moderation : moderations) {
			if (moderation.moderator.getName().equals(moderator) && moderation.when.getTime() >= since) {
				counts[0] += moderation.type == ActionType.WARN ? 1 : 0;
				counts[1] += moderation.type == ActionType.BAN ? 1 : 0;
				counts[2] += moderation.type == ActionType.BAN && moderation.length.ordinal() > BanDuration.DAYS_1.ordinal() ? 1 : 0;
				counts[3] += moderation.complaint != null ? 1 : 0;
				counts[4] += moderation.type == ActionType.PORNO_PICTURE ? 1 : 0;
				counts[5] += moderation.type == ActionType.ERASE_PROFILE ? 1 : 0;
			}
		}
		counts[6] = ((ForumModule) server.handler(ButtonLabel.AdSection.FORUM)).count(moderator, since);
		return counts;
	}

	private ProfileModule profiles() {
		return (ProfileModule) server.handler(ButtonLabel.AdSection.PROFILE);
	}
}
