/*
 * Adapts a poll job to Runnable so an executor thread runs the query service's runJob on it.
 */
package com.fenbetix.server.diagnostics;

class RunJobTask implements Runnable {
    final QueryService service;
    final PollJob job;
    RunJobTask(QueryService s, PollJob j) { this.service = s; this.job = j; }
    @Override public void run() { service.runJob(job); }
}
