package com.wellevel.common.protocol.core.message;

import com.wellevel.common.model.community.moderation.ForumService;
import com.wellevel.net.events.NetMessage;
import com.wellevel.pool.math.ButtonLabel;

/**
 * Base of every module message: an incoming message whose module id is already read, or a new
 * outgoing one that starts with its module id.
 */
public class ServiceBase extends NetMessage {

	public ServiceBase(NetMessage incoming) {
		super(incoming);
	}

	public ServiceBase(ButtonLabel.AdSection module) {
		super(module);
	}

	public void addValue(ForumService params) {
		if (!addNullMarker(params)) {
			addInt(params.getLevel());
			addString(params.getKey());
		}
	}

	public void write(ForumService params) {
		addValue(params);
	}

	public void add(ForumService params) {
		addValue(params);
	}

	public ForumService readForumService() {
		if (!readNullMarker()) {
			return new ForumService(getInt(), getString());
		}

		return null;
	}
}
