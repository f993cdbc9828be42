package com.wellevel.client.ads.graphics;

import android.app.Activity;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Builds this device's token for the login profile: the phone's device id, or the Android id where
 * the device id may not be read.
 */
public class AdTokenProvider {

	private Activity activity;
	private TelephonyManager telephonyManager;

	public AdTokenProvider(Activity activity, TelephonyManager telephonyManager) {
		this.activity = activity;
		this.telephonyManager = telephonyManager;
	}

	@SuppressWarnings("deprecation")
	public String buildToken() {
		String token = null;
		try {
			token = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// reading the device id needs a permission the app does not hold on newer systems
		}
		if (token == null) {
			token = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return token;
	}

}
