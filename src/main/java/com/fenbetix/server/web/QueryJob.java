/*
 * State of one SNMP query job: its identity, owner session, the request and agent it targets, and
 * a lifecycle string that starts at QUEUED. Results gather in a synchronized list of translated
 * bindings, and volatile fields let other threads see progress, cancellation and the running
 * session and future.
 */
package com.fenbetix.server.web;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public final class QueryJob {
    public final String id;
    public final String sessionId;
    public final String operation;
    public final String agentAddress;
    public final long createdAt;
    public volatile long startedAt;
    public volatile long completedAt;
    public volatile String state = "QUEUED";
    public volatile String error;
    public volatile boolean truncated;
    public volatile TableInfo table;
    public final List<VarBindResult> rows =
            Collections.synchronizedList(new ArrayList<VarBindResult>());

    final PollRequest request;
    final AgentProperties agent;
    volatile SnmpSession session;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    QueryJob(String id, String sessionId, PollRequest request, AgentProperties agent) {
        this.id = id;
        this.sessionId = sessionId;
        this.request = request;
        this.agent = agent;
        // Normalized once through PollService, so the stored value may differ from the request's
        // raw text.
        this.operation = PollService.normalizeOperation(request.operation);
        this.createdAt = System.currentTimeMillis();
        this.agentAddress = agent.getIpAddress() + ":" + agent.getPort();
    }

    /**
     * Only COMPLETED, FAILED and CANCELLED are terminal.
     */
    public boolean isTerminal() {
        return "COMPLETED".equals(state) || "FAILED".equals(state)
                || "CANCELLED".equals(state);
    }

    public JobSummary summary() {
        return new JobSummary(this);
    }
}
