/*
 * Buffers rows polled for one job, adding each to the job's row list and to a pending batch that
 * is published as a query.rows event. A batch goes out at once for the first row and at 100 rows.
 * Otherwise a FlushTask sends it about 100 ms after the last publish; both methods are
 * synchronized, so that task and the polling thread never interleave.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.snmp.VarBind;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class RowBatcher {

    private static final int BATCH_SIZE = 100;
    private static final long MAX_BATCH_DELAY = 100L;

    final QueryService service;
    private final PollJob job;
    private ArrayList<PolledRow> pending = new ArrayList<PolledRow>();
    private int pendingOffset;
    private long lastPublishedAt;
    private ScheduledFuture<?> scheduledFlush;

    RowBatcher(QueryService service, PollJob job) {
        this.service = service;
        this.job = job;
    }

    final synchronized void append(VarBind[] vbs) {
        if (vbs == null) return;
        for (int i = 0; i < vbs.length; i++) {
            // Cancellation and the row cap both end the poll by throwing SilentException; the cap
            // flushes first, so rows already stored still get published.
            if (job.cancelRequested) throw SilentException.INSTANCE;
            // A job keeps at most 50000 rows; the rest is cut off.
            if (job.rows.size() >= 50000) {
                job.truncated = true;
                flush();
                throw SilentException.INSTANCE;
            }
            PolledRow row = new PolledRow(vbs[i], job.agent);
            // pendingOffset marks where this batch starts in job.rows, which gives the page its
            // position.
            if (pending.isEmpty()) pendingOffset = job.rows.size();
            job.rows.add(row);
            pending.add(row);
            long now = System.currentTimeMillis();
            // Publish at once for the first rows or a full batch, otherwise schedule a delayed flush.
            if (pending.size() >= BATCH_SIZE || lastPublishedAt == 0L) {
                flush();
            } else if (scheduledFlush == null) {
                // E.g. a last publish 30 ms ago gives a 70 ms delay; one 150 ms ago gives the 1 ms
                // minimum.
                long delay = Math.max(1L, MAX_BATCH_DELAY - (now - lastPublishedAt));
                scheduledFlush = service.rowPublisher.schedule(new FlushTask(this), delay, TimeUnit.MILLISECONDS);
            }
        }
    }

    final synchronized void flush() {
        if (scheduledFlush != null) {
            scheduledFlush.cancel(false);
            scheduledFlush = null;
        }
        if (pending.isEmpty()) return;
        service.events.publish("query.rows", new RowPage(job.id, pendingOffset, pending));
        pending = new ArrayList<PolledRow>();
        lastPublishedAt = System.currentTimeMillis();
    }
}
