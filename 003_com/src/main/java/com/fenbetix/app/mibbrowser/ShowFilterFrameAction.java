/*
 * Prepares AlarmPanel's shared filter frame, centres it on the main frame and shows it. Any
 * exception from these steps is logged instead of propagating out of the event handler.
 */
package com.fenbetix.app.mibbrowser;

import com.priledor.WindowUtil;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowFilterFrameAction implements ActionListener
{
  final AlarmPanel alarmPanel;

  ShowFilterFrameAction(AlarmPanel p)
  {
    this.alarmPanel = p;
  }

  public void actionPerformed(ActionEvent ae)
  {
    try
    {
      AlarmPanel._filterFrame.showFilterFrame();
      WindowUtil.centerOnFrame(MainFrame.getFrame(), AlarmPanel._filterFrame);
      AlarmPanel._filterFrame.setVisible(true);
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }
}
