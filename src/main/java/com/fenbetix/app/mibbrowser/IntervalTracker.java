/*
 * Measures the span between successive times: each update moves the previous end time to the start
 * and stores the new time as the end. Example: new IntervalTracker(100), then update(150) gives an
 * interval of 50, and update(180) gives 30.
 */
package com.fenbetix.app.mibbrowser;

class IntervalTracker {
    private long startTime;
    private long endTime = Long.MAX_VALUE;

    public IntervalTracker(long t) {
        startTime = t;
    }

    public void update(long tx) {
        // Throws when the stored end is not after the start, i.e. when the previous update gave a
        // time at or before its start.
        if (startTime >= endTime) {
            throw new IllegalArgumentException("t2 = " + endTime
                    + " should be later than t1 = " + startTime);
        }
        if (endTime != Long.MAX_VALUE) {
            startTime = endTime;
        }
        endTime = tx;
    }

    public long getInterval() {
        return endTime - startTime;
    }
}
