/*
 * Table model for operation results with four columns: name/OID, value, type and the agent's
 * IP:port. Row changes run under the model's lock, and the data-changed notice is posted to the
 * Swing event thread through TableRefresher2 rather than fired at once, so rows can be added from
 * other threads.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.AsnValue;
import com.fenbetix.util.MibBrowserUtil;
import com.talvanix.SortableTableModel;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ResultTableModel extends SortableTableModel {
    /**
     * Sorts the given indices in place, which reorders the caller's array, then removes from
     * highest to lowest so each removal leaves the remaining indices valid; for {5, 2} row 5 goes
     * first, then row 2.
     */
    public synchronized void removeRows(int[] rows) {
        boolean flag = MainFrame.controlFlag != 0;
        Arrays.sort(rows);
        for (int i = rows.length - 1; i >= 0; i--) {
            removeRow(rows[i]);
            if (flag) break;
        }
    }

    public synchronized int getRowCount() {
        return super.getRowCount();
    }

    public int getColumnCount() {
        return 4;
    }

    /**
     * Adds one three-cell row per name, taking the value and type at the same index, so values and
     * types must be at least as long as names; a single deferred refresh follows the loop.
     */
    public synchronized void addRow(Vector names, Vector values, Vector types) {
        boolean flag = MainFrame.controlFlag != 0;
        int nbRows = names.size();
        for (int i = 0; i < nbRows; i++) {
            addRow(new Object[] { names.get(i), values.get(i), types.get(i) });
            if (flag) return;
        }
        delayedFireTableDataChanged();
    }

    public synchronized void addRow(String name, String value, AsnValue asnValue, String type, String oid) {
        // The first cell pairs the display name with the raw AsnValue in an ObjectPair.
        super.addRow(new Object[] { new ObjectPair(name, asnValue), value, type, oid });

        delayedFireTableDataChanged();
    }

    public void delayedFireTableDataChanged() {
        SwingUtilities.invokeLater(new TableRefresher2(this));
    }

    public void clear() {
        // Clears the backing vector directly, so no per-row removal events are sent; the deferred
        // data-changed notice is the only update listeners get.
        super.getDataVector().clear();
        delayedFireTableDataChanged();
    }

    public String getColumnName(int column) {
        boolean flag = MainFrame.controlFlag != 0;
        if (!flag) {
            if (column == 0) {
                return MibBrowserUtil.getString("Name/OID");
            }
        }
        switch (column) {
            case 1: return MibBrowserUtil.getString("Value");

            case 2: return MibBrowserUtil.getString("Type");

            case 3: return "IP:Port";

        }
        // Any column outside 0 to 3 gets an empty header.
        return "";
    }
}
