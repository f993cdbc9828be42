package com.wellevel.client.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.client.ads.AdManager.AdSize;
import com.wellevel.client.chat.ClientCore;
import com.wellevel.shared.model.config.ads.AdBackfill;
import com.wellevel.shared.model.config.ads.AdProfile;
import com.wellevel.shared.model.config.ads.AdSettings;

public class DevTestAd extends AdProvider {

   /**
    * Null until createView builds the row, and rebuilt on each call.
    */
   private LinearLayout container;

   public DevTestAd(ClientCore host, Activity activity, AdSettings settings,
         AdProfile profile, AdBackfill config, AdSize adSize, AdListener listener) {
      super(host, activity, settings, profile, config, adSize, listener);

      container = null;
   }

   @Override
   protected void onResume() {
   }

   @Override
   protected void onPause() {
   }

   @Override
   public View createView() {
      // Must run on the UI thread, as fetchView arranges, because it creates Android views.
      host.checkUiThread();

      container = new LinearLayout(activity);
      container.setOrientation(LinearLayout.HORIZONTAL);
      container.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

      TextView tv = new TextView(activity);
      tv.setText(adUnitId);
      container.addView(tv);

      Button notifyLoaded = new Button(activity);
      notifyLoaded.setText("success");
      notifyLoaded.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Reports a load with a view present. Only the first tap reaches the listener, because
            // the base class sets its notified flag.
            notifyLoaded(false);
         }
      });
      container.addView(notifyLoaded);

      Button notifyFailed = new Button(activity);
      notifyFailed.setText("failure");
      notifyFailed.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Each tap reports a failure again, since failures are not limited to one.
            notifyFailed();
         }
      });
      container.addView(notifyFailed);

      Button notifyClicked = new Button(activity);
      notifyClicked.setText("click");
      notifyClicked.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            notifyClicked();
         }
      });
      container.addView(notifyClicked);

      // Returning the container, which is never null, lets fetchView's polling thread finish.
      return container;
   }

   @Override
   public void destroyView() {
   }



}
