/*
 * Fetches the usmUserTable from the panel's SNMP session on a background thread, then hands the
 * result to the Swing event thread, which places the table in a vertical split pane above the
 * details panel. Whichever catch path is taken, the cursor passed in is put back on the panel
 * before the method returns or rethrows. An ArrayIndexOutOfBoundsException gets one retry, while
 * SNMP and I/O failures may show an error depending on the session state. Once the table is shown,
 * a VacmTablesLoader starts with the same generation number, so the VACM data it loads can be
 * matched to this refresh.
 */
package com.fenbetix.app.mibbrowser.vacm;

import com.valnedor.RowHeader;
import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

class UsmUserTableLoader extends Thread {
    /**
     * Cursor restored on the panel once the fetch ends, on success or failure.
     */
    Cursor _cursor;
    /**
     * Refresh generation handed on to VacmTablesLoader, which drops its results if the panel's
     * _refreshGeneration has since changed.
     */
    long _generation;
    final VacmPanel vacmPanel;

    public UsmUserTableLoader(VacmPanel panel, Cursor cursor, long lngGeneration) {
        this.vacmPanel = panel;
        this._cursor = cursor;
        this._generation = lngGeneration;
    }

    public void run() {
        SnmpTableModel model = null;
        int flowKey = VacmPanel.getFlowKey();
        try {
            try {
                model = this.vacmPanel._session.snmpGetTable("usmUserTable", 30);
            } catch (SnmpException snmpEx1) {
                if (flowKey != 0) {
                    if (this.vacmPanel._session != null) {
                        int state = this.vacmPanel._session.getState();
                        // A session state other than 3 shows the connect error and ends the
                        // thread. With state 3 or no session, the exception is swallowed and model
                        // stays null for the checks below.
                        if (state != 3) {
                            MibBrowserUtil.showErrorMessage(this.vacmPanel, MibBrowserUtil.CONNECT_ERROR_MSG);
                            this.vacmPanel.setCursor(this._cursor);
                            return;
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException aiiobe) {
                // retry once
                try {
                    // A second failure is only logged, so model stays null.
                    model = this.vacmPanel._session.snmpGetTable("usmUserTable", 30);
                } catch (Exception e) {
                    Logger2.error(e);
                }
            } catch (IOException ioEx) {
                if (flowKey != 0) {
                    if (this.vacmPanel._session != null) {
                        int state = this.vacmPanel._session.getState();
                        if (state != 3) {
                            MibBrowserUtil.showErrorMessage(this.vacmPanel, ioEx.getMessage());
                        }
                    }
                    Logger2.error(ioEx);
                }
                // Every IOException ends here, whether or not a message was shown.
                this.vacmPanel.setCursor(this._cursor);
                return;
            }
        } catch (Throwable th) {
            // Unchecked errors, including any thrown by the handlers above, still restore the
            // cursor before they propagate.
            this.vacmPanel.setCursor(this._cursor);
            throw th;
        }
        this.vacmPanel.setCursor(this._cursor);
        if (flowKey != 0) {
            if (model == null) {
                if (this.vacmPanel._session == null) {
                    return;
                }
                int state = this.vacmPanel._session.getState();
                if (state == 3) {
                    return;
                }
                // With no model and a session not in state 3, the user is told, and the last tab
                // of the main tabbed pane is closed.
                JOptionPane.showMessageDialog(this.vacmPanel._frame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);
                CloseableTabbedPane tabPane = MibBrowserMain.getMainTabbedPane();
                tabPane.removeTabAt(tabPane.getTabCount() - 1);
                return;
            }
        }
        if (flowKey != 0) {
            // An empty table is treated as the agent lacking usmUserTable, and the last tab is
            // closed the same way.
            if (model.getRowCount() == 0) {
                JOptionPane.showMessageDialog(this.vacmPanel._frame, MibBrowserUtil.getString("No usmUserTable data found. Probably the agent does not support usmUserTable."), "Error", JOptionPane.ERROR_MESSAGE);
                CloseableTabbedPane tabPane = MibBrowserMain.getMainTabbedPane();
                tabPane.removeTabAt(tabPane.getTabCount() - 1);
                return;
            }
        }
        model.setTranslateValue(true);
        // Effectively final copy so the lambda can capture the model.
        final SnmpTableModel loadedModel = model;
        // Panel fields and Swing components are changed only on the event thread.
        SwingUtilities.invokeLater(() -> {
        this.vacmPanel._model = loadedModel;
        this.vacmPanel._table = this.vacmPanel.initTable(loadedModel);
        JScrollPane tableScroll = new JScrollPane(this.vacmPanel._table);
        JPanel contentsPanel = this.vacmPanel;
        if (flowKey != 0) {
            // the old scroll pane sits inside the old split pane, if there is one
            if (this.vacmPanel._splitPane != null) {
                // Removing whichever layout is present keeps a single table view on the panel
                // before the new split pane is added.
                this.vacmPanel.remove(this.vacmPanel._splitPane);
            } else if (this.vacmPanel._userTableScroll != null) {
                this.vacmPanel.remove(this.vacmPanel._userTableScroll);
            }
            this.vacmPanel._userTableScroll = tableScroll;
            contentsPanel = this.vacmPanel.createVacmDetailsPanel();
        }
        // The table sits above the details; weight 0.55 gives the table 55% of any extra height.
        this.vacmPanel._splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, contentsPanel);
        this.vacmPanel._splitPane.setResizeWeight(0.55d);
        this.vacmPanel.add(this.vacmPanel._splitPane, "Center");
        this.vacmPanel.updateUI();
        RowHeader rowHeader = this.vacmPanel._table.getCTableRowHeader();
        // When flowKey is zero, the row header width, the user selection and the VACM load are all
        // skipped.
        if (flowKey == 0) {
            return;
        }
        if (rowHeader != null) {
            rowHeader.setWidth(30);
        }
        MibBrowserMain.setEngineAndUsmUser(this.vacmPanel._session, this.vacmPanel._agentProp);
        this.vacmPanel.restoreUserSelection();
        // Started only after the table is in place, from the event thread, and it carries this
        // loader's generation.
        new VacmTablesLoader(this.vacmPanel, this._generation).start();
        });
    }
}
