/*
 * A background thread that rebuilds the watch table model, and on first use the table itself,
 * while keeping the sort column, sort direction and selected item. It shows a wait cursor and
 * installs the given model or a fresh one built from WatchPanel's items. It applies the saved
 * sort, then passes the table refresh and reselection to WatchTableUpdateTask on the event thread.
 * The finally block always restores the cursor, wakes threads waiting on the panel and marks the
 * panel ready.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.Logger;

import java.awt.Cursor;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class WatchTableLoader extends Thread
{
  final WatchPanel panel;
  
  final WatchTableModel model;
  
  WatchTableLoader(WatchPanel watchpanel, WatchTableModel snmptablemodel)
  {
    panel = watchpanel;
    model = snmptablemodel;
  }
  
  public void run()
  {
    // Cursor type 3 is Cursor.WAIT_CURSOR; the 0 in the finally block is DEFAULT_CURSOR.
    panel.setCursor(new Cursor(3));
    int selectedRow = -1;
    if (WatchPanel.watchTable != null)
    {
      selectedRow = WatchPanel.watchTable.getSelectedRow();
    }
    // The selected item is kept rather than its row index, because re-sorting can move it to a
    // different row.
    WatchItem selectedItem = null;
    
    // With no table or no model there is nothing to reselect, so selectedItem stays null.
    if ((WatchPanel.watchTable == null) || (WatchPanel.getTableModel() == null))
    {
    }
    else if ((selectedRow >= 0) && (selectedRow < WatchPanel.getTableModel().getRowCount()))
    {
       selectedItem = (WatchItem)WatchPanel.getTableModel().getWatchItemList().get(selectedRow);
    }
    try
    {
      // Column 1 ascending is the default when no previous model exists.
      int sortedColumnIndex = 1;
      if (WatchPanel.getTableModel() != null)
      {
        sortedColumnIndex = WatchPanel.getTableModel().getSortedColumnIndex();
      }
      
      boolean ascending = true;
      if (WatchPanel.getTableModel() != null)
      {
        ascending = WatchPanel.getTableModel().isAscending();
      }
      
      // A null model means rebuilding from WatchPanel.getWatchItems(); otherwise the supplied
      // model is installed. skipGuard forces a rebuild.
      if ((model == null && !WatchPanel.skipGuard) || WatchPanel.skipGuard)
      {
        WatchPanel.setWatchTableModel(
          WatchTableUtil.getNewSnmpTableModel(
          WatchPanel.getWatchItems()));
      }
      else
      {
        WatchPanel.setWatchTableModel(model);
      }
      WatchPanel.getTableModel().setShowValuesCode(WatchPanel.getShowValuesCode());
      WatchPanel.getTableModel().generatePartialWatchItemList();
      
      WatchPanel.getTableModel().setSortByColumn(sortedColumnIndex, ascending);
      if(!WatchPanel.skipGuard)
      {
      // On first load it creates the table and registers one WatchTablePopupListener for both
      // mouse and selection events. It then wraps the table in a scroll pane with a 30-pixel row
      // header and adds it to the panel's centre.
      if (WatchPanel.watchTable == null)
      {
        WatchTablePopupListener popupListener = new WatchTablePopupListener();
        WatchPanel.createTableFor(panel, WatchPanel.getTableModel());
        WatchPanel.watchTable.addMouseListener(popupListener);
        WatchPanel.watchTable.getSelectionModel().addListSelectionListener(popupListener);
        
        WatchPanel.watchTable.setColumnSelectionAllowed(false);
        
        WatchPanel.setScrollPane(panel, new JScrollPane(WatchPanel.watchTable));
        WatchPanel.watchTable.setRowHeaderEnabled(true);
        WatchPanel.setRowHeaderWidthOf(panel, 30);
        
        panel.add(WatchPanel.getScrollPane(panel), "Center");
      }
      // Setting the model on the table and restoring the selection touch Swing components, so they
      // are queued to the event thread.
      SwingUtilities.invokeLater(new WatchTableUpdateTask(this, selectedItem));
      }
    }
    catch (Throwable t)
    {
      Logger.error(t);
    }
    finally
    {
      panel.setCursor(new Cursor(0));
      // notifyAll must be called while holding the panel's monitor. It wakes threads blocked in
      // wait on the panel, and setReady lets later callers skip waiting.
      synchronized (panel)
      {
        panel.notifyAll();
        WatchPanel.setReady(panel, true);
      }
    }
  }
  
}
