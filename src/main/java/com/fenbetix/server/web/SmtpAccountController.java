package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.OAuthProvider;

/**
 * Persistence operations for the shared SMTP record.
 */
interface SmtpAccountController {
    /**
     * Stores OAuth credentials under the given account tag.
     */
    void connect(String accountTag, OAuthProvider provider, String email,
                 String refreshToken);

    /**
     * Removes OAuth credentials from the given account tag.
     */
    void disconnect(String accountTag);
}
