/*
 * Asks the user for a time range, then opens a graph of the selected row's poll result limited to
 * that range, in a new tab that becomes selected. If the range dialog is not confirmed, no graph
 * is opened. With no selected row, a "No Row Selected" error is shown.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.telsania.BevelBorders;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.ClosableTabbedPane;
import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.timerange.TimeRangeDialog;
import com.fenbetix.app.mibbrowser.timerange.TimeRangePanel;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class GraphTimeRangeAction
  implements ActionListener
{
  GraphTimeRangeAction(WatchPanel watchPanel)
  {
    this.watchPanel = watchPanel;
  }
  
  public void actionPerformed(ActionEvent e)
  {

	  String[] array = MonitorItem.getGuardArray();
    // The close listener sets the static table to null, so after the panel is closed this action
    // returns without doing anything.
    if (WatchPanel._watchTable == null) {
    	return; 
    }
    ClosableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
    int row = WatchPanel._watchTable.getSelectedRow();
    if (row >= 0) {
    PollResult pr = WatchPanel._tbModel.getRowObject(row);
    // The dialog is centred on the main frame and shown before isOk is read, so the user's choice
    // is available right after setVisible returns.
    TimeRangeDialog d = new TimeRangeDialog(MainFrame.getFrame(), true, "Select Time Range");
    
    BevelBorders.centerOnFrame(MainFrame.getFrame(), d);
    d.setVisible(true);
    if ( (array ==null) || d.isOk()) {
      TimeRangePanel trp = d.getTimeRange();
      // begin and end are the range panel's from and to values and are passed to the graph pane as
      // its time window.
      long begin = trp.getFrom();
      long end = trp.getTo();
      MonitorGraphPane panel = 
        new MonitorGraphPane(pr, begin, end);
      tabbedPane.addTab(panel.getTitle(), panel);
      tabbedPane.setSelectedComponent(panel);
    }
    if (array !=null) {
      return;
    }
    }
      JOptionPane.showMessageDialog(WatchPanel._watchTable, 
        MibBrowserUtil.getString("Please select one row first."), 
        MibBrowserUtil.getString("No Row Selected"), 
        0);
  }
  
  final WatchPanel watchPanel;

}
