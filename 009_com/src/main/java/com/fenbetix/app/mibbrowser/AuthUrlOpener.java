/*
 * Implements UrlOpener by passing each authorization URL to the worker's panel to open; exceptions
 * propagate unchanged.
 */
package com.fenbetix.app.mibbrowser;

class AuthUrlOpener implements UrlOpener {
  final OAuthAuthorizeWorker worker;

  AuthUrlOpener(OAuthAuthorizeWorker worker) {
    this.worker = worker;
  }

  @Override
  public void open(String authorizationUrl) throws Exception {
    worker.panel.openAuthorizationUrl(authorizationUrl);
  }
}
