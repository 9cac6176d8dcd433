/*
 * Mutable SNMP settings whose secrets are CommunityConfig mode-value pairs rather than flags;
 * keyExpansionWithEngineId is a Boolean that may be null.
 */
package com.fenbetix.server.diagnostics;

final class SnmpSettingsConfig {
   int port;
   int version;
   String user;
   String authProtocol;
   String privacyProtocol;
   String contextName;
   Boolean keyExpansionWithEngineId;
   CommunityConfig readCommunity;
   CommunityConfig writeCommunity;
   CommunityConfig authPassword;
   CommunityConfig privacyPassword;

   private SnmpSettingsConfig() {
   }
}
