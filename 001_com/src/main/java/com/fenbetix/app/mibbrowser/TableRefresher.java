/*
 * Loads an SNMP table for an SnmpTableView and installs it as the view's model; run on a thread or
 * fired as a button action, both routes call refreshNow. With no column items it reads the whole
 * table under oid into an IndexedTableModel, and with items it builds the model through
 * SnmpTableView.getSnmpTableModel. Error dialogs and labels appear only while the session state is
 * not 3.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.Session2;
import com.fenbetix.snmp.core.SnmpTableModel;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.talvanix.ObjectTable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class TableRefresher implements ActionListener, Runnable {
    SnmpTableView view;
    Session2 node;
    String oid;
    Vector items;
    /**
     * Starts true and is cleared when the session is in state 3 or when an IOException or other
     * non-SNMP exception occurs; no path sets it back to true.
     */
    boolean ok = true;
    private Frame frame;

    /**
     * Leaves every field unset; the five-argument constructor supplies the view, session and items
     * that refreshNow reads.
     */
    public TableRefresher() {
        super();
    }

    public TableRefresher(Frame frame, SnmpTableView view, Session2 node, String oid, Vector items) {
        this.frame = frame;
        this.view = view;
        this.node = node;
        this.oid = oid;
        this.items = items;
    }

    @Override
    public void run() {
        refreshNow();
    }

    public boolean isOk() {
        return this.ok;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        refreshNow();
    }

    public void refreshNow() {
        boolean flag = MainFrame.controlFlag != 0;
        // Cursor 3 is the wait cursor; the finally block puts back the default cursor 0 on every
        // exit from the try, including the early returns.
        this.view.setCursor(new Cursor(3));
        SnmpTableModel snmpTableModel = null;
        try {
            if (flag) {
                snmpTableModel = SnmpTableView.getSnmpTableModel(this.node, this.items);
            } else if (this.oid != null && (this.items == null || this.items.size() == 0)) {
                // no columns given: fetch the whole table by its OID
                if (this.node.getState() != 3) {
                    // When the session state is 3 nothing is fetched and the refresh ends with ok
                    // false.
                    snmpTableModel = new IndexedTableModel(this.oid);
                    // The whole-table read uses the configured maximum number of varbinds per
                    // request.
                    int maxVbs = MainFrame.getConfig().getMaxVbs();
                    this.node.snmpGetTable(this.oid, snmpTableModel, maxVbs);
                    ((IndexedTableModel) snmpTableModel).computeIndexes();
                    snmpTableModel.setTranslateValue(true);
                } else {
                    this.ok = false;
                    return;
                }
            } else if (this.items.size() > 0) {
                snmpTableModel = SnmpTableView.getSnmpTableModel(this.node, this.items);
            }
        } catch (SnmpException e) {
            // An SnmpException replaces the current scroll content with a connect error label and
            // leaves ok unchanged; when node is null or in state 3 the handler does not return,
            // and execution continues below with whatever model was assigned.
            if (this.node != null && this.node.getState() != 3) {
                JScrollPane scrollPane = this.view.getCurrentScroll();
                if (scrollPane != null) {
                    JPanel entireTableConnectErrorPanel = new JPanel(new BorderLayout());
                    entireTableConnectErrorPanel.add(
                            MibBrowserUtil.createErrorMessageLabel(MibBrowserUtil.CONNECT_ERROR_MSG), "North");
                    scrollPane.getViewport().setView(entireTableConnectErrorPanel);
                }
                return;
            }
        } catch (IOException e) {
            this.ok = false;
            if (this.node != null && this.node.getState() != 3) {
                JOptionPane.showMessageDialog(this.frame, MibBrowserUtil.CONNECT_ERROR_MSG, "Error", 0);
            }
            Logger2.error(e);
            return;
        } catch (Exception e) {
            this.ok = false;
            Logger2.error(e);
            return;
        } finally {
            this.view.setCursor(new Cursor(0));
        }
        // A null model is reached, for instance, when oid is null and items is an empty vector,
        // since neither fetch branch runs.
        if (snmpTableModel == null) {
            if (this.node != null && this.node.getState() != 3) {
                JOptionPane.showMessageDialog(this.frame,
                        MibBrowserUtil.getString("Table not found in loaded MIBs. Please select a table node.\nPlease select a table node from the MIB tree."), "Error", 0);
            }
            return;
        }
        // Column widths are read from the current table before the model changes and handed to
        // setColumnWidth ahead of setModel and recreateTable.
        ObjectTable table = this.view.table;
        int nCols = table.getColumnCount();
        int[] widths = new int[nCols];
        for (int i = 0; i < nCols; i++) {
            widths[i] = table.getColumnModel().getColumn(i).getWidth();
        }

        this.view.setColumnWidth(widths);
        this.view.setModel(snmpTableModel);
        this.view.recreateTable(this.view.getCurrentScroll());
    }
}
