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

    /**
     * Signing in to the mail provider needs its sign-in service, which this build does not reach:
     * the session ends at once as failed, telling the client so, and nobody waits for a URL.
     */
    void authorize(OAuthSession session)
    {
        session.authorizationUrl = "";
        session.errorCode = "OAUTH_UNAVAILABLE";
        session.message = closed ? "The web server is stopping"
                : "OAuth sign-in for " + session.provider.getValue() + " is not available";
        session.completedAt = System.currentTimeMillis();
        session.state = TaskState.FAILED;
        session.urlReady.countDown();
        events.publish("oauth.state", new OAuthSessionView(session));
    }

    void close()
    {
        closed = true;
    }
}
