/*
 * Opens the watch edit dialog for the selected watch table row, or reports that no row is
 * selected.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.GridTable;
import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ModifyItemListener implements ActionListener {
    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        boolean enabled = MonitorItem.isNotEnabled();
        GridTable watchTable = WatchPanel.getWatchTable();
        
        if (enabled) {
            // getSelectedRow returns -1 when nothing is selected, so only a selected row opens the
            // dialog, centred on the main frame. The return skips the error below.
            if (watchTable.getSelectedRow() >= 0) {
                EditWatchDialog d = new EditWatchDialog(MainFrame.getFrame(), true);
                SwingUtils.centerOnFrame(MainFrame.getFrame(), d);
                d.setVisible(true);
                return;
            }
            watchTable = WatchPanel.getWatchTable();
        }

        // Reached when no row is selected, and on every call while the MonitorItem flag is set.
        JOptionPane.showMessageDialog(watchTable,
                MibBrowserUtil.getString("Please select one row first."),
                MibBrowserUtil.getString(
                        "No Row Selected"), JOptionPane.ERROR_MESSAGE);
    }
}
