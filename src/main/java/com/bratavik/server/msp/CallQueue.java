package com.bratavik.server.msp;

import com.bratavik.server.msp.util.Call;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Stands in for the master-probe link, which no part holds: the in-memory queue of calls waiting
 * to be sent, one queue per probe id (-1 for calls addressed to the master).
 */
public class CallQueue {
    private static final CallQueue _instance = new CallQueue();

    private final Map<Long, LinkedList<Call>> _calls = new HashMap<Long, LinkedList<Call>>();

    public static CallQueue getInstance() {
        return _instance;
    }

    public synchronized boolean isEmpty() {
        for (LinkedList<Call> calls : _calls.values()) {
            if (!calls.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The oldest call queued for the probe, left in the queue; null when it has none. */
    public synchronized Call getFirstInProbe(long probeId) {
        LinkedList<Call> calls = _calls.get(probeId);
        return calls == null || calls.isEmpty() ? null : calls.getFirst();
    }

    /** Removes the call of this id from whichever probe's queue holds it. */
    public synchronized void remove(long callId) {
        for (LinkedList<Call> calls : _calls.values()) {
            for (Iterator<Call> it = calls.iterator(); it.hasNext();) {
                if (it.next().getId() == callId) {
                    it.remove();
                    return;
                }
            }
        }
    }
}
