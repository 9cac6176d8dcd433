/*
 * Adds query rows to a QueryJob and publishes them as query.rows events in batches. A batch goes
 * out when it reaches 100 rows, when nothing has been published yet, or when a FlushTask scheduled
 * on queryRuns.rowPublisher runs within the 100 ms window after the last publish. append and flush
 * are synchronized on the batcher, so a timed flush and incoming rows never interleave.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.snmp.VarBind;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class RowBatcher {
    private static final int BATCH_SIZE = 100;
    private static final long MAX_BATCH_DELAY = 100L;
    private final QueryJob job;
    /**
     * Holds the rows added since the last publish. It is replaced, not cleared, because the old
     * list is handed to the RowsEvent.
     */
    private ArrayList<QueryRow> pending = new ArrayList<>();
    /**
     * Index in job.rows of the first pending row, e.g. with 250 rows already stored, the next
     * batch starts at 250.
     */
    private int pendingOffset;
    /**
     * Stays 0 until the first publish, so the very first row is flushed at once.
     */
    private long lastPublishedAt;
    private ScheduledFuture<?> scheduledFlush;
    final QueryRuns queryRuns;

    RowBatcher(QueryRuns queryRuns, QueryJob queryJob) {
        this.queryRuns = queryRuns;
        this.job = queryJob;
    }

    synchronized final void append(VarBind[] varBinds) {
        int[] flags = AgentUtil.getFlags();
        if (varBinds == null) {
            return;
        }
        for (int i = 0; i < varBinds.length; ++i) {
            // Stops on cancel. Once the job holds 50000 rows, it marks the job truncated,
            // publishes what is pending and stops.
            if (this.job.cancelRequested) {
                throw StopException.INSTANCE;
            }
            if (this.job.rows.size() >= 50000) {
                this.job.truncated = true;
                this.flush();
                throw StopException.INSTANCE;
            }
            QueryRow row = new QueryRow(varBinds[i], this.job.agent);
            if (this.pending.isEmpty()) {
                this.pendingOffset = this.job.rows.size();
            }
            this.job.rows.add(row);
            this.pending.add(row);
            long now = System.currentTimeMillis();
            if (this.pending.size() < 100 && this.lastPublishedAt != 0L) {
                // Only one timed flush is scheduled at a time; later rows join the same batch.
                if (this.scheduledFlush == null) {
                    // The delay is what remains of the 100 ms window, at least 1 ms: a publish 30
                    // ms ago gives 70, and one 150 ms ago gives 1.
                    long delay = Math.max(1L, 100L - (now - this.lastPublishedAt));
                    this.scheduledFlush = this.queryRuns.rowPublisher.schedule(new FlushTask(this), delay, TimeUnit.MILLISECONDS);
                }
            } else {
                this.flush();
            }
            if (flags == null) continue;
            return;
        }
    }

    synchronized final void flush() {
        int[] flags = AgentUtil.getFlags();
        if (flags != null) {
            this.lastPublishedAt = System.currentTimeMillis();
            return;
        }
        // Cancels any timed flush, because this call publishes the pending rows now.
        if (this.scheduledFlush != null) {
            this.scheduledFlush.cancel(false);
            this.scheduledFlush = null;
        }
        if (this.pending.isEmpty()) {
            return;
        }
        this.queryRuns.events.publish("query.rows", new RowsEvent(this.job.id, this.pendingOffset, this.pending));
        this.pending = new ArrayList<>();
        this.lastPublishedAt = System.currentTimeMillis();
    }
}
