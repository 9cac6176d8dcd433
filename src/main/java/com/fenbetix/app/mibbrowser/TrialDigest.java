package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;
import java.util.prefs.Preferences;

/**
 * Digest of the stored trial record, and the trial-extension request phrase the user e-mails
 * to support (Help / Request Trial Extension).
 */
final class TrialDigest {
   /** The trial record fields the digest covers, in this order. */
   private static final String[] FIELDS = {"schema", "product", "firstUse", "lastUse", "trialDays",
      "version", "build", "installId", "registeredOnline"};

   private static final TrialDigest INSTANCE = new TrialDigest();

   private TrialDigest() {
   }

   static TrialDigest getInstance() {
      return INSTANCE;
   }

   /**
    * SHA-256 (hex) over the trial record fields; the stored "digest" value itself is not covered.
    */
   static String digest(Properties props) {
      try {
         MessageDigest md = MessageDigest.getInstance("SHA-256");
         for (String field : FIELDS) {
            md.update((field + "=" + props.getProperty(field, "") + "\n").getBytes(StandardCharsets.UTF_8));
         }
         StringBuilder hex = new StringBuilder();
         for (byte b : md.digest()) {
            hex.append(String.format("%02x", b & 0xff));
         }
         return hex.toString();
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * The phrase identifies this install's trial: product, version, build, install id and first
    * use, with the record's digest. Returns null when there is no valid trial record on this
    * computer.
    */
   String getPhrase() {
      try {
         Properties props = new PreferencesTrialStore(Preferences.userNodeForPackage(TrialDigest.class)).load();
         if (props == null || TrialState.fromProperties(props) == null) {
            return null;
         }
         String text = props.getProperty("product") + "|" + props.getProperty("version") + "|"
            + props.getProperty("build") + "|" + props.getProperty("installId") + "|"
            + props.getProperty("firstUse") + "|" + props.getProperty("digest");
         return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
      } catch (Exception e) {
         Logger2.warn("Cannot generate the trial extension phrase.", e);
         return null;
      }
   }
}
