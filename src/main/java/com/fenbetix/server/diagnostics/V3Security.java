package com.fenbetix.server.diagnostics;

/**
 * SNMPv3 options for a trap, defaulting to NO_AUTH_NO_PRIV, SHA, AES128 and a preset engine ID.
 */
public final class V3Security {
   public String securityLevel = "NO_AUTH_NO_PRIV";
   public String username;
   public String engineId = "123456";
   public String contextName;
   public String authProtocol = "SHA";
   public String authPassword;
   public String privacyProtocol = "AES128";
   public String privacyPassword;
}
