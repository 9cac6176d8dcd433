/*
 * Runnable that passes its job to TrapSender2.runJob, so a job can be submitted to an executor.
 */
package com.fenbetix.server.web;

class JobTask implements Runnable {
    final TrapSender2 sender;
    final Job2 job;

    JobTask(TrapSender2 sender, Job2 job) {
        this.sender = sender;
        this.job = job;
    }

    @Override
    public void run() {
        sender.runJob(job);
    }
}
