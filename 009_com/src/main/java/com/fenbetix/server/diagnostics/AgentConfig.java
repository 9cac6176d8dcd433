/*
 * Copies the settings of one AgentProperties into final fields, giving a fixed view of an agent's
 * address, port, protocol version, user, context and security protocol names. The id and the
 * privacy name come from AgentUtils rather than straight getters. For the four secrets, only a
 * ConfiguredFlag built from the notBlank check is kept, never the secret string itself.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.util.AgentProperties;

final class AgentConfig {
    final String id;
    final String address;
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

    /**
     * Every value is read once, here, so later setter calls on props do not change these fields.
     */
    AgentConfig(AgentProperties props) {
        this.id = AgentUtils.agentId(props);
        this.address = props.getIpAddress();
        this.port = props.getPort();
        this.version = props.getVersion();
        this.user = props.getUser();
        this.authProtocol = props.getAuth();
        this.privacyProtocol = AgentUtils.privacyName(props);
        this.contextName = props.getContextName();
        this.keyExpansionWithEngineId = props.getKeyExpansionWithEngineID();
        this.readCommunity = new ConfiguredFlag(AgentUtils.notBlank(props.getReadCommunity()));
        this.writeCommunity = new ConfiguredFlag(AgentUtils.notBlank(props.getWriteCommunity()));
        this.authPassword = new ConfiguredFlag(AgentUtils.notBlank(props.getAuthPasswd()));
        this.privacyPassword = new ConfiguredFlag(AgentUtils.notBlank(props.getPrivPasswd()));
    }
}
