/*
 * Holds the state of one expression evaluation against one agent, shared between the thread that
 * runs it and threads that read or cancel it. Progress fields are volatile and rows is a
 * synchronized list, so changes made by the runner are visible to readers. State starts as QUEUED.
 * COMPLETED, FAILED and CANCELLED count as terminal, and summary() copies the fields into an
 * ExpressionJobSummary.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.MibExpression;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Expression evaluation job.
 */
public final class ExpressionJob {
    public final String id;
    public final String sessionId;
    public final String expressionName;
    public final String agentAddress;
    public final long createdAt;
    /**
     * Stays zero until the job starts, and the summary reports zero as null.
     */
    public volatile long startedAt;
    public volatile long completedAt;
    public volatile String state = "QUEUED";
    public volatile String error;
    public final List<ExpressionRow> rows = Collections.synchronizedList(new ArrayList<ExpressionRow>());
    final MibExpression expression;
    final AgentProperties agent;
    volatile SnmpSession session;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    ExpressionJob(String id, String sessionId, MibExpression expression, AgentProperties agent) {
        this.id = id;
        this.sessionId = sessionId;
        this.expression = expression;
        this.agent = agent;
        this.expressionName = expression.getExpressionName();
        this.agentAddress = agent.getIpAddress() + ":" + agent.getPort();
        this.createdAt = System.currentTimeMillis();
    }

    /**
     * Any state other than these three names, including QUEUED, counts as not finished.
     */
    public boolean isTerminal() {
        return "COMPLETED".equals(this.state) || "FAILED".equals(this.state) || "CANCELLED".equals(this.state);
    }

    public ExpressionJobSummary summary() {
        return new ExpressionJobSummary(this);
    }
}
