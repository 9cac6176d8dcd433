/*
 * Opens the modal watch-item dialog, centred on the main frame, when a watch table row is
 * selected. Otherwise it shows an error message over the table. Setting WatchPanel.skipGuard
 * bypasses the selection check.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.widgets.WindowUtil;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ModifyWatchItemAction implements ActionListener
{
  public void actionPerformed(ActionEvent evt)
  {
    // getSelectedRow returns -1 when nothing is selected, so any index of 0 or more opens the
    // dialog.
    if (WatchPanel.skipGuard || (WatchPanel.getWatchTable().getSelectedRow() >= 0)) {
      WatchItemDialog dialog = new WatchItemDialog(MainFrame.getFrame(), true);
      WindowUtil.centerOnFrame(MainFrame.getFrame(), dialog);
      dialog.setVisible(true); 
    }
    else
    {
      JOptionPane.showMessageDialog(WatchPanel.getWatchTable(),
      MibBrowserUtil.getString("Please select one row first."), 
      MibBrowserUtil.getString("No Row Selected"),
      JOptionPane.ERROR_MESSAGE); 
    }
  }  
}
