/*
 * Immutable result of a command run against a target, with its success and timeout flags, elapsed
 * time and output exposed as public fields.
 */
package com.fenbetix.server.web;

public final class CommandResult {
    public final String target;
    public final boolean success;
    public final boolean timedOut;
    public final String elapsedMillis;
    public final String output;

    CommandResult(String target, boolean success, boolean timedOut, long elapsedMillis, String output) {
        this.target = target;
        this.success = success;
        this.timedOut = timedOut;
        // Elapsed time is kept as its decimal text, e.g. 1500 becomes "1500".
        this.elapsedMillis = String.valueOf(elapsedMillis);
        this.output = output;
    }
}
