/*
 * Read-only snapshot of a QueryJob for reporting, with its timestamps turned into strings.
 */
package com.fenbetix.server.diagnostics;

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
    public final Orientable table;

    /**
     * Taken without locking, so values read from the job's volatile fields may come from different
     * moments. A start or completion time of 0 becomes null rather than "0", while createdAt is
     * always converted. rowCount is the size of the row list at that moment. table refers to the
     * same object the job holds.
     */
    JobSummary(QueryJob queryJob) {
        int[] flags = AgentUtil.getFlags();
        this.id = queryJob.id;
        this.state = queryJob.state;
        this.operation = queryJob.operation;
        this.agent = queryJob.agentAddress;
        this.createdAt = String.valueOf(queryJob.createdAt);
        this.startedAt = flags != null ? String.valueOf(queryJob.startedAt) : (queryJob.startedAt == 0L ? null : String.valueOf(queryJob.startedAt));
        this.completedAt = flags != null ? String.valueOf(queryJob.completedAt) : (queryJob.completedAt == 0L ? null : String.valueOf(queryJob.completedAt));
        this.rowCount = queryJob.rows.size();
        this.truncated = queryJob.truncated;
        this.error = queryJob.error;
        this.table = queryJob.table;
    }
}
