/*
 * Forwards any action event to the table view's snmpSetPressed, so the same handling runs
 * whichever control fired it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnmpSetActionListener implements ActionListener {
  final TableView tableView;

  SnmpSetActionListener(TableView tableView) {
    this.tableView = tableView;
  }

  @Override
  public void actionPerformed(ActionEvent ActionEvent) {
    tableView.snmpSetPressed();
  }
}
