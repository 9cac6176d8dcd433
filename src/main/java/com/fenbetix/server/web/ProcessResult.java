/*
 * Package-private outcome of a process run: success and timeout flags, elapsed time in
 * milliseconds as a number, and the output text.
 */
package com.fenbetix.server.web;

final class ProcessResult {
    final boolean success;
    final boolean timedOut;
    final long elapsedMillis;
    final String output;

    ProcessResult(boolean success, boolean timedOut, long elapsedMillis, String output) {
        this.success = success;
        this.timedOut = timedOut;
        this.elapsedMillis = elapsedMillis;
        this.output = output;
    }
}
