/*
 * Holds one SNMP query's request, target agent, lifecycle timestamps, state and collected rows,
 * shared between the thread running it and readers building summaries. The operation name is
 * normalized and the agent address is fixed as ip:port at construction.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

/** Represents a poll job. */
public final class PollJob {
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
    /**
     * Wrapped as a synchronized list so that concurrent add and size calls from different threads
     * do not corrupt it.
     */
    public final List<PollRow> rows = Collections.synchronizedList(new ArrayList<PollRow>());
    final PollRequest request;
    final AgentProperties agent;
    volatile SnmpSession session;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;
    PollJob(String id, String sessionId, PollRequest request, AgentProperties agent) {
        this.id = id;
        this.sessionId = sessionId;
        this.request = request;
        this.agent = agent;
        this.operation = QueryService.normalizeOperation(request.operation);
        this.createdAt = System.currentTimeMillis();
        this.agentAddress = agent.getIpAddress() + ":" + agent.getPort();
    }
    /**
     * True once state is COMPLETED, FAILED or CANCELLED; QUEUED and any other state count as still
     * active.
     */
    public boolean isTerminal() {
        return "COMPLETED".equals(state) || "FAILED".equals(state) || "CANCELLED".equals(state);
    }
    public PollSummary summary() { return new PollSummary(this); }
}
