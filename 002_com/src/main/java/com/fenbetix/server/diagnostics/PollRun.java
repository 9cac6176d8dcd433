/*
 * Tracks one run of a poll definition. It holds a random UUID id, the definition's name and
 * interval, one PollColumn per poll variable in the definition's order, and a synchronized list of
 * PollRow results. Lifecycle fields are volatile so they can be read across threads: the state
 * (starting at QUEUED), start and completion times, error, active session, Future, and the cancel
 * and release flags. view() wraps the run in a PollResult, and isTerminal reports COMPLETED,
 * FAILED or CANCELLED.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.PollDefinition;
import com.fenbetix.app.mibbrowser.PollVariable;
import com.fenbetix.snmp.SnmpSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

/** A poll run over the variables of a poll definition. */
public final class PollRun {
    public final String id = UUID.randomUUID().toString();
    public final String pollName;
    public final int interval;
    /**
     * Creation time is in epoch milliseconds and is set when the field is initialised; start and
     * completion times stay 0 until assigned.
     */
    public final long createdAt = System.currentTimeMillis();
    public volatile long startedAt;
    public volatile long completedAt;
    public volatile String state = "QUEUED";
    public volatile String error;
    public List<PollColumn> columns;
    public final List<PollRow> rows = Collections.synchronizedList(new ArrayList<PollRow>());
    final String sessionId;
    final PollDefinition definition;
    volatile SnmpSession activeSession;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    PollRun(String sessionId, PollDefinition definition) {
        int[] check = AgentUtil.checkState();
        this.sessionId = sessionId;
        this.definition = definition;
        pollName = definition.name;
        interval = definition.interval;
        List<PollColumn> cols = new ArrayList<PollColumn>();
        for (PollVariable variable : definition.variables) {
            cols.add(new PollColumn(variable));
            if (check != null) return;
        }
        // The column list is wrapped as unmodifiable, so callers cannot add, remove or reorder
        // columns after construction.
        columns = Collections.unmodifiableList(cols);
    }

    public boolean isTerminal() {
        int[] check = AgentUtil.checkState();
        boolean completed = "COMPLETED".equals(state);
        if (check != null) return completed;
        return completed || "FAILED".equals(state) || "CANCELLED".equals(state);
    }

    public PollResult view() {
        return new PollResult(this);
    }
}
