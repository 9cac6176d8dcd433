/*
 * An action listener that gets file names from MainFrame.loadMib and passes them to
 * FileOpener.openFiles, and does nothing when null comes back.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenFilesListener implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    try
    {
      String[] files = MainFrame.loadMib();
      if (files != null)
      {
        FileOpener.openFiles(files);
      }
    }
    catch (Exception ex)
    {
      // Any failure is logged rather than rethrown, so the exception never reaches the event
      // dispatch thread.
      Logger.error(ex);
    }
  }
}
