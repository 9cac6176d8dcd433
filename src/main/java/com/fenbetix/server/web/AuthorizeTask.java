/*
 * Wraps one OAuth session as a Runnable so an executor thread runs OAuthService.authorize on it.
 */
package com.fenbetix.server.web;

class AuthorizeTask implements Runnable {
    final OAuthSession job;
    final OAuthService service;

    AuthorizeTask(OAuthService service, OAuthSession job) {
        this.service = service;
        this.job = job;
    }

    @Override
    public void run() {
        service.authorize(job);
    }
}
