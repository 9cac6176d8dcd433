/*
 * Switches a stored SMTP account between OAuth2 and password or no authentication. It reads the
 * global config's SMTP properties, edits one account, writes the result back and saves. Both
 * operations hold the same static lock, so two updates cannot read the same properties and then
 * overwrite each other's changes.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.AuthMode;
import com.fenbetix.app.mibbrowser.MibBrowserConfig;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.OAuthProvider;
import com.fenbetix.app.mibbrowser.SmtpAccount;

import java.util.Properties;

final class SmtpAccountConfigurer implements SmtpAccountHandler {
  private static final Object CONFIG_LOCK = new Object();

  @Override
  public void connect(String user, OAuthProvider provider, String email, String refreshToken) {
    synchronized (CONFIG_LOCK) {
      MibBrowserConfig config = MainFrame.getConfig();
      // The account is edited on a fresh copy, and the config gets the changes only through
      // saveSMTPInfo.
      Properties props = copy(config.getSMTPInfoByMap());
      SmtpAccount account = SmtpAccount.fromProperties(props, user);
      account.setAuthMode(AuthMode.OAUTH2);
      account.setOAuthProvider(provider);
      account.setOAuthEmail(email);
      account.setOAuthRefreshToken(refreshToken);
      account.writeTo(props);
      config.saveSMTPInfo(props);
      config.save(true);
    }
  }

  @Override
  public void disconnect(String user) {
    synchronized (CONFIG_LOCK) {
      MibBrowserConfig config = MainFrame.getConfig();
      Properties props = copy(config.getSMTPInfoByMap());
      SmtpAccount account = SmtpAccount.fromProperties(props, user);
      // A remaining legacy user name selects PASSWORD, while a blank one, such as "  ", trims to
      // empty and selects NONE.
      account.setAuthMode(account.getLegacyUser().trim()
                             .length() == 0 ? AuthMode.NONE : AuthMode.PASSWORD);
      account.setOAuthEmail("");
      account.setOAuthRefreshToken("");
      account.writeTo(props);
      config.saveSMTPInfo(props);
      config.save(true);
    }
  }

  /**
   * A null input yields an empty Properties, so a config with no SMTP data is still edited.
   */
  private static Properties copy(Properties props) {
    Properties out = new Properties();
    if (props != null) {
      out.putAll(props);
    }
    return out;
  }
}
