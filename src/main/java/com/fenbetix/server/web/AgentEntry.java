/*
 * Builds a read-only view of one agent from AgentProperties. Identity and protocol settings are
 * copied as they are. Each community string and password is reduced to a ConfigStatus that records
 * only whether notBlank accepted it.
 */
package com.fenbetix.server.web;

import com.fenbetix.util.AgentProperties;

final class AgentEntry {
    final String id;
    final String address;
    final int port;
    final int version;
    final String user;
    final String authProtocol;
    final String privacyProtocol;
    final String contextName;
    final boolean keyExpansionWithEngineId;
    final ConfigStatus readCommunity;
    final ConfigStatus writeCommunity;
    final ConfigStatus authPassword;
    final ConfigStatus privacyPassword;

    AgentEntry(AgentProperties properties) {
        // The id is computed by ApiRouter.agentId from the whole properties object rather than
        // read from a single getter.
        this.id = ApiRouter.agentId(properties);
        this.address = properties.getIpAddress();
        this.port = properties.getPort();
        this.version = properties.getVersion();
        this.user = properties.getUser();
        this.authProtocol = properties.getAuth();
        // Unlike authProtocol, the privacy protocol name goes through ApiRouter.privacyName
        // instead of a direct getter.
        this.privacyProtocol = ApiRouter.privacyName(properties);
        this.contextName = properties.getContextName();
        this.keyExpansionWithEngineId = properties.getKeyExpansionWithEngineID();
        // Only the set or unset state of each secret survives, and the secret text is not stored
        // in the entry.
        this.readCommunity = new ConfigStatus(ApiRouter.notBlank(properties.getReadCommunity()));
        this.writeCommunity = new ConfigStatus(ApiRouter.notBlank(properties.getWriteCommunity()));
        this.authPassword = new ConfigStatus(ApiRouter.notBlank(properties.getAuthPasswd()));
        this.privacyPassword = new ConfigStatus(ApiRouter.notBlank(properties.getPrivPasswd()));
    }
}
