/*
 * Loads an SNMP table into a TableView, either the whole table under an OID or a set of selected
 * columns. Each action event starts a new thread that runs refreshNow(), which fetches into a
 * table model, updates the poll counters shown as details text and then swaps the view's model in
 * while keeping the current column widths. The counters add up across every refresh made by the
 * same instance. After setEnd(true), no whole-table fetch or counter update happens.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.GridTable;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

class TableRefresher2 implements java.awt.event.ActionListener, Runnable
{
    TableView browser;
    SnmpSession snmp;
    String oid;
    /**
     * When non-empty these columns are used, even if oid is also set.
     */
    Vector columns;
    /**
     * Cleared when the session is in state 3 or a fetch fails; nothing sets it back to true.
     */
    boolean ok = true;
    boolean ended = false;

    private Frame parentFrame;

    public void setEnd(boolean end)
    {
        ended = end;
    }

    public void run()
    {
        refreshNow();
    }

    public boolean isOk()
    {
        return ok;
    }

    public TableRefresher2()
    {
    }

    public TableRefresher2(Frame frame, TableView panel,
                    SnmpSession snmpsession, String tableOid, Vector columnNodes)
    {
        parentFrame = frame;
        browser = panel;
        snmp = snmpsession;
        oid = tableOid;
        columns = columnNodes;
    }

    /**
     * Each event starts a separate thread, so the SNMP fetch does not block the caller.
     */
    public void actionPerformed(java.awt.event.ActionEvent actionevent)
    {
        (new Thread(this)).start();
    }

    /** table polls done and failed since polling started; the poll listener reads and resets them */
    int _totalTableOps;
    int _failedTableOps;

    public void refreshNow()
    {
        int looper = MainFrame.controlFlag;
        browser.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        boolean noSnmpError = false;

        SnmpTableModel model = null;
        try {
            // The whole-table path needs an oid, no selected columns and a refresher that has not
            // ended; a session in state 3 stops it with ok set to false.
            if (oid != null && (columns == null || columns.size() == 0) && !ended) {
                if (snmp.getState() == 3) {
                    ok = false;
                    return;
                }
                model = new IndexedTableModel(oid);

                // The configured getMaxVbs() value is passed to snmpGetTable together with the
                // model to fill.
                int maxVbs = MainFrame.getConfig().getMaxVbs();
                snmp.snmpGetTable(oid, model, maxVbs);
                ((IndexedTableModel) model).computeIndexes();

                model.setTranslateValue(true);
                browser.setDetailsText("");
            } else if (columns != null && columns.size() > 0) {
                // build the model from the selected columns
                model = TableView.getSnmpTableModel(snmp, columns);
            }
        } catch (SnmpTimeoutException snmpTimeoutEx) {
            // Only a timeout outside state 3 counts as failed; in state 3 the model stays null and
            // the method later returns without a dialog.
            if (snmp != null && snmp.getState() != 3) {
                browser.setDetailsText(MibBrowserUtil.CONNECT_ERROR_MSG);
                noSnmpError = true;
                return;
            }
        } catch (IOException ioEx) {
            ok = false;
            if (snmp != null && snmp.getState() != 3) {
                browser.setDetailsText(MibBrowserUtil.CONNECT_ERROR_MSG);
            }
            Logger2.error(ioEx);
            noSnmpError = true;
            return;
        } catch (Exception ex) {
            ok = false;
            Logger2.error(ex);
            noSnmpError = true;
            return;
        } finally {
            // Runs on every early return above too, so the cursor is restored and the poll
            // counted, and the details text is replaced by the counters.
            browser.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (!ended) {
                _totalTableOps++;
                if (noSnmpError) {
                    _failedTableOps++;
                }
                // With 2 failures this gives "<font color = red > 2</font>"; with none, plain "0".
                String failedPolls = this._failedTableOps > 0 ? "<font color = red > " + this._failedTableOps + "</font>" : this._failedTableOps + "";
                browser.setDetailsText("<html><body>Total number of table polls: " + _totalTableOps + "<p>Failed table polls: " + failedPolls);
            }
        }

        // A null model means no table was built, for example when columns is empty and oid is
        // null.
        if (model == null) {
            // snmp table not loaded
            if (!ended && snmp != null && snmp.getState() != 3)
                JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString("Table not found in loaded MIBs. Please select a table node.\nPlease select a table node from the MIB tree."), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // remember the widths of the existing columns before the table model is replaced
        GridTable table = browser._table;
        int colCount = table.getColumnCount();
        int[] width = new int[colCount];
        for (int i = 0; i < colCount; i++) {
            width[i]=table.getColumnModel().getColumn(i).getWidth();
            if (looper != 0) return;
        }

        // The old widths are passed before setModel, and recreateTable gets the current scroll
        // position.
        browser.setColumnWidth(width);
        browser.setModel(model);
        browser.recreateTable(browser.getCurrentScroll());
    }
}
