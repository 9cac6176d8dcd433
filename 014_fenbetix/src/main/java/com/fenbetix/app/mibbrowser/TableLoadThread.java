/*
 * Loads SNMP table data for a MibTablePanel on a background thread, then builds the table view and
 * wires the panel's buttons. A non-empty oidList yields a model from those OIDs and disables add
 * and delete. Otherwise the table at tableOid is walked into an ExtendedValueSource. Walk failures
 * can show a message and end the run; on success the model goes into a scroll pane in the panel's
 * centre and listeners are attached. The finally block restores savedCursor on every exit.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.core.SnmpTimeoutException;
import com.fenbetix.core.snmp.SnmpTableModel;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;
import com.ui.RowHeader;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class TableLoadThread extends Thread
{
    final MibTablePanel panel;
    Cursor savedCursor;
    
    public TableLoadThread(MibTablePanel panelv, Cursor savedCursor)
    {
        this.panel = panelv;
        this.savedCursor = savedCursor;
    }
    
    public void run()
    {
        boolean flowFlag = MainFrame.flowFlag;
        String tableOid;
        TableRefreshListener laf;
        PanelActionListener ntl;
        TableRequestListener op;
        SnmpTableModel tableModel = null;

        try
        {
            // Cursor type 3 is Cursor.WAIT_CURSOR, shown while the table loads.
            panel.setCursor(new Cursor(3));
            
            if(!flowFlag && panel.oidList != null && panel.oidList.size() > 0)
            {
                tableModel = MibTablePanel.getSnmpTableModel(panel.session, panel.oidList);
                MibTablePanel.setLoaded(panel, true);
                panel.addButton.setEnabled(false);
                panel.deleteButton.setEnabled(false);
            }
            else
            {
                try
                {
                    // With a null tableOid no model is made, yet the panel is still marked loaded,
                    // and the null-model check below ends the run.
                    if((tableOid = panel.tableOid) != null) {
                        tableModel = new ExtendedValueSource(tableOid);
                        int maxVbs = MainFrame.getConfig().getMaxVbs();
                        panel.session.snmpGetTable(panel.tableId, tableModel, maxVbs);
                        ((ExtendedValueSource)tableModel).computeIndexes();
                    }
                    MibTablePanel.setLoaded(panel, true);
                }
                catch(SnmpTimeoutException ex)
                {
                    // state 3 means the session is still connected; otherwise give up
                    if(flowFlag || panel.session != null)
                    {
                        if(panel.session.getState() != 3)
                        {
                            // When the state is not 3, the panel is emptied and the run ends
                            // without a table. In state 3 the code falls through and builds the
                            // table from the model created before the walk.
                            panel.removeAll();
                            MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.CONNECT_ERROR_MSG);
                            return;
                        }
                    }
                }
                catch(IOException ex)
                {
                    // An IOException always ends the run. The message is shown only when the
                    // session exists and is not in state 3, and the error is logged.
                    if(!flowFlag)
                    {
                        if(panel.session != null)
                            if (panel.session.getState() != 3)
                                MibBrowserUtil.showErrorMessage(panel, ex.getMessage());
                        Logger.error(ex);
                    }
                    return;
                }
            }

            if(!flowFlag && tableModel == null)
            {
                // Besides showing the dialog, this removes the last tab of the main tabbed pane.
                // With a null session or state 3, the run just ends.
                if(panel.session != null && panel.session.getState() != 3)
                {
                    JOptionPane.showMessageDialog(panel.owner, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);
                    MainTabbedPane tp = MainWindow.getMainTabbedPane();
                    tp.removeTabAt(tp.getTabCount()-1);
                }
                return;
            }

            // The model is stored on the panel before buildTable runs, and the scroll pane is kept
            // in panel.scrollPane.
            tableModel.setTranslateValue(true);
            panel.tableModel = tableModel;
            panel.table = MibTablePanel.buildTable(panel, tableModel);
            JScrollPane js = new JScrollPane(panel.table);
            panel.scrollPane = js;
            panel.add(js, "Center");
            panel.updateUI();
            RowHeader rht = panel.table.getCTableRowHeader();
            if(flowFlag || rht != null)
                rht.setWidth(30);
            // Listeners are added only after the table exists, because TableViewListener needs
            // panel.table and TableRequestListener captures the session, OID and list.
            laf = new TableRefreshListener(this);
            panel.refreshButton.addActionListener(laf);
            ntl = new PanelActionListener(panel, panel);
            op = new TableRequestListener(panel.owner, panel, panel.session, panel.tableOid, panel.oidList);
            panel.viewListener = new TableViewListener(op, panel.table, panel);
            
            panel.panelButton.addActionListener(ntl);
            panel.requestButton.addActionListener(op);
            panel.viewButton.addActionListener(panel.viewListener);
            MainWindow.setEngineAndUsmUser(panel.session, panel.usmUser);
        }
        finally
        {
            panel.setCursor(savedCursor);
        }
    }


}
