/*
 * Holds a session's id, CSRF token and timestamps, plus volatile client-slot state visible across
 * threads.
 */
package com.fenbetix.server.web;

import java.net.InetAddress;

public final class WebSession
{
    public final String id;
    public final String csrfToken;
    public final long created;
    public volatile long lastAccess;
    public volatile boolean clientSlotAcquired;
    public volatile boolean clientLimitReached;
    public volatile InetAddress clientSlotAddress;

    WebSession(String id, String csrfToken, long now)
    {
        this.id = id;
        this.csrfToken = csrfToken;
        this.created = now;
        // lastAccess starts equal to created; the slot fields start false and null.
        this.lastAccess = now;
    }
}
