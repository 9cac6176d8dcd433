/*
 * Handles the Modify popup entry of the watch table. With a row selected it opens a ModifyDialog
 * centred on the main frame; otherwise it shows a localized no-row-selected error over the table.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.GridTable;
import com.priledor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ModifyActionListener implements ActionListener
{
    public void actionPerformed(ActionEvent e)
    {
        boolean enable = MonitorItem.isDisabled();
        
        GridTable temp = WatchPanel.getWatchTable();
        // getSelectedRow is -1 when nothing is selected, and when MonitorItem.isDisabled() is true
        // the error is shown even with a row selected.
        if (enable == false &&
            temp.getSelectedRow() >= 0)
        {
            ModifyDialog dlg = new ModifyDialog(MainFrame.getFrame(), true);

            SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
            dlg.setVisible(true);
        }
        else
        {
            JOptionPane.showMessageDialog(temp, 
                                          MibBrowserUtil.getString(
                 "Please select one row first."), 
                MibBrowserUtil.getString("No Row Selected"),
                JOptionPane.ERROR_MESSAGE);
        }
    }
}
