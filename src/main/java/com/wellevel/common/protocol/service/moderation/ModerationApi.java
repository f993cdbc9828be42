package com.wellevel.common.protocol.service.moderation;

/**
 * The moderation commands a client sends. They travel as ordinals, so the order is shared with the
 * server.
 */
public interface ModerationApi {

	public enum ModerationCommand {
		NOMINATE_MODERATOR,
		GET_MODERATOR_NOMINATION_INFOS,
		GET_MODERATORS_LIST,
		MODERATE,
		GET_MODERATIONS_LIST,
		GET_NOMINATIONS_LIST,
		GET_MODERATIONS_LIST_FILTERS,
		CANCEL_MODERATE,
		COMPLAIN,
		GET_MODERATORS_LIST_FILTERS,
		GET_PORN_PIC,
		ALERT_PROFILE,
		GET_ALERT_PROFILE_LIST,
		HANDLE_ALERT_PROFILE,
		SET_ALERT_PROFILE_WAS_VALID,
		GET_CLOSED_CHATROOMS_LIST,
		GET_MOD_STAT
	}
}
