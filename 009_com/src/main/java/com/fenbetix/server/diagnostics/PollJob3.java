/*
 * Holds the state of one poll run built from a PollTemplate, shared between the runner thread and
 * readers. The constructor copies the template's name and interval and turns each template
 * variable into a PollColumn, keeping the template's order. Progress fields are volatile and rows
 * is a synchronized list, so the runner's updates are visible to readers. view() wraps the job in
 * a PollStatus.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.PollTemplate;
import com.fenbetix.app.mibbrowser.PollVariable;
import com.fenbetix.snmp.SnmpSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

/**
 * Poll job
 */
public final class PollJob3 {
    /**
     * Each job gets a fresh random UUID as its id at construction.
     */
    public final String id = UUID.randomUUID().toString();
    public final String pollName;
    public final int interval;
    public final long createdAt = System.currentTimeMillis();
    public volatile long startedAt;
    public volatile long completedAt;
    public volatile String state = "QUEUED";
    public volatile String error;
    public List<PollColumn> columns;
    public final List<AgentRowBuffer> rows =
            Collections.synchronizedList(new ArrayList<AgentRowBuffer>());
    final String sessionId;
    final PollTemplate definition;
    volatile SnmpSession activeSession;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    PollJob3(String sessionId, PollTemplate definition) {
        this.sessionId = sessionId;
        this.definition = definition;
        this.pollName = definition.name;
        this.interval = definition.interval;
        List<PollColumn> cols = new ArrayList<>();
        for (PollVariable variable : definition.variables) cols.add(new PollColumn(variable));
        // Wrapped as unmodifiable so callers cannot add or remove columns, although the public
        // field itself is not final.
        this.columns = Collections.unmodifiableList(cols);
    }

    /**
     * Any state other than these three names, including QUEUED, counts as still active.
     */
    public boolean isTerminal() {
        return "COMPLETED".equals(this.state) || "FAILED".equals(this.state) || "CANCELLED".equals(this.state);
    }

    public PollStatus view() {
        return new PollStatus(this);
    }
}
