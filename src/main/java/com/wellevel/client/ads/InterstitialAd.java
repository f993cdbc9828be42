/*
 * Full-screen interstitial shown inside a dark root layout, with a close button above a centered
 * medium-rectangle ad slot. show builds the layout and asks an AdManager for the ad view. When the
 * manager reports the ad ready via onReady, the ad is delivered to the listener after the given
 * delay, as long as it is still within the freshness window. A stale ad is paused instead. The
 * close button runs the close action and pauses the slot.
 */
package com.wellevel.client.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellevel.client.ads.AdManager.AdLoadedListener;
import com.wellevel.client.ads.AdManager.AdSize;
import com.wellevel.client.ads.graphics.AdImageButton;
import com.wellevel.client.ads.ui.AndroidClient;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.pool.math.ButtonLabel;

public class InterstitialAd implements View.OnClickListener, AdLoadedListener {

   private ClientCore host;
   private Activity activity;
   private InterstitialListener listener;

   private ButtonLabel.Callback closeAction;
   private String tag;

   // Seconds after creation during which a loaded ad is still shown.
   // null means no limit.
   private Integer delaySeconds;

   // To prevent the ad from showing after succesfully loading for too long.
   private long createdAt;

   /**
    * Set in show and cleared on close, so a second close tap only runs closeAction.
    */
   private AdManager adSlot;
   private View adView;

   private LinearLayout root;
   private LinearLayout adContainer;

   public InterstitialAd(ClientCore host, Activity activity,
         ButtonLabel.Callback closeAction, InterstitialListener listener,
         Integer waitSeconds, String tag) {
      this.host = host;
      this.activity = activity;
      this.listener = listener;
      this.closeAction = closeAction;
      this.delaySeconds = waitSeconds;
      this.tag = tag;

      adView = null;
      // Wall-clock milliseconds at construction. isStillFresh measures against this, not against
      // when show was called.
      createdAt = System.currentTimeMillis();
   }

   public void show() {
      host.checkUiThread();

      root = new LinearLayout(activity);
      root.setOrientation(LinearLayout.VERTICAL);
      root.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT));
      root.setGravity(Gravity.RIGHT);
      root.setBackgroundColor(Color.DKGRAY);

      // Requires host to be an AndroidClient, or the cast throws ClassCastException.
      AdImageButton close = new AdImageButton((AndroidClient)host, activity,
            AdImageButton.Size.BIG, 48, 48);

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(48, 48);
      lp.setMargins(5, 5, 5, 5);

      close.setLayoutParams(lp);
      root.addView(close);
      close.setSoundEffectsEnabled(false);
      close.setOnClickListener(this);

      adContainer = new LinearLayout(activity);
      adContainer.setOrientation(LinearLayout.VERTICAL);
      adContainer.setGravity(Gravity.CENTER);
      adContainer.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT));

      root.addView(adContainer);

      // The slot name carries the caller's tag. For example, tag "lobby" gives
      // "INTERSTITIAL#lobby", and a null tag gives "INTERSTITIAL#null".
      adSlot = new AdManager(host, activity, AdSize.MEDRECT,
            "INTERSTITIAL#" + tag, this);
      adView = adSlot.createView();
      adContainer.addView(adView);
   }

   @Override
   public void onClick(View v) {
      closeAction.execute();

      if (adSlot != null) {
         adSlot.pause();
         adSlot = null;
      }
   }

   /**
    * Elapsed time is truncated to whole seconds. With delaySeconds 10, 9.9 s elapsed gives 9 and
    * counts as fresh, while 10.2 s gives 10 and does not.
    */
   private boolean isStillFresh() {
      long callNow = System.currentTimeMillis();
      long elapsed = (callNow - createdAt) / 1000;
      return delaySeconds == null || elapsed < delaySeconds;
   }

   @Override
   public void onReady(AdManager ad, final Integer delay, final boolean noView) {
      if (isStillFresh()) {
         new Thread(new Runnable() {
            public void run() {
               try {
                  // Waits delay seconds off the UI thread. delay must be non-null, since unboxing
                  // a null throws here.
                  Thread.sleep(1000L * delay);
               }
               catch (InterruptedException e) {}

               // With no view, the listener gets null instead of the root layout. onFinished is
               // called on this background thread in both cases.
               if (noView) {
                  listener.onFinished(noView, null);
               }
               else {
                  listener.onFinished(noView, root);
               }
            }
         }).start();
      }
      else if (ad != null) {
         // A stale load is paused and the listener is never called for it.
         ad.pause();
      }
   }

   public interface InterstitialListener {

      void onFinished(boolean noView, View adView);

   }

}
