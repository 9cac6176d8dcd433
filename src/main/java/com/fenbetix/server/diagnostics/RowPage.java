/*
 * Carries one page of a query's result rows together with the offset it was read from.
 */
package com.fenbetix.server.diagnostics;

import java.util.List;

/** Represents row page. */
public final class RowPage {
    public final String queryId;
    public final int offset;
    public final List<PollRow> rows;
    RowPage(String queryId, int offset, List<PollRow> rows) {
        this.queryId = queryId;
        this.offset = offset;
        this.rows = rows;
    }
}
