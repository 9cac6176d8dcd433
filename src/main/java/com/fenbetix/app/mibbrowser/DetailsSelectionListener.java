/*
 * Refreshes the table view's details on every change of the selection it listens to, including
 * adjusting events, because the event is never inspected.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DetailsSelectionListener implements ListSelectionListener {
  final TableView tableView;

  DetailsSelectionListener(TableView tableView) {
    this.tableView = tableView;
  }

  @Override
  public void valueChanged(ListSelectionEvent ListSelectionEvent) {
    tableView.updateDetails();
  }
}
