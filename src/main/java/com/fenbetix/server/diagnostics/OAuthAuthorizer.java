/*
 * Abstracts obtaining an OAuth token for a mail provider and email address, given a URL opener;
 * failures surface as exceptions.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.MailProvider;
import com.fenbetix.app.mibbrowser.OAuthToken;
import com.fenbetix.app.mibbrowser.UrlOpener;

/** Represents OAuth authorizer. */
interface OAuthAuthorizer {
    OAuthToken authorize(MailProvider provider, String email, UrlOpener opener) throws Exception;
}
