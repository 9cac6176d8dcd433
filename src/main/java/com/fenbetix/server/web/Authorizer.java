/*
 * Obtains an OAuth token from a provider, given a redirect URI and a URL opener; implementations
 * may throw any exception.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.OAuthProvider;
import com.fenbetix.app.mibbrowser.OAuthToken;
import com.fenbetix.app.mibbrowser.UrlOpener;

interface Authorizer {
    OAuthToken authorize(OAuthProvider provider, String redirectUri,
                         UrlOpener urlOpener) throws Exception;
}
