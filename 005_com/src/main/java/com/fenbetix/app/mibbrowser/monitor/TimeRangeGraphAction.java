/*
 * Opens a graph of the selected watch item limited to a time range the user picks. A modal
 * TimeRangeDialog supplies the from and to bounds. These go into a MonitorGraphPanel, which is
 * added and selected as a new tab. With no row selected, an error message is shown instead.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MainTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserViews;
import com.fenbetix.app.mibbrowser.timerange.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.timerange.TimeRangePanel;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class TimeRangeGraphAction implements ActionListener {
   final WatchPanel watchPanel;

   TimeRangeGraphAction(WatchPanel watchPanel) {
      this.watchPanel = watchPanel;
   }

   public void actionPerformed(ActionEvent e) {
      int i2 = MainFrame.flowState;
      MainTabbedPane tab = MibBrowserViews.getMainTabbedPane();
      int selectedRow = WatchPanel.watchTable.getSelectedRow();
      if (selectedRow >= 0) {
         WatchItem rowObj = WatchPanel.getModel().getRowObject(selectedRow);
         TimeRangeDialog dlg = new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");
         SwingUtils.centerOnFrame(MainFrame.getFrame(), dlg);
         // The dialog is modal, so setVisible blocks until the user closes it. isOk and the range
         // are read only after that.
         dlg.setVisible(true);
         // If the user cancels, no graph is opened, and because the method then returns, no
         // message appears either.
         if (i2 != 0 || dlg.isOk()) {
            TimeRangePanel timeRange = dlg.getTimeRange();
            // The from and to values are long values passed unchanged to the graph panel.
            long from = timeRange.getFrom();
            long to = timeRange.getTo();
            MonitorGraphPanel graph = new MonitorGraphPanel(rowObj, from, to);
            tab.addTab(graph.getTitle(), graph);
            tab.setSelectedComponent(graph);
         }

         if (i2 == 0) {
            return;
         }
      }

      // This is reached only when no row is selected.
      JOptionPane.showMessageDialog(WatchPanel.watchTable, MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil.getString("No Row Selected"), 0);
   }
}
