/*
 * Background thread that fetches usmUserTable from the owner's SNMP session and installs it in the
 * owner panel as a table above a details pane. On failure or an empty result it shows a dialog and
 * returns, and in the missing or empty cases it also closes the last tab of the main tabbed pane.
 * On success it hands session data to MibBrowserMain, restores the earlier user selection and
 * starts a SizedIcon with the generation it was given.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.app.mibbrowser.CloseableTabbedPane;
import com.fenbetix.app.mibbrowser.MibBrowserMain;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.RowHeader;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

class UsmUserTableLoader extends Thread {
    /**
     * Cursor put back on the owner once the fetch ends, whatever the outcome.
     */
    Cursor _cursor;
    /**
     * Refresh generation handed on to the SizedIcon started after a successful load.
     */
    long _generation;
    final TableLayoutHelper owner;

    public UsmUserTableLoader(TableLayoutHelper owner, Cursor cursor, long generation) {
        super();
        this.owner = owner;
        _cursor = cursor;
        _generation = generation;
    }

    @Override
    public void run() {
        int flag = TableLayoutHelper.nextFlag();
        SnmpTableModel usmTable = null;
        try {
            usmTable = owner._session.snmpGetTable("usmUserTable", 30);
        } catch (ArrayIndexOutOfBoundsException e) {
            // one retry after an index error
            try {
                usmTable = owner._session.snmpGetTable("usmUserTable", 30);
            } catch (Exception e2) {
                Logger2.error(e2);
            }
        } catch (SnmpException e) {
            // On an SNMP error the dialog appears only while the session exists and its state is
            // not 3.
            if (flag != 0 && owner._session != null && owner._session.getState() != 3) {
                MibBrowserUtil.showErrorMessage(owner, MibBrowserUtil.CONNECT_ERROR_MSG);
                return;
            }
        } catch (IOException e) {
            if (flag != 0) {
                if (owner._session != null && owner._session.getState() != 3) {
                    MibBrowserUtil.showErrorMessage(owner, e.getMessage());
                }
                Logger2.error(e);
            }
            return;
        } finally {
            // Runs on every exit path, including the early returns, so the saved cursor is always
            // restored.
            owner.setCursor(_cursor);
        }
        if (flag != 0 && usmTable == null) {
            // With no session, or a session in state 3, nothing is reported.
            if (owner._session == null || owner._session.getState() == 3) {
                return;
            }
            // A null table, after a failed retry or when no table matched, produces an error
            // dialog and closes the last tab of the main tabbed pane.
            JOptionPane.showMessageDialog(owner._frame, MibBrowserUtil.getString("Table not found in loaded MIBs.\nPlease select a table node from the MIB tree."), "Error", 0);
            CloseableTabbedPane currentTabbedPane = MibBrowserMain.getMainTabbedPane();
            currentTabbedPane.removeTabAt(currentTabbedPane.getTabCount() - 1);
            return;
        }
        if (flag != 0 && usmTable.getRowCount() == 0) {
            JOptionPane.showMessageDialog(owner._frame, MibBrowserUtil.getString("No usmUserTable data found. Probably the agent does not support usmUserTable."), "Error", 0);
            CloseableTabbedPane currentTabbedPane2 = MibBrowserMain.getMainTabbedPane();
            currentTabbedPane2.removeTabAt(currentTabbedPane2.getTabCount() - 1);
            return;
        }
        // From here the table is installed, with the model and the built table stored in the
        // owner's fields before the views are assembled.
        usmTable.setTranslateValue(true);
        owner._model = usmTable;
        owner._table = owner.initTable(usmTable);
        JScrollPane scrollPane = new JScrollPane(owner._table);
        JPanel detailsPanel;
        if (flag != 0) {
            // The previous split pane, or failing that the bare scroll pane, is removed so each
            // load leaves a single view in the centre.
            if (owner._splitPane != null) {
                owner.remove(owner._splitPane);
            } else if (owner._scroll1 != null) {
                owner.remove(owner._scroll1);
            }
            owner._scroll1 = scrollPane;
            detailsPanel = owner.createVacmDetailsPanel();
        } else {
            detailsPanel = owner;
        }
        // Orientation 0 is JSplitPane.VERTICAL_SPLIT, which places the table above the details,
        // and a weight of 0.55 gives the top 55 percent of any extra space.
        owner._splitPane = new JSplitPane(0, scrollPane, detailsPanel);
        owner._splitPane.setResizeWeight(0.55D);
        owner.add(owner._splitPane, "Center");
        owner.updateUI();
        RowHeader rowHeader = owner._table.getCTableRowHeader();
        if (flag == 0) {
            return;
        }
        if (rowHeader != null) {
            rowHeader.setWidth(30);
        }
        // Session and agent properties go to MibBrowserMain before the prior user is reselected
        // and follow-up work starts with this load's generation.
        MibBrowserMain.setEngineAndUsmUser(owner._session, owner._agentProp);
        owner.restoreUserSelection();
        new SizedIcon(owner, _generation).start();
    }
}
