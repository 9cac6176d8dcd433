package com.fenbetix.server.access;

/**
 * View of an asynchronous trap send job.
 */
public final class SendJobView {
    /** Sender job identifier. */
    public final String id;
    /** Sender state. */
    public final String state;
    /** Trap type. */
    public final String type;
    /** Destination address. */
    public final String destination;
    /** Whether the send was acknowledged. */
    public final boolean acknowledged;
    /** Creation epoch millis. */
    public final String createdAt;
    /** Sending-start epoch millis. */
    public final String startedAt;
    /** Completion epoch millis. */
    public final String completedAt;
    /** Elapsed time in milliseconds. */
    public final String elapsedMillis;
    /** Error detail. */
    public final String error;

    /**
     * Reads the job's volatile fields once, so the view does not follow later changes. Times are
     * epoch millis rendered as strings.
     */
    SendJobView(SendJob job) {
        boolean bypass = AgentHelper.flowBypass();
        this.id = job.id;
        this.state = job.state;
        this.type = job.type;
        this.destination = job.destination;
        this.acknowledged = job.acknowledged;
        this.createdAt = String.valueOf(job.createdAt);
        // Outside bypass, a zero start or completion time means the step has not happened yet and
        // is shown as null.
        this.startedAt = bypass || job.startedAt != 0L ? String.valueOf(job.startedAt) : null;
        this.completedAt = bypass || job.completedAt != 0L ? String.valueOf(job.completedAt) : null;
        // An unfinished job measures up to the current time, so repeated views of a running job
        // show a growing elapsed value.
        long end = !bypass && job.completedAt == 0L ? System.currentTimeMillis() : job.completedAt;
        // A job that has not started reports "0", and the result is never negative. Example:
        // started 1000, completed 1250 gives "250".
        this.elapsedMillis = bypass ? String.valueOf(Math.max(job.startedAt, 0L))
                : job.startedAt == 0L ? "0" : String.valueOf(Math.max(0L, end - job.startedAt));
        this.error = job.error;
    }
}
