/*
 * Mutable input shape for agent defaults. Each secret is held as a CommunityCredential, and key
 * expansion is a nullable Boolean that can be left unset.
 */
package com.fenbetix.server.web;

final class AgentConfigDraft {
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

    private AgentConfigDraft() {}
}
