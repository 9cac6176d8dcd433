/*
 * Runnable that scrolls the owner's result table to its last row and selects that row, but only
 * for the request types get, getnext, getbulk, walk and getsubtree. Any other request type returns
 * without touching the table. For getsubtree, the OID is also pushed into the OID combo.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Rectangle;

class ScrollToOperationRowTask implements Runnable {

  final String oid;

  final SnmpRequestThread owner;

  ScrollToOperationRowTask(SnmpRequestThread owner, String oid) {
    this.owner = owner;
    this.oid = oid;
  }

  public void run() {
    // Every accepted type sets row to the table's row count, so row - 1 is the last row: with 5
    // rows, index 4 is scrolled to and selected.
    int row = 0;
    boolean b = false;
    b = owner.requestType.equals("get");
    if (b) {
      row = SnmpRequestThread.tableOf(owner).getRowCount();
    } else {
      b = owner.requestType.equals("getnext");
      if (b) {
        row = SnmpRequestThread.tableOf(owner).getRowCount();
      } else {
        b = owner.requestType.equals("getbulk");
        if (b) {
          row = SnmpRequestThread.tableOf(owner).getRowCount();
        } else {
          b = owner.requestType.equals("walk");
          if (b) {
            row = SnmpRequestThread.tableOf(owner).getRowCount();
          } else {
            b = owner.requestType.equals("getsubtree");
            if (b) {
              row = SnmpRequestThread.tableOf(owner).getRowCount();
            } else {
              return;
            }
          }
        }
      }
    }
    Rectangle r = SnmpRequestThread.tableOf(owner).getCellRect(row - 1, 0, true);
    SnmpRequestThread.tableOf(owner).scrollRectToVisible(r);
    SnmpRequestThread.tableOf(owner).changeSelection(row - 1, 0, false, false);
    if (owner.requestType.equals("getsubtree")) {
      // The OID is wrapped in an ObjectPair whose second value is null.
      MibBrowserPanel.updateOIDCombo(new ObjectPair(oid,null));
    }
  }

}
