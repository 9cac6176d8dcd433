package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * ActionListener for "Modify" menu item.
 * 
 * 
 */
class ModifyWatchItemListener implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        // getSelectedRow returns -1 when nothing is selected, which leads to the error branch.
        if (WatchPanel.getWatchTable().getSelectedRow() >= 0)
        {
            WatchItemDialog2 watchItemDialog = new WatchItemDialog2(MainFrame.getFrame(), true);
            SwingUtils.centerOnFrame(MainFrame.getFrame(), watchItemDialog);
            // The dialog was built as modal, so this call blocks until the user closes it.
            watchItemDialog.setVisible(true);

        } else {
            JOptionPane.showMessageDialog(WatchPanel.getWatchTable(), MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil
                    .getString("No Row Selected"), JOptionPane.ERROR_MESSAGE);
        }

    }
}
