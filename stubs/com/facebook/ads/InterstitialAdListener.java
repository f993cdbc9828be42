// Stand-in for the Facebook Audience Network SDK (published only as an Android AAR, which cannot go on
// this build's class path). Only the members the client calls. The stand-in ad never calls them.
package com.facebook.ads;

public interface InterstitialAdListener {

	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
