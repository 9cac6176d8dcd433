/*
 * Three-column table model whose rows are OID, name and value triples. addRow and clear change the
 * underlying data, then post a TableRefreshTask to the Swing event queue rather than firing change
 * events at once. Column titles come from a fixed Name/OID header and the localized names set
 * through setColumnNames.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.BaseTableModel;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Table model which provides some useful methods
 */
class ColumnNamedTableModel extends BaseTableModel {
    private String[] columnNames;

    public ColumnNamedTableModel() {
    }

    /**
     * Reads the three vectors by the same index, so names and values need at least as many
     * elements as oids, or get throws. A single refresh is queued after the loop rather than one
     * per row.
     */
    public synchronized void addRow(Vector oids, Vector names, Vector values) {
        int length = oids.size();
        for (int i = 0; i < length; i++) {
            super.addRow(new Object[]{oids.get(i), names.get(i), values.get(i)});
            if (MainFrame.flowFlag) return;
        }
        delayedFireTableDataChanged();
    }

    public void delayedFireTableDataChanged() {
        SwingUtilities.invokeLater(new TableRefreshTask(this));
    }

    /**
     * Empties the data vector directly, so no per-row removal events are fired; listeners learn of
     * the change from the queued full refresh.
     */
    public void clear() {
        super.getDataVector().clear();
        delayedFireTableDataChanged();
    }

    @Override
    public String getColumnName(int column) {
        if (!MainFrame.flowFlag) {
            if (column == 0) {
                return MibBrowserUtil.getString("Name/OID");
            }
        }
        // Columns 1 and 2 read columnNames, so setColumnNames must be given an array of at least
        // two entries before the table asks for these titles, or this throws.
        switch (column) {
            case 1:
                return MibBrowserUtil.getString(columnNames[0]);
            case 2:
                return MibBrowserUtil.getString(columnNames[1]);
            default:
                return "";
        }
    }

    /**
     * Number of columns
     */
    @Override
    public int getColumnCount() {
        return 3;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }
}
