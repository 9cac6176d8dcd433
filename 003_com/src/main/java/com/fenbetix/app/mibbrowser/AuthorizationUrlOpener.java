/*
 * Adapts UrlOpener by forwarding each URL to the handler's controller; any exception propagates to
 * the caller.
 */
package com.fenbetix.app.mibbrowser;

class AuthorizationUrlOpener implements UrlOpener {
  final AuthorizationHandler handler;

  AuthorizationUrlOpener(AuthorizationHandler handler) {
    this.handler = handler;
  }

  @Override
  public void open(String url) throws Exception {
    handler.controller.openAuthorizationUrl(url);
  }
}
