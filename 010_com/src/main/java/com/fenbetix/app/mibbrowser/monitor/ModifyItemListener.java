/*
 * Handles the popup menu's Modify item. If a watch-table row is selected, it opens a watch item
 * dialog centred on the main frame; otherwise it shows a "No Row Selected" error.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.telsania.BevelBorders;
import com.telsania.MibNode;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ModifyItemListener
  implements ActionListener
{
  ModifyItemListener() {}
  
  public void actionPerformed(ActionEvent evt)
  {

	  String[] array = MonitorItem.getGuardArray();
    MibNode watchTable = WatchPanel.getWatchTable();
    if (array !=null && watchTable.getSelectedRow() >= 0)
    {
      // The dialog is built from the main frame alone; the selected row is not passed to it.
      WatchItemDialog dialog = new WatchItemDialog(MainFrame.getFrame(), true);
      
      BevelBorders.centerOnFrame(MainFrame.getFrame(), dialog);
      dialog.setVisible(true);
      return;
    }
    JOptionPane.showMessageDialog(WatchPanel.getWatchTable(), 
      MibBrowserUtil.getString("Please select one row first."), 
      MibBrowserUtil.getString("No Row Selected"), 
      0);
  }
}
