/*
 * Starts a file import of watch items into the panel returned by WatchPanel.getSingleton(), not
 * into the stored monitor field.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportWatchListener
  implements ActionListener
{
  final WatchPanel monitor;

  ImportWatchListener(WatchPanel monitor)
  {
    this.monitor = monitor;
  }

  public void actionPerformed(ActionEvent event)
  {
    new WatchImportHandler(this, WatchPanel.getSingleton()).importFromFile();
  }
}
