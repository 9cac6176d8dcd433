/*
 * Wraps one target's addRow call as a Runnable so a thread pool can query that target and add its
 * rows.
 */
package com.fenbetix.app.mibbrowser.monitor;

class AddRowTask implements Runnable {
  final WatchItemTableModel model;
  final MonitorTarget item;

  AddRowTask(WatchItemTableModel model, MonitorTarget item) {
    this.model = model;
    this.item = item;
  }

  public void run() {
    WatchTableHelper.addRow(model, item);
  }
}
