/*
 * Asks for a time range for the selected watch table row and opens a graph of that row limited to
 * the range. The graph goes in a new, selected tab of the main tabbed pane. Without a selected
 * row, an error is shown instead.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.timepicker.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.timepicker.TimeRangePanel;
import com.valnedor.SwingUtils;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ShowTimeRangeGraphListener implements ActionListener {
    final WatchPanel panel;

    ShowTimeRangeGraphListener(WatchPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        boolean enabled = MonitorItem.isNotEnabled();
        
        // After WatchPanelCloseListener has run, the table is null, so the handler does nothing.
        if (WatchPanel._watchTable == null)
            return ;

        CloseableTabbedPane tp = MibBrowserMain.getMainTabbedPane();
        int index = WatchPanel._watchTable.getSelectedRow();
        
        if (index >= 0) {
            MonitorRecord rec = WatchPanel._tbModel.getRowObject(index);
            TimeRangeDialog dlg = new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");
            SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
            
            dlg.setVisible(true);
            
            // The dialog's result is read right after setVisible returns. With the MonitorItem
            // flag clear, the graph is built only when isOk reports a confirmed range; with it
            // set, the range is read regardless.
            if (!enabled || dlg.isOk()) {
                TimeRangePanel trp = dlg.getTimeRange();
                long from = trp.getFrom();
                long to = trp.getTo();
                // This local graph panel shadows the panel field and receives the range's from and
                // to values unchanged.
                MonitorGraphPanel panel = new MonitorGraphPanel(rec, from, to);
                tp.addTab(panel.getTitle(), panel);
                tp.setSelectedComponent(panel);
            }
            
            // With the flag clear, a selected row always ends the handler here, whether or not a
            // graph was opened.
            if (enabled)
                return ;
        }
        
        JOptionPane.showMessageDialog(WatchPanel._watchTable,
                MibBrowserUtil.getString("Please select one row first."),
                MibBrowserUtil.getString(
                        "No Row Selected"), JOptionPane.ERROR_MESSAGE);
    }
}
