/*
 * Opens a graph of the selected watch table row in a new tab of the main tabbed pane and selects
 * that tab, or reports that no row is selected.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OpenGraphListener implements ActionListener {
    final WatchPanel panel;

    OpenGraphListener(WatchPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        CloseableTabbedPane tp = MibBrowserMain.getMainTabbedPane();
        
        boolean enabled = MonitorItem.isNotEnabled();
        int index = WatchPanel._watchTable.getSelectedRow();
        
        if (index >= 0) {
            MonitorRecord rec = WatchPanel._tbModel.getRowObject(index);
            // This local graph panel shadows the panel field, and the new tab takes its title from
            // the graph panel's getTitle.
            MonitorGraphPanel panel = new MonitorGraphPanel(rec);
            tp.addTab(panel.getTitle(), panel);
            tp.setSelectedComponent(panel);
            // Only with the MonitorItem flag clear does an opened graph end the handler; otherwise
            // control also reaches the error dialog.
            if (enabled)
                return ;
        }
        
        JOptionPane.showMessageDialog(WatchPanel._watchTable,
                MibBrowserUtil.getString("Please select one row first."),
                MibBrowserUtil.getString(
                        "No Row Selected"), JOptionPane.ERROR_MESSAGE);
    }
}
