/*
 * Opens a history view for the watch selected in the shared watch table. It shows an error when no
 * row is selected and otherwise asks for a time range in a TimeRangeDialog. On confirmation it
 * builds a HistoryPanel for that item and range, adds it as a new tab of the main tabbed pane and
 * selects that tab.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MainTabbedPane;
import com.fenbetix.app.mibbrowser.MainWindow;
import com.fenbetix.app.mibbrowser.ui.TimeRange;
import com.fenbetix.app.mibbrowser.ui.TimeRangeDialog;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ShowHistoryListener implements ActionListener {

    final WatchPanel panel;
    
    ShowHistoryListener(WatchPanel p) {
        panel = p;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        MainTabbedPane tabbedPane = MainWindow.getMainTabbedPane();
        WatchItem item = null;
        int row = WatchPanel.watchTable.getSelectedRow();
        // getSelectedRow gives -1 when nothing is selected, so the error is shown and nothing
        // opens.
        if (row < 0) {
            JOptionPane.showMessageDialog(WatchPanel.watchTable, MibBrowserUtil.getString("Please select one row first."), 
                                          MibBrowserUtil.getString("No Row Selected"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        item = WatchPanel.getTableModel().getRowObject(row);
        TimeRangeDialog timeRangeSelectionDialog =
                        new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");
        SwingUtils.centerOnFrame(MainFrame.getFrame(), timeRangeSelectionDialog);
        timeRangeSelectionDialog.setVisible(true);
        // isOk is read as soon as setVisible returns; a cancelled range ends the action without
        // opening a tab.
        if (!timeRangeSelectionDialog.isOk())
            return;
        
        TimeRange timeRange = timeRangeSelectionDialog.getTimeRange();
        // The range bounds are long values passed unchanged to HistoryPanel.
        long fromTime = timeRange.getFrom(); 
        long toTime =timeRange.getTo();
        HistoryPanel historyPanel = new HistoryPanel(item, fromTime, toTime);
        tabbedPane.addTab(historyPanel.getTitle(), historyPanel);
        tabbedPane.setSelectedComponent(historyPanel);
    }

}
