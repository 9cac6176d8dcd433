/*
 * On any action, opens the export dialog for the table of the load thread's table view, reading
 * that table at click time rather than at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportActionListener implements ActionListener {
  final TableLoadThread loadThread;

  ExportActionListener(TableLoadThread loadThread) {
    this.loadThread = loadThread;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    StringList.showExportDialog(loadThread.tableView._table);
  }

}
