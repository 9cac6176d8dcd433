/*
 * Wraps one TrapJob as a Runnable so that a worker thread can pass it back to TrapSender2.runJob.
 */
package com.fenbetix.server.diagnostics;

class JobRunnable implements Runnable {
   final TrapJob job;
   final TrapSender2 outer;

   JobRunnable(TrapSender2 outer, TrapJob job) {
      this.outer = outer;
      this.job = job;
   }

   @Override
   public void run() {
      this.outer.runJob(this.job);
   }
}
