/*
 * Reads mail connection settings under a property prefix into a read-only view. Host, sender, user
 * and TLS flags come from ConnectionSettings, while secrets are reduced to flags saying whether
 * they are set.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.AuthenticationType;
import com.fenbetix.app.mibbrowser.ConnectionSettings;

import java.util.Properties;

final class MailSettings {
	final String host; final String from; final String user; final boolean ssl; final boolean startTls;
	final String authMode;
	final boolean passwordConfigured;
	final String oauthProvider;
	String oauthEmail;
	final boolean oauthConnected;

	MailSettings(Properties props, String prefix) {
		ConnectionSettings settings = ConnectionSettings.fromProperties(props, prefix);
		host = settings.getHost(); from = settings.getFrom(); user = settings.getUser(); ssl = settings.isSSL(); startTls = settings.isStartTLS();
		this.authMode = settings.getAuthMode().getValue();
		// Only whether a non-blank "<prefix>Password" exists is kept, never the password itself.
		this.passwordConfigured = ApiRouter.notBlank(props.getProperty(prefix + "Password", ""));
		this.oauthProvider = props.getProperty(prefix + "OAuthProvider", "google");
		this.oauthEmail = props.getProperty(prefix + "OAuthEmail", "");
		// Connected only when the auth mode is OAUTH2 and a non-blank refresh token is stored; a
		// token under another mode gives false.
		this.oauthConnected = settings.getAuthMode() == AuthenticationType.OAUTH2 && ApiRouter.notBlank(props.getProperty(prefix + "OAuthRefreshToken", ""));
	}
}
