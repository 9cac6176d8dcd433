/*
 * Writes the watch panel's CSV export to a file whose name the owning CsvExportTask builds from
 * its directory.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.app.mibbrowser.CsvWriter;

class TableRefreshTask implements Runnable {
   final CsvExportTask owner;

   TableRefreshTask(CsvExportTask csvExportTask) {
      this.owner = csvExportTask;
   }

   @Override
   public void run() {
      CsvWriter.write(this.owner.buildFileName(this.owner.directory), this.owner.panel.exportCsv());
   }
}
