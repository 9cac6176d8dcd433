/*
 * Reads the mail server settings for one key prefix from a Properties object. Shared fields are
 * parsed through MailServerConfig, while the password and OAuth keys are read directly as the
 * prefix plus a suffix such as "Password". Secrets are kept only as flags that say whether a
 * non-blank value exists.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.MailAuthMode;
import com.fenbetix.app.mibbrowser.MailServerConfig;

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
  /**
   * Unlike the other fields, oauthEmail is not final and can be reassigned after construction.
   */
  String oauthEmail;
  final boolean oauthConnected;

  MailSettings(Properties props, String prefix) {
    MailServerConfig settings = MailServerConfig.fromProperties(props, prefix);
    this.host = settings.getHost();
    this.from = settings.getFrom();
    this.user = settings.getUser();
    this.ssl = settings.isSSL();
    this.startTls = settings.isStartTLS();
    this.authMode = settings.getAuthMode().getValue();
    this.passwordConfigured = AgentUtil.notBlank(props.getProperty(prefix + "Password", ""));
    // A missing provider key defaults to "google" and a missing email to an empty string.
    this.oauthProvider = props.getProperty(prefix + "OAuthProvider", "google");
    this.oauthEmail = props.getProperty(prefix + "OAuthEmail", "");
    // Only an OAuth2 setup with a stored refresh token counts as connected
    String token = settings.getAuthMode() == MailAuthMode.OAUTH2 ? props.getProperty(prefix + "OAuthRefreshToken", "") : "";
    this.oauthConnected = AgentUtil.notBlank(token);
  }
}
