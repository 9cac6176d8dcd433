/*
 * Runs PollService.pollOnce for one watch against a shared results model on a pool thread; the
 * returned success flag is discarded.
 */
package com.fenbetix.app.mibbrowser.watch;

final class PollTaskRunnable implements Runnable {
   final WatchTableModel results;
   final WatchItem query;

   PollTaskRunnable(WatchTableModel watchTableModel, WatchItem watchItem) {
      this.results = watchTableModel;
      this.query = watchItem;
   }

   @Override
   public void run() {
      PollService.pollOnce(this.results, this.query);
   }
}
