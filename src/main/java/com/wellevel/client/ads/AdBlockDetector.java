/*
 * Checks the device hosts file for any configured ad host and, if one is found, logs it, shows an
 * error, waits five seconds and exits the client. The constructor turns the ad settings into an
 * array of trimmed, lowercased, non-empty hosts. detectAdBlocker then matches each of those hosts
 * as a substring of every lowercased hosts-file line.
 */
package com.wellevel.client.ads;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Vector;

import com.wellevel.client.chat.ClientCore;
import com.wellevel.shared.protocol.services.ads.AdConfig;
import com.wellevel.shared.model.config.ads.AdSettings;

public class AdBlockDetector {

   private ClientCore host;
   private String blockedHosts[];

   public AdBlockDetector(ClientCore host, AdConfig config) {
      this.host = host;

      Vector<String> urls = new Vector<String>();

      for (AdSettings ad : config.getAdSettings()) {
         String adHost = ad.getHost();

         if (adHost != null) {
            adHost = adHost.trim().toLowerCase(Locale.US);

            if (adHost.length() > 0) {
               urls.add(adHost);
            }
         }
      }

      // Copies the collected hosts into a fixed array in the order of config.getAdSettings(). With
      // no usable hosts the array is empty and no line can ever match.
      blockedHosts = new String[urls.size()];

      int i = 0;
      for (String url : urls) {
         blockedHosts[i] = url;
         i += 1;
      }
   }

   // Looks for any ad host in /etc/hosts.
   public void detectAdBlocker() {
      try {
         Boolean ipModded = false;

         // A missing or unreadable hosts file ends the check through the catch blocks below, so no
         // error is shown and the client keeps running.
         BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")), 1000);
         String line;
         while ((line = in.readLine()) != null) {
            line = line.toLowerCase(Locale.US);
            for (String url : blockedHosts) {
               // This is a substring test, so a host inside a longer name on the line also counts.
               // The break only leaves the inner loop, and reading goes on to the end of the file.
               if (line.contains(url.toLowerCase(Locale.US))) {
                  ipModded = true;
                  break;
               }
            }
         }
         in.close();

         if (ipModded) {
            host.log("Ad blocker detected.");
            host.showError("ERROR SYSTEM 124");

            try {
               // Keeps the error on screen for five seconds before exit. An interrupt only cuts
               // the wait short.
               Thread.sleep(5000);
            } catch (InterruptedException e) {
            }

            host.exit();
         }
      }
      catch (java.io.FileNotFoundException e) {
      }
      catch (java.io.IOException e) {
      }
   }

}
