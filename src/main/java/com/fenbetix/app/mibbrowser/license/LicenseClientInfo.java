/*
 * Collects details of the local client and writes them into the Properties sent with a license
 * request. makeParameter always puts the mode and product name, then with the guard set adds the
 * client ID, user name, a fixed version, OS name, default time zone and long-term valid days, each
 * only when it is non-empty, so an empty detail is left out rather than sent blank. The client ID
 * is built once and kept in a static field for the life of the JVM.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.MacAddress;

import java.util.Properties;
import java.util.TimeZone;

public class LicenseClientInfo {
   private static String _clientID = null;

   /**
    * Entries are added with put, so existing keys are overwritten; requestMode 3 becomes the
    * string "3".
    */
   public static void makeParameter(Properties properties, int requestMode) {
      properties.put("mode", requestMode + "");
      properties.put("productName", "MIBBrowser");
      int[] guard = LicenseSettingDialog.getGuard();
      String clientID = getClientID();
      String machineName = getMachineName();
      String machineVersion = getVersion();
      String platform = getPlatform();
      String timeZone = getTimeZone();
      String validDays = FloatingLicense.getLongValidDays();
      // len carries the length of the value the next block checks; each block tests the previous
      // length and then loads the next one.
      int len = clientID.length();
      if (guard != null) {
         if (len > 0) {
            properties.put("clientID", clientID);
         }

         len = machineName.length();
      }

      if (guard != null) {
         if (len > 0) {
            properties.put("machineName", machineName);
         }

         len = machineVersion.length();
      }

      if (guard != null) {
         if (len > 0) {
            properties.put("version", machineVersion);
         }

         len = platform.length();
      }

      if (guard != null) {
         if (len > 0) {
            properties.put("platform", platform);
         }

         len = timeZone.length();
      }

      if (guard != null) {
         if (len > 0) {
            properties.put("timeZone", timeZone);
         }

         if (guard == null) {
            return;
         }

         len = validDays.length();
      }

      if (len > 0) {
         properties.put("longValidDays", validDays);
      }
   }

   public static String getVersion() {
      // Always yields "16": the float 16.0 is cast to int before being turned into text.
      return (int)Float.parseFloat("16") + "";
   }

   public static String getTimeZone() {
      return TimeZone.getDefault().getID();
   }

   public static String getPlatform() {
      int[] guard = LicenseSettingDialog.getGuard();
      String platform = System.getProperty("os.name");
      if (guard != null) {
         if (platform != null) {
            return System.getProperty("os.name");
         }

         platform = "";
      }

      return platform;
   }

   public static String getMachineName() {
      int[] guard = LicenseSettingDialog.getGuard();
      // The reported machine name is the login user name from user.name, not a host name; a
      // missing property becomes an empty string, which makeParameter then leaves out.
      String mname = System.getProperty("user.name");
      if (guard != null) {
         if (mname != null) {
            return System.getProperty("user.name");
         }

         mname = "";
      }

      return mname;
   }

   public static String getClientID() {
      int[] guard = LicenseSettingDialog.getGuard();
      String clientID = _clientID;
      if (guard != null) {
         // Built on the first call only, e.g. user "ops" gives "ops@" followed by the MAC text;
         // later changes to user.name or the MAC are not seen.
         if (clientID == null) {
            _clientID = System.getProperty("user.name") + "@" + getMac();
         }

         clientID = _clientID;
      }

      return clientID;
   }

   public static String getMac() {
      return MacAddress.getMacAddress();
   }
}
