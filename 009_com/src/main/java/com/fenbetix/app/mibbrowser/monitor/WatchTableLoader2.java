/*
 * A background thread that rebuilds the watch table in the static WatchPanel model. It remembers
 * the selected item, fills or replaces the model, and sorts it. It then installs a fresh table in
 * a new scroll pane in place of the old one and schedules RefreshWatchTableRunnable on the event
 * thread with the remembered item. The finally block restores the default cursor unless told not
 * to, and it wakes threads waiting on the panel after marking it ready.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Loads the table.
 */
class WatchTableLoader2 extends Thread
{

    final WatchPanel panel;
    final WatchItemTableModel model;

    WatchTableLoader2(WatchPanel aPanel, WatchItemTableModel table)
    {
         panel = aPanel;
         this.model = table;
    }

    @Override
     public void run()
    {
        int[] guard = MonitorItem.getGuardArray();
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        WatchItem selItem = null;
        // The selection is read before the model changes so it can be handed on; with no selected
        // row (-1) or a row past the model's end, selItem stays null.
        if(WatchPanel._watchTable != null && WatchPanel._tbModel != null)
        {
            int selRow = WatchPanel._watchTable.getSelectedRow();
            if((guard != null) || selRow >= 0)
            {
                if(selRow < WatchPanel._tbModel.getRowCount())
                    selItem = (WatchItem)WatchPanel._tbModel.getWatchItemList().get(selRow);
            }
        }
        boolean restoreCursor = true;
        try
        {
            boolean sortModel = true;
            // A null loader model builds a new model from the panel's items, and a null panel
            // model adopts the given one. Otherwise the given rows are appended to the existing
            // model.
            fillModel:
            {
                if(guard == null)
                {
                    if(model == null)
                    {
                        WatchPanel._tbModel = WatchTableLoader.getNewSnmpTableModel(WatchPanel.getWatchItems());
                        break fillModel;
                    }
                    if(WatchPanel._tbModel == null)
                    {
                        WatchPanel._tbModel = model;
                        break fillModel;
                    }
                }
                // copy the rows of the given model into the existing one
                int rowCount = model.getRowCount();
                for(int i = 0; i < rowCount; i++)
                {
                    WatchPanel._tbModel.addItem(model.getRowObject(i));
                    // With a non-null guard array only the first row is copied and sorting is
                    // skipped.
                    if(guard != null)
                    {
                        sortModel = false;
                        break;
                    }
                }
            }
            if(sortModel)
            {
                WatchPanel._tbModel.setSortByColumn(1, true);
                WatchPanel._tbModel.setShowValuesCode(WatchPanel._showValuesCode);
                WatchPanel._tbModel.generatePartialWatchItemList();
            }
            // One listener serves both mouse clicks and row selection.
            WatchTablePopupListener actListener = new WatchTablePopupListener();
            panel.initTable(WatchPanel._tbModel);
            WatchPanel._watchTable.addMouseListener(actListener);
            WatchPanel._watchTable.getSelectionModel().addListSelectionListener(actListener);
            WatchPanel._watchTable.setColumnSelectionAllowed(false);
            panel._scrollPanel = new JScrollPane(WatchPanel._watchTable);
            WatchPanel._watchTable.setRowHeaderEnabled(true);
            panel.setWatchTableRowHeaderWidth(30);
            Component[] components = panel.getComponents();
            int length = components.length;
            for(int i = 0; i < length; i++)
            {
                Component com = components[i];
                // With a non-null guard array the method returns at the first component, if there
                // is one, leaving the wait cursor and skipping the pane swap.
                if(guard != null)
                {
                    restoreCursor = false;
                    return;
                }
                // only the first scroll pane found is replaced
                if(com instanceof JScrollPane)
                {
                    panel.remove(com);
                    break;
                }
            }
            panel.add(panel._scrollPanel, "Center");
            SwingUtilities.invokeLater(new RefreshWatchTableRunnable(this, selItem));
        }
        catch(Throwable t)
        {
            Logger2.error(t);
        }
        finally
        {
            if(restoreCursor)
                panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // notifyAll comes before _isReady is set, but woken threads cannot return from wait
            // until this block releases the lock, so they see the flag set.
            synchronized(panel)
            {
                panel.notifyAll();
                panel._isReady = true;
            }
        }
    }
}
