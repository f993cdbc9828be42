package com.wellevel.shared.model.config.ads;

/**
 * The ads module's enums. They travel by ordinal, so the server declares them in the same order.
 */
public interface AdConstants {

	/**
	 * NONE serves real ads. DEV_TEST replaces every provider by DevTestAd; ADS_TEST asks the
	 * networks for test ads.
	 */
	public enum TestMode { NONE, DEV_TEST, ADS_TEST }

	/**
	 * The keywords a backfill sends: none, the built-in set for the app section, its own custom
	 * list, or both.
	 */
	public enum KeywordMode { OFF, BUILT_IN, CUSTOM, BUILT_IN_PLUS_CUSTOM }

	/**
	 * A user's ads level: no ads at all, banners only, or banners and fullscreen ads.
	 */
	public enum AdPolicy { NO_ADS, BANNERS_ONLY, ALL_ADS }

	public enum AdPlacement { BANNER, FULLSCREEN }

	/**
	 * The backfills of a slot are tried by priority, HIGH first.
	 */
	public enum BackfillPriority { HIGH, NORMAL, LOW }

	/**
	 * Messages the server sends to the ads module.
	 */
	public enum AdsMessageType {
		ADM_ON_ADS_SETTINGS_RECEIVED,
		ADM_ON_USER_OVERRIDE_ADS_LEVEL_RECEIVED,
		USE_ON_ADS_PARAMS_RECEIVED_OLD,
		USE_SHOW_INTERSTITIAL_AD,
		USE_ON_ADS_PARAMS_RECEIVED
	}

	/**
	 * The placement of the slot a logged ad event comes from.
	 */
	public enum AdEventCategory { BANNER, FULLSCREEN }

	/**
	 * What happened to the ad; each one is logged only when its company's matching Log flag is set.
	 */
	public enum AdEventDetail { LOADING_ATTEMPT, LOADING_SUCCESS, LOADING_FAILURE, CLICK }

}
