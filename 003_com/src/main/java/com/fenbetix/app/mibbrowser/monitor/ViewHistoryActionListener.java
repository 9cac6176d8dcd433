/*
 * Opens a history tab for the selected watch row. The user picks a time range in a
 * TimeRangeDialog. A HistoryPanel for that row's WatchItem over the chosen from and to times is
 * then added to the main tabbed pane and selected. With no row selected, a localized error is
 * shown instead. When MonitorItem.isDisabled() is true, the range is used even if the dialog was
 * not confirmed, and the error is shown afterwards as well.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.priledor.SwingUtils;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.timerange.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.timerange.TimeRangePanel;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ViewHistoryActionListener implements ActionListener
{
    final WatchPanel panel;

    ViewHistoryActionListener(WatchPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean isDisable = MonitorItem.isDisabled();
        // The table is null after the watch tab has been closed, and the click is then ignored.
        if (WatchPanel._watchTable == null)
        {
            return;
        }

        CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
        int row = WatchPanel._watchTable.getSelectedRow();
        if (row >= 0)
        {
            WatchItem rowObject = WatchPanel._tbModel.getRowObject(row);

            TimeRangeDialog trDialog = new TimeRangeDialog(MainFrame
                .getFrame(), true, "Select Time Range");
            SwingUtils.centerOnFrame(MainFrame.getFrame(), trDialog);
            trDialog.setVisible(true);

            // isOk is read after setVisible returns; normally a tab opens only when the user
            // confirmed.
            if (isDisable || trDialog.isOk())
            {
                TimeRangePanel trPanel = trDialog.getTimeRange();
                long fromTime = trPanel.getFrom();
                long toTime = trPanel.getTo();

                HistoryPanel historyPanel = new HistoryPanel(rowObject,
                    fromTime, toTime);
                tabbedPane.addTab(historyPanel.getTitle(), historyPanel);
                tabbedPane.setSelectedComponent(historyPanel);
            }
            if (!isDisable)
            {
                return;
            }
        }
        JOptionPane.showMessageDialog(WatchPanel._watchTable, MibBrowserUtil
            .getString("Please select one row first."), MibBrowserUtil
            .getString("No Row Selected"),
            JOptionPane.ERROR_MESSAGE);
    }
}
