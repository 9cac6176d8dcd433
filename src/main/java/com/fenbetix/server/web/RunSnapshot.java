/*
 * Point-in-time view of a traceroute job. It copies the id, target, state, timeout flag, elapsed
 * time as text, current output and error when constructed.
 */
package com.fenbetix.server.web;

public final class RunSnapshot {
    public final String id;
    public final String target;
    public final String state;
    public final boolean timedOut;
    public final String elapsedMillis;
    public final String output;
    public final String error;

    RunSnapshot(TraceRouteJob job) {
        id = job.id;
        target = job.target;
        state = job.state;
        timedOut = job.timedOut;
        elapsedMillis = String.valueOf(job.elapsedMillis());
        output = job.output();
        error = job.error;
    }
}
