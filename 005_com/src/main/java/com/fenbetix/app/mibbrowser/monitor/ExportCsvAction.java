/*
 * Handles the CSV export command by building a ComponentCsvExporter over the WatchPanel singleton
 * and running its export.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportCsvAction implements ActionListener {
   final WatchPanel watchPanel;

   ExportCsvAction(WatchPanel watchPanel) {
      this.watchPanel = watchPanel;
   }

   public void actionPerformed(ActionEvent e) {
      ComponentCsvExporter exporter = new ComponentCsvExporter(this, WatchPanel.getSingleton());
      exporter.exportToCSV();
   }
}
