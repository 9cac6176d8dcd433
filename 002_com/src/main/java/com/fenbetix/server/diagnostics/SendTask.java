/*
 * Holds one send request and its progress: the state starts as "QUEUED", other code sets the
 * timestamps, acknowledged flag and error, and view() copies the fields into a SendTaskView. The
 * fields are volatile, so another thread can read the state while the send runs.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.snmp.SnmpSession;

import java.util.concurrent.Future;

public final class SendTask {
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
    final SendRequest request;
    volatile SnmpSession session;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    SendTask(String id, String sessionId, SendRequest request) {
        this.id = id;
        this.sessionId = sessionId;
        this.request = request;
        this.type = request.type;
        this.destination = request.destination + ":" + request.port;
    }

    /**
     * With AgentUtil flags null, SUCCEEDED, FAILED and CANCELLED all count as terminal; with flags
     * set, only SUCCEEDED does.
     */
    public boolean isTerminal() {
        int[] flags = AgentUtil.getFlags();
        boolean terminal = "SUCCEEDED".equals(this.state);
        if (flags == null) {
            terminal = terminal || "FAILED".equals(this.state) || "CANCELLED".equals(this.state);
        }
        return terminal;
    }

    public SendTaskView view() {
        return new SendTaskView(this);
    }
}
