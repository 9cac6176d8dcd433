/*
 * Adapts an expression job to Runnable so an executor can run it, handing the job to
 * ExpressionRunner.runJob on the executor's thread.
 */
package com.fenbetix.server.diagnostics;

final class ExpressionJobRunnable implements Runnable {
    final ExpressionJob job;
    final ExpressionRunner runner;

    ExpressionJobRunnable(ExpressionRunner runner, ExpressionJob job) {
        this.runner = runner;
        this.job = job;
    }

    @Override
    public void run() {
        this.runner.runJob(this.job);
    }
}
