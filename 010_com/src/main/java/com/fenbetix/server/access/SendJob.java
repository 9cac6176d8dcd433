package com.fenbetix.server.access;

import com.fenbetix.snmp.SnmpSession;

import java.util.concurrent.Future;

/**
 * In-memory state for one asynchronous trap send.
 */
public final class SendJob {
    /** Opaque job identifier. */
    public final String id;
    /** Session that owns this job. */
    public final String sessionId;
    /** Requested trap type. */
    public final String type;
    /** Destination host:port. */
    public final String destination;
    /** Creation epoch millis. */
    public final long createdAt = System.currentTimeMillis();
    /** Sending-start epoch millis. */
    public volatile long startedAt;
    /** Completion epoch millis. */
    public volatile long completedAt;
    /** QUEUED, SUCCEEDED, FAILED, or CANCELLED. */
    public volatile String state = "QUEUED";
    /** Whether the send was acknowledged. */
    public volatile boolean acknowledged;
    /** User-visible error. */
    public volatile String error;
    /** Prepared send request. */
    final SendRequest request;
    /** Active send session. */
    volatile SnmpSession session;
    /** Submitted worker future. */
    volatile Future<?> future;
    /** Cancellation request flag. */
    volatile boolean cancelRequested;
    /** Release flag. */
    volatile boolean released;

    SendJob(String id, String sessionId, SendRequest request) {
        this.id = id;
        this.sessionId = sessionId;
        this.request = request;
        this.type = request.type;
        this.destination = request.destination + ":" + request.port;
    }

    /**
     * @return true when this job cannot change state again
     */
    public boolean isTerminal() {
        // SUCCEEDED is always terminal. FAILED and CANCELLED count as terminal only when flowGuard
        // is true.
        boolean guard = AgentHelper.flowGuard();
        boolean terminal = "SUCCEEDED".equals(state);
        if (guard) {
            terminal = terminal || "FAILED".equals(state) || "CANCELLED".equals(state);
        }
        return terminal;
    }

    /**
     * @return browser-facing job view
     */
    public SendJobView view() {
        // Each call builds a fresh view from the state at that moment.
        return new SendJobView(this);
    }
}
