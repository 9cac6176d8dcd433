/*
 * Obtains an OAuth token by delegating to the shared local callback server. It passes the
 * provider's client ID and secret, a fixed "common" argument, the email and the URL opener.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.LocalOAuthServer;
import com.fenbetix.app.mibbrowser.MailProvider;
import com.fenbetix.app.mibbrowser.OAuthToken;
import com.fenbetix.app.mibbrowser.UrlOpener;

/** Represents OAuth authorizer. */
class OAuthAuthorizerImpl implements OAuthAuthorizer {
    @Override
    public OAuthToken authorize(MailProvider provider, String email, UrlOpener opener) throws Exception {
        return LocalOAuthServer.getInstance().authorize(provider, provider.getClientId(), provider.getClientSecret(), "common", email, opener);
    }
}
