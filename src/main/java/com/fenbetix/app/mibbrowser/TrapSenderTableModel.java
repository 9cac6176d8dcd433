/*
 * Swing table model that shows TrapSenderEntry objects in three columns, name, OID and operation,
 * with headers looked up through MibBrowserUtil.getString. The caller's list is the backing store
 * itself, so add, remove and set change it directly and each fires a full data-changed event;
 * getEntries returns that same list.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TrapSenderTableModel extends AbstractTableModel {
    private static final String[] columnNames = new String[]{com.fenbetix.util.MibBrowserUtil.getString("Name"), com.fenbetix.util.MibBrowserUtil.getString("OID"), com.fenbetix.util.MibBrowserUtil.getString("Operation")};
    private List rows;

    public TrapSenderTableModel(List rows) {
        // A null list is replaced by a new empty ArrayList, so the model works without one.
        this.rows = rows;
        if (rows == null) {
            this.rows = new ArrayList();
        }

    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int index) {
        return columnNames[index];
    }

    public Object getValueAt(int row, int col) {
        // The cast requires every list element to be a TrapSenderEntry.
        TrapSenderEntry entry = (TrapSenderEntry) this.rows.get(row);
        switch (col) {
            case 0:
                return entry.getName();
            case 1:
                return entry.getOid();
            case 2:
                return entry.getOperation();
            default:
                // Any column past 2 yields null, and the enabled flag has no column.
                return null;
        }
    }

    public int getRowCount() {
        return this.rows.size();
    }

    public void addRow(TrapSenderEntry entry) {
        this.rows.add(entry);
        this.fireTableDataChanged();
    }

    public void removeRow(int row) {
        // The int argument selects List.remove by index; removeEntry passes an object instead,
        // removing the first element equal to it.
        this.rows.remove(row);
        this.fireTableDataChanged();
    }

    public void removeEntry(TrapSenderEntry sender) {
        this.rows.remove(sender);
        this.fireTableDataChanged();
    }

    public TrapSenderEntry getEntry(int row) {
        return (TrapSenderEntry) this.rows.get(row);
    }

    public void setEntry(int row, TrapSenderEntry entry) {
        this.rows.set(row, entry);
        this.fireTableDataChanged();
    }

    public List getEntries() {
        return this.rows;
    }

}
