/*
 * Copies the client-visible fields of an ExpressionRun at one moment. Timestamps become strings of
 * epoch milliseconds, and the row list is reduced to its current size.
 */
package com.fenbetix.server.access;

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

    RunSummary(ExpressionRun run) {
        id = run.id;
        state = run.state;
        expressionName = run.expressionName;
        agent = run.agentAddress;
        createdAt = String.valueOf(run.createdAt);
        // A zero timestamp means the step has not happened yet and is reported as null, not "0".
        startedAt = run.startedAt == 0 ? null
                : String.valueOf(run.startedAt);
        completedAt = run.completedAt == 0 ? null
                : String.valueOf(run.completedAt);
        rowCount = run.rows.size();
        error = run.error;
    }
}
