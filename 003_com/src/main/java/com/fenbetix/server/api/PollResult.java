/*
 * Snapshot of a PollRun for the API, with timestamps turned into strings and the row list copied.
 */
package com.fenbetix.server.api;

import java.util.ArrayList;

public final class PollResult {

	public final String id;
	public final String pollName;
	public final int interval;
	public final String state;
	public final String createdAt;
	public final String startedAt;
	public final String completedAt;
	public final String error;
	public final java.util.List<ColumnDefinition> columns;

	public final java.util.List<PollRow> rows;

	PollResult(PollRun run) {
		id = run.id;
		pollName = run.pollName;
		interval = run.interval;
		state = run.state;
		createdAt = String.valueOf(run.createdAt);
		// A zero start or completion time is reported as null; for example, startedAt 0 gives null
		// while 42 gives "42". createdAt is always converted.
		startedAt = run.startedAt == 0L ? null : String.valueOf(run.startedAt);
		completedAt = run.completedAt == 0L ? null : String.valueOf(run.completedAt);
		error = run.error;
		columns = run.columns;
		// Copies the rows while holding the lock on run.rows, so the copy is consistent with code
		// that also locks that list; columns is shared by reference instead.
		synchronized (run.rows) {
			rows = new ArrayList<PollRow>(run.rows);
		}
	}
}
