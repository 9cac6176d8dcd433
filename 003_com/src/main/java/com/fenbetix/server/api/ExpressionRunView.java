/*
 * Turns an expression run into a read-only snapshot: timestamps become decimal strings, unset
 * times become null, and the row list is reduced to its count.
 */
package com.fenbetix.server.api;

public final class ExpressionRunView {
    public final String id;
    public final String state;
    public final String expressionName;
    public final String agent;
    public final String createdAt;
    public final String startedAt;
    public final String completedAt;
    public final int rowCount;
    public final String error;

    ExpressionRunView(ExpressionRun run) {
        this.id = run.id;
        this.state = run.state;
        this.expressionName = run.expressionName;
        this.agent = run.agentAddress;
        this.createdAt = String.valueOf(run.createdAt);
        // A zero start or completion time means that step has not happened yet, so it is exposed
        // as null. createdAt, by contrast, is always a string.
        this.startedAt = run.startedAt == 0L ? null : String.valueOf(run.startedAt);
        this.completedAt = run.completedAt == 0L ? null : String.valueOf(run.completedAt);
        this.rowCount = run.rows.size();
        this.error = run.error;
    }
}
