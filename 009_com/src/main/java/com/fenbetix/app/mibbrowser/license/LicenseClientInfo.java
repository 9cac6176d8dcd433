/*
 * Collects the values that identify this client and puts them into a Properties map for a
 * floating-license request. makeParameter always sets mode and productName. It then fetches the
 * client ID, user name, version, platform and time zone through the getters below, plus
 * FloatingLicense's long-valid-days value. The platform and user-name getters turn a missing
 * system property into an empty string. The client ID is built on first use from the user name and
 * the MAC address, then kept in a static field that every later caller reads.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MacAddress;

import java.util.Properties;
import java.util.TimeZone;

public class LicenseClientInfo {
   /**
    * Cached client ID; only getClientID assigns it, on its first call, and later calls return the
    * same string.
    */
   private static String _clientID;

   public static void makeParameter(Properties parameters, int mode) {
      // Stored as a String, e.g. mode 3 becomes "3", because Properties.getProperty returns null
      // for values that are not Strings.
      parameters.put("mode", new StringBuffer().append("").append(mode).toString());
      Logger2[] states = LicenseServerDialogBase.getStates();
      parameters.put("productName", "MIBBrowser");
      String clientID = getClientID();
      String machineName = getMachineName();
      String version = getVersion();
      String platform = getPlatform();
      String timeZone = getTimeZone();
      String longValidDays = FloatingLicense.getLongValidDays();
      // Only non-empty values are sent.
      int length = clientID.length();
      // length carries the length measured at the end of the previous block, so each block tests
      // the value it is about to put and then measures the next one; e.g. an empty clientID
      // (length 0) is skipped while machineName is still measured for the following block.
      if (states == null) {
         if (length > 0) {
            parameters.put("clientID", clientID);
         }

         length = machineName.length();
      }

      if (states == null) {
         if (length > 0) {
            parameters.put("machineName", machineName);
         }

         length = version.length();
      }

      if (states == null) {
         if (length > 0) {
            parameters.put("version", version);
         }

         length = platform.length();
      }

      if (states == null) {
         if (length > 0) {
            parameters.put("platform", platform);
         }

         length = timeZone.length();
      }

      if (states == null) {
         if (length > 0) {
            parameters.put("timeZone", timeZone);
         }

         if (states != null) {
            return;
         }

         length = longValidDays.length();
      }

      if (length > 0) {
         parameters.put("longValidDays", longValidDays);
      }

   }

   public static String getVersion() {
      // Float.parseFloat gives 16.0 and the int cast drops the fraction, so the result is always
      // the string "16".
      return new StringBuffer().append("").append((int)Float.parseFloat("16")).toString();
   }

   public static String getTimeZone() {
      // The JVM default zone's ID, such as "America/New_York".
      return TimeZone.getDefault().getID();
   }

   /**
    * Returns the os.name system property, or an empty string when it is missing, so makeParameter
    * then leaves platform out.
    */
   public static String getPlatform() {
      Logger2[] states = LicenseServerDialogBase.getStates();
      String platform = System.getProperty("os.name");
      if (states == null) {
         if (platform != null) {
            platform = System.getProperty("os.name");
         } else {
            platform = "";
         }
      }

      return platform;
   }

   /**
    * Despite the name, the value is the user.name system property, the login account, or an empty
    * string when it is unset.
    */
   public static String getMachineName() {
      Logger2[] states = LicenseServerDialogBase.getStates();
      String machineName = System.getProperty("user.name");
      if (states == null) {
         if (machineName != null) {
            machineName = System.getProperty("user.name");
         } else {
            machineName = "";
         }
      }

      return machineName;
   }

   public static String getClientID() {
      Logger2[] states = LicenseServerDialogBase.getStates();
      String clientID = _clientID;
      if (states == null) {
         if (clientID == null) {
            // Built as user name, "@", then the MAC address string, e.g. "user@<mac>"; caching it
            // means the MAC lookup runs only once.
            _clientID = new StringBuffer().append(System.getProperty("user.name")).append("@").append(getMac()).toString();
         }

         clientID = _clientID;
      }

      return clientID;
   }

   public static String getMac() {
      return MacAddress.getMacAddress();
   }
}
