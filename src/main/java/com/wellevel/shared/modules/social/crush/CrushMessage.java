/*
 * Encodes crush requests and decodes crush replies on top of ServiceBase's positional reader and
 * writer. The no-argument constructor starts an outgoing CRUSH message, and setType writes the
 * request kind. The NetMessage constructor wraps a received message, whose values must then be
 * read in the order the server wrote them. readParams and readList each check a null marker first
 * and return null when it is set.
 */
package com.wellevel.shared.modules.social.crush;

import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.Contact;

import java.util.Collection;
import java.util.Date;

/**
 * A message of the crush module (CRUSH).
 */
public class CrushMessage extends ServiceBase {
	public CrushMessage(NetMessage message) {
		super(message);
	}

	public CrushMessage() {
		super(ButtonLabel.AdSection.CRUSH);
	}

	/**
	 * The caller picks the enum class handed to getEnum, for instance CrushCallbacks.Kind when
	 * reading a reply.
	 */
	public <E extends Enum<E>> E readType(Class<E> type) {
		return getEnum(type);
	}

	public void setType(CrushRequests.Type type) {
		addEnum(type);
	}

	public Integer readPage() {
		return getInt();
	}

	public CrushParams readParams() {
		if (readNullMarker()) {
			return null;
		}
		Boolean currentVote = getBoolean();
		Integer limit = getInt();
		Integer used = getInt();
		return new CrushParams(currentVote, limit, used);
	}

	public CrushList readList() {
		if (readNullMarker()) {
			return null;
		}
		// Each entry has its own null marker, so the collection can hold null items, and total is
		// read only after the whole collection has been consumed.
		Collection<CrushEntry> entries = getCollection(new ItemFactory<CrushEntry>() {
			@Override
			public CrushEntry create() {
				if (readNullMarker()) {
					return null;
				}
				Date time = getDate();
				Contact user = getContact();
				return new CrushEntry(time, user);
			}
		});
		Integer total = getInt();
		return new CrushList(entries, total);
	}
}
