/*
 * Takes a point-in-time copy of an ExpressionJob for callers, with timestamps as strings and the
 * row list reduced to its count.
 */
package com.fenbetix.server.diagnostics;

/**
 * Summary of an expression job.
 */
public final class ExpressionJobSummary {
    public final String id;
    public final String state;
    public final String expressionName;
    public final String agent;
    public final String createdAt;
    public final String startedAt;
    public final String completedAt;
    public final int rowCount;
    public final String error;
    ExpressionJobSummary(ExpressionJob job) {
        this.id = job.id;
        this.state = job.state;
        this.expressionName = job.expressionName;
        this.agent = job.agentAddress;
        this.createdAt = String.valueOf(job.createdAt);
        // A zero timestamp means that step has not happened yet, so it becomes null rather than
        // "0". For example, a queued job has null startedAt and completedAt.
        this.startedAt = job.startedAt == 0L ? null : String.valueOf(job.startedAt);
        this.completedAt = job.completedAt == 0L ? null : String.valueOf(job.completedAt);
        // The size is read once, so rows the runner adds later are not reflected in this summary.
        this.rowCount = job.rows.size();
        this.error = job.error;
    }
}
