package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.AgentDefaults;

/**
 * Read-only snapshot of the default agent settings.
 */
final class AgentConfig {
    final int port;
    final int version;
    final String user;
    final String authProtocol;
    final String privacyProtocol;
    final String contextName;
    final boolean keyExpansionWithEngineId;
    final CommunitySecret readCommunity;
    final CommunitySecret writeCommunity;
    final CommunitySecret authPassword;
    final CommunitySecret privacyPassword;

    AgentConfig(AgentDefaults defaults) {
        this.port = defaults.getPort();
        this.version = defaults.getVersion();
        this.user = defaults.getUser();
        this.authProtocol = defaults.getAuth();
        this.privacyProtocol = defaults.getPrivacy();
        this.contextName = defaults.getContextName();
        this.keyExpansionWithEngineId = defaults.getKeyExpansionWithEngineID();
        // Each secret is reduced to the result of notBlank, so only whether it is set reaches
        // CommunitySecret. The secret text itself is not kept in this object.
        this.readCommunity = new CommunitySecret(ApiRouter.notBlank(defaults.getReadCommunity()));
        this.writeCommunity = new CommunitySecret(ApiRouter.notBlank(defaults.getWriteCommunity()));
        this.authPassword = new CommunitySecret(ApiRouter.notBlank(defaults.getAuthPwd()));
        this.privacyPassword = new CommunitySecret(ApiRouter.notBlank(defaults.getPrivacyPwd()));
    }
}
