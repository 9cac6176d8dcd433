package com.fenbetix.server.web;

import com.fenbetix.server.AccessControl;
import com.fenbetix.server.NetworkServer;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web client's signed-in sessions and the address check for every request. A session ends
 * after 30 idle minutes, on logout, or when the security settings or the licence change.
 */
final class SecurityContext
{
    static final long SESSION_IDLE_MILLIS = 30 * 60 * 1000L;

    private final AccessControl accessControl;
    private final NetworkServer networkServer;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, WebSession> sessions = new ConcurrentHashMap<String, WebSession>();

    SecurityContext(AccessControl accessControl, NetworkServer networkServer)
    {
        this.accessControl = accessControl;
        this.networkServer = networkServer;
    }

    boolean isAllowed(InetAddress address)
    {
        return accessControl.isAddressAllowed(address);
    }

    WebSession createSession()
    {
        WebSession session = new WebSession(token(), token(), System.currentTimeMillis());
        sessions.put(session.id, session);
        return session;
    }

    /**
     * The live session with this id, its last access moved to now; null for an unknown or
     * expired id.
     */
    WebSession getSession(String id)
    {
        if (id == null)
        {
            return null;
        }
        WebSession session = sessions.get(id);
        if (session == null)
        {
            return null;
        }
        long now = System.currentTimeMillis();
        if (now - session.lastAccess > SESSION_IDLE_MILLIS)
        {
            sessions.remove(id, session);
            return null;
        }
        session.lastAccess = now;
        return session;
    }

    void invalidate(String id)
    {
        if (id != null)
        {
            sessions.remove(id);
        }
    }

    void invalidateAllSessions()
    {
        sessions.clear();
    }

    void close()
    {
        invalidateAllSessions();
    }

    // 32 random bytes as hex
    private String token()
    {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return ApiRouter.hex(bytes);
    }
}
