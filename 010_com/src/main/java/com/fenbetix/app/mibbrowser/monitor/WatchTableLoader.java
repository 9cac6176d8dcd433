/*
 * Runs on a background thread to install a watch table model into WatchPanel's shared static table
 * and model. It notes the selected row first, either adopts the given model or appends its rows to
 * the existing one, sorts it and rebuilds the table view inside a new scroll pane, then schedules
 * a refresh on the Swing event thread with the row it noted. Given no model, it only asks the
 * enterprise server connection to send a WatchMessage. In every case it resets the cursor, sets
 * _isReady and wakes any thread waiting on the panel's monitor.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.EnterpriseServerConnection;
import com.fenbetix.server.WatchMessage;
import com.fenbetix.util.Logger2;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class WatchTableLoader extends Thread {

    final WatchTableModel model;
    final WatchPanel watchPanel;

    WatchTableLoader(WatchPanel watchpanel, WatchTableModel watchtablemodel)
    {
        super();
        watchPanel = watchpanel;
        model = watchtablemodel;
    }

    @Override
    public void run()
    {
        String as[];
        PollResult result;
        as = MonitorItem.getGuardArray();
        // Cursor type 3 is the AWT wait cursor; the finally block restores type 0, the default
        // cursor.
        watchPanel.setCursor(new Cursor(3));
        result = null;
        // The selection is read before the model changes so RefreshWatchTableRunnable can restore
        // it; with the guard array present the row must lie between 0 and the current row count.
        if(WatchPanel._watchTable != null && WatchPanel._tbModel != null)
        {
            int i = WatchPanel._watchTable.getSelectedRow();
            if((as == null || i >= 0) && i < WatchPanel._tbModel.getRowCount())
                result = (PollResult)WatchPanel._tbModel.getWatchItemList().get(i);
        }
        try
        {
            if(as != null && model == null)
            {
                // Without a model only the server is notified
                EnterpriseServerConnection enterpriseserverconnection = EnterpriseServerConnection.getInstance();
                if(enterpriseserverconnection.connect())
                    enterpriseserverconnection.send(new WatchMessage());
                return;
            }
            // The first load adopts the given model as the shared one; later loads copy each row
            // of the new model into the existing shared model.
            if(as != null && WatchPanel._tbModel == null)
            {
                WatchPanel._tbModel = model;
            } else
            {
                int rowCount = model.getRowCount();
                for(int j = 0; j < rowCount; j++)
                    WatchPanel._tbModel.addItem(model.getRowObject(j));
            }
            WatchPanel._tbModel.setSortByColumn(1, true);
            WatchPanel._tbModel.setShowValuesCode(WatchPanel._showValuesCode);
            WatchPanel._tbModel.generatePartialWatchItemList();
            WatchTableMouseListener watchtablemouselistener = new WatchTableMouseListener();
            watchPanel.initTable(WatchPanel._tbModel);
            WatchPanel._watchTable.addMouseListener(watchtablemouselistener);
            WatchPanel._watchTable.getSelectionModel().addListSelectionListener(watchtablemouselistener);
            WatchPanel._watchTable.setColumnSelectionAllowed(false);
            watchPanel._scrollPanel = new JScrollPane(WatchPanel._watchTable);
            WatchPanel._watchTable.setRowHeaderEnabled(true);
            watchPanel.setWatchTableRowHeaderWidth(30);
            // Removing the old scroll pane before adding the new one keeps the panel's center from
            // holding two table views.
            Component acomponent[] = watchPanel.getComponents();
            int k = acomponent.length;
            for(int l = 0; l < k; l++)
            {
                Component component = acomponent[l];
                if(as == null)
                    return;
                // Only the first scroll pane is replaced
                if(component instanceof JScrollPane)
                {
                    watchPanel.remove(component);
                    break;
                }
            }

            watchPanel.add(watchPanel._scrollPanel, "Center");
            SwingUtilities.invokeLater(new RefreshWatchTableRunnable(this, result));
        }
        catch(Throwable throwable)
        {
            Logger2.error(throwable);
        }
        finally
        {
            watchPanel.setCursor(new Cursor(0));
            // notifyAll and the flag are set under the same lock, so a woken waiter can only
            // proceed after the block exits and sees _isReady true.
            synchronized(watchPanel)
            {
                watchPanel.notifyAll();
                watchPanel._isReady = true;
            }
        }
    }

}
