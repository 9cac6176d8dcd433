/*
 * Mutable counterpart of AgentConfig's fields, where key expansion is a boxed Boolean so it can
 * stay null and the secrets use CommunityConfig.
 */
package com.fenbetix.server.diagnostics;

final class AgentConfigBuilder {
    String address;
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

    private AgentConfigBuilder() {}
}
