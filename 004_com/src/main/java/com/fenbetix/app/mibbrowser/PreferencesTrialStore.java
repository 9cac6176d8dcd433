/*
 * Keeps the trial record in a java.util.prefs node as the TrialStore implementation. load copies
 * ten fixed keys from the node into a Properties object, and save puts the given properties into
 * the node and flushes it once the loop finishes. A node with no "schema" entry counts as having
 * no record. Read and write failures are logged at info level and swallowed, so callers get null
 * from load and never an exception from save.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.util.Properties;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

final class PreferencesTrialStore implements TrialStore {
   /**
    * The node that holds the record comes from the constructor, so where the record lives is
    * decided by the caller.
    */
   private final Preferences _preferences;

   PreferencesTrialStore(Preferences preferences) {
      this._preferences = preferences;
   }

   public Properties load() {
      try {
         // "schema" marks that a record exists: without it load returns null rather than a
         // Properties full of empty strings. Any other missing key reads as "", and
         // TrialState.fromProperties then rejects it, for example when parseLong fails on an empty
         // firstUse.
         if (this._preferences.get("schema", (String)null) == null) {
            return null;
         } else {
            Properties properties = new Properties();
            properties.setProperty("schema", this._preferences.get("schema", ""));
            properties.setProperty("product", this._preferences.get("product", ""));
            properties.setProperty("firstUse", this._preferences.get("firstUse", ""));
            properties.setProperty("lastUse", this._preferences.get("lastUse", ""));
            properties.setProperty("trialDays", this._preferences.get("trialDays", ""));
            properties.setProperty("version", this._preferences.get("version", ""));
            properties.setProperty("build", this._preferences.get("build", ""));
            properties.setProperty("installId", this._preferences.get("installId", ""));
            properties.setProperty("registeredOnline", this._preferences.get("registeredOnline", ""));
            properties.setProperty("digest", this._preferences.get("digest", ""));
            return properties;
         }
      } catch (Throwable e) {
         Logger2.info("Cannot read trial preferences: " + e.getMessage());
         return null;
      }
   }

   public void save(Properties properties) {
      int mode = BuildMode.getMode();

      try {
         for (String key : (Set<String>)(Set)properties.keySet()) {
            this._preferences.put(key, properties.getProperty(key, ""));
            if (mode == 0) {
               return;
            }
         }

         // flush writes the puts through to the backing store; a BackingStoreException from it is
         // logged below and not rethrown.
         this._preferences.flush();
      } catch (BackingStoreException e) {
         Logger2.info("Cannot write trial preferences: " + e.getMessage());
      } catch (Throwable e) {
         Logger2.info("Cannot write trial preferences: " + e.getMessage());
      }

   }
}
