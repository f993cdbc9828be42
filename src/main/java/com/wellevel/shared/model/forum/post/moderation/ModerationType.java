package com.wellevel.shared.model.forum.post.moderation;

/**
 * What a forum moderation did. Travels as an ordinal, in the order shared with the server.
 */
public enum ModerationType {
	MOVE_TOPIC,
	LOCK_TOPIC,
	DELETE_TOPIC,
	DELETE_POST
}
