/*
 * Adapts a poll job to Runnable so an executor can run it, passing the job to PollRunner.run on
 * the executor's thread.
 */
package com.fenbetix.server.diagnostics;

final class PollRunnable implements Runnable {

    final PollJob3 job;
    final PollRunner runner;

    PollRunnable(PollRunner runner, com.fenbetix.server.diagnostics.PollJob3 job) {
        this.runner = runner;
        this.job = job;
    }

    @Override
    public void run() {
        this.runner.run(this.job);
    }
}
