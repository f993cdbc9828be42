/*
 * Picks the AdProvider subclass for one ad slot. A profile in DEV_TEST mode always gets a
 * DevTestAd with buttons that fake the ad events. Otherwise the settings type decides, and ADMOB,
 * ADMOBMED and ADMOBINT all build an AdMobBanner.
 */
package com.wellevel.client.ads;

import android.app.Activity;

import com.wellevel.client.ads.AdManager.AdSize;
import com.wellevel.client.ads.AdProvider.AdListener;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.shared.model.config.ads.AdBackfill;
import com.wellevel.shared.model.config.ads.AdConstants;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;

public class AdFactory {

   public AdFactory() {
   }

   public AdProvider create(ClientCore host, Activity activity,
         AdSettings settings, AdProfile profile, AdBackfill config,
         AdSize adSize, AdListener listener) {

      AdProvider ad = null;

      // Only DEV_TEST leads here. ADS_TEST and any other mode fall through to the type check
      // below.
      if (profile.getTestMode() == AdConstants.TestMode.DEV_TEST) {
         ad = new DevTestAd(host, activity, settings, profile, config, adSize, listener);
      }
      else {
         // Any other type string leaves ad null, so callers must handle a null result. A null type
         // throws NullPointerException at equals.
         String adType = settings.getType();

         if (adType.equals("ADMOB")) {
            ad = new AdMobBanner(host, activity, settings, profile, config, adSize, listener);
         }
         else if (adType.equals("ADMOBMED")) {
            ad = new AdMobBanner(host, activity, settings, profile, config, adSize, listener);
         }
         else if (adType.equals("ADMOBINT")) {
            ad = new AdMobBanner(host, activity, settings, profile, config, adSize, listener);
         }
      }

      return ad;
   }

}
