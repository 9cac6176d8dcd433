/*
 * On a close operation, calls endAllSessions on the table view it was built with and ignores the
 * mouse event.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class TableCloseHandler implements CloseListener {
  final TableView tableView;

  TableCloseHandler(TableView tableView) {
    this.tableView = tableView;
  }

  @Override
  public void closeOperation(MouseEvent MouseEvent) {
    tableView.endAllSessions();
  }
}
