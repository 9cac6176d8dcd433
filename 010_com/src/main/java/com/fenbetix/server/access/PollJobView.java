/*
 * Takes a point-in-time copy of a poll job for callers, formatting timestamps as strings and
 * giving null while a timestamp is still zero.
 */
package com.fenbetix.server.access;

import java.util.ArrayList;
import java.util.List;

public final class PollJobView {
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

  PollJobView(PollJob job) {
    this.id = job.id;
    this.pollName = job.pollName;
    this.interval = job.interval;
    this.state = job.state;
    this.createdAt = String.valueOf(job.createdAt);
    this.startedAt = job.startedAt == 0L ? null : String.valueOf(job.startedAt);
    this.completedAt = job.completedAt == 0L ? null : String.valueOf(job.completedAt);
    this.error = job.error;
    // The column list is shared with the job, not copied.
    this.columns = job.columns;
    // Copying while holding the list's own lock keeps a concurrent add from interleaving with the
    // copy's iteration.
    synchronized (job.rows) {
      this.rows = new ArrayList(job.rows);
    }
  }
}
