/*
 * Opens a graph for the selected watch row. It asks for a time range in a modal dialog and, if the
 * user confirms, adds a MonitorGraphPanel for that row and range as a new tab in the main tabbed
 * pane and selects it. With no row selected it shows a "No Row Selected" error, and with no watch
 * table it does nothing.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.timerange.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.timerange.TimeRangePanel;
import com.fenbetix.util.MibBrowserUtil;
import com.priledor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class TimeRangeActionListener
  implements ActionListener
{
  final WatchPanel panel;

  TimeRangeActionListener(WatchPanel panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event)
  {
    int[] arrayOfInt = MonitorItem.getGuardArray();

    if (WatchPanel._watchTable == null) {
      return;
    }

    CloseableTabbedPane pane = MibBrowserMain.getMainTabbedPane();

    int selectedRow = WatchPanel._watchTable.getSelectedRow();

    if (selectedRow >= 0)
    {
      // The row is fetched before the dialog opens, so the graph is built for the row that was
      // selected when the action fired.
      WatchRow watchRow = WatchPanel._tbModel.getRowObject(selectedRow);

      TimeRangeDialog dailog = new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");

      SwingUtils.centerOnFrame(MainFrame.getFrame(), dailog);

      // Because the dialog is modal, this call blocks until it closes, and only then can isOk be
      // read.
      dailog.setVisible(true);

      if (arrayOfInt != null || dailog.isOk())
      {
        TimeRangePanel trp = dailog.getTimeRange();
        long from = trp.getFrom();
        long to = trp.getTo();
        MonitorGraphPanel portDataPanel = new MonitorGraphPanel(watchRow, from, to);
        pane.addTab(portDataPanel.getTitle(), portDataPanel);
        pane.setSelectedComponent(portDataPanel);
      }

      // This returns whether or not a tab was added, so the error below is reached only when
      // selectedRow is -1.
      if (arrayOfInt == null) {
        return;
      }
    }

    JOptionPane.showMessageDialog(WatchPanel._watchTable, MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil.getString("No Row Selected"), 0);
  }
}
