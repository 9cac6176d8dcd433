/*
 * Copies a job's fields once into an immutable snapshot and turns the millisecond timestamps into
 * strings.
 */
package com.fenbetix.server.access;

public final class JobSummary {
  public final String id;
  public final String state;
  public final String operation;
  public final String agent;
  public final String createdAt;
  public final String startedAt;
  public final String completedAt;
  public final int rowCount;
  public final boolean truncated;
  public final String error;
  public final ResultTable table;

  JobSummary(Job job) {
    this.id = job.id;
    this.state = job.state;
    this.operation = job.operation;
    this.agent = job.agentAddress;
    this.createdAt = String.valueOf(job.createdAt);
    // A zero timestamp means not yet set and becomes null rather than "0", so a queued job has
    // null startedAt and completedAt.
    this.startedAt = job.startedAt == 0L ? null : String.valueOf(job.startedAt);
    this.completedAt = job.completedAt == 0L ? null : String.valueOf(job.completedAt);
    // The row count is the list size at the moment of copying.
    this.rowCount = job.rows.size();
    this.truncated = job.truncated;
    this.error = job.error;
    this.table = job.table;
  }
}
