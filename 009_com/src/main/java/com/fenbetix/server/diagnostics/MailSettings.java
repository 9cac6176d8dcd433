/*
 * Reads the SMTP settings for one key prefix from a Properties object, keeping host, sender, user,
 * TLS flags and auth mode, but reducing the password and refresh token to presence flags.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.AuthType;
import com.fenbetix.app.mibbrowser.SmtpSettings;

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

    MailSettings(Properties config, String keyPrefix) {
        SmtpSettings settings = SmtpSettings.fromProperties(config, keyPrefix);
        host = settings.getHost();
        from = settings.getFrom();
        user = settings.getUser();
        ssl = settings.isSSL();
        startTls = settings.isStartTLS();
        authMode = settings.getAuthMode().getValue();
        // Only whether a password is stored is kept, never its value.
        passwordConfigured = AgentUtils.notBlank(config.getProperty(keyPrefix + "Password", ""));
        oauthProvider = config.getProperty(keyPrefix + "OAuthProvider", "google");
        oauthEmail = config.getProperty(keyPrefix + "OAuthEmail", "");
        // OAuth counts as connected only when the auth mode is OAUTH2 and a non-blank refresh
        // token exists under the prefix.
        oauthConnected = settings.getAuthMode() == AuthType.OAUTH2
                && AgentUtils.notBlank(config.getProperty(keyPrefix + "OAuthRefreshToken", ""));
    }
}
