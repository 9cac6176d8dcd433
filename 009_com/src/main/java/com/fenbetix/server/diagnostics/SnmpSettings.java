/*
 * Copies SNMP settings out of AgentDefaults, keeping the plain values as they are but reducing
 * both community strings and both passwords to ConfiguredFlag markers that only say whether a
 * value is set.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.AgentDefaults;

final class SnmpSettings {
   final int port;
   final int version;
   final String user;
   final String authProtocol;
   final String privacyProtocol;
   final String contextName;
   final boolean keyExpansionWithEngineId;
   final ConfiguredFlag readCommunity;
   final ConfiguredFlag writeCommunity;
   final ConfiguredFlag authPassword;
   final ConfiguredFlag privacyPassword;

   SnmpSettings(AgentDefaults defaults) {
      this.port = defaults.getPort();
      this.version = defaults.getVersion();
      this.user = defaults.getUser();
      this.authProtocol = defaults.getAuth();
      this.privacyProtocol = defaults.getPrivacy();
      this.contextName = defaults.getContextName();
      this.keyExpansionWithEngineId = defaults.getKeyExpansionWithEngineID();
      // Each flag comes from AgentUtils.notBlank, so no community or password text is held in this
      // object.
      this.readCommunity = new ConfiguredFlag(AgentUtils.notBlank(defaults.getReadCommunity()));
      this.writeCommunity = new ConfiguredFlag(AgentUtils.notBlank(defaults.getWriteCommunity()));
      this.authPassword = new ConfiguredFlag(AgentUtils.notBlank(defaults.getAuthPwd()));
      this.privacyPassword = new ConfiguredFlag(AgentUtils.notBlank(defaults.getPrivacyPwd()));
   }
}
