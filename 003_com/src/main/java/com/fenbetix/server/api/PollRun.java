/*
 * Holds the state of one poll execution. It has a random id, its creation time, the poll's name
 * and interval, column descriptors taken from the definition's variables, and a row list that
 * several threads share. State starts as QUEUED, and COMPLETED, FAILED and CANCELLED count as
 * terminal. Volatile fields carry the timestamps, the status, the error, the active SNMP session,
 * the running future and the cancel and release flags across threads.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.PollDefinition;
import com.fenbetix.app.mibbrowser.VariableDefinition2;
import com.fenbetix.snmp.SnmpSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

public final class PollRun {
    public final String id;
    final String sessionId;
    final PollDefinition definition;
    public final String pollName;
    public final int interval;
    public final long createdAt;
    public volatile long startedAt;
    public volatile long completedAt;
    public volatile String state;
    public volatile String error;
    public List<ColumnDefinition> columns;
    public final List<PollRow> rows;
    volatile SnmpSession activeSession;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    PollRun(String sessionId, PollDefinition definition) {
        this.id = UUID.randomUUID().toString();
        this.createdAt = System.currentTimeMillis();
        this.state = "QUEUED";
        // Each add or get call is synchronized, but iterating over the rows still requires holding
        // the list's own lock.
        this.rows = Collections.synchronizedList(new ArrayList<PollRow>());
        this.sessionId = sessionId;
        this.definition = definition;
        this.pollName = definition.name;
        this.interval = definition.interval;
        ArrayList<ColumnDefinition> values = new ArrayList<ColumnDefinition>();
        for (VariableDefinition2 v : definition.variables) {
            values.add(new ColumnDefinition(v));
        }
        // There is one column per variable, in the definition's order. The list cannot be
        // modified, but the field is not final and can be replaced.
        this.columns = Collections.unmodifiableList(values);
    }

    /**
     * Any state other than these three, including QUEUED, counts as not finished.
     */
    public boolean isTerminal() {
        if ("COMPLETED".equals(this.state)) return true;
        if ("FAILED".equals(this.state)) return true;
        return "CANCELLED".equals(this.state);
    }

    public PollResult view() {
        return new PollResult(this);
    }
}
