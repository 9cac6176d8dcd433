/*
 * Background thread that fetches an SNMP table and installs it in a SnmpTablePanel. It builds the
 * data model from the panel's column names when there are any. Otherwise it reads the whole table
 * at tableOid, and on a timeout or I/O error it reports the problem and stops. When it gets a
 * model, it puts the table in a scroll pane at the panel's centre and wires the export, flip,
 * refresh and poll buttons. These listeners share the panel, its model and its session.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.protocol.snmp.DataTableModel;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.RowHeader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class TableLoader extends Thread {
    Cursor cursor;
    private final SnmpTablePanel tablePanel;

    public TableLoader(SnmpTablePanel table, Cursor cursor) {
        this.tablePanel = table;
        this.cursor = cursor;
    }

    public void run() {
        DataTableModel dataTableModel = null;

        // A non-empty column list takes the column-based path, which only restores the cursor. The
        // panel buttons are re-enabled only in the table-OID path below.
        if (tablePanel.columnNames != null && tablePanel.columnNames.size() != 0) {
            if (tablePanel.columnNames.size() > 0) {
                dataTableModel = SnmpTablePanel.getSnmpTableModel(tablePanel.session, tablePanel.columnNames);
                tablePanel.setCursor(this.cursor);
            }
        } else {
            try {
                // With no column names and a null tableOid, no request is sent and the model stays
                // null.
                if (tablePanel.tableOid != null) {
                    int maxVbs = MainFrame.getConfig().getMaxVbs();
                    dataTableModel = tablePanel.session.snmpGetTable(tablePanel.tableOid, maxVbs);
                }

            } catch (SnmpTimeoutException exception) {
                // A timeout shows the connect error only when the session exists and its state is
                // not 3. Either way the run ends with no table installed.
                if (tablePanel.session != null && tablePanel.session.getState() != 3) {
                    MibBrowserUtil.showErrorMessage(tablePanel, MibBrowserUtil.CONNECT_ERROR_MSG);
                }
                return;

            } catch (IOException exception) {
                if (tablePanel.session != null) {
                    SnmpSession session = tablePanel.session;
                    if (session.getState() != 3) {
                        MibBrowserUtil.showErrorMessage(tablePanel, exception.getMessage());
                    }
                }
                // The I/O error is always logged, even when no message box is shown.
                Logger2.error(exception);
                return;

            } finally {
                // This runs on success and on both caught failures, so the buttons come back and
                // the cursor is restored before any early return.
                SnmpTablePanel.setButtonsEnabledOf(tablePanel, true);
                tablePanel.setCursor(this.cursor);
            }
        }

        // This is reached when either path produced no model. The tab removed is the last one in
        // the main tabbed pane, which relies on this table's tab having been added last.
        if (dataTableModel == null) {
            SnmpSession session = tablePanel.session;
            if (session != null && session.getState() != 3) {
                JOptionPane.showMessageDialog(tablePanel.parentFrame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);
                ClosableTabbedPane tabbedPane = MibTreeController.getMainTabbedPane();
                tabbedPane.removeTabAt(tabbedPane.getTabCount() - 1);
            }
            return;
        }

        // Values are shown translated. The model is stored on the panel before the JTable is built
        // from it, and the scroll pane is kept in normalScroll.
        dataTableModel.setTranslateValue(true);
        tablePanel.model = dataTableModel;
        tablePanel.table = SnmpTablePanel.createTableFor(tablePanel, dataTableModel);
        JScrollPane scrollPane = new JScrollPane(tablePanel.table);
        tablePanel.normalScroll = scrollPane;
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        tablePanel.updateUI();


        RowHeader rowHeaderColumn = tablePanel.table.getCTableRowHeader();
        // When the table has no row header, its width setting is skipped.
        if (rowHeaderColumn != null) {
            rowHeaderColumn.setWidth(30);
        }

        ExportCsvActionListener exportListener = new ExportCsvActionListener(tablePanel, tablePanel.model);
        tablePanel.exportButton.addActionListener(exportListener);

        // The panel is passed both as the container and as the table view whose layout is flipped.
        FlipTableActionListener flipListener = new FlipTableActionListener(tablePanel, tablePanel);

        // The refresher gets the same session, OID and columns, so refresh and polling repeat the
        // query used for this load.
        SnmpTableRefresher refresher = new SnmpTableRefresher(tablePanel.parentFrame, tablePanel, tablePanel.session, tablePanel.tableOid, tablePanel.columnNames);
        tablePanel.pollManager = new PollToggleListener(refresher, tablePanel.table);
        tablePanel.rotateButton.addActionListener(flipListener);
        tablePanel.refreshButton.addActionListener(refresher);
        tablePanel.pollButton.addActionListener(tablePanel.pollManager);
        // After the buttons are wired, the session and the panel's agent properties are passed to
        // MibTreeController.
        MibTreeController.setEngineAndUsmUser(tablePanel.session, tablePanel.agentProperties);

    }
}
