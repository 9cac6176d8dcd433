package com.fenbetix.server.web;

/**
 * SMTP OAuth authorizations started from the web client.
 */
final class OAuthService
{
    /** How long an authorization session waits for the browser, as the shared callback server does. */
    static final long AUTHORIZATION_MILLIS = 5 * 60 * 1000L;

    final EventBus events;
    private volatile boolean closed;

    OAuthService(EventBus events)
    {
        this.events = events;
    }

    void close()
    {
        closed = true;
    }
}
