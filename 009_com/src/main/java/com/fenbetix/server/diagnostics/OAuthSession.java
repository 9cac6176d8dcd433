/*
 * Tracks one OAuth authorization attempt across threads: a worker updates the volatile state, URL,
 * message and error fields while readers take snapshots of them.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.MailProvider;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

/** Stores OAuth session. */
final class OAuthSession {
    final String id = UUID.randomUUID().toString();
    final String sessionId;
    final String server;
    final MailProvider provider;
    final String email;
    /**
     * The deadline is fixed at construction, AUTHORIZATION_MILLIS after the session object is
     * created.
     */
    final long expiresAt = System.currentTimeMillis() + SmtpOAuthService.AUTHORIZATION_MILLIS;
    /**
     * The count is one, so a single countDown releases every thread waiting for the authorization
     * URL.
     */
    final CountDownLatch urlReady = new CountDownLatch(1);
    volatile JobState state = JobState.STARTING;
    volatile String authorizationUrl = "";
    volatile String message = "Starting local OAuth callback";
    volatile String errorCode = "OAUTH_FAILED";
    volatile long completedAt;
    volatile Future<?> future;
    OAuthSession(String sessionId, String server, MailProvider provider, String email) {
        this.sessionId = sessionId;
        this.server = server;
        this.provider = provider;
        this.email = email;
    }
}
