/*
 * Snapshots a poll job into a public view, with timestamps as strings and only the row count taken
 * instead of the rows.
 */
package com.fenbetix.server.diagnostics;

/** Stores poll summary. */
public final class PollSummary {
    public final String id;
    public final String state;
    public final String operation;
    public final String agent;
    public final String createdAt;
    public final String startedAt;
    public final String completedAt;
    public final int rowCount;
    public final boolean truncated;
    public final String error;
    public final TableInfo table;
    PollSummary(PollJob j) {
        this.id = j.id;
        this.state = j.state;
        this.operation = j.operation;
        this.agent = j.agentAddress;
        this.createdAt = String.valueOf(j.createdAt);
        // A zero timestamp, the unset default, becomes null rather than "0".
        this.startedAt = j.startedAt == 0 ? null : String.valueOf(j.startedAt);
        this.completedAt = j.completedAt == 0 ? null : String.valueOf(j.completedAt);
        // This is the size of the synchronized list at this moment; rows may still grow
        // afterwards.
        this.rowCount = j.rows.size();
        this.truncated = j.truncated;
        this.error = j.error;
        this.table = j.table;
    }
}
