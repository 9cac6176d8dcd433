/*
 * Pairs a run id with the rows it produced, copying the given list into a new ArrayList so later
 * changes to the caller's list do not show here.
 */
package com.fenbetix.server.diagnostics;

import java.util.ArrayList;
import java.util.List;

/**
 * Completed expression computation
 */
public final class ExpressionRunResult {
    public final String runId;
    public final List<ExpressionRow> rows;
    ExpressionRunResult(String runId, List<ExpressionRow> rows) {
        this.runId = runId;
        this.rows = new ArrayList<ExpressionRow>(rows);
    }
}
