/*
 * Adapts an OAuth session to Runnable so an executor thread runs the service's authorize step for
 * it.
 */
package com.fenbetix.server.diagnostics;

class AuthorizeTask implements Runnable {
    final SmtpOAuthService service;
    final OAuthSession job;
    AuthorizeTask(SmtpOAuthService s, OAuthSession j) { this.service = s; this.job = j; }
    @Override public void run() { service.authorize(job); }
}
