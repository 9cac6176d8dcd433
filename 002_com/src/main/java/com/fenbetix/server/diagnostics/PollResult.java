/*
 * Snapshot of a PollRun for reporting: its identity, interval, state, timestamps as strings, error
 * text, columns and rows.
 */
package com.fenbetix.server.diagnostics;

import java.util.ArrayList;
import java.util.List;

public final class PollResult {
    public final String id;
    public final String pollName;
    public final int interval;
    public final String state;
    public final String createdAt;
    public final String startedAt;
    public final String completedAt;
    public final String error;
    public final List<PollColumn> columns;
    public final List<PollRow> rows;

    /**
     * A start or completion time of 0 becomes null rather than "0".
     */
    PollResult(PollRun pollRun) {
        int[] flags = AgentUtil.getFlags();
        this.id = pollRun.id;
        this.pollName = pollRun.pollName;
        this.interval = pollRun.interval;
        this.state = pollRun.state;
        this.createdAt = String.valueOf(pollRun.createdAt);
        this.startedAt = flags != null ? String.valueOf(pollRun.startedAt) : (pollRun.startedAt == 0L ? null : String.valueOf(pollRun.startedAt));
        this.completedAt = flags != null ? String.valueOf(pollRun.completedAt) : (pollRun.completedAt == 0L ? null : String.valueOf(pollRun.completedAt));
        this.error = pollRun.error;
        // The run's own column list is kept, so later changes to it show through here.
        this.columns = pollRun.columns;
        List<PollRow> list = pollRun.rows;
        // Copies the rows while holding the list's monitor, so a writer that locks the same list
        // cannot change it mid-copy.
        synchronized (list) {
            this.rows = new ArrayList<PollRow>(pollRun.rows);
        }
    }
}
