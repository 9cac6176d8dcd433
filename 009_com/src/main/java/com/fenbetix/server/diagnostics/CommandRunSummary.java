/*
 * Copies one CommandRun into a snapshot of public final fields, taking elapsed time and output
 * text as they are at the moment of construction.
 */
package com.fenbetix.server.diagnostics;

/**
 * Summary of a command run
 */
public final class CommandRunSummary {
    public final String id;
    public final String target;
    public final String state;
    public final boolean timedOut;
    public final String elapsedMillis;
    public final String output;
    public final String error;
    CommandRunSummary(CommandRun run) {
        this.id = run.id;
        this.target = run.target;
        this.state = run.state;
        this.timedOut = run.timedOut;
        // Elapsed time is kept as its decimal string, e.g. 1500 ms becomes "1500".
        this.elapsedMillis = String.valueOf(run.elapsedMillis());
        this.output = run.outputText();
        this.error = run.error;
    }
}
