/*
 * Base class for one ad slot. It caches the settings, profile and backfill config, and builds the
 * keyword set and string once at construction. It creates the subclass view on the UI thread and
 * reports load, failure and click events to an AdListener. fetchView hands the view to a callback
 * on a background thread. release stops notifications and destroys the view on the UI thread.
 */
package com.wellevel.client.ads;

import android.app.Activity;
import android.view.View;

import com.wellevel.client.ads.AdManager.AdSize;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.common.i18n.Translations;
import com.wellevel.pool.math.ButtonLabel.AdPlacement;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.ParamList;
import com.wellevel.shared.model.config.ads.AdBackfill;
import com.wellevel.shared.model.config.ads.AdConstants.TestMode;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public abstract class AdProvider {

   protected ClientCore host;
   protected Activity activity;
   private AdSettings settings;
   private AdProfile profile;
   private AdBackfill config;
   private volatile View view;
   private AdListener listener;
   /**
    * Guards onLoaded so it fires at most once per provider instance.
    */
   private Boolean notified;

//--------------------------------------------------------------------------
// These fields get cached for convenience. Subclasses can access them to
// configure the creation of their ad.
//--------------------------------------------------------------------------

   protected AdSize adSize;

   // The section of the app that the ad is loaded into. Can be used for
   // targeted advertisements.
   protected AdSection section;

   /**
    * Holds the settings type string, as returned by settings.getType().
    */
   protected String adUnitId;

   // The name for the ad, trimmed.
   protected String adName;

   // The configured tag for the ad, trimmed.
   protected String adTag;

   protected AdPlacement placement;

   /**
    * Taken from host.getFontSizeValue() at construction and never refreshed.
    */
   protected Integer timeoutSeconds;

   protected Date createdAt;

   protected Boolean enabled;

   // Passed to the listener when the ad loads. Zero for banners.
   private Integer maxLoads;

   // True when the profile is in ads test mode.
   protected Boolean testMode;

   // Ad info from the settings, the profile and the config.
   protected ParamList primaryAdInfo;
   protected ParamList secondaryAdInfo;
   protected ParamList tertiaryAdInfo;

//--------------------------------------------------------------------------
// These fields get cached for convenience. Subclasses can access them to
// configure the creation of their ad.
//--------------------------------------------------------------------------

   // The keywords joined with commas.
   protected String keywordString;

   // The keyword set, built in and/or custom depending on the config.
   protected Set<String> keywords;

   // Whether this ad provider is sending keywords.
   protected Boolean keywordsEnabled;

//--------------------------------------------------------------------------

   public AdProvider(ClientCore host, Activity activity,
         AdSettings settings, AdProfile profile, AdBackfill config,
         AdSize adSize, AdListener listener) {
      this.host = host;
      this.activity = activity;
      this.settings = settings;
      this.profile = profile;
      this.config = config;
      this.adSize = adSize;
      // Section must be set before loadKeywords(), because buildKeywordSet reads it to choose the
      // section keywords.
      this.section = host.getAdSection();
      this.adUnitId = settings.getType();
      this.adName = settings.getName();
      if (adName != null) {
         adName = adName.trim();
      }

      // Like config.getKeywordMode() and config.getAdInfo() below, this requires a non-null
      // config. A null config throws NullPointerException here.
      this.adTag = config.getTag();
      if (adTag != null) {
         adTag = adTag.trim();
      }

      this.placement = host.getFont();
      this.timeoutSeconds = host.getFontSizeValue();
      this.createdAt = host.getFontDate();

      loadKeywords();

      this.enabled = settings.isEnabled();

      this.listener = listener;

      this.testMode = profile.getTestMode() == TestMode.ADS_TEST;

      switch (adSize) {
      case BANNER:
         this.maxLoads = 0;
         break;
      case MEDRECT:
         this.maxLoads = settings.getMaxLoads();
         break;
      }

      this.primaryAdInfo = settings.getAdInfo();
      this.secondaryAdInfo = profile.getAdInfo();
      this.tertiaryAdInfo = config.getAdInfo();

      this.notified = false;
   }

   private void loadKeywords() {
      // OFF leaves keywords and keywordString null. Subclasses must check keywordsEnabled before
      // using either one.
      switch (config.getKeywordMode()) {
      case OFF:
         keywordsEnabled = false;
         break;
      case BUILT_IN:
         keywordsEnabled = true;
         keywords = buildKeywordSet();
         keywordString = joinKeywords(keywords);
         break;
      case CUSTOM:
         keywordsEnabled = true;
         // In CUSTOM mode the string is kept exactly as configured, spaces included, while the set
         // holds the trimmed pieces. A null config keyword string throws NullPointerException in
         // splitKeywords.
         keywordString = config.getKeywords();
         keywords = splitKeywords(keywordString);
         break;
      case BUILT_IN_PLUS_CUSTOM:
         keywordsEnabled = true;
         keywords = buildKeywordSet();
         // Custom words are merged into the sorted built-in set, so duplicates collapse. The
         // joined string is rebuilt from the merged set.
         keywords.addAll(splitKeywords(config.getKeywords()));
         keywordString = joinKeywords(keywords);
         break;
      }
   }

   private Set<String> buildKeywordSet() {
      // TreeSet sorts and removes duplicates, so the joined keyword string comes out in
      // alphabetical order.
      Set<String> kw = new TreeSet<String>();

      kw.add(Translations.getLanguageName());
      kw.add("entertainment");
      kw.add("instant-messager");
      kw.add("social");
      kw.add("chat");

      // With no section the base words get only a generic games pair. A FORUM or CHAT section adds
      // no games words.
      if (section == null) {
         kw.add("mutiplayer");
         kw.add("games");
      }
      else {
         switch (section) {
         case CHAT:
            kw.add("dating");
            kw.add("singles");
            kw.add("chat-room");
            break;
         case CONNECT4:
            kw.add("mutiplayer");
            kw.add("board games");
            kw.add("connect 4");
            kw.add("4 in a row");
            break;
         case CHECKERS:
            kw.add("mutiplayer");
            kw.add("board games");
            kw.add("checkers");
            break;
         case CHESS:
            kw.add("mutiplayer");
            kw.add("chess");
            kw.add("board games");
            break;
         case OTHELLO:
            kw.add("mutiplayer");
            kw.add("othello");
            kw.add("reversi");
            kw.add("board games");
            break;
         case POOL:
            kw.add("mutiplayer");
            kw.add("pool");
            kw.add("8-ball");
            break;
         case SUDOKU:
            kw.add("sudoku");
            kw.add("brain");
            break;
         case MEMORY:
            kw.add("mutiplayer");
            kw.add("memory");
            kw.add("brain");
            break;
         case BOCCE:
            kw.add("mutiplayer");
            kw.add("bocce");
            kw.add("bocce-ball");
            kw.add("petanque");
            break;
         case BOXES:
            kw.add("mutiplayer");
            kw.add("tetris");
            kw.add("diamonds");
            kw.add("monkey");
            kw.add("fruits");
            break;
         case BATTLESHIPS:
            kw.add("mutiplayer");
            kw.add("battleships");
            kw.add("naval battle");
            kw.add("boat");
            break;
         case OXO:
            kw.add("mutiplayer");
            kw.add("tic tac toe");
            kw.add("board games");
            break;
         case FORUM:
            kw.add("forum");
            break;
         }
      }

      return kw;
   }

   /**
    * Example: the set {chat, social} gives "chat,social". An empty set gives "".
    */
   private String joinKeywords(Set<String> keywords) {
      StringBuilder sb = new StringBuilder();

      for (String keyword : keywords) {
         if (sb.length() > 0) sb.append(",");
         sb.append(keyword);
      }

      return sb.toString();
   }

   private Set<String> splitKeywords(String keywordString) {
      // Example: "a, b,,c" splits into "a", " b", "", "c". After trimming the set is {"", a, b,
      // c}, so empty entries survive as an empty keyword.
      String keywordList[] = keywordString.split(",");
      Set<String> keywords = new TreeSet<String>();

      for (String kwClean : keywordList) {
         kwClean = kwClean.trim();
         keywords.add(kwClean);
      }

      return keywords;
   }

   // -------------------------------------------------------------------------

   // Creates the view on the UI thread and hands it to the callback from a
   // background thread once it exists.
   public void fetchView(ViewCallback callback) {
      // Clears the old view so the waiting thread below polls until the new createView result
      // arrives. The field is volatile, so that thread sees the UI thread's write.
      view = null;

      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            view = createView();
         }
      });

      new Thread(new Runnable() {
         @Override
         public void run() {
            // Polls once per millisecond. createView must return a non-null view, or this thread
            // never reaches the callback.
            while (view == null) {
               try {
                  Thread.sleep(1);
               }
               catch (InterruptedException e) {}
            }
            // The callback runs on this background thread, not the UI thread.
            callback.onViewReady(view);
         }
      }).start();
   }

   public void release() {
      // Clears the listener first, so no load, fail or click event reaches it once release starts.
      listener = null;

      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            destroyView();
         }
      });
   }

   @Override
   public void finalize() {
      // Garbage collection of a provider also triggers release, so destroyView may run on the UI
      // thread after the object is unreachable.
      release();

      try {
         super.finalize();
      }
      catch (Throwable t) {}
   }

   // Builds the ad view; called on the UI thread by #fetchView().
   protected abstract View createView();
   protected abstract void destroyView();
   protected abstract void onPause();
   protected abstract void onResume();

//--------------------------------------------------------------------------
// Abstract methods end
//--------------------------------------------------------------------------

   protected void notifyLoaded(boolean noView) {
      // Only the first load is reported. Failures and clicks below are passed on every time while
      // a listener is set.
      if (listener != null && !notified) {
         notified = true;
         listener.onLoaded(this, maxLoads, noView);
      }
   }

   protected void notifyFailed() {
      if (listener != null) {
         listener.onFailed(this);
      }
   }

   protected void notifyClicked() {
      if (listener != null) {
         listener.onClicked(this);
      }
   }

   public AdSettings getSettings() {
      return settings;
   }

   public AdProfile getProfile() {
      return profile;
   }

   public AdBackfill getConfig() {
      return config;
   }

   /**
    * Converts the slot height in density-independent units to pixels. For example, at density 2.0
    * a BANNER is 50 × 2 = 100 px and a MEDRECT is 250 × 2 = 500 px. At density 1.5 they are 75 px
    * and 375 px.
    */
   protected int getSizePixels(AdSize size) {
      float density = activity.getResources().getDisplayMetrics().density;
      float baseHeight;

      switch (size) {
      case BANNER:
         baseHeight = 50;
         break;
      case MEDRECT:
         baseHeight = 250;
         break;
      default:
         // Any other size throws, naming the size in the message.
         throw new RuntimeException("" + size);
      }

      float pixel = baseHeight * density;

      return Math.round(pixel);
   }

   // -------------------------------------------------------------------------

   public interface ViewCallback {

      public void onViewReady(View webView);

   }

   // -------------------------------------------------------------------------

   public interface AdListener {

      // Called once when the ad has loaded.
      public void onLoaded(AdProvider ad, Integer maxLoads, boolean noView);

      // Called when the ad has failed to load.
      public void onFailed(AdProvider ad);

      // The user has clicked an ad.
      public void onClicked(AdProvider ad);

   }

   // -------------------------------------------------------------------------

}
