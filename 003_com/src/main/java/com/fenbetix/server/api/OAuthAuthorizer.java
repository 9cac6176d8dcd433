/*
 * Default Authorizer, which delegates to the OAuthService singleton and passes along the
 * provider's own client id and secret.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.OAuthResult;
import com.fenbetix.app.mibbrowser.OAuthService;
import com.fenbetix.app.mibbrowser.MailProvider;
import com.fenbetix.app.mibbrowser.UrlOpener;

class OAuthAuthorizer
implements Authorizer {

	@Override
	public OAuthResult authorize(MailProvider mailProvider, String oauthEmail, UrlOpener browserOpener) throws Exception {
		// The literal "common" is passed as a fixed argument together with the email and the URL
		// opener; any exception from the service propagates to the caller.
		return OAuthService.getInstance().authorize(mailProvider, mailProvider.getClientId(), mailProvider.getClientSecret(),
				"common", oauthEmail, browserOpener);
	}
}
