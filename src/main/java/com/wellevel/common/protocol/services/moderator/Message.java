package com.wellevel.common.protocol.services.moderator;

import com.wellevel.common.protocol.core.message.ServiceBase;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;

import java.util.Collection;

/**
 * A message of the ADMIN module. Each object is a null marker followed by its fields, read in the
 * order they are written.
 */
public class Message extends ServiceBase {

	public Message(NetMessage incoming) {
		super(incoming);
	}

	public Message() {
		super(ButtonLabel.AdSection.ADMIN);
	}

	/**
	 * A table of text: one collection of cells per row.
	 */
	public Collection<Collection<String>> getStringCollections() {
		return getCollection(new ItemFactory<Collection<String>>() {
			@Override
			public Collection<String> create() {
				return getStringCollection();
			}
		});
	}

	public void addVersionRequirements(Collection<VersionRequirement> versions) {
		addCollection(versions, new ItemWriter<VersionRequirement>() {
			@Override
			public void write(VersionRequirement version) {
				if (!addNullMarker(version)) {
					addString(version.getCode());
					addInt(version.getVersion());
				}
			}
		});
	}

	public Collection<VersionRequirement> getVersionRequirements() {
		return getCollection(new ItemFactory<VersionRequirement>() {
			@Override
			public VersionRequirement create() {
				if (!readNullMarker()) {
					return new VersionRequirement(getString(), getInt());
				}
				return null;
			}
		});
	}
}
