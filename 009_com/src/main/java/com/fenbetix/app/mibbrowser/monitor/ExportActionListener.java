/*
 * On each action it builds a fresh WatchResultCsvExporter over the shared static watch panel, not
 * the stored panel field, and runs its CSV export.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportActionListener
  implements ActionListener
{
  final WatchPanel panel;

  ExportActionListener(WatchPanel panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event)
  {
    WatchResultCsvExporter cr = new WatchResultCsvExporter(this, WatchPanel._watchPanel);
    cr.exportToCSV();
  }
}
