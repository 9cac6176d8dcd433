/*
 * Forwards any action event to the given table view's createRow and ignores the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateRowActionListener implements ActionListener {
  final TableView tableView;

  CreateRowActionListener(TableView tableView) {
    this.tableView = tableView;
  }

  @Override
  public void actionPerformed(ActionEvent ActionEvent) {
    tableView.createRow();
  }
}
