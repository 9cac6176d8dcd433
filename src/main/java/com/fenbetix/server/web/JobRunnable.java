/*
 * Wraps one query job as a Runnable so an executor thread calls PollService.runJob on it.
 */
package com.fenbetix.server.web;

class JobRunnable implements Runnable {
    final QueryJob job;
    final PollService service;

    JobRunnable(PollService service, QueryJob job) {
        this.service = service;
        this.job = job;
    }

    @Override
    public void run() {
        service.runJob(job);
    }
}
