/*
 * Lists the profile requests in the Kind enum. Each constant travels as its ordinal, so inserting
 * or reordering constants changes the numbers that both sides must agree on.
 */
package com.wellevel.common.protocol.modules.profile;

import com.wellevel.pool.math.ClientListener;

/**
 * Requests the profile module sends, written as their ordinal.
 */
public interface ProfileRequest extends ClientListener {
	public enum Kind {
		GET_PROFILE,
		UPDATE_PROFILE_FIELD_STRING,
		UPDATE_PROFILE_FIELD_INTEGER,
		UPDATE_PROFILE_PICTURE,
		UPDATE_PROFILE_FIELDS_LOCATION,
		UPDATE_PROFILE_FIELDS_SPOKEN_LANGUAGES,
		GET_POSSIBLE_LOCATIONS,
		SEARCH_PROFILE,
		GET_MODERATIONS_LIST,
		GET_COOL_COUNT,
		GET_COOL_MY_ADVICE,
		SET_COOL_MY_ADVICE
	}
}
