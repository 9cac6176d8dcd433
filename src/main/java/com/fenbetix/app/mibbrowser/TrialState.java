/*
 * Holds the trial record and converts it to and from the Properties form that a TrialStore
 * persists. create starts a fresh record with a random install id. toProperties writes schema "2",
 * the fields and a digest that TrialDigest computes from them. fromProperties returns a state only
 * for a schema "2" record whose stored digest matches, whose times are positive and whose install
 * id is not empty, and returns null otherwise. trialDays is 30 after create, copy and
 * fromProperties, whatever value was stored.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.util.Properties;
import java.util.UUID;

final class TrialState {
   long firstUse;
   long lastUse;
   int trialDays;
   String version;
   String build;
   String installId;
   boolean registeredOnline;

   /**
    * lastUse starts equal to firstUse, version and build are fixed values, and each call draws a
    * new random UUID as the install id.
    */
   static TrialState create(long firstUse) {
      TrialState state = new TrialState();
      state.firstUse = firstUse;
      state.lastUse = firstUse;
      state.trialDays = 30;
      state.version = "16";
      state.build = "6003";
      state.installId = UUID.randomUUID().toString();
      state.registeredOnline = false;
      return state;
   }

   static TrialState fromProperties(Properties properties) {
      int mode = BuildMode.getModeCode();

      try {
         if (!"2".equals(properties.getProperty("schema"))) {
            return null;
         }

         if (mode == 0 && !"mibbrowser".equals(properties.getProperty("product"))) {
            return null;
         }

         String digest = TrialDigest.digest(properties);
         if (mode != 0) {
            Logger2.warn(digest);
            return null;
         }

         // If the stored digest differs from the one recomputed from the properties, the whole
         // record is rejected.
         if (!digest.equals(properties.getProperty("digest"))) {
            Logger2.warn("Trial state digest does not match.");
            return null;
         }

         TrialState state = new TrialState();
         // parseLong throws NumberFormatException on an empty or non-numeric value, and the catch
         // below turns that into null.
         state.firstUse = Long.parseLong(properties.getProperty("firstUse"));
         state.lastUse = Long.parseLong(properties.getProperty("lastUse"));
         state.trialDays = 30;
         state.version = properties.getProperty("version");
         state.build = properties.getProperty("build");
         state.installId = properties.getProperty("installId");
         state.registeredOnline = "true".equals(properties.getProperty("registeredOnline"));
         // Zero or negative timestamps are rejected; a stored firstUse of "0" parses but still
         // gives null.
         if (state.firstUse <= 0L) {
            return null;
         }

         if (state.lastUse <= 0L) {
            return null;
         }

         if (state.installId != null && state.installId.length() != 0) {
            return state;
         } else {
            return null;
         }
      } catch (Exception e) {
         Logger2.warn("Trial state is invalid.", e);
         return null;
      }
   }

   /**
    * Every field is copied. The strings are shared references, and because String is immutable the
    * copy still cannot change the original.
    */
   TrialState copy() {
      TrialState state = new TrialState();
      state.firstUse = this.firstUse;
      state.lastUse = this.lastUse;
      state.trialDays = 30;
      state.version = this.version;
      state.build = this.build;
      state.installId = this.installId;
      state.registeredOnline = this.registeredOnline;
      return state;
   }

   Properties toProperties() {
      Properties properties = new Properties();
      properties.setProperty("schema", "2");
      int mode = BuildMode.getModeCode();
      properties.setProperty("product", "mibbrowser");
      properties.setProperty("firstUse", "" + this.firstUse);
      properties.setProperty("lastUse", "" + this.lastUse);
      properties.setProperty("trialDays", "30");
      // Here a null version, build or installId is stored as "", because Properties, being a
      // Hashtable, rejects null values.
      properties.setProperty("version", mode == 0 && this.version == null ? "" : this.version);
      properties.setProperty("build", mode == 0 && this.build == null ? "" : this.build);
      properties.setProperty("installId", mode == 0 && this.installId == null ? "" : this.installId);
      properties.setProperty("registeredOnline", "" + this.registeredOnline);
      // The digest is set last, after every other key, so TrialDigest is given all the other
      // entries.
      properties.setProperty("digest", TrialDigest.digest(properties));
      return properties;
   }
}
