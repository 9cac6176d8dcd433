/*
 * In application mode, graphs one table cell's OID by adding it to the OID combo, selecting it and
 * running the graph command, and does nothing when the OID is null. In other modes the OID itself
 * is passed as the command.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphOidActionListener implements ActionListener {
  final TableView tableView;
  final String cellOid;

  GraphOidActionListener(TableView tableView, String cellOid) {
    this.tableView = tableView;
    this.cellOid = cellOid;
  }

  @Override
  public void actionPerformed(ActionEvent ActionEvent) {
    int applicationMode = BuildMode.isProtocolApplicationMode();
    String cmd = cellOid;
    if (applicationMode != 0) {
      if (cellOid == null)
        return;
      ViewType.getOIDCombo().addItem(cellOid);
      ViewType.getOIDCombo().setSelectedItem(cellOid);
      cmd = ViewType.GRAPH;
    }

    MibBrowserMain.goAction(cmd);
  }
}
