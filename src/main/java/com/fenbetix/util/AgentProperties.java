/*
 * Holds the SNMP settings for one agent: address, port, version, read and write communities, and
 * the SNMPv3 user, authentication and privacy protocols and passwords, context, engine ID and
 * keys. Every constructor first applies the same defaults (version 1, empty strings, MD5, DES, key
 * expansion on) and then overwrites the fields its arguments supply. Addresses are written and
 * parsed as "host:port" for ordinary hosts and as "host@port" when the host itself contains
 * colons. Many methods branch on MibBrowserUtil's check or state flag, and hashCode is derived
 * from toString.
 */
package com.fenbetix.util;

import java.io.Serializable;

import com.fenbetix.snmp.UsmUser;

public class AgentProperties implements Serializable {
   /**
    * Host part of the agent address, without the port once a constructor has split it off.
    */
   String ipAddress;
   /**
    * Agent port; 161 unless a port is given or parsed.
    */
   int port;
   /**
    * Version as numbered for users, default 1; getRealVersion gives the protocol value.
    */
   int version;
   /**
    * Read and write community strings, both empty by default; setCommunity changes only the read
    * one.
    */
   String readCommunity;
   String writeCommunity;
   String user;
   /**
    * Authentication protocol names that auth may hold; MD5 is the constructors' default.
    */
   public static final String MD5 = "MD5";
   public static final String SHA = "SHA";
   public static final String SHA256 = "SHA256";
   public static final String SHA224 = "SHA224";
   public static final String SHA384 = "SHA384";
   public static final String SHA512 = "SHA512";
   String auth;
   String authPasswd;
   /**
    * Privacy protocol name, default DES; getPriv returns it converted through UsmUser.getPriv, not
    * as text.
    */
   String priv;
   String privPasswd;
   String contextName;
   String engineID;
   /**
    * Key strings, empty by default, changed only through setAuthKey and setPrivKey; set() does not
    * touch them.
    */
   String authKey;
   String privKey;
   boolean keyExpansionWithEngineID;

   public void setAuthPwd(String authPwd) {
      this.authPasswd = authPwd;
   }

   public void setPrivPwd(String privPwd) {
      this.privPasswd = privPwd;
   }

   public void setIPAddress(String ipAddress) {
      this.ipAddress = ipAddress;
   }

   public AgentProperties(String ipAddress) {
      int flag = MibBrowserUtil.getStateFlag();
      this.version = 1;
      this.readCommunity = "";
      this.writeCommunity = "";
      this.user = "";
      this.auth = "MD5";
      this.authPasswd = "";
      this.priv = "DES";
      this.privPasswd = "";
      this.contextName = "";
      this.engineID = "";
      this.authKey = "";
      this.privKey = "";
      this.keyExpansionWithEngineID = true;
      // The first colon and the first '@' decide the form; the three flag-zero blocks below narrow
      // pos down to the separator to split at.
      int idx = ipAddress.indexOf(":");
      int atIndex = ipAddress.indexOf("@");
      this.ipAddress = ipAddress;
      this.port = 161;
      int pos = idx;
      if(flag == 0) {
         if(pos <= 0) {
            pos = atIndex;
            if(flag == 0) {
               if(pos <= 0) {
                  // Neither a colon nor an '@' after the first character: the text is stored
                  // untrimmed as the address, and the port stays 161.
                  return;
               }

               pos = ipAddress.indexOf(":", idx + 1);
            }
         } else {
            // A second colon marks an address such as IPv6 that can only take a port through '@'.
            pos = ipAddress.indexOf(":", idx + 1);
         }
      }

      if(flag == 0) {
         if(pos >= 0) {
            // more than one colon: only the "host@port" form carries a port
            pos = atIndex;
            if(flag == 0) {
               if(pos <= 0) {
                  return;
               }

               pos = atIndex;
            }
         } else {
            pos = atIndex;
         }
      }

      if(flag == 0) {
         if(pos > 0) {
            // Split at the first '@'; the text after it must be a number, or parseInt throws.
            this.ipAddress = ipAddress.substring(0, atIndex).trim();
            this.port = Integer.parseInt(ipAddress.substring(atIndex + 1).trim());
            if(flag == 0) {
               return;
            }
         }

         pos = idx;
      }

      if(pos > 0) {
         this.ipAddress = ipAddress.substring(0, idx).trim();
         this.port = Integer.parseInt(ipAddress.substring(idx + 1).trim());
      }

   }

   public AgentProperties(String ipAddress, int port) {
      this.version = 1;
      this.readCommunity = "";
      this.writeCommunity = "";
      this.user = "";
      this.auth = "MD5";
      this.authPasswd = "";
      this.priv = "DES";
      this.privPasswd = "";
      this.contextName = "";
      this.engineID = "";
      this.authKey = "";
      this.privKey = "";
      this.keyExpansionWithEngineID = true;
      this.ipAddress = ipAddress;
      this.port = port;
   }

   public AgentProperties(String ipAddress, int port, int version, String readComm, String writeComm) {
      this.version = 1;
      this.readCommunity = "";
      this.writeCommunity = "";
      this.user = "";
      this.auth = "MD5";
      this.authPasswd = "";
      this.priv = "DES";
      this.privPasswd = "";
      this.contextName = "";
      this.engineID = "";
      this.authKey = "";
      this.privKey = "";
      this.keyExpansionWithEngineID = true;
      this.ipAddress = ipAddress.trim();
      this.port = port;
      this.version = version;
      this.readCommunity = readComm;
      this.writeCommunity = writeComm;
   }

   public AgentProperties(String ipAddress, int port, String readComm) {
      this.version = 1;
      this.readCommunity = "";
      this.writeCommunity = "";
      this.user = "";
      this.auth = "MD5";
      this.authPasswd = "";
      this.priv = "DES";
      this.privPasswd = "";
      this.contextName = "";
      this.engineID = "";
      this.authKey = "";
      this.privKey = "";
      this.keyExpansionWithEngineID = true;
      this.ipAddress = ipAddress.trim();
      this.port = port;
      this.readCommunity = readComm;
   }

   /**
    * Copies every setting except authKey, privKey and keyExpansionWithEngineID, which keep their
    * defaults, and trims the address.
    */
   public AgentProperties(AgentProperties props) {
      this.version = 1;
      this.readCommunity = "";
      this.writeCommunity = "";
      this.user = "";
      this.auth = "MD5";
      this.authPasswd = "";
      this.priv = "DES";
      this.privPasswd = "";
      this.contextName = "";
      this.engineID = "";
      this.authKey = "";
      this.privKey = "";
      this.keyExpansionWithEngineID = true;
      this.ipAddress = props.ipAddress.trim();
      this.port = props.port;
      this.version = props.version;
      this.readCommunity = props.readCommunity;
      this.writeCommunity = props.writeCommunity;
      this.user = props.user;
      this.auth = props.auth;
      this.authPasswd = props.authPasswd;
      this.priv = props.priv;
      this.privPasswd = props.privPasswd;
      this.contextName = props.contextName;
      this.engineID = props.engineID;
   }

   /**
    * A null or empty auth or priv keeps the current protocol name, and a null contextName keeps
    * the current context. Both passwords are always overwritten, even with null.
    */
   public void setV3Params(String user, String auth, String authPasswd, String priv, String privPasswd, String contextName) {
      this.user = user;
      if(auth != null && auth.length() > 0) {
         this.auth = auth;
      }

      this.authPasswd = authPasswd;
      if(priv != null && priv.length() > 0) {
         this.priv = priv;
      }

      this.privPasswd = privPasswd;
      if(contextName != null) {
         this.contextName = contextName;
      }

   }

   /**
    * Wraps StringUtil.equals for the field-by-field comparisons in set().
    */
   private static boolean equals(String s1, String s2) {
      return StringUtil.equals(s1, s2);
   }

   public void setCommunity(String comm) {
      this.readCommunity = comm;
   }

   public void setPort(int port) {
      this.port = port;
   }

   /**
    * Two objects with the same address and the same printed port produce the same string and so
    * the same hash.
    */
   public int hashCode() {
      return this.toString().hashCode();
   }

   /**
    * Assigns every setting from form text and accumulates in ret whether each one matched the
    * previous value. Port and version are compared as text against the current numbers, so "0161"
    * counts as different from 161 even though it parses to the same port. Integer.parseInt throws
    * on a non-numeric port or version, and the fields assigned before that call have already
    * changed.
    */
   public boolean set(String ipAddr, String port, String version, String readComm, String writeComm, String user, String auth, String authPasswd, String priv, String privPasswd, String contextName, boolean keyExpansionWithEngineID) {
      boolean ret = true;
      ipAddr = ipAddr.trim();
      int flag = MibBrowserUtil.getCheckFlag();
      ret &= equals(ipAddr, this.ipAddress);
      this.ipAddress = ipAddr;
      ret &= equals(port, "" + this.port);
      this.port = Integer.parseInt(port);
      ret &= equals(version, "" + this.version);
      this.version = Integer.parseInt(version);
      ret &= equals(readComm, this.readCommunity);
      this.readCommunity = readComm;
      ret &= equals(writeComm, this.writeCommunity);
      this.writeCommunity = writeComm;
      ret &= equals(user, this.user);
      this.user = user;
      ret &= equals(auth, this.auth);
      this.auth = auth;
      ret &= equals(authPasswd, this.authPasswd);
      this.authPasswd = authPasswd;
      ret &= equals(priv, this.priv);
      this.priv = priv;
      ret &= equals(privPasswd, this.privPasswd);
      this.privPasswd = privPasswd;
      ret &= equals(contextName, this.contextName);
      this.contextName = contextName;
      boolean same = keyExpansionWithEngineID;
      if(flag != 0) {
         same = same == this.keyExpansionWithEngineID;
      }

      ret &= same;
      this.keyExpansionWithEngineID = keyExpansionWithEngineID;
      // report whether anything changed
      if(flag != 0) {
         ret = !ret;
      }

      if(flag == 0) {
         Logger2.setEnabled(!Logger2.isDisabled());
      }

      return ret;
   }

   public String getIpAddress() {
      return this.ipAddress;
   }

   public int getPort() {
      return this.port;
   }

   public int getVersion() {
      return this.version;
   }

   /**
    * With a zero state flag, versions below 3 are lowered by one and 3 is kept: 1 gives 0, 2 gives
    * 1 and 3 gives 3, the numbers SNMP messages carry for v1, v2c and v3. A nonzero flag returns
    * the stored number.
    */
   public int getRealVersion() {
      return MibBrowserUtil.getStateFlag() == 0?(this.version < 3?this.version - 1:this.version):this.version;
   }

   public String getReadCommunity() {
      return this.readCommunity;
   }

   public String getWriteCommunity() {
      return this.writeCommunity;
   }

   /**
    * With a zero state flag, the version is first reduced to 1 if it is 3 and to 0 otherwise, so
    * only version 3 counts. The low bit of the resulting value is the answer.
    */
   public boolean isSnmpV3() {
      int flag = MibBrowserUtil.getStateFlag();
      int v = this.version;
      if(flag == 0) {
         v = v == 3 ? 1 : 0;
      }

      return (v & 1) != 0;
   }

   public String getAuth() {
      return this.auth;
   }

   public String getAuthPasswd() {
      return this.authPasswd;
   }

   public String getUser() {
      return this.user;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public String getContextName() {
      return this.contextName;
   }

   public int getPriv() {
      return UsmUser.getPriv(this.priv);
   }

   public String getPrivPasswd() {
      return this.privPasswd;
   }

   public void setEngineID(String engineID) {
      this.engineID = engineID;
   }

   public String getEngineID() {
      return this.engineID;
   }

   public void setAuthKey(String key) {
      this.authKey = key;
   }

   public String getAuthKey() {
      return this.authKey;
   }

   public void setPrivKey(String key) {
      this.privKey = key;
   }

   public String getPrivKey() {
      return this.privKey;
   }

   public void setKeyExpansionWithEngineID(boolean keyExpansionWithEngineID) {
      this.keyExpansionWithEngineID = keyExpansionWithEngineID;
   }

   public boolean getKeyExpansionWithEngineID() {
      return this.keyExpansionWithEngineID;
   }

   /**
    * With a nonzero check flag, "host@port" splits at '@'. Otherwise, text with exactly one colon
    * after its first character splits at that colon, and anything else becomes a host with port
    * 161. The port text is parsed untrimmed, so "host: 162" falls back to host "host" with port
    * 161.
    */
   public static AgentProperties fromString(String str) {
      int flag = MibBrowserUtil.getCheckFlag();
      String ipAddr = str.trim();
      int port = 161;
      int i = str.indexOf("@");
      int value = i;
      if(flag != 0) {
         if(i > 0) {
            ipAddr = str.substring(0, i).trim();
            try {
               port = Integer.parseInt(str.substring(i + 1));
            } catch(Exception e) {
               // unparsable port: keep the default
            }

            return new AgentProperties(ipAddr, port);
         }

         i = str.indexOf(":");
         value = i;
         // An IPv6 address without "@" has more than one colon and is kept whole.
         if(i <= 0 || str.indexOf(":", i + 1) > 0) {
            return new AgentProperties(ipAddr, port);
         }

         ipAddr = str.substring(0, i).trim();
         try {
            value = Integer.parseInt(str.substring(i + 1));
         } catch(Exception e) {
            return new AgentProperties(ipAddr, port);
         }
      }

      port = value;
      return new AgentProperties(ipAddr, port);
   }

   public String toString() {
      String str = this.ipAddress;
      if(MibBrowserUtil.getStateFlag() == 0 && this.port != 161) {
         str = this.ipAddress + ":" + this.port;
         if(MibBrowserUtil.getStateFlag() == 0 && this.ipAddress.indexOf(":") > 0) {
            return this.ipAddress.indexOf(":", this.ipAddress.indexOf(":") + 1) > 0?this.ipAddress + "@" + this.port:str;
         } else {
            return str;
         }
      } else {
         return str;
      }
   }

   /**
    * With a nonzero check flag, null or another type is unequal, and a match needs both the same
    * address string and the same port. With a zero flag, only the addresses are compared.
    */
   public boolean equals(Object o) {
      int flag = MibBrowserUtil.getCheckFlag();
      if(flag != 0 && o == null) {
         return false;
      }

      if(flag != 0 && !(o instanceof AgentProperties)) {
         return false;
      }

      AgentProperties props = (AgentProperties)o;
      boolean same = this.ipAddress.equals(props.ipAddress);
      if(flag == 0) {
         return same;
      }

      return same && this.port == props.port;
   }
}
