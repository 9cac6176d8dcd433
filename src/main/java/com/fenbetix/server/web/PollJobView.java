/*
 * Point-in-time copy of a PollJob for readers, with zero timestamps reported as null.
 */
package com.fenbetix.server.web;

import java.util.ArrayList;

/**
 * Snapshot of a poll job.
 */
public final class PollJobView {
    public final String id;
    public final String pollName;
    public final int interval;
    public final String state;
    public final String createdAt;
    public final String startedAt;
    public final String completedAt;
    public final String error;
    public final java.util.List<ColumnDef> columns;
    public final java.util.List<PollRow> rows;

    PollJobView(PollJob job) {
        this.id = job.id;
        this.pollName = job.pollName;
        this.interval = job.interval;
        this.state = job.state;
        this.createdAt = String.valueOf(job.createdAt);
        this.startedAt = job.startedAt == 0 ? null : String.valueOf(job.startedAt);
        this.completedAt = job.completedAt == 0 ? null : String.valueOf(job.completedAt);
        this.error = job.error;
        this.columns = job.columns;
        // Holding the list's own lock while copying keeps concurrent appends from breaking the
        // copy; the row objects themselves are shared, and columns is the job's unmodifiable list.
        synchronized (job.rows) {
            this.rows = new ArrayList<PollRow>(job.rows);
        }
    }
}
