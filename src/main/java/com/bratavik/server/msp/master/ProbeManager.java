package com.bratavik.server.msp.master;

import com.bratavik.common.msp.Probe;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the master-probe link, which no part holds: the master's registry of connected
 * probes. With no link no probe connects, so a single-server run has the master alone.
 */
public class ProbeManager {
    public static final ProbeManager INSTANCE = new ProbeManager();

    private final List<Probe> _activeProbes = new ArrayList<Probe>();

    /** A copy of the connected probes, which callers may add to. */
    public synchronized List<Probe> getActiveProbes() {
        return new ArrayList<Probe>(_activeProbes);
    }

    /** Drops the probe of this id from the connected probes. */
    public synchronized void disconnect(long probeId) {
        _activeProbes.remove(new Probe(probeId, null));
    }
}
