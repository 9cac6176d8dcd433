/*
 * Rebuilds the watch table inside the panel's scroll pane on demand, showing a wait cursor during
 * the rebuild and then restoring the previous cursor.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RefreshListener implements ActionListener {
   WatchPanel panel;

   public RefreshListener(WatchPanel watchPanel) {
      this.panel = watchPanel;
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      this.refreshTable();
   }

   public void refreshTable() {
      Cursor cursor = this.panel.getCursor();
      this.panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      this.panel.showTable(this.panel.getScrollPane());
      this.panel.setCursor(cursor);
   }
}
