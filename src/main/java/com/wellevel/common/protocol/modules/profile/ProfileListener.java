package com.wellevel.common.protocol.modules.profile;

import com.wellevel.pool.math.ClientListener;

/**
 * Events the profile module receives, and the profile fields, both written as their ordinal.
 */
public interface ProfileListener extends ClientListener {
	public enum ResponseKind {
		ON_POSSIBLE_LOCATIONS_RECEIVED,
		ON_SEARCH_PROFILE_RESULTS_RECEIVED,
		ON_PROFILE_RECEIVED,
		ON_PROFILE_MODERATOR_FIELDS_RECEIVED,
		ON_PROFILE_ADMIN_FIELDS_RECEIVED,
		ON_MODERATIONS_LIST_RECEIVED,
		ON_COOL_COUNT_RECEIVED,
		ON_COOL_MY_ADVICE_RECEIVED
	}

	public enum ProfileField {
		PICTURE,
		FIRST_NAME,
		LAST_NAME,
		COUNTRY,
		REGION,
		CITY,
		SPOKEN_LANGUAGES,
		RELATIONSHIP_STATUS,
		LOOKING_FOR,
		OCCUPATION,
		INTRODUCING_MYSELF
	}
}
