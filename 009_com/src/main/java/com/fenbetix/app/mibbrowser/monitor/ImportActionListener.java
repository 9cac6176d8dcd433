/*
 * On each action it builds a fresh WatchItemImporter over the shared static watch panel, not the
 * stored panel field, and runs its file import.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportActionListener
  implements ActionListener
{
  final WatchPanel panel;

  ImportActionListener(WatchPanel panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event)
  {
    WatchItemImporter ci = new WatchItemImporter(this, WatchPanel._watchPanel);
    ci.importFromFile();
  }
}
