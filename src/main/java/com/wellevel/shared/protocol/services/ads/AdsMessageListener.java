package com.wellevel.shared.protocol.services.ads;

/**
 * The requests the ads module sends to the server. The order is the wire order.
 */
public interface AdsMessageListener {

	public enum AdsRequestType {
		ADM_GET_ADS_SETTINGS,
		ADM_SET_ADS_SETTINGS,
		ADM_GET_USER_OVERRIDE_ADS_LEVEL,
		ADM_SET_USER_OVERRIDE_ADS_LEVEL,
		USE_LOG_ADS_EVENT,
		ADM_SHOW_INTERSTITIAL_AD
	}

}
