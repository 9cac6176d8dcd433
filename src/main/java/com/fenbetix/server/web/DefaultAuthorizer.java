/*
 * Default Authorizer that delegates to the shared OAuthCallbackServer instance, passing the
 * provider's own client ID and secret, the fixed string common, and the caller's redirect URI and
 * URL opener.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.OAuthCallbackServer;
import com.fenbetix.app.mibbrowser.OAuthProvider;
import com.fenbetix.app.mibbrowser.OAuthToken;
import com.fenbetix.app.mibbrowser.UrlOpener;

class DefaultAuthorizer implements Authorizer {
    @Override
    public OAuthToken authorize(OAuthProvider provider, String redirectUri,
                                UrlOpener urlOpener) throws Exception {
        return OAuthCallbackServer.getInstance().authorize(provider,
                provider.getClientId(), provider.getClientSecret(), "common",
                redirectUri, urlOpener);
    }
}
