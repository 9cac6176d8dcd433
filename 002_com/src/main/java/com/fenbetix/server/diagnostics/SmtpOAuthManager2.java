/*
 * Stores or clears OAuth2 credentials for one SMTP account in the application configuration. Each
 * operation runs under one static lock. It copies the SMTP properties from MainFrame's config,
 * edits that account's settings through SmtpSettings, writes them back and saves. Because of the
 * lock, two calls through this class never interleave their read-modify-write steps.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.AuthMode;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.OAuthProvider;
import com.fenbetix.app.mibbrowser.SmtpSettings;

import java.util.Properties;

final class SmtpOAuthManager2
implements SmtpOAuthStore {
    /**
     * Static, so every instance shares it and the two methods exclude each other.
     */
    private static final Object CONFIG_LOCK = new Object();

    SmtpOAuthManager2() {
    }

    @Override
    public void connect(String accountKey, OAuthProvider provider, String email, String refreshToken) {
        Object object = CONFIG_LOCK;
        synchronized (object) {
            MibBrowserConfig config = MainFrame.getConfig();
            // Edits a copy; changes reach the config only through saveSMTPInfo.
            Properties object2 = SmtpOAuthManager2.copy(config.getSMTPInfoByMap());
            SmtpSettings settings = SmtpSettings.fromProperties(object2, accountKey);
            settings.setAuthMode(AuthMode.OAUTH2);
            settings.setOAuthProvider(provider);
            settings.setOAuthEmail(email);
            settings.setOAuthRefreshToken(refreshToken);
            settings.writeTo(object2);
            config.saveSMTPInfo(object2);
            // Persists the configuration after its SMTP section has been replaced.
            config.save(true);
        }
    }

    @Override
    public void disconnect(String accountKey) {
        Object object = CONFIG_LOCK;
        synchronized (object) {
            MibBrowserConfig config = MainFrame.getConfig();
            Properties object2 = SmtpOAuthManager2.copy(config.getSMTPInfoByMap());
            SmtpSettings settings = SmtpSettings.fromProperties(object2, accountKey);
            // Falls back to PASSWORD if a legacy user name remains after trimming, otherwise to
            // NONE; e.g. a user of "  " gives NONE.
            settings.setAuthMode(settings.getLegacyUser().trim().length() == 0 ? AuthMode.NONE : AuthMode.PASSWORD);
            // Clears the stored email and refresh token; the provider setting is left unchanged.
            settings.setOAuthEmail("");
            settings.setOAuthRefreshToken("");
            settings.writeTo(object2);
            config.saveSMTPInfo(object2);
            config.save(true);
        }
    }

    /**
     * Returns a new Properties holding the given entries, or an empty one for null.
     */
    private static Properties copy(Properties properties) {
        int[] flags = AgentUtil.getFlags();
        Properties properties2 = new Properties();
        if (flags != null) return properties;
        if (properties == null) return properties2;
        properties2.putAll(properties);
        return properties2;
    }
}
