package com.bratavik.server.util;

import com.bratavik.common.util.TimebasedCache;
import com.bratavik.common.util.TimebasedCacheObject;

/**
 * The web clients signed on to the server, by HTTP session id. Sign-on adds a session, the
 * servlets check it (which renews it), log-out and the event poller's expiry remove it. The
 * number of web clients counts towards the licensed users: a desktop login that exceeds them
 * drops the web client idle the longest.
 */
public class WebClients {
    /** A web session not used for this long (ms) is removed by removeExpiredClients. */
    public static final long SESSION_TIMEOUT = 30 * 60 * 1000L;

    private static final WebClients _instance = new WebClients();

    private final TimebasedCache _sessions = new TimebasedCache();

    private WebClients() {
    }

    public static WebClients getInstance() {
        return _instance;
    }

    public synchronized void addClient(String sessionId) {
        _sessions.add(new TimebasedCacheObject(sessionId), SESSION_TIMEOUT, true);
    }

    /** Whether the session is signed on; a known session is renewed. */
    public boolean checkSession(String sessionId) {
        return checkSession(sessionId, true);
    }

    /** Whether the session is signed on; renew=false leaves its idle time running (polling). */
    public synchronized boolean checkSession(String sessionId, boolean renew) {
        TimebasedCacheObject key = new TimebasedCacheObject(sessionId);
        if (!_sessions.contains(key)) {
            return false;
        }
        if (renew) {
            _sessions.add(key, SESSION_TIMEOUT, true);
        }
        return true;
    }

    public synchronized void removeClient(String sessionId) {
        _sessions.remove(new TimebasedCacheObject(sessionId));
    }

    public void removeClient(TimebasedCacheObject object) {
        removeClient((String) object.getKey());
    }

    /** Removes the web client idle the longest; false when there is none. */
    public synchronized boolean removeOneClient() {
        TimebasedCacheObject idlest = _sessions.first();
        if (idlest == null) {
            return false;
        }
        _sessions.remove(idlest);
        return true;
    }

    public synchronized int getClientSize() {
        return _sessions.size();
    }

    public synchronized void removeExpiredClients() {
        _sessions.removeExpiredObjects(SESSION_TIMEOUT);
    }
}
