/*
 * Background thread that loads an SNMP table into an SnmpTableView, then builds and wires its
 * Swing table. With no index columns it fetches the model by the view's table name and the
 * configured timeout; otherwise SnmpTableView.createModel builds it from those columns. A null
 * model ends with an error dialog and removal of the last tab. Otherwise the table goes into a
 * scroll pane, and the export, refresh, reload and select buttons get their listeners, so the
 * owner's buttons must exist before the thread starts.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.belvario.TableHeaderBar;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class TableLoaderThread extends Thread
{
    Cursor waitCursor;

    final SnmpTableView owner;

    public TableLoaderThread(SnmpTableView owner, Cursor cursor)
    {
        super();
        this.owner = owner;
        this.waitCursor= cursor;       
    }

    public void run()
    {
        SnmpTableModel snmpTableModel = null;

        if (owner.indexColumns == null || owner.indexColumns.size() == 0)
        {
            try
            {
                String tableName = owner.tableName;
                if (tableName != null)
                {
                    int timeout = MainFrame.getConfig().getTimeout();
                    snmpTableModel = owner.session.d(tableName, timeout);
                }
            }
            catch (TimeoutException e)
            {
                // On timeout, the connect-failed message is shown and the thread stops, unless the
                // session is null or j() returns 3. In that case the model stays null, and the
                // null check below, which tests the same condition, returns without a message.
                if (owner.session != null && owner.session.j() != 3)
                {
                    AppUtils.showTableError(owner, AppUtils.msgConnectFailed);                
                    return;
                }
            }        
            catch (IOException ex)
            {

                if (owner.session != null && owner.session.j() != 3)
                {
                    AppUtils.showTableError(owner, ex.getMessage());
                }
                // Any IOException is logged and ends the thread, with the message shown only under
                // the same session condition.
                Logger.error(ex);            
                return;
            }
            finally
            {
                // Runs on every path, including the returns above, so the loading flag and wait
                // cursor are set even when loading fails.
                SnmpTableView.setLoading(owner, true);
                owner.setCursor(waitCursor);
            }
        }
        else
        {
            if (owner.indexColumns.size() > 0)
            {
                snmpTableModel = SnmpTableView.createModel(owner.session, owner.indexColumns);
                owner.setCursor(waitCursor);
            }
        }

        if (snmpTableModel == null)
        {
            if (owner.session != null && owner.session.j() != 3)
            {
                JOptionPane
                .showMessageDialog(
                        owner.parentComponent,
                        AppUtils
                        .getMessage("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."),
                        "Error", JOptionPane.ERROR_MESSAGE);
                GraphTabbedPane tabbedPane = MibBrowserController.getResultTabbedPane();
                // Removes the last tab, assuming it is the one being loaded. With a null session
                // nothing is shown, and the tab stays.
                tabbedPane.removeTabAt(tabbedPane.getTabCount() - 1);
            }
            return;
        }
        else
        {
            snmpTableModel.a(true);
        }
        owner.tableModel = snmpTableModel;
        owner.table = SnmpTableView.buildTable(owner,snmpTableModel);
        JScrollPane scrollPane = new JScrollPane(owner.table);
        owner.scrollPane = scrollPane;
        owner.add(scrollPane, BorderLayout.CENTER);
        owner.updateUI();        
        TableHeaderBar headerBar = owner.table.getHeaderBar();
        if (headerBar != null)
        {
            headerBar.setPreferredWidth(30);
        }

        CsvExportAction CsvExportAction = new CsvExportAction(owner, owner.tableModel);
        owner.exportButton.addActionListener(CsvExportAction);
        PanelRefreshListener rfl = new PanelRefreshListener(owner, owner);
        TableLoadTask tableLoadTask = new TableLoadTask(owner.parentComponent, owner, owner.session, owner.tableName, owner.indexColumns);
        // Reload and select share one TableLoadTask, so both act on the same session, table name
        // and index columns.
        owner.selectionHandler = new TableSelectionHandler(tableLoadTask, owner.table);
        owner.refreshButton.addActionListener(rfl);
        owner.reloadButton.addActionListener(tableLoadTask);
        owner.selectButton.addActionListener(owner.selectionHandler);
        MibBrowserController.fillCredentials(owner.session, owner.agentProperties);
    }
}
