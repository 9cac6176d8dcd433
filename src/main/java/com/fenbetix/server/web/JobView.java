/*
 * Snapshot of a Job2 taken at construction, with times given as strings of epoch milliseconds and
 * an unset time of zero reported as null.
 */
package com.fenbetix.server.web;

public final class JobView {
    public final String id;
    public final String state;
    public final String type;
    public final String destination;
    public final boolean acknowledged;
    public final String createdAt;
    public final String startedAt;
    public final String completedAt;
    public final String elapsedMillis;
    public final String error;

    JobView(Job2 job) {
        id = job.id;
        state = job.state;
        type = job.type;
        destination = job.destination;
        acknowledged = job.acknowledged;
        createdAt = String.valueOf(job.createdAt);
        startedAt = job.startedAt == 0 ? null : String.valueOf(job.startedAt);
        completedAt = job.completedAt == 0 ? null : String.valueOf(job.completedAt);
        // An unfinished job measures elapsed time up to now: started at 1000 with now at 1750
        // gives 750. A job that never started reports 0, and max turns a negative gap into 0.
        long end = job.completedAt == 0 ? System.currentTimeMillis() : job.completedAt;
        elapsedMillis = String.valueOf(job.startedAt == 0 ? 0 : Math.max(0, end - job.startedAt));
        error = job.error;
    }
}
