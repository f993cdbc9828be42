package com.wellevel.client.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellevel.client.ads.controller.AdsController;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.model.config.ads.AdBackfill;
import com.wellevel.shared.model.config.ads.AdConstants.AdEventCategory;
import com.wellevel.shared.model.config.ads.AdConstants.AdEventDetail;
import com.wellevel.shared.model.config.ads.AdConstants.AdPolicy;
import com.wellevel.shared.model.config.ads.AdConstants.BackfillPriority;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;
import com.wellevel.shared.protocol.services.ads.AdConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * One ad slot: a BANNER, or the MEDRECT of an interstitial. It reads this user's ads parameters
 * kept by the AdsController and takes the profile's backfills for the slot's placement: HIGH
 * priority first and, within a priority, in an order drawn by their percentages (0 % is never
 * used). Each backfill is paired with the companies that may serve it (the one with its publisher
 * key if it names one, offering the placement, for this client version), by sort value. The pairs
 * are tried in turn until one loads. When all fail, a banner starts over after the profile's loop
 * delay and a fullscreen slot reports that it has no view; so does a fullscreen slot that has not
 * loaded within the profile's loading timeout. Attempts, loads, failures and clicks are logged to
 * the server when the company's log flags ask for them.
 */
public class AdManager implements AdProvider.AdListener {

   public enum AdSize { BANNER, MEDRECT }

   public interface AdLoadedListener {

      // Called once: delay is the seconds to wait before showing the ad, noView that there is none.
      public void onReady(AdManager ad, Integer delay, boolean noView);

   }

   private ClientCore host;
   private Activity activity;
   private AdSize size;
   private String slotName;
   private AdLoadedListener listener;

   private LinearLayout container;
   private AdConfig config;
   private AdPolicy level;
   // The attempts of this round: backfills.get(i) served by companies.get(i).
   private List<AdBackfill> backfills;
   private List<AdSettings> companies;
   private int attempt;
   private volatile AdProvider provider;
   private boolean ready;
   private volatile boolean paused;

   public AdManager(ClientCore host, Activity activity, AdSize size, String slotName,
         AdLoadedListener listener) {
      this.host = host;
      this.activity = activity;
      this.size = size;
      this.slotName = slotName;
      this.listener = listener;
      backfills = new Vector<AdBackfill>();
      companies = new Vector<AdSettings>();
      ready = false;
      paused = false;
   }

   /**
    * Called on the UI thread. Loading starts at once; the ad that loads is shown in this view.
    */
   public View createView() {
      container = new LinearLayout(activity);
      container.setGravity(Gravity.CENTER);
      container.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

      start();

      if (size == AdSize.MEDRECT && config != null && config.getProfile() != null) {
         Integer timeout = config.getProfile().getFullscreenLoadingTimeoutSec();
         if (timeout != null && timeout > 0) {
            after(timeout, new Runnable() {
               @Override
               public void run() {
                  giveUp();
               }
            });
         }
      }

      return container;
   }

   /**
    * Stops the slot: the current provider is paused and released, and nothing more is tried.
    */
   public synchronized void pause() {
      paused = true;
      if (provider != null) {
         provider.onPause();
         provider.release();
         provider = null;
      }
   }

   private synchronized void giveUp() {
      if (!ready) {
         finish(0, true);
         pause();
      }
   }

   /**
    * Lists this round's attempts from the current ads parameters and tries the first. The user's
    * own ads level wins over the profile's default one.
    */
   private synchronized void start() {
      // Before the session exists, or before this user's ads parameters came, there is no ad.
      config = host.getMediaPlayer() == null ? null
            : ((AdsController) host.getMediaPlayer().getAdsDispatcher().getClient()).getAdsLevel();
      backfills.clear();
      companies.clear();
      attempt = 0;

      if (config != null && config.getProfile() != null) {
         AdProfile profile = config.getProfile();
         level = config.getAdsLevel() != null ? config.getAdsLevel() : profile.getDefaultAdsLevel();
         Collection<AdBackfill> candidates = null;
         if (size == AdSize.BANNER && level != null && level != AdPolicy.NO_ADS
               && Boolean.TRUE.equals(profile.getEnableBanners())) {
            candidates = profile.getBannerBackfills();
         }
         else if (size == AdSize.MEDRECT && level == AdPolicy.ALL_ADS) {
            candidates = profile.getFullscreenBackfills();
         }

         for (AdBackfill backfill : orderBackfills(candidates)) {
            for (AdSettings company : companiesFor(backfill)) {
               backfills.add(backfill);
               companies.add(company);
            }
         }
      }

      tryNext();
   }

   private synchronized void tryNext() {
      if (paused) {
         return;
      }
      if (attempt >= backfills.size()) {
         allFailed();
         return;
      }

      AdBackfill backfill = backfills.get(attempt);
      AdSettings company = companies.get(attempt);
      attempt++;

      final AdProvider ad = new AdFactory().create(host, activity, company,
            config.getProfile(), backfill, size, this);
      if (ad == null) {
         // a company type no provider handles
         tryNext();
         return;
      }

      provider = ad;
      log(ad, AdEventDetail.LOADING_ATTEMPT);
      ad.fetchView(new AdProvider.ViewCallback() {
         @Override
         public void onViewReady(final View view) {
            activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  // A provider that failed or was paused meanwhile is not shown.
                  if (provider == ad) {
                     container.removeAllViews();
                     container.addView(view);
                  }
               }
            });
         }
      });
   }

   private void allFailed() {
      Integer loopDelay = config == null || config.getProfile() == null ? null
            : config.getProfile().getLoopDelaySec();

      // A banner whose backfills all failed starts over; one with nothing to try does not.
      if (size == AdSize.BANNER && !backfills.isEmpty() && loopDelay != null && loopDelay > 0) {
         after(loopDelay, new Runnable() {
            @Override
            public void run() {
               start();
            }
         });
      }
      else {
         finish(0, true);
      }
   }

   private void finish(Integer delay, boolean noView) {
      if (!ready) {
         ready = true;
         listener.onReady(this, delay, noView);
      }
   }

   // Runs the task on a new thread after the given seconds, unless the slot is paused by then.
   // The thread does not keep the program running.
   private void after(final Integer seconds, final Runnable task) {
      Thread timer = new Thread(new Runnable() {
         @Override
         public void run() {
            try {
               Thread.sleep(1000L * seconds);
            }
            catch (InterruptedException e) {}

            if (!paused) {
               task.run();
            }
         }
      });
      timer.setDaemon(true);
      timer.start();
   }

   /**
    * By priority; within one priority each next backfill is drawn with a chance proportional to
    * its percentage among those left.
    */
   private List<AdBackfill> orderBackfills(Collection<AdBackfill> candidates) {
      List<AdBackfill> ordered = new Vector<AdBackfill>();
      if (candidates == null) {
         return ordered;
      }

      for (BackfillPriority priority : BackfillPriority.values()) {
         List<AdBackfill> left = new Vector<AdBackfill>();
         int total = 0;
         for (AdBackfill backfill : candidates) {
            if (backfill.getPriority() == priority && backfill.getPercentage() != null
                  && backfill.getPercentage() > 0) {
               left.add(backfill);
               total += backfill.getPercentage();
            }
         }

         while (!left.isEmpty()) {
            int draw = ButtonLabel.random().nextInt(total);
            for (AdBackfill backfill : left) {
               draw -= backfill.getPercentage();
               if (draw < 0) {
                  ordered.add(backfill);
                  left.remove(backfill);
                  total -= backfill.getPercentage();
                  break;
               }
            }
         }
      }

      return ordered;
   }

   /**
    * The companies that may serve the backfill in this slot, lowest sort value first.
    */
   private List<AdSettings> companiesFor(AdBackfill backfill) {
      List<AdSettings> result = new Vector<AdSettings>();
      if (config.getAdSettings() == null) {
         return result;
      }

      String key = backfill.getRestrictCompanyPublisherKey();
      Integer version = ButtonLabel.CLIENT_VERSION;
      for (AdSettings company : config.getAdSettings()) {
         Boolean placement = size == AdSize.BANNER ? company.getHasBanner() : company.getHasFullscreen();
         if (Boolean.TRUE.equals(placement)
               && (key == null || key.length() == 0 || key.equals(company.getPublisherKey()))
               && (company.getVersionSince() == null || company.getVersionSince() <= version)
               && (company.getVersionTo() == null || company.getVersionTo() >= version)) {
            result.add(company);
         }
      }

      Collections.sort(result, new Comparator<AdSettings>() {
         @Override
         public int compare(AdSettings a, AdSettings b) {
            int sa = a.getSortValue() == null ? Integer.MAX_VALUE : a.getSortValue();
            int sb = b.getSortValue() == null ? Integer.MAX_VALUE : b.getSortValue();
            return sa < sb ? -1 : (sa == sb ? 0 : 1);
         }
      });

      return result;
   }

   private void log(AdProvider ad, AdEventDetail detail) {
      AdSettings company = ad.getSettings();
      Boolean wanted = null;
      switch (detail) {
      case LOADING_ATTEMPT:
         wanted = company.getLogLoadingAttempt();
         break;
      case LOADING_SUCCESS:
         wanted = company.getLogLoadingSuccess();
         break;
      case LOADING_FAILURE:
         wanted = company.getLogLoadingFailure();
         break;
      case CLICK:
         wanted = company.getLogClick();
         break;
      }

      if (Boolean.TRUE.equals(wanted)) {
         host.getMediaPlayer().getAdsDispatcher().logAdsEvent(null, String.valueOf(ad.getConfig().getId()),
               slotName, level, size == AdSize.BANNER ? AdEventCategory.BANNER : AdEventCategory.FULLSCREEN,
               detail);
      }
   }

   // AdProvider.AdListener

   @Override
   public synchronized void onLoaded(AdProvider ad, Integer maxLoads, boolean noView) {
      log(ad, AdEventDetail.LOADING_SUCCESS);
      // For a fullscreen ad the provider hands on its company's loading delay; banners give 0.
      finish(maxLoads == null ? 0 : maxLoads, noView);
   }

   @Override
   public synchronized void onFailed(AdProvider ad) {
      log(ad, AdEventDetail.LOADING_FAILURE);
      ad.release();
      if (provider == ad) {
         provider = null;
      }
      tryNext();
   }

   @Override
   public synchronized void onClicked(AdProvider ad) {
      log(ad, AdEventDetail.CLICK);
   }

}
