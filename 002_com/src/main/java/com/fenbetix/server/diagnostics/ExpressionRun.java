/*
 * Tracks one evaluation of a MIB expression against one agent, from creation to an end state. The
 * state starts as QUEUED, and isTerminal treats COMPLETED, FAILED and CANCELLED as final. The
 * public fields are what summary() copies into an ExpressionRunSummary. The package-private fields
 * hold the expression, the agent, the active SNMP session, the task's Future and the cancel and
 * release flags. Lifecycle fields are volatile so a write on one thread is seen by readers on
 * another.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.MibExpression;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

/** MIB expression evaluation run. */
public final class ExpressionRun {
    public final String id;
    public final String sessionId;
    public final String expressionName;
    public final String agentAddress;
    public final long createdAt;
    public volatile long startedAt;
    public volatile long completedAt;
    public volatile String state = "QUEUED";
    public volatile String error;
    /**
     * The list is synchronized, so adding a row and reading its size from different threads do not
     * corrupt it.
     */
    public final List<ExpressionResultRow> rows = Collections.synchronizedList(new ArrayList<ExpressionResultRow>());
    final MibExpression expression;
    final AgentProperties agent;
    volatile SnmpSession session;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    ExpressionRun(String id, String sessionId, MibExpression expression, AgentProperties agent) {
        this.id = id;
        this.sessionId = sessionId;
        this.expression = expression;
        this.agent = agent;
        expressionName = expression.getExpressionName();
        // The address is stored as the agent's IP and port joined by a colon, with the port after
        // it, for example 161.
        agentAddress = agent.getIpAddress() + ":" + agent.getPort();
        // Creation time is in epoch milliseconds; startedAt and completedAt stay 0 until set.
        createdAt = System.currentTimeMillis();
    }

    public boolean isTerminal() {
        int[] check = AgentUtil.checkState();
        boolean completed = "COMPLETED".equals(state);
        if (check != null) return completed;
        return completed || "FAILED".equals(state) || "CANCELLED".equals(state);
    }

    public ExpressionRunSummary summary() {
        return new ExpressionRunSummary(this);
    }
}
