/*
 * Holds a run of a query's result rows starting at the given offset, tagged with the query ID.
 */
package com.fenbetix.server.web;

import java.util.List;

public final class ResultPage {
    public final String queryId;
    public final int offset;
    public final List<VarBindResult> rows;

    ResultPage(String queryId, int offset, List<VarBindResult> rows) {
        this.queryId = queryId;
        this.offset = offset;
        this.rows = rows;
    }
}
