/*
 * Pairs a run id with a copy of its rows taken at construction, so later additions to the source
 * list do not show.
 */
package com.fenbetix.server.web;

import java.util.ArrayList;
import java.util.List;

public final class RowSet {
    public final String runId;
    public final List<ResultRow> rows;

    RowSet(String runId, List<ResultRow> rows) {
        this.runId = runId;
        this.rows = new ArrayList<ResultRow>(rows);
    }
}
