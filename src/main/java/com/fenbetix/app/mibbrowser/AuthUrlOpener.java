/*
 * Adapts UrlOpener to the worker's auth host: open delegates to openAuthorizationUrl and passes on
 * any exception it throws.
 */
package com.fenbetix.app.mibbrowser;

class AuthUrlOpener implements UrlOpener
{
  final OAuthAuthorizeWorker worker;

  AuthUrlOpener(final OAuthAuthorizeWorker worker)
  {
    this.worker = worker;
  }

  public void open(final String url) throws Exception
  {
    worker.authHost.openAuthorizationUrl(url);
  }
}
