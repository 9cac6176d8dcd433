/*
 * Action listener that runs the CSV export of its MIB tree item each time the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportCsvActionListener implements ActionListener {
   final MibTreeNodeItem item;

   ExportCsvActionListener(MibTreeNodeItem item) {
      this.item = item;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.item.exportCSV();
   }
}
