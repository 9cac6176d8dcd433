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
    final ConfigStatus readCommunity;
    final ConfigStatus writeCommunity;
    final ConfigStatus authPassword;
    final ConfigStatus privacyPassword;

    AgentConfig(AgentDefaults defaults) {
        this.port = defaults.getPort();
        this.version = defaults.getVersion();
        this.user = defaults.getUser();
        this.authProtocol = defaults.getAuth();
        this.privacyProtocol = defaults.getPrivacy();
        this.contextName = defaults.getContextName();
        this.keyExpansionWithEngineId = defaults.getKeyExpansionWithEngineID();
        // Each secret is reduced to the result of notBlank, so only whether it is set reaches
        // ConfigStatus. The secret text itself is not kept in this object.
        this.readCommunity = new ConfigStatus(ApiRouter.notBlank(defaults.getReadCommunity()));
        this.writeCommunity = new ConfigStatus(ApiRouter.notBlank(defaults.getWriteCommunity()));
        this.authPassword = new ConfigStatus(ApiRouter.notBlank(defaults.getAuthPwd()));
        this.privacyPassword = new ConfigStatus(ApiRouter.notBlank(defaults.getPrivacyPwd()));
    }
}
