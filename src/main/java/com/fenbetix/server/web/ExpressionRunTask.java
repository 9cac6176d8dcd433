/*
 * Runnable adapter that lets an executor run one expression job through its ExpressionRuns
 * service.
 */
package com.fenbetix.server.web;

class ExpressionRunTask implements Runnable {
    final ExpressionRun job;
    final ExpressionRuns runs;

    ExpressionRunTask(ExpressionRuns runs, ExpressionRun job) {
        this.runs = runs;
        this.job = job;
    }

    public void run() {
        runs.runJob(job);
    }
}
