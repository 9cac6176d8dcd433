/*
 * Tracks one asynchronous evaluation of an expression against an agent. State is a plain string
 * that starts as "QUEUED". Worker and request threads share the run, so the mutable fields are
 * volatile and rows is a synchronized list. The package-private session, future and flags are left
 * for the code that runs or cancels the run. summary() takes an immutable snapshot for clients.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.Expression;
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
     * Epoch milliseconds. Both startedAt and completedAt stay 0 until set, and RunSummary turns 0
     * into null.
     */
    public volatile long startedAt;
    public volatile long completedAt;
    public volatile String state = "QUEUED";
    public volatile String error;
    public final List<ExpressionResultRow> rows = Collections
            .synchronizedList(new ArrayList<ExpressionResultRow>());
    final Expression expression;
    final AgentProperties agent;
    volatile SnmpSession session;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    ExpressionRun(String id, String sessionId,
                  Expression expression, AgentProperties agent) {
        this.id = id;
        this.sessionId = sessionId;
        this.expression = expression;
        this.agent = agent;
        expressionName = expression.getExpressionName();
        this.agentAddress = agent.getIpAddress() + ":" + agent.getPort();
        createdAt = System.currentTimeMillis();
    }

    public boolean isTerminal() {
        // Only these three states count as finished. "QUEUED" and any other string are treated as
        // still active.
        return "COMPLETED".equals(state) || "FAILED".equals(state)
                || "CANCELLED".equals(state);
    }

    public RunSummary summary() {
        return new RunSummary(this);
    }
}
