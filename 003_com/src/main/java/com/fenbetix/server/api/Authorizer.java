/*
 * Abstraction for obtaining an OAuthResult for a mail provider and account email, given a URL
 * opener; implementations may throw any exception.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.OAuthResult;
import com.fenbetix.app.mibbrowser.MailProvider;
import com.fenbetix.app.mibbrowser.UrlOpener;

interface Authorizer {

	OAuthResult authorize(MailProvider mailProvider, String oauthEmail, UrlOpener browserOpener) throws Exception;
}
