package com.wellevel.client.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.wellevel.client.ads.AdManager.AdSize;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.shared.model.config.ads.AdBackfill;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;

/**
 * The AdMob provider (banner, mediation and interstitial types): an AdMob view that loads the
 * company's ad unit with this backfill's keywords, and reports a failed load so that the slot goes
 * on to its next backfill.
 */
public class AdMobBanner extends AdProvider {

   private AdView adView;

   public AdMobBanner(ClientCore host, Activity activity, AdSettings settings,
         AdProfile profile, AdBackfill config, AdSize adSize, AdListener listener) {
      super(host, activity, settings, profile, config, adSize, listener);
   }

   @Override
   protected View createView() {
      adView = new AdView(activity);
      adView.loadAd(adUnitId, keywordsEnabled ? keywordString : null, new AdView.AdListener() {
         @Override
         public void onAdFailedToLoad(String reason) {
            notifyFailed();
         }
      });
      return adView;
   }

   @Override
   protected void destroyView() {
      if (adView != null) {
         adView.destroy();
      }
   }

   @Override
   protected void onPause() {
      if (adView != null) {
         adView.pause();
      }
   }

   @Override
   protected void onResume() {
      if (adView != null) {
         adView.resume();
      }
   }

}
