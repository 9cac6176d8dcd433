/*
 * Switches one SMTP server's saved settings to or from OAuth2 mail authentication by loading the
 * app config, editing a copy of its SMTP properties and saving the result back. Both operations
 * run under one static lock, so concurrent connect and disconnect calls cannot interleave their
 * read-edit-save steps.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.AuthType;
import com.fenbetix.app.mibbrowser.MailProvider;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SmtpSettings;

import java.util.Properties;

/** Represents mail account configurer. */
final class MailAccountConfigurer implements MailAccountManager {
    private static final Object CONFIG_LOCK = new Object();
    @Override public void connect(String server, MailProvider provider, String email, String refreshToken) {
        synchronized (CONFIG_LOCK) {
            MibBrowserConfig config = MainFrame.getConfig();
            // Works on a copy, so the properties object returned by the config is not edited
            // directly.
            Properties properties = copy(config.getSMTPInfoByMap());
            SmtpSettings settings = SmtpSettings.fromProperties(properties, server);
            settings.setAuthMode(AuthType.OAUTH2);
            settings.setOAuthProvider(provider);
            settings.setOAuthEmail(email);
            settings.setOAuthRefreshToken(refreshToken);
            settings.writeTo(properties);
            config.saveSMTPInfo(properties);
            config.save(true);
        }
    }
    @Override public void disconnect(String server) {
        synchronized (CONFIG_LOCK) {
            MibBrowserConfig config = MainFrame.getConfig();
            Properties properties = copy(config.getSMTPInfoByMap());
            SmtpSettings settings = SmtpSettings.fromProperties(properties, server);
            // Falls back to password auth when a non-blank legacy user remains, otherwise to none.
            // For example, a user of "  " trims to empty and gives NONE; the provider setting is
            // left as it was.
            settings.setAuthMode(settings.getLegacyUser().trim().length() == 0 ? AuthType.NONE : AuthType.PASSWORD);
            settings.setOAuthEmail("");
            settings.setOAuthRefreshToken("");
            settings.writeTo(properties);
            config.saveSMTPInfo(properties);
            config.save(true);
        }
    }
    /**
     * A null source gives an empty Properties.
     */
    private static Properties copy(Properties properties) {
        Properties copy = new Properties();
        if (properties != null) copy.putAll(properties);
        return copy;
    }
}
