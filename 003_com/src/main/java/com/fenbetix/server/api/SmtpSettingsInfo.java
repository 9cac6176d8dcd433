/*
 * Read-only summary of the SMTP settings under a prefix, parsed through SmtpSettings, which
 * reports whether secrets exist without holding their values.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.AuthType;

import java.util.Properties;

final class SmtpSettingsInfo {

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

	SmtpSettingsInfo(Properties properties, String prefix) {
		com.fenbetix.app.mibbrowser.SmtpSettings smtpSettings = com.fenbetix.app.mibbrowser.SmtpSettings.fromProperties(properties, prefix);
		host = smtpSettings.getHost();
		from = smtpSettings.getFrom();
		user = smtpSettings.getUser();
		ssl = smtpSettings.isSSL();
		startTls = smtpSettings.isStartTLS();
		authMode = smtpSettings.getAuthMode().getValue();
		// Only the presence of a non-blank password is recorded, never the password itself.
		passwordConfigured = ApiRouter.notBlank(properties.getProperty(prefix + "Password", ""));
		// When the keys are absent, the provider defaults to google and the email defaults to
		// empty.
		oauthProvider = properties.getProperty(prefix + "OAuthProvider", "google");
		oauthEmail = properties.getProperty(prefix + "OAuthEmail", "");
		// Connected requires both OAUTH2 mode and a non-blank refresh token; a token left over
		// while in password mode counts as not connected.
		oauthConnected = smtpSettings.getAuthMode() == AuthType.OAUTH2 && ApiRouter.notBlank(properties.getProperty(prefix + "OAuthRefreshToken", ""));
	}
}
