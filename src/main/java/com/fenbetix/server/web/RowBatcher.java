/*
 * Appends variable bindings to a query job's rows and publishes the unpublished tail as
 * "query.rows" pages. A page goes out when 100 rows are pending, or later through a task scheduled
 * on the poll service's row publisher. Both methods are synchronized, so appends and the scheduled
 * flush share pending, pendingOffset and the timer under one lock. Cancellation and the 50,000-row
 * cap abort append by throwing StacklessException.
 */
package com.fenbetix.server.web;

import com.fenbetix.snmp.VarBind;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/*
 * Collects query result rows and publishes them in batches, either when a
 * batch is full or after a short delay.
 */
final class RowBatcher {
	private static final int BATCH_SIZE = 100;
	private static final long MAX_BATCH_DELAY = 100;

	private final PollService pollService;
	private ArrayList<VarBindResult> pending = new ArrayList<>();
	private int pendingOffset;
	private long lastPublishedAt;
	private ScheduledFuture<?> scheduledFlush;
	private final QueryJob job;

	RowBatcher(PollService pollService, QueryJob job) {
		this.pollService = pollService;
		this.job = job;
	}

	synchronized void append(VarBind[] binds) {
		if (binds == null) return;
		for (int i = 0; i < binds.length; i++) {
			if (job.cancelRequested) throw StacklessException.INSTANCE;
			// Stop collecting once the row limit is reached
			if (job.rows.size() >= 5*10000) {
				job.truncated = true;
				flush();
				throw StacklessException.INSTANCE;
			}
			VarBindResult row = new VarBindResult(binds[i], job.agent);
			// Records where this batch starts in job.rows so the page carries its offset.
			if (pending.isEmpty()) pendingOffset = job.rows.size();
			job.rows.add(row);
			pending.add(row);
			long now = System.currentTimeMillis();
			// The very first row flushes at once because lastPublishedAt is still 0.
			if (pending.size() >= BATCH_SIZE || lastPublishedAt == 0) flush(); else {
				if (scheduledFlush == null) {
					// If the last publish was 30 ms ago the delay is 70 ms; after 100 ms or more
					// it is clamped to 1 ms.
					long delay = Math.max(1, MAX_BATCH_DELAY - (now - lastPublishedAt));
					scheduledFlush = pollService.rowPublisher.schedule(new FlushTask(this), delay, TimeUnit.MILLISECONDS);
				}
			}
		}
	}

	synchronized void flush() {
		if (scheduledFlush != null) {
			scheduledFlush.cancel(false);
			scheduledFlush = null;
		}
		if (pending.isEmpty()) {
			return;
		}
		pollService.events.publish("query.rows", new ResultPage(job.id, pendingOffset, pending));
		// A fresh list replaces clearing, so the list handed to ResultPage is left untouched.
		pending = new ArrayList<>();
		lastPublishedAt = System.currentTimeMillis();
	}
}
