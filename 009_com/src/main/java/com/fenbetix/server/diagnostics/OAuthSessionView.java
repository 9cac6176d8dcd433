/*
 * Copies a session's fields into a public read-only snapshot, turning the provider into its value
 * string and the state into its enum name. Each volatile field is read once, so later changes to
 * the session do not show here.
 */
package com.fenbetix.server.diagnostics;

/** Represents OAuth session view. */
public final class OAuthSessionView {
    public final String id;
    public final String server;
    public final String provider;
    public final String email;
    public final String state;
    public final String authorizationUrl;
    public final long expiresAt;
    public final String message;
    OAuthSessionView(OAuthSession j) {
        this.id = j.id;
        this.server = j.server;
        this.provider = j.provider.getValue();
        this.email = j.email;
        this.state = j.state.name();
        this.authorizationUrl = j.authorizationUrl;
        this.expiresAt = j.expiresAt;
        this.message = j.message;
    }
}
