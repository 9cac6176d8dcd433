/*
 * Listener bound to a single MibTreeNode that calls the node's exportCSV method when the action
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportCsvAction implements ActionListener {
   final MibTreeNode mibNode;

   ExportCsvAction(MibTreeNode mibNode) {
      this.mibNode = mibNode;
   }

   public void actionPerformed(ActionEvent e) {
      this.mibNode.exportCSV();
   }
}
