/*
 * Tracks one send job built from a TrapRequest, copying its type and joining destination and port
 * at creation. State starts as QUEUED and is terminal at SUCCEEDED, FAILED or CANCELLED; the
 * volatile fields let other threads read progress while a worker updates it. view() takes a
 * point-in-time JobView snapshot.
 */
package com.fenbetix.server.web;

import com.fenbetix.snmp.SnmpSession;

import java.util.concurrent.Future;

/** Tracks the state of a queued send job. */
public final class Job2 {
    public final String id;
    public final String sessionId;
    public final String type;
    public final String destination;
    public final long createdAt = System.currentTimeMillis();
    public volatile long startedAt;
    public volatile long completedAt;
    public volatile String state = "QUEUED";
    public volatile boolean acknowledged;
    public volatile String error;
    final TrapRequest request;
    volatile SnmpSession session;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    Job2(String id, String sessionId, TrapRequest request) {
        this.id = id;
        this.sessionId = sessionId;
        this.request = request;
        this.type = request.type;
        this.destination = request.destination + ":" + request.port;
    }

    /**
     * The constants are the receivers of equals, so a null state reads as not terminal instead of
     * throwing.
     */
    public boolean isTerminal() {
        return "SUCCEEDED".equals(state) || "FAILED".equals(state) || "CANCELLED".equals(state);
    }

    public JobView view() {
        return new JobView(this);
    }
}
