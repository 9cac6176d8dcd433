/*
 * Prepares the shared filter frame, centres it on the main frame and shows it, fetching it from
 * AppContext each time; any exception is logged.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowFilterFrameAction implements ActionListener
{
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      AppContext.getFilterFrame().showFilterFrame();
      SwingUtils.centerOnFrame(MainFrame.getFrame(), AppContext.getFilterFrame());
      AppContext.getFilterFrame().setVisible(true);
    }
    catch (Exception e)
    {
      Logger2.error(e);
    }
  }
}
