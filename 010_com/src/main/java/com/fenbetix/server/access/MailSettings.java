/*
 * Reads one mail connection's settings from a Properties set whose keys share the given prefix,
 * taking host, sender, user, security flags and auth mode from ConnectionSettings and reading the
 * password and OAuth keys directly.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.AuthMode;
import com.fenbetix.app.mibbrowser.ConnectionSettings;

import java.util.Properties;

final class MailSettings {
    final String host;
    final String from;
    final String user;
    final boolean ssl;
    final boolean startTls;
    final String authMode;
    final boolean passwordConfigured;
    final String oauthProvider;
    String oauthEmail;
    final boolean oauthConnected;

    MailSettings(Properties properties, String prefix) {
        ConnectionSettings config = ConnectionSettings.fromProperties(properties, prefix);
        this.host = config.getHost();
        this.from = config.getFrom();
        this.user = config.getUser();
        this.ssl = config.isSSL();
        this.startTls = config.isStartTLS();
        this.authMode = config.getAuthMode().getValue();
        // Keeps only whether the password property passes notBlank, never its value.
        this.passwordConfigured = AgentHelper.notBlank(properties.getProperty(prefix + "Password", ""));
        this.oauthProvider = properties.getProperty(prefix + "OAuthProvider", "google");
        this.oauthEmail = properties.getProperty(prefix + "OAuthEmail", "");
        // Connected only when the auth mode is OAUTH2 and a refresh token is present; a stored
        // token under any other mode still gives false.
        this.oauthConnected = config.getAuthMode() == AuthMode.OAUTH2 && AgentHelper.notBlank(properties.getProperty(prefix + "OAuthRefreshToken", ""));
    }
}
