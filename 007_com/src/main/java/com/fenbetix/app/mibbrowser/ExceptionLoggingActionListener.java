/*
 * Action listener that calls the static MibBrowserController.showRawData and logs any exception,
 * so the exception does not reach the event dispatcher.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show raw data dialog.
 */
final class ExceptionLoggingActionListener implements ActionListener
{

  public void actionPerformed(ActionEvent e) {
    try
    {
      MibBrowserController.showRawData();
    }
    catch (Exception ex)
    {
     Logger.error(ex);
    }
  }

}
