/*
 * Runnable that fires a full data-changed event on the model given at construction.
 */
package com.fenbetix.app.mibbrowser;

class TableRefreshTask implements Runnable {

  final LocalizedTableModel model;

  TableRefreshTask(LocalizedTableModel m) {
    model = m;
  }

  public void run() {
    model.fireTableDataChanged();
  }
}
