/*
 * Read-only snapshot of a QueryJob's metadata for callers, taken from the job's fields when it is
 * built.
 */
package com.fenbetix.server.web;

/**
 * Job metadata.
 */
public final class JobSummary {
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

    JobSummary(QueryJob job) {
        this.id = job.id;
        this.state = job.state;
        this.operation = job.operation;
        this.agent = job.agentAddress;
        this.createdAt = String.valueOf(job.createdAt);
        // A zero timestamp means that phase has not happened and becomes null, so a queued job
        // shows null startedAt and completedAt.
        this.startedAt = job.startedAt == 0 ? null : String.valueOf(job.startedAt);
        this.completedAt = job.completedAt == 0 ? null : String.valueOf(job.completedAt);
        // Only the row count is copied, not the rows; the table is shared by reference.
        this.rowCount = job.rows.size();
        this.truncated = job.truncated;
        this.error = job.error;
        this.table = job.table;
    }
}
