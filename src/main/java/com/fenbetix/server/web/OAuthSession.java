/*
 * Mutable state of one OAuth authorization, given a random ID and an expiry fixed at construction,
 * and updated across threads through volatile fields.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.OAuthProvider;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

/**
 * Temporary OAuth authorization state.
 */
final class OAuthSession {
    final String id = UUID.randomUUID().toString();
    final String sessionId;
    final String server;
    final OAuthProvider provider;
    final String email;
    final long expiresAt = System.currentTimeMillis() + OAuthService.AUTHORIZATION_MILLIS;
    /**
     * Single-count latch, so one countDown releases every thread waiting for the authorization
     * URL.
     */
    final CountDownLatch urlReady = new CountDownLatch(1);

    /**
     * Volatile so a write from one thread is visible to others that read the session.
     */
    volatile TaskState state = TaskState.STARTING;
    volatile String authorizationUrl = "";
    volatile String message = "Starting local OAuth callback";
    volatile String errorCode = "OAUTH_FAILED";
    volatile long completedAt;
    volatile Future<?> future;

    OAuthSession(String sessionId, String server, OAuthProvider provider,
                 String email) {
        this.sessionId = sessionId;
        this.server = server;
        this.provider = provider;
        this.email = email;
    }
}
