package com.bratavik.server.trapreceiver;

import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.callback.CallbackServer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The web tier's cache of the traps received lately, and of the acknowledgements and clears, that
 * the browser pages poll. New traps are read from the server database (ListenerSql) when the cache
 * is asked for them; traps taken off the pages stay out of it. It also holds the alarm browsers'
 * callback clients (registered through TrapCallbackServerProxy), to which the trap receiver pushes
 * new traps, acknowledgements, clears and severity changes as it stores them.
 */
public class TrapCallbackServer extends CallbackServer {

    private static final TrapCallbackServer _instance = new TrapCallbackServer();

    /** Sends the notifications in order, off the threads that store the traps. */
    private final ExecutorService _notifier = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TrapCallbackServer");
        t.setDaemon(true);
        return t;
    });

    /** How far back (milliseconds) the cache keeps traps; 0 until setupTrapCache. */
    private long _window;
    /** Id (receive time) of the newest trap read into the cache. */
    private double _lastTrapId;
    /** Cached traps, oldest first. */
    private final List<TrapObject> _traps = new ArrayList<TrapObject>();
    /** Traps taken off the cache that the next reads can still return. */
    private final List<TrapObject> _removed = new ArrayList<TrapObject>();
    private long _ackProbeID = -1;
    private long _clearProbeID = -1;

    private TrapCallbackServer() {
    }

    public static TrapCallbackServer getInstance() {
        return _instance;
    }

    /** Calls the method of the clients' trap listeners ("TrapCallbackListener", see TrapCallbackClient). */
    public void notifyListeners(String methodName, Class[] parameterTypes, Object... arguments) {
        _notifier.execute(() -> notifyAllClients(null, "TrapCallbackListener", methodName, parameterTypes, arguments));
    }

    /** Keeps the traps of the last window milliseconds at least (the window only grows). */
    public synchronized void setupTrapCache(long window) {
        if (window > _window) {
            _window = window;
            // a wider window reads its older part again
            _traps.clear();
            _lastTrapId = 0;
        }
    }

    /**
     * Returns (value: an ArrayList of TrapObject, oldest first) the cached traps received in the
     * last span milliseconds, at most the limit newest of them.
     */
    public synchronized RmiResponse getValidTraps(long span, int limit) {
        long now = System.currentTimeMillis();
        long windowStart = now - _window;
        RmiResponse response = ListenerSql.getTraps(false, null, null, 0,
                (long) Math.max(_lastTrapId, windowStart), now, 0);
        if (Boolean.FALSE.equals(response.getValue())) {
            return response;
        }
        for (Iterator it = ((List) response.getValue()).iterator(); it.hasNext();) {
            TrapObject trap = (TrapObject) it.next();
            if ((trap.getTrapId() > _lastTrapId || !_traps.contains(trap)) && !_removed.contains(trap)) {
                _traps.add(trap);
            }
            _lastTrapId = Math.max(_lastTrapId, trap.getTrapId());
        }
        _removed.removeIf(t -> t.getTrapId() < (long) _lastTrapId);
        while (!_traps.isEmpty() && _traps.get(0).getTrapId() < windowStart) {
            _traps.remove(0);
        }
        long start = span >= now ? 0 : now - span;
        ArrayList<TrapObject> valid = new ArrayList<TrapObject>();
        for (int i = _traps.size() - 1; i >= 0 && (limit <= 0 || valid.size() < limit); i--) {
            TrapObject trap = _traps.get(i);
            if (trap.getTrapId() >= start) {
                valid.add(0, trap);
            }
        }
        return new RmiResponse(valid);
    }

    /** Takes these traps (by trap id and probe id) off the cache. */
    public synchronized void removeTrapsFromUI(List<TrapObject> traps) {
        _traps.removeAll(traps);
    }

    /** Takes the traps of a node (its bean id) off the cache. */
    public synchronized void deleteTrap(String beanID) {
        for (Iterator<TrapObject> it = _traps.iterator(); it.hasNext();) {
            TrapObject trap = it.next();
            if (beanID != null && beanID.equals(trap.getBeanId())) {
                it.remove();
                if (trap.getTrapId() >= (long) _lastTrapId) {
                    _removed.add(trap);
                }
            }
        }
    }

    /** Acknowledgements are read for this probe (-1: every probe). */
    public synchronized void setupAckCache(long probeID) {
        _ackProbeID = probeID;
    }

    /** Clears are read for this probe (-1: every probe). */
    public synchronized void setupClearCache(long probeID) {
        _clearProbeID = probeID;
    }

    /** The acknowledgements (AckClearObject) made since that time (epoch milliseconds). */
    public ArrayList getValidAcks(long since) throws SQLException {
        return ListenerSql.getAcksOrClears(false, _ackProbeID, since);
    }

    /** The clears (AckClearObject) made since that time (epoch milliseconds). */
    public ArrayList getValidClears(long since) throws SQLException {
        return ListenerSql.getAcksOrClears(true, _clearProbeID, since);
    }
}
