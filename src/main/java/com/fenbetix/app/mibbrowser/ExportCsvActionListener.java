package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that exports the tree item as CSV.
 */
class ExportCsvActionListener implements ActionListener {
   final MibTreeNodeItem this$0;

   ExportCsvActionListener(MibTreeNodeItem item) {
      this.this$0 = item;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.this$0.exportCSV();
   }
}
