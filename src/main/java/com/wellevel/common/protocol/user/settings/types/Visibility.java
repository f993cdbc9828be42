package com.wellevel.common.protocol.user.settings.types;

/**
 * From whom a user accepts invitations, chats, mails or attachments.
 */
public enum Visibility {
	ANYONE,
	BUDDIES_ONLY,
	NO_ONE
}
