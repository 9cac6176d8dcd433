/*
 * Result of pinging one target: success and timeout flags, output text and elapsed time, stored as
 * a decimal string such as "42" for 42 ms.
 */
package com.fenbetix.server.diagnostics;

public final class PingResult {
    public final String target;
    public final boolean success;
    public final boolean timedOut;
    public final String elapsedMillis;
    public final String output;

    PingResult(String target, boolean success, boolean timedOut, long elapsedMillis, String output) {
        this.target = target;
        this.success = success;
        this.timedOut = timedOut;
        this.elapsedMillis = String.valueOf(elapsedMillis);
        this.output = output;
    }
}
