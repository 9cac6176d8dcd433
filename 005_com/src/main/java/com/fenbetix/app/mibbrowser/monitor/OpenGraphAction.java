/*
 * Opens a graph of the watch item selected in the watch table. It builds a MonitorGraphPanel for
 * that row, adds it as a new tab of the main tabbed pane and brings that tab to the front. When no
 * row is selected it shows an error message instead.
 */
package com.fenbetix.app.mibbrowser.monitor;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.MainTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserViews;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OpenGraphAction implements ActionListener {
   final WatchPanel watchPanel;

   OpenGraphAction(WatchPanel watchPanel) {
      this.watchPanel = watchPanel;
   }

   public void actionPerformed(ActionEvent e) {
      MainTabbedPane monitor = MibBrowserViews.getMainTabbedPane();
      int selectedRow = WatchPanel.watchTable.getSelectedRow();
      // getSelectedRow returns -1 when nothing is selected, which leads to the message below.
      if (selectedRow >= 0) {
         WatchItem rowObj = WatchPanel.getModel().getRowObject(selectedRow);
         MonitorGraphPanel graph = new MonitorGraphPanel(rowObj);
         monitor.addTab(graph.getTitle(), graph);
         monitor.setSelectedComponent(graph);
         // Returning here keeps a successful open from falling through to the no-selection
         // message.
         if (MainFrame.flowState == 0) {
            return;
         }
      }

      // Message type 0 is JOptionPane.ERROR_MESSAGE.
      JOptionPane.showMessageDialog(WatchPanel.watchTable, MibBrowserUtil.getString("Please select one row first."), MibBrowserUtil.getString("No Row Selected"), 0);
   }
}
