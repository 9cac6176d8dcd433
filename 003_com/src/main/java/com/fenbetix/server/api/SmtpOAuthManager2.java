/*
 * Switches the SMTP settings stored under a given key prefix into or out of OAuth2 mode and saves
 * the change. Both operations copy the current SMTP properties, edit them through SmtpSettings,
 * write them back with saveSMTPInfo and then save the config. This whole read-modify-write runs
 * under one class-wide lock, so concurrent connect and disconnect calls cannot interleave and
 * overwrite each other's edits.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.AuthType;
import com.fenbetix.app.mibbrowser.MailProvider;
import com.fenbetix.app.mibbrowser.MainFrame;

import java.util.Properties;

final class SmtpOAuthManager2
implements OAuthManager {

	/**
	 * Static, so the lock is shared by every instance of this class.
	 */
	private static final Object CONFIG_LOCK = new Object();

	@Override
	public void connect(String prefix, MailProvider mailProvider, String oauthEmail, String refreshToken) {
		Object object = CONFIG_LOCK;
		synchronized (object) {
			MibBrowserConfig appConfig = MainFrame.getConfig();
			// Edits a copy, so the config's own properties change only through saveSMTPInfo.
			Properties properties = SmtpOAuthManager2.copy(appConfig.getSMTPInfoByMap());
			com.fenbetix.app.mibbrowser.SmtpSettings smtpSettings = com.fenbetix.app.mibbrowser.SmtpSettings.fromProperties(properties, prefix);
			smtpSettings.setAuthMode(AuthType.OAUTH2);
			smtpSettings.setOAuthProvider(mailProvider);
			smtpSettings.setOAuthEmail(oauthEmail);
			smtpSettings.setOAuthRefreshToken(refreshToken);
			smtpSettings.writeTo(properties);
			appConfig.saveSMTPInfo(properties);
			appConfig.save(true);
		}
	}

	@Override
	public void disconnect(String prefix) {
		Object object = CONFIG_LOCK;
		synchronized (object) {
			MibBrowserConfig appConfig = MainFrame.getConfig();
			Properties properties = SmtpOAuthManager2.copy(appConfig.getSMTPInfoByMap());
			com.fenbetix.app.mibbrowser.SmtpSettings smtpSettings = com.fenbetix.app.mibbrowser.SmtpSettings.fromProperties(properties, prefix);
			// Falls back to password auth when a legacy user name remains after trimming,
			// otherwise to no auth; for example, user "  " gives NONE and "ops" gives PASSWORD.
			smtpSettings.setAuthMode(smtpSettings.getLegacyUser().trim().length() == 0 ? AuthType.NONE : AuthType.PASSWORD);
			// Clears the OAuth email and refresh token but leaves the provider setting untouched.
			smtpSettings.setOAuthEmail("");
			smtpSettings.setOAuthRefreshToken("");
			smtpSettings.writeTo(properties);
			appConfig.saveSMTPInfo(properties);
			appConfig.save(true);
		}
	}

	/**
	 * Returns an empty Properties for null input, so the callers above need no null check.
	 */
	private static Properties copy(Properties properties) {
		Properties properties2 = new Properties();
		if (properties != null) {
			properties2.putAll(properties);
		}
		return properties2;
	}
}
