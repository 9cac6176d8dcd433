/*
 * Writes OAuth sign-in and sign-out for one named account into the application's shared SMTP
 * properties. Each call copies the current map, edits that account's settings, stores the map and
 * saves the whole config. All of this runs under one static lock, so concurrent updates from any
 * instance of this class cannot lose each other's changes.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.AuthenticationType;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.OAuthProvider;
import com.fenbetix.app.mibbrowser.ConnectionSettings;

import java.util.Properties;

/**
 * Merges account-specific OAuth settings into the shared SMTP map.
 */
final class SmtpAccountManager implements SmtpAccountController {
    private static final Object CONFIG_LOCK = new Object();

    @Override
    public void connect(String accountName, OAuthProvider provider,
                        String email, String refreshToken) {
        synchronized (CONFIG_LOCK) {
            MibBrowserConfig config = MainFrame.getConfig();
            Properties map = copy(config.getSMTPInfoByMap());
            ConnectionSettings settings = ConnectionSettings.fromProperties(map, accountName);
            // Switches the account to OAuth2 and records provider, email and refresh token before
            // writing them back into the copied map.
            settings.setAuthMode(AuthenticationType.OAUTH2);
            settings.setOAuthProvider(provider);
            settings.setOAuthEmail(email);
            settings.setOAuthRefreshToken(refreshToken);
            settings.writeTo(map);
            config.saveSMTPInfo(map);
            config.save(true);
        }
    }

    @Override
    public void disconnect(String accountName) {
        synchronized (CONFIG_LOCK) {
            MibBrowserConfig config = MainFrame.getConfig();
            Properties map = copy(config.getSMTPInfoByMap());
            ConnectionSettings settings = ConnectionSettings.fromProperties(map, accountName);
            // Falls back to PASSWORD when a legacy user name remains (for example " admin ") and
            // to NONE when it is empty or only spaces; the provider setting is left as it was.
            settings.setAuthMode(settings.getLegacyUser().trim().length() == 0
                    ? AuthenticationType.NONE : AuthenticationType.PASSWORD);
            settings.setOAuthEmail("");
            settings.setOAuthRefreshToken("");
            settings.writeTo(map);
            config.saveSMTPInfo(map);
            config.save(true);
        }
    }

    private static Properties copy(Properties source) {
        Properties result = new Properties();
        // A null source gives an empty map, so a config with no SMTP data still gets a fresh
        // record.
        if (source != null) result.putAll(source);
        return result;
    }
}
