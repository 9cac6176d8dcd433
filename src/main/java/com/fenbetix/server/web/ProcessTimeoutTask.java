/*
 * Timeout action for a traceroute job. It marks the job as timed out, then force-kills the job's
 * process if one is set.
 */
package com.fenbetix.server.web;

class ProcessTimeoutTask implements Runnable {
    final TraceRouteJob job;

    ProcessTimeoutTask(TraceRouteJob job) {
        this.job = job;
    }

    public void run() {
        job.timedOut = true;
        Process process = job.process;
        if (process != null) {
            process.destroyForcibly();
        }
    }
}
