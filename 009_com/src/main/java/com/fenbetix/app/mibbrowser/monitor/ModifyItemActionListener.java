/*
 * Opens the modal SnmpErrors dialog, centred on the main frame, for the watch table's current row;
 * with no row selected it shows a "No Row Selected" error instead.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ModifyItemActionListener
  implements ActionListener
{
  public void actionPerformed(ActionEvent event)
  {
    int[] arrayOfInt = MonitorItem.getGuardArray();

    if (arrayOfInt == null)
    {
      // getSelectedRow returns -1 when nothing is selected, so that case falls through to the
      // error message.
      if (WatchPanel.getWatchTable().getSelectedRow() >= 0) {
        SnmpErrors dialog = new SnmpErrors(MainFrame.getFrame(), true);
        SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
        dialog.setVisible(true);
        return;
      }

    }

    JOptionPane.showMessageDialog(WatchPanel.getWatchTable(), MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil.getString("No Row Selected"), 0);
  }
}
