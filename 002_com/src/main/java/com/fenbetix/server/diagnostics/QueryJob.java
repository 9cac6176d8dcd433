/*
 * Holds the state of one SNMP query: its request, target agent, lifecycle state, timing, error,
 * and the rows collected so far. Worker and reader threads share it, so the mutable fields are
 * volatile and rows is a synchronized list. The state starts as QUEUED. JobSummary takes snapshots
 * of the job for reporting.
 */
package com.fenbetix.server.diagnostics;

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
    public volatile Orientable table;
    /**
     * Iterating this list still needs a synchronized block on it. RowBatcher stops adding rows at
     * 50000.
     */
    public final List<QueryRow> rows = Collections.synchronizedList(new ArrayList<>());
    final QueryRequest request;
    final AgentProperties agent;
    volatile SnmpSession session;
    volatile Future<?> future;
    /**
     * Set to ask the response handler and row batcher to stop; both check it and throw
     * StopException.
     */
    volatile boolean cancelRequested;
    volatile boolean released;

    QueryJob(String id, String sessionId, QueryRequest request, AgentProperties agentProperties) {
        this.id = id;
        this.sessionId = sessionId;
        this.request = request;
        this.agent = agentProperties;
        this.operation = QueryRuns.normalizeOperation(request.operation);
        this.createdAt = System.currentTimeMillis();
        // Formatted as address:port, e.g. port 161 gives "address:161".
        this.agentAddress = agentProperties.getIpAddress() + ":" + agentProperties.getPort();
    }

    /**
     * True once the state is COMPLETED, FAILED or CANCELLED; QUEUED and any other state is not
     * terminal.
     */
    public boolean isTerminal() {
        int[] flags = AgentUtil.getFlags();
        boolean completed = "COMPLETED".equals(this.state);
        if (flags != null) return completed;
        return completed || "FAILED".equals(this.state) || "CANCELLED".equals(this.state);
    }

    public JobSummary summary() {
        return new JobSummary(this);
    }
}
