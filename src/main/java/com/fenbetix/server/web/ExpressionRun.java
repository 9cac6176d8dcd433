/*
 * Tracks one evaluation of an expression against an agent: its ids, timestamps, a state string
 * starting at QUEUED, an error message and the rows collected so far. COMPLETED, FAILED and
 * CANCELLED count as terminal. Mutable fields are volatile and the row list is synchronized, so
 * other threads see current values.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.ExpressionEntry;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public final class ExpressionRun {
    public final String id;
    public final String sessionId;
    public final String expressionName;
    public final String agentAddress;
    public final long createdAt;
    /**
     * Zero means the run has not started or completed yet; RunSummary reports zero as null.
     */
    public volatile long startedAt;
    public volatile long completedAt;
    public volatile String state = "QUEUED";
    public volatile String error;
    /**
     * Single calls such as add and size are synchronized, but iterating needs a lock on the list.
     */
    public final List<ResultRow> rows =
            Collections.synchronizedList(new ArrayList<ResultRow>());
    final ExpressionEntry expression;
    final AgentProperties agent;
    volatile SnmpSession session;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    ExpressionRun(String id, String sessionId, ExpressionEntry expression, AgentProperties agent) {
        this.id = id;
        this.sessionId = sessionId;
        this.expression = expression;
        this.agent = agent;
        expressionName = expression.getExpressionName();
        agentAddress = agent.getIpAddress() + ":" + agent.getPort();
        createdAt = System.currentTimeMillis();
    }

    /**
     * States are compared as strings, so any other value, including QUEUED, counts as still
     * active.
     */
    public boolean isTerminal() {
        return "COMPLETED".equals(state) || "FAILED".equals(state) || "CANCELLED".equals(state);
    }

    public RunSummary summary() {
        return new RunSummary(this);
    }
}
