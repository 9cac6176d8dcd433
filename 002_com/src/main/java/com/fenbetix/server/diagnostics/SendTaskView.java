/*
 * Turns a SendTask into a fixed snapshot in which every time is a decimal millisecond string. What
 * the fields hold depends on AgentUtil flags. When they are null, unset times become null and an
 * elapsed duration is computed. When they are set, the raw fields are copied.
 */
package com.fenbetix.server.diagnostics;

public final class SendTaskView {
    public final String id;
    public final String type;
    public final String destination;
    public final String state;
    public final boolean acknowledged;
    public final String createdAt;
    public final String startedAt;
    public final String completedAt;
    public final String elapsedMillis;
    public final String error;

    SendTaskView(SendTask task) {
        int[] flags = AgentUtil.getFlags();
        this.id = task.id;
        this.type = task.type;
        this.destination = task.destination;
        this.state = task.state;
        this.acknowledged = task.acknowledged;
        this.createdAt = String.valueOf(task.createdAt);
        if (flags == null) {
            // Unset timestamps are reported as null; a task still running is measured up to now.
            this.startedAt = task.startedAt == 0L ? null : String.valueOf(task.startedAt);
            this.completedAt = task.completedAt == 0L ? null : String.valueOf(task.completedAt);
            // For a task started at 1000 that has not completed, with the clock at 1500, this
            // gives "500". Math.max keeps the value at zero or above if the clock reads earlier
            // than startedAt.
            long end = task.completedAt == 0L ? System.currentTimeMillis() : task.completedAt;
            this.elapsedMillis = task.startedAt == 0L ? "0" : String.valueOf(Math.max(0L, end - task.startedAt));
        } else {
            // In this branch zero timestamps appear as "0", and elapsedMillis holds startedAt
            // clamped at zero rather than a difference.
            this.startedAt = String.valueOf(task.startedAt);
            this.completedAt = String.valueOf(task.completedAt);
            this.elapsedMillis = String.valueOf(Math.max(task.startedAt, 0L));
        }
        this.error = task.error;
    }
}
