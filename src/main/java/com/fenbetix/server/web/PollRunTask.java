/*
 * Runnable adapter that hands one poll job to PollRuns.run on whichever thread executes it.
 */
package com.fenbetix.server.web;

class PollRunTask implements Runnable {
    final PollJob job;
    final PollRuns runs;

    PollRunTask(PollRuns runs, PollJob job) {
        this.runs = runs;
        this.job = job;
    }

    public void run() {
        runs.run(job);
    }
}
