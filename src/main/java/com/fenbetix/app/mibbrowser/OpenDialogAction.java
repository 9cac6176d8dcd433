/*
 * Building a trap receiver settings dialog for the main frame is the whole action; any exception
 * is only logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenDialogAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      new TrapReceiverSettingsDialog(MainFrame.getFrame());
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }
}
