/*
 * Tracks one recurring poll of a PollGroup: its identity, its lifecycle state as a string, column
 * definitions derived once from the group's variables, and a thread-safe list of rows. Volatile
 * fields carry cancellation, the running future and the active SNMP session between threads, and
 * view() gives readers a copy.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.PollGroup;
import com.fenbetix.app.mibbrowser.PollVariable;
import com.fenbetix.snmp.SnmpSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Future;

public final class PollJob {
    public final String id;
    public final String pollName;
    public final int interval;
    public final long createdAt;
    public volatile long startedAt;
    public volatile long completedAt;
    public volatile String state;
    public volatile String error;
    public java.util.List<ColumnDef> columns;
    public final java.util.List<PollRow> rows;
    final String sessionId;
    final PollGroup definition;
    volatile SnmpSession activeSession;
    volatile Future<?> future;
    volatile boolean cancelRequested;
    volatile boolean released;

    PollJob(String sessionId, PollGroup definition) {
        this.id = UUID.randomUUID().toString();
        this.createdAt = System.currentTimeMillis();
        this.state = "QUEUED";
        // Synchronized list; code that iterates it must lock on the list itself, as PollJobView
        // does.
        this.rows = Collections.synchronizedList(new ArrayList<PollRow>());
        this.sessionId = sessionId;
        this.definition = definition;
        this.pollName = definition.name;
        this.interval = definition.interval;

        java.util.List<ColumnDef> colDefs = new ArrayList<ColumnDef>();
        // One column per variable, in the group's order, held in an unmodifiable list.
        for (PollVariable variable : definition.variables) colDefs.add(new ColumnDef(variable));
        this.columns = Collections.unmodifiableList(colDefs);
    }

    /**
     * COMPLETED, FAILED and CANCELLED are final; QUEUED and any other string count as still
     * active.
     */
    public boolean isTerminal() {
        return "COMPLETED".equals(state) || "FAILED".equals(state)
                || "CANCELLED".equals(state);
    }

    public PollJobView view() {
        return new PollJobView(this);
    }
}
