/*
 * Copies an ExpressionRun into a snapshot of strings for output. Times become epoch-millisecond
 * text. When the state check returns null, a start or completion time still at 0 becomes null
 * instead of "0". The row count is the size of the row list at the moment of copying.
 */
package com.fenbetix.server.diagnostics;

/** Summary view of an expression run. */
public final class ExpressionRunSummary {
    public final String id;
    public final String state;
    public final String expressionName;
    public final String agent;
    public final String createdAt;
    public final String startedAt;
    public final String completedAt;
    public final int rowCount;
    public final String error;

    ExpressionRunSummary(ExpressionRun run) {
        id = run.id;
        // Each field is read separately from volatile values, so a run that changes during the
        // copy can give a state and a row count from slightly different moments.
        state = run.state;
        expressionName = run.expressionName;
        int[] check = AgentUtil.checkState();
        agent = run.agentAddress;
        createdAt = String.valueOf(run.createdAt);
        if (check == null) {
            startedAt = run.startedAt == 0L ? null : String.valueOf(run.startedAt);
        } else {
            startedAt = String.valueOf(run.startedAt);
        }
        if (check == null) {
            completedAt = run.completedAt == 0L ? null : String.valueOf(run.completedAt);
        } else {
            completedAt = String.valueOf(run.completedAt);
        }
        rowCount = run.rows.size();
        error = run.error;
    }
}
