/*
 * Encodes and decodes moderation data on a ServiceBase message. Write methods put a null marker
 * and then an object's fields; read methods check the marker and then take fields positionally, in
 * the exact order their constructor lists them, returning null for a null marker. Collections go
 * through getCollection with an ItemFactory whose create reads one item, and readModeratorPage,
 * readModerationHistory and readModerationList build their lists through the same per-item
 * readers. Since nothing on the wire names a field, each type's reader, writer and the server must
 * agree on order and count, or every later value shifts.
 */
package com.wellevel.common.protocol.admin.moderation;

import com.wellevel.common.model.community.moderation.BanRecord;
import com.wellevel.common.model.community.moderation.ModerationEntry;
import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.moderation.AlertPage;
import com.wellevel.common.moderation.ProfileAlert;
import com.wellevel.common.moderation.StatisticEntry;
import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.common.protocol.function.moderator.ChatRoom;
import com.wellevel.common.protocol.function.moderator.ModeratorEntry;
import com.wellevel.common.protocol.function.moderator.ModeratorList;
import com.wellevel.common.protocol.function.moderator.Nomination;
import com.wellevel.common.protocol.function.moderator.NominationList;
import com.wellevel.common.protocol.function.moderator.TeamFilter;
import com.wellevel.common.service.model.community.FilterOption;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;

/**
 * A message of the MODERATOR module; the profile module reads its moderation lists with it too.
 * Each object is a null marker followed by its fields, read in the order they are written.
 */
public class ModerationMessage extends ServiceBase {

	/**
	 * Used for reading: the read methods consume this received message's values from where the
	 * previous read stopped.
	 */
	public ModerationMessage(NetMessage incoming) {
		super(incoming);
	}

	/**
	 * Used for writing: starts an outgoing message for the MODERATOR section.
	 */
	public ModerationMessage() {
		super(ButtonLabel.AdSection.MODERATOR);
	}

	public void write(Nomination nomination) {
		// addNullMarker returns false for a present object, and only then do the fields follow;
		// for null just the marker is written.
		if (!addNullMarker(nomination)) {
			addInt(nomination.getLevel());
			addLong(nomination.getTeamId());
		}
	}

	public Nomination readNominationInfo() {
		if (!readNullMarker()) {
			// Java evaluates arguments left to right, so getInt and getLong take level then team
			// id, the order write(Nomination) used.
			return new Nomination(getInt(), getLong());
		}
		return null;
	}

	public void write(FilterOption filter) {
		if (!addNullMarker(filter)) {
			addLong(filter.getTeamId());
			addString(filter.getTag());
			addString(filter.getName());
			addString(filter.getTeamName());
		}
	}

	public Collection<FilterOption> readFilterOptions() {
		return getCollection(new ItemFactory<FilterOption>() {
			@Override
			public FilterOption create() {
				// Each item has its own marker, so a null entry inside the collection reads back
				// as null.
				if (!readNullMarker()) {
					return new FilterOption(getLong(), getString(), getString(), getString());
				}
				return null;
			}
		});
	}

	public void write(BanRecord ban) {
		if (!addNullMarker(ban)) {
			addLong(ban.getId());
			addDate(ban.getDate());
			addEnum(ban.getDuration());
			addEnum(ban.getReason());
			addBoolean(ban.canComplain());
		}
	}

	public BanRecord readBanRecord() {
		if (!readNullMarker()) {
			// Reads id, date, duration, reason and flag, mirroring write(BanRecord) exactly.
			return new BanRecord(getLong(), getDate(), getEnum(BanDuration.class), getEnum(BanReason.class), getBoolean());
		}
		return null;
	}

	public Collection<TeamFilter> readTeamFilters() {
		return getCollection(new ItemFactory<TeamFilter>() {
			@Override
			public TeamFilter create() {
				if (!readNullMarker()) {
					return new TeamFilter(getLong(), getString());
				}
				return null;
			}
		});
	}

	private ModeratorEntry readModeratorEntry() {
		if (!readNullMarker()) {
			return new ModeratorEntry(getContact(), getString(), getInt(), getContact());
		}
		return null;
	}

	private Collection<ModeratorEntry> readModeratorEntries() {
		return getCollection(new ItemFactory<ModeratorEntry>() {
			@Override
			public ModeratorEntry create() {
				return readModeratorEntry();
			}
		});
	}

	public ModeratorList readModeratorPage() {
		if (!readNullMarker()) {
			// readModerationHistory reads the same layout, an int then moderator entries, into a
			// NominationList instead.
			return new ModeratorList(getInt(), readModeratorEntries());
		}
		return null;
	}

	public NominationList readModerationHistory() {
		if (!readNullMarker()) {
			return new NominationList(getInt(), readModeratorEntries());
		}
		return null;
	}

	public ModerationEntry readModerationEntry() {
		if (!readNullMarker()) {
			// Fourteen values in the ModerationEntry constructor order; the server must send them
			// in that order and count.
			return new ModerationEntry(getLong(), getDate(), getContact(), getString(), getContact(), getString(),
					getEnum(ActionType.class), getEnum(BanDuration.class), getEnum(BanReason.class), getDate(), getContact(),
					getString(), getString(), getBytes());
		}
		return null;
	}

	public ModerationList readModerationList() {
		if (!readNullMarker()) {
			// The count precedes the entries on the wire, so it is read into a local first.
			Integer pageCount = getInt();
			Collection<ModerationEntry> entries = getCollection(new ItemFactory<ModerationEntry>() {
				@Override
				public ModerationEntry create() {
					return readModerationEntry();
				}
			});
			return new ModerationList(pageCount, entries);
		}
		return null;
	}

	public AlertPage readModerationDetails() {
		if (!readNullMarker()) {
			Integer total = getInt();
			Collection<ProfileAlert> items = getCollection(new ItemFactory<ProfileAlert>() {
				@Override
				public ProfileAlert create() {
					if (!readNullMarker()) {
						// Eight values in the ProfileAlert constructor order; valid is read last.
						return new ProfileAlert(getLong(), getDate(), getContact(), getContact(), getBytes(), getDate(), getContact(), getBoolean());
					}
					return null;
				}
			});
			return new AlertPage(total, items);
		}
		return null;
	}

	public ChatRoom readUserProfile() {
		if (!readNullMarker()) {
			return new ChatRoom(getInt(), getStringCollection());
		}
		return null;
	}

	public Collection<StatisticEntry> readStatEntries() {
		return getCollection(new ItemFactory<StatisticEntry>() {
			@Override
			public StatisticEntry create() {
				if (!readNullMarker()) {
					// Group name, moderator, then the seven counters in StatisticEntry's
					// constructor order.
					return new StatisticEntry(getString(), getContact(), getInt(), getInt(), getInt(), getInt(), getInt(), getInt(), getInt());
				}
				return null;
			}
		});
	}
}
