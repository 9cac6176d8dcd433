/*
 * Gathers host details and copies the non-empty ones into a Properties request, along with a mode
 * and a fixed product name. The details are user name, OS name, default time zone ID, a major
 * version number and a client ID made of the user name plus the MAC address. The client ID is
 * computed once and kept in a static field, so every later caller gets the same value.
 * getMachineName and getPlatform turn a missing system property into an empty string, so the
 * length checks in makeParameter do not throw.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.NetworkUtil;

import java.util.Properties;
import java.util.TimeZone;

public class SystemInfo {
   /**
    * Filled on first use by getClientID; null means it has not been built yet.
    */
   private static String clientId = null;

   /**
    * Fills params for a license request, and the mode is stored as its decimal string, so 3
    * becomes "3".
    */
   public static void makeParameter(Properties params, int mode) {
      boolean skip = FloatingLicense.controlFlag;
      params.put("mode", "" + mode );
      params.put("productName", "MIBBrowser" );
      String clientID = getClientID();
      String machineName = getMachineName();
      String version = getVersion();
      String platform = getPlatform();
      String timeZone = getTimeZone();
      String longValidDays = FloatingLicense.getLongValidDays();
      // Each value is put only when non-empty, so the receiver sees a missing key instead of an
      // empty string. The single length variable is reloaded with the next field's length after
      // each check.
      int length = clientID.length();
      if(!skip) {
         if(length > 0) {
            params.put("clientID", clientID);
         }

         length = machineName.length();
      }

      if(!skip) {
         if(length > 0) {
            params.put("machineName", machineName);
         }

         length = version.length();
      }

      if(!skip) {
         if(length > 0) {
            params.put("version", version);
         }

         length = platform.length();
      }

      if(!skip) {
         if(length > 0) {
            params.put("platform", platform);
         }

         length = timeZone.length();
      }

      if(!skip) {
         if(length > 0) {
            params.put("timeZone", timeZone);
         }

         if(skip) {
            return;
         }

         length = longValidDays.length();
      }

      if(length > 0) {
         params.put("longValidDays", longValidDays);
      }

   }

   public static String getVersion() {
      // Parses "9.6" and truncates it to an int, so the version sent is always "9".
      int majorVersion = (int)Float.parseFloat("9.6");
      return "" + majorVersion;
   }

   public static String getTimeZone() {
      TimeZone zone = TimeZone.getDefault();
      // Uses the JVM default zone's ID, for example "UTC".
      return zone.getID();
   }

   public static String getPlatform() {
      // If os.name is unset the result becomes "" rather than null, which keeps the length() calls
      // in makeParameter from failing.
      String property = System.getProperty("os.name");
      if(!FloatingLicense.controlFlag) {
         if(property != null) {
            property = System.getProperty("os.name");
         } else {
            property = "";
         }
      }

      return property;
   }

   public static String getMachineName() {
      // Reads user.name, not a host name; a missing property yields "".
      String property = System.getProperty("user.name");
      if(!FloatingLicense.controlFlag) {
         if(property != null) {
            property = System.getProperty("user.name");
         } else {
            property = "";
         }
      }

      return property;
   }

   // Built once from the user name and the MAC address, then cached
   public static String getClientID() {
      // The first call joins user.name, "@" and the MAC address, so user "ops" with MAC "00-11"
      // gives "ops@00-11". Later calls return the cached string.
      String id = clientId;
      if(!FloatingLicense.controlFlag) {
         if(id == null) {
            clientId = System.getProperty("user.name") + "@" + getMac();
         }

         id = clientId;
      }

      return id;
   }

   public static String getMac() {
      // The same value is the suffix of the client ID and the Client ID row of the info dialog.
      return NetworkUtil.getMacAddress();
   }
}
