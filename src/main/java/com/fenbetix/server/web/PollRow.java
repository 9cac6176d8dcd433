/*
 * One agent's row in the poll grid.
 */
package com.fenbetix.server.web;

import java.util.ArrayList;

/**
 * One row of the grid.
 */
public final class PollRow {
    public final String agent;
    public final int version;
    public final java.util.List<PollCell> cells;

    PollRow(String agent, int version, int columnCount) {
        this.agent = agent;
        this.version = version;
        // Starts with one null cell per column so cells can be set by column index; 3 columns give
        // [null, null, null].
        this.cells = new ArrayList<PollCell>(java.util.Collections.<PollCell>nCopies(columnCount, null));
    }
}
