/*
 * Opens the watch item dialog centered on the main frame when a watch table row is selected;
 * otherwise it shows an error message over the table.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.GridTable;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class WatchItemEditListener
  implements ActionListener
{
  public void actionPerformed(ActionEvent event)
  {
    GridTable watchTable = WatchPanel.getWatchTable();
    // getSelectedRow returns -1 when nothing is selected, so any index of zero or more counts as a
    // selection.
    if (watchTable.getSelectedRow() >= 0)
    {
      WatchItemDialog dialog = new WatchItemDialog(MainFrame.getFrame(), true);
      SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
      dialog.setVisible(true);
      return;
    }
    watchTable = WatchPanel.getWatchTable();
    // Message type 0 is JOptionPane.ERROR_MESSAGE; both the text and the title go through
    // MibBrowserUtil.getString.
    JOptionPane.showMessageDialog(watchTable, MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil.getString("No Row Selected"), 0);
  }
}
