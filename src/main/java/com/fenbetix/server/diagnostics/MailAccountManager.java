/*
 * Declares how a mail server's stored account is switched to an OAuth refresh token and back.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.MailProvider;

/** Represents mail account manager. */
interface MailAccountManager {
    void connect(String server, MailProvider provider, String email, String refreshToken);
    void disconnect(String server);
}
