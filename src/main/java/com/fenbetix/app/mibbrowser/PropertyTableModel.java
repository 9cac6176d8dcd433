/*
 * Two-column table model of name and value pairs, kept in two parallel vectors where the same
 * index forms one row.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.BaseTableModel;

import java.util.Vector;

public class PropertyTableModel extends BaseTableModel {
    Vector names = new Vector();
    Vector values = new Vector();
    int rowCount = 0;

    public int getRowCount() {
        if (names == null)
            return 0;
        return names.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (0 == columnIndex)
            return names.get(rowIndex);
        else
            if (1 == columnIndex)
                return values.get(rowIndex);

        // Any column other than 0 or 1 ends up here and throws.
        throw new IllegalArgumentException("Invalid column:" + columnIndex);
    }

    /**
     * Both vectors grow together, and a full data change is fired, so listeners reload every row
     * rather than only the new one.
     */
    public void addRow(String name, String value) {
        names.add(name);
        values.add(value);
        fireTableDataChanged();
    }

    public void clear() {
        names.clear();
        values.clear();
        fireTableDataChanged();
    }
    public String getColumnName(int column) {
        // Column 0 is titled Name/OID and any other index is titled Value.
        if (column == 0) return MibBrowserUtil.getString("Name/OID");
        else return MibBrowserUtil.getString("Value");
    }
}
