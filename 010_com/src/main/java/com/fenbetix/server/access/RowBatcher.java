/*
 * Turns SNMP var binds into result rows for a scan job, adding each to the job's full row list and
 * to a pending batch that is published as a query.rows event; both methods are synchronized so
 * appends and delayed flushes never interleave.
 */
package com.fenbetix.server.access;

import com.fenbetix.snmp.VarBind;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class RowBatcher {
    private static final int BATCH_SIZE = 100;
    private static final long MAX_BATCH_DELAY = 100L;
    private final JobUtils jobUtils;
    private final ScanJob job;
    private ArrayList<ResultRow> pending = new ArrayList<>();
    /**
     * Index in job.rows of the first pending row, sent with the batch so receivers can place it.
     */
    private int pendingOffset;
    /**
     * Zero until the first publish, which is what makes the first row flush at once.
     */
    private long lastPublishedAt;
    private ScheduledFuture<?> scheduledFlush;

    RowBatcher(JobUtils jobUtils, ScanJob job) {
        this.jobUtils = jobUtils;
        this.job = job;
    }

    final synchronized void append(VarBind[] varBinds) {
        if (varBinds == null) {
            return ;
        }
        for (int i = 0; i < varBinds.length; ++i) {
            if (this.job.cancelRequested) {
                throw AbortSignal.INSTANCE;
            }
            // A job keeps at most 50000 rows; beyond that it is marked truncated and stopped.
            if (this.job.rows.size() >= 50000) {
                this.job.truncated = true;
                // Rows already added are published before aborting.
                this.flush();
                throw AbortSignal.INSTANCE;
            }
            ResultRow row = new ResultRow(varBinds[i], this.job.agent);
            if (this.pending.isEmpty()) {
                this.pendingOffset = this.job.rows.size();
            }
            this.job.rows.add(row);
            this.pending.add(row);
            long now = System.currentTimeMillis();
            // A full batch or the very first one is published at once; otherwise a delayed flush is scheduled.
            if (this.pending.size() >= BATCH_SIZE || this.lastPublishedAt == 0L) {
                this.flush();
                continue;
            }
            if (this.scheduledFlush == null) {
                // Waits out the rest of the 100 ms since the last publish: a publish 30 ms ago
                // gives 70 ms, one 150 ms ago gives the 1 ms floor.
                long delay = Math.max(1L, MAX_BATCH_DELAY - (now - this.lastPublishedAt));
                this.scheduledFlush = this.jobUtils.rowPublisher.schedule(new FlushTask(this), delay, TimeUnit.MILLISECONDS);
            }
        }
    }

    final synchronized void flush() {
        if (this.scheduledFlush != null) {
            this.scheduledFlush.cancel(false);
            this.scheduledFlush = null;
        }
        if (this.pending.isEmpty()) {
            return ;
        }
        this.jobUtils.events.publish("query.rows", new RowsEvent(this.job.id, this.pendingOffset, this.pending));
        // The old list was handed to the event, so it is replaced rather than cleared.
        this.pending = new ArrayList<>();
        this.lastPublishedAt = System.currentTimeMillis();
    }
}
