/*
 * Snapshot of an ExpressionRun taken when constructed, with timestamps as decimal strings and the
 * row count at that moment.
 */
package com.fenbetix.server.web;

public final class RunSummary {
    public final String id;
    public final String state;
    public final String expressionName;
    public final String agent;
    public final String createdAt;
    public final String startedAt;
    public final String completedAt;
    public final int rowCount;
    public final String error;

    RunSummary(ExpressionRun job) {
        id = job.id;
        state = job.state;
        expressionName = job.expressionName;
        agent = job.agentAddress;
        createdAt = String.valueOf(job.createdAt);
        // A zero timestamp is reported as null, and any other value as its digits, e.g. 0 becomes
        // null and 1700 becomes "1700".
        startedAt = job.startedAt == 0L ? null : String.valueOf(job.startedAt);
        completedAt = job.completedAt == 0L ? null : String.valueOf(job.completedAt);
        rowCount = job.rows.size();
        error = job.error;
    }
}
