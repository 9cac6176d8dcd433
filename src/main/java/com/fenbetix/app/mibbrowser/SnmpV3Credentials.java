/*
 * Holds SNMPv3 user settings: username, engine ID, authentication and privacy protocols with their
 * passwords, and a security level. Identity rests on the text "username:engineID". equals compares
 * that text ignoring case, and hashCode is computed from it, so protocols and passwords never
 * affect equality.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.StringUtil;

import java.io.Serializable;

public class SnmpV3Credentials implements Serializable {
   /**
    * The shorter constructors keep these defaults: MD5 authentication, DES privacy, level "auth,
    * priv", empty passwords and a null engine ID.
    */
   String username = "";
   String engineID;
   public static final String MD5 = "MD5";
   public static final String SHA = "SHA";
   String authProtocol = "MD5";
   String authPasswd = "";
   String privProtocol = "DES";
   String privPasswd = "";
   String securityLevel = "auth, priv";

   public SnmpV3Credentials(String username) {
      this.username = username;
   }

   public SnmpV3Credentials(String username, String engineID) {
      this.username = username;
      this.engineID = engineID;
   }

   public SnmpV3Credentials(String username, String engineID, String authProtocol, String authPasswd, String privProtocol, String privPasswd, String securityLevel) {
      this.username = username;
      this.engineID = engineID;
      this.authProtocol = authProtocol;
      this.authPasswd = authPasswd;
      this.privProtocol = privProtocol;
      this.privPasswd = privPasswd;
      this.securityLevel = securityLevel;
   }

   private static boolean sameValue(String a, String b) {
      return StringUtil.equals(a, b);
   }

   public int hashCode() {
      return StringUtil.caseInsensitiveHash(this.toString());
   }

   /**
    * Each field is compared with the new value before being overwritten, and all seven are always
    * overwritten. With controlFlag 0 the result is true when any value differed; for example,
    * passing the current values returns false.
    */
   public boolean set(String username, String engineID, String authProtocol, String authPasswd, String privProtocol, String privPasswd, String securityLevel) {
      boolean unchanged = true;
      unchanged &= sameValue(username, this.username);
      this.username = username;
      unchanged &= sameValue(engineID, this.engineID);
      this.engineID = engineID;
      unchanged &= sameValue(authProtocol, this.authProtocol);
      this.authProtocol = authProtocol;
      unchanged &= sameValue(authPasswd, this.authPasswd);
      this.authPasswd = authPasswd;
      unchanged &= sameValue(privProtocol, this.privProtocol);
      this.privProtocol = privProtocol;
      unchanged &= sameValue(privPasswd, this.privPasswd);
      this.privPasswd = privPasswd;
      unchanged &= sameValue(securityLevel, this.securityLevel);
      this.securityLevel = securityLevel;
      boolean result = unchanged;
      if (MainFrame.controlFlag == 0) {
         result = !unchanged;
      }

      return result;
   }

   public String getUsername() {
      return this.username;
   }

   public String getEngineID() {
      return this.engineID;
   }

   public String getAuth() {
      return this.authProtocol;
   }

   public String getAuthPasswd() {
      return this.authPasswd;
   }

   public int getPriv() {
      int flag = MainFrame.controlFlag;
      String protocol = this.privProtocol;
      if (flag == 0) {
         // A null privacy protocol counts as DES and gives 0.
         if (protocol == null) {
            return 0;
         }

         protocol = this.privProtocol;
      }

      // "DES" in any letter case gives 0, and any other name gives 1; for example, "AES" gives 1.
      boolean isDes = protocol.equalsIgnoreCase("DES");
      if (flag == 0) {
         if (isDes) {
            return 0;
         }

         isDes = true;
      }

      return isDes ? 1 : 0;
   }

   public String getPrivPasswd() {
      return this.privPasswd;
   }

   public String getSecurityLevel() {
      return this.securityLevel;
   }

   public String toString() {
      // A null engine ID appears as "null"; for example, user1 with no engine ID gives user1:null.
      return (new StringBuffer()).append(this.username).append(":").append(this.engineID).toString();
   }

   public boolean equals(Object other) {
      if (other == null) {
         return false;
      } else {
         // Any object whose toString matches, ignoring case, counts as equal, not only
         // SnmpV3Credentials.
         return this.toString().equalsIgnoreCase(other.toString());
      }
   }
}
