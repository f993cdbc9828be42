/*
 * Reads mail records from a network message in a fixed field order and builds mail summaries,
 * lists and full items. Each builder except loadItems first reads a null marker and returns null
 * when it is set. Otherwise it reads the fields in the order its constructor takes them, so
 * changing any read order breaks decoding of everything after it in the stream.
 */
package com.wellevel.mail;

import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.common.protocol.core.message.ServiceBase;

import java.util.Collection;

public class MailDataLoader extends ServiceBase {

	public MailDataLoader(NetMessage serverMessage) {
		super(serverMessage);
	}

	public MailDataLoader() {
		super(ButtonLabel.AdSection.MAIL);
	}

	public MailSummary buildSummary() {
		MailSummary result = null;
		if (readNullMarker()) {
			result = null;
		} else {
			// Java evaluates arguments from left to right, so the reads happen in parameter order:
			// id, date, sender, subject, read flag.
			result = new MailSummary(getLong(), getDate(), getContact(), getString(), getBoolean());
		}
		return result;
	}

	public Collection<MailSummary> loadSummaries() {
		Collection<MailSummary> data = null;
		if (readNullMarker()) {
			data = null;
		} else {
			// Each element of the collection is decoded by buildSummary, which reads its own null
			// marker.
			data = getCollection(new NetMessage.ItemFactory() {

				@Override
				public Object create() {
					return toSummary();
				}

				public MailSummary toSummary() {
					return buildSummary();
				}

			});
		}
		return data;
	}

	public MailList buildList() {
		MailList result = null;
		if (readNullMarker()) {
			result = null;
		} else {
			// The count is read before the summaries, so it comes before the collection in the
			// stream.
			Integer count = getInt();
			Collection<MailSummary> items = loadSummaries();
			result = new MailList(count, items);
		}
		return result;
	}

	public MailItem buildItem() {
		MailItem result = null;
		if (readNullMarker()) {
			result = null;
		} else {
			// Reads two contacts, sender and then recipient; the last string becomes the
			// signature.
			result = new MailItem(getLong(), getDate(), getContact(), getContact(), getBoolean(), getString(), getString(), getLong(), getString());
		}
		return result;
	}

	public Collection<MailItem> loadItems() {
		// Unlike loadSummaries, no null marker is read before this collection.
		Collection<MailItem> data = getCollection(new NetMessage.ItemFactory() {

			@Override
			public Object create() {
				return toItem();
			}

			public MailItem toItem() {
				return buildItem();
			}

		});
		return data;
	}

}
