package com.wellevel.client.ads;

import android.app.Activity;
import android.view.View;

import com.wellevel.client.ads.AdManager.AdSize;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.shared.model.config.ads.AdBackfill;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;

/**
 * Stand-in for the AdMob provider (banner, mediation and interstitial types): the AdMob SDK is an
 * Android AAR that this build cannot use. It never has an ad: its view stays empty and it reports
 * the load as failed (no fill), so the slot goes on to its next backfill.
 */
public class AdMobBanner extends AdProvider {

   public AdMobBanner(ClientCore host, Activity activity, AdSettings settings,
         AdProfile profile, AdBackfill config, AdSize adSize, AdListener listener) {
      super(host, activity, settings, profile, config, adSize, listener);
   }

   @Override
   protected View createView() {
      View empty = new View(activity);
      notifyFailed();
      return empty;
   }

   @Override
   protected void destroyView() {
   }

   @Override
   protected void onPause() {
   }

   @Override
   protected void onResume() {
   }

}
