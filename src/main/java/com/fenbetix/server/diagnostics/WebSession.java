/*
 * Holds one web session's id, CSRF token and creation time, with volatile last-access and
 * client-slot fields that other threads update.
 */
package com.fenbetix.server.diagnostics;

import java.net.InetAddress;

public final class WebSession {
    public final String id;
    public final String csrfToken;
    public final long created;
    public volatile long lastAccess;
    public volatile boolean clientSlotAcquired;
    public volatile boolean clientLimitReached;
    public volatile InetAddress clientSlotAddress;

    WebSession(String id, String csrfToken, long now) {
        this.id = id;
        this.csrfToken = csrfToken;
        this.created = now;
        this.lastAccess = now;
    }
}
