/*
 * Immutable outcome of running a command: whether it succeeded, whether it hit its timeout, how
 * long it took in milliseconds and the output it produced.
 */
package com.fenbetix.server.diagnostics;

final class CommandResult {
        final boolean success;
        final boolean timedOut;
        final long elapsedMillis;
        final String output;

        CommandResult(boolean success, boolean timedOut, long elapsedMillis, String output) {
            this.success = success;
            this.timedOut = timedOut;
            this.elapsedMillis = elapsedMillis;
            this.output = output;
        }
    }
