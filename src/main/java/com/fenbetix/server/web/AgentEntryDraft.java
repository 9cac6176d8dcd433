/*
 * Mutable input shape for one agent, like AgentEntry but without an id. Secrets are
 * CommunityCredential values, and key expansion is a nullable Boolean.
 */
package com.fenbetix.server.web;

final class AgentEntryDraft {
    String address;
    int port;
    int version;
    String user;
    String authProtocol;
    String privacyProtocol;
    String contextName;
    Boolean keyExpansionWithEngineId;
    CommunityCredential readCommunity;
    CommunityCredential writeCommunity;
    CommunityCredential authPassword;
    CommunityCredential privacyPassword;

    private AgentEntryDraft() {}
}
