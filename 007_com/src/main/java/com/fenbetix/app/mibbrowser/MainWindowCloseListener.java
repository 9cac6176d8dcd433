/*
 * Window listener that, on closing, clears CompareWorker's comparing flag unless
 * CompareStartListener reports a compare still running.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter
{
  final CompareSettingsDialog dialog;

  MainWindowCloseListener(CompareSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void windowClosing(WindowEvent e)
  {
    if (!CompareStartListener.isRunning())
      CompareWorker.setComparing(false);
  }
}
