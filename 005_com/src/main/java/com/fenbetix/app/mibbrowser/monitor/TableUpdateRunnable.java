/*
 * Runs on the Swing event thread after WatchTableLoader has stored a model: installs the current
 * model, reapplies column widths and button states, removes header 2, rebuilds the row header and
 * revalidates.
 */
package com.fenbetix.app.mibbrowser.monitor;

class TableUpdateRunnable
  implements Runnable
{
  final WatchTableLoader loader;

  TableUpdateRunnable(WatchTableLoader loader)
  {
    this.loader = loader;
  }

  public void run()
  {
    WatchPanel.watchTable.setModel(WatchPanel.getModel());

    WatchPanel.applyColumnWidthsStatic(this.loader.monitor);
    WatchPanel.updateButtonStatesStatic(this.loader.monitor);

    WatchPanel.watchTable.removeHeader(2);
    WatchPanel.watchTable.recreateRowHeader();

    this.loader.monitor.validate();
  }
}
