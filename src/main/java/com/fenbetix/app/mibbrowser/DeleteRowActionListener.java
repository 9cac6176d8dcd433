/*
 * Forwards any action event to the given table view's deleteRow. The event is not inspected, so
 * every source triggers the same deletion.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRowActionListener implements ActionListener {
  final TableView tableView;

  DeleteRowActionListener(TableView tableView) {
    this.tableView = tableView;
  }

  @Override
  public void actionPerformed(ActionEvent ActionEvent) {
    tableView.deleteRow();
  }
}
