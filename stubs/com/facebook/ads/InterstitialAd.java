// Stand-in for the Facebook Audience Network SDK (published only as an Android AAR, which cannot go on
// this build's class path). Only the members the client calls. It never has an ad: loading does
// nothing, no ad is ever loaded or shown, and no listener call is made (so no error callback fires).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
	}

	public void loadAd() {
	}

	public boolean isAdLoaded() {
		return false;
	}

	public boolean show() {
		return false;
	}
}
