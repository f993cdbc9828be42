// Stand-in for the AdMob SDK's ad view (the SDK is published only as an Android AAR, which cannot go
// on this build's class path); only what client/ads/AdMobBanner calls. It never has an ad and reaches
// no network: the view stays empty and each load tells the listener that no ad was filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public interface AdListener {
		void onAdFailedToLoad(String reason);
	}

	public AdView(Context context) {
		super(context);
	}

	public void loadAd(String adUnitId, String keywords, AdListener listener) {
		listener.onAdFailedToLoad("no fill");
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
