/*
 * Opens a graph of the selected watch-table row's poll result in a new tab of the main tabbed pane
 * and selects that tab. When no row is selected it shows a "No Row Selected" error instead.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.app.mibbrowser.ClosableTabbedPane;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class GraphAction
  implements ActionListener
{
  GraphAction(WatchPanel watchPanel)
  {
    this.watchPanel = watchPanel;
  }
  
  public void actionPerformed(ActionEvent e)
  {

	  String[] array = MonitorItem.getGuardArray();
    ClosableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
    
    // getSelectedRow returns -1 when nothing is selected.
    int row = WatchPanel._watchTable.getSelectedRow();
    if (row >= 0) {
      // The selected view row index is passed to the model unchanged.
      PollResult pr = WatchPanel._tbModel.getRowObject(row);
      MonitorGraphPane graph = new MonitorGraphPane(pr);
      tabbedPane.addTab(graph.getTitle(), graph);
      tabbedPane.setSelectedComponent(graph);
      if (array !=null) {
        return;
      }
    }
    // Message texts go through MibBrowserUtil.getString. Type 0 is JOptionPane.ERROR_MESSAGE.
    JOptionPane.showMessageDialog(WatchPanel._watchTable, 
      MibBrowserUtil.getString("Please select one row first."), 
      MibBrowserUtil.getString("No Row Selected"), 
      0);
  }
  final WatchPanel watchPanel;

}
