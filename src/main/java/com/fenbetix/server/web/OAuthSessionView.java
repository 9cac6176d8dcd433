/*
 * Public snapshot of an OAuthSession that exposes the provider as its string value and the state
 * as its enum name, leaving out the owner session ID, latch, future, error code and completion
 * time.
 */
package com.fenbetix.server.web;

public final class OAuthSessionView {
    public final String id;
    public final String server;
    public final String provider;
    public final String email;
    public final String state;
    public final String authorizationUrl;
    public final long expiresAt;
    public final String message;

    OAuthSessionView(OAuthSession session) {
        this.id = session.id;
        this.server = session.server;
        this.provider = session.provider.getValue();
        this.email = session.email;
        this.state = session.state.name();
        this.authorizationUrl = session.authorizationUrl;
        this.expiresAt = session.expiresAt;
        this.message = session.message;
    }
}
