/*
 * Snapshots a scheduled poll for output, turning timestamps into strings and copying its row list.
 */
package com.fenbetix.server.diagnostics;

import java.util.ArrayList;
import java.util.List;

/** Stores poll status. */
public final class PollStatus {
    public final String id;
    public final String pollName;
    public final int interval;
    public final String state;
    public final String createdAt;
    public final String startedAt;
    public final String completedAt;
    public final String error;
    public final List<PollColumn> columns;
    public final List<AgentRowBuffer> rows;
    PollStatus(ScheduledPoll job) {
        this.id = job.id;
        this.pollName = job.pollName;
        this.interval = job.interval;
        this.state = job.state;
        this.createdAt = String.valueOf(job.createdAt);
        // Zero means unset and becomes null rather than "0"; completedAt follows the same rule.
        this.startedAt = job.startedAt == 0L ? null : String.valueOf(job.startedAt);
        this.completedAt = job.completedAt == 0L ? null : String.valueOf(job.completedAt);
        this.error = job.error;
        this.columns = job.columns;
        // The copy is made while holding the lock on job.rows, keeping out writers that lock the
        // same object; columns are shared by reference.
        synchronized (job.rows) {
            this.rows = new ArrayList<AgentRowBuffer>(job.rows);
        }
    }
}
