/*
 * Marks a process run as timed out, then forcibly kills its process if one is present.
 */
package com.fenbetix.server.api;

class TimeoutTask
        implements Runnable {
    final ProcessRun run;

    TimeoutTask(ProcessRun run) {
        this.run = run;
    }

    @Override
    public void run() {
        this.run.timedOut = true;
        Process process = this.run.process;
        if (process != null) {
            process.destroyForcibly();
        }
    }
}
