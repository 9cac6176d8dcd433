/*
 * Feeds a CSV exporter the watch panel's exportCsv() result as its column names, reached through
 * the owning ExportListener.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.CsvExporter;

import javax.swing.JPanel;

class ColumnSource extends CsvExporter {
   final ExportListener owner;

   ColumnSource(ExportListener exportListener, JPanel panel) {
      super(panel);
      this.owner = exportListener;
   }

   @Override
   public String[] getColumnNames() {
      return this.owner.panel.exportCsv();
   }
}
