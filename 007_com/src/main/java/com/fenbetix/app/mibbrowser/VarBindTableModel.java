/*
 * Table model for SNMP variable bindings, stored column by column in parallel Vectors. Column 0
 * comes from names and column 1 from values. Column 2 comes from types or altValues, depending on
 * the static altColumns switch. Rows can be added through synchronized methods that post
 * table-change notifications to the Swing event thread with invokeLater. Changing the column mode
 * clears the data and schedules a TableStructureUpdater.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpDataType;
import com.belvario.SortableTableModel;
import com.fenbetix.util.AppUtils;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class VarBindTableModel extends SortableTableModel {
    /**
     * Because this flag is static, every instance shares the same mode. When it is true, column 2
     * reads altValues; when it is false, column 2 reads types.
     */
    public static boolean altColumns = false;
    /**
     * Holds the headers for columns 1 and 2 in alt mode. It must contain at least two entries
     * before alt-mode headers are requested.
     */
    private static String[] columnLabels;
    /**
     * The row count follows this vector alone. The other vectors can be shorter, and getValueAt
     * then returns "" for the missing cells.
     */
    Vector names = new Vector();
    Vector values = new Vector();
    Vector types = new Vector();
    Vector altValues = new Vector();
    int counter = 0;

    /**
     * Walks the index array from its end, so for ascending indices the later rows go first and the
     * earlier indices stay valid; for example, {1,3} removes row 3 and then row 1. Each vector is
     * bounds-checked on its own because their lengths can differ.
     */
    public void removeRows(int[] rows) {
        int debug = MainFrame.controlFlag;

        for(int i = rows.length - 1; i >= 0; --i) {
            if (this.names.size() - 1 >= rows[i]) {
                this.names.removeElementAt(rows[i]);
            }

            if (this.values.size() - 1 >= rows[i]) {
                this.values.removeElementAt(rows[i]);
            }

            if (this.types.size() - 1 >= rows[i]) {
                this.types.removeElementAt(rows[i]);
            }

            if (this.altValues.size() - 1 >= rows[i]) {
                this.altValues.removeElementAt(rows[i]);
            }

            if (debug != 0) {
                break;
            }
        }

        // Unlike the add and clear methods, this notifies listeners directly on the calling
        // thread.
        this.fireTableDataChanged();
    }

    public int getRowCount() {
        return this.names == null ? 0 : this.names.size();
    }

    public int getColumnCount() {
        return 3;
    }

    /**
     * A negative row is clamped to 0, or gives null when the model has no rows. A row past the end
     * of a shorter vector gives "" instead of throwing.
     */
    public synchronized Object getValueAt(int row, int col) {
        if (row < 0) {
            if (this.names.size() == 0) {
                return null;
            }

            row = 0;
        }

        if (col == 0) {
            return row > this.names.size() - 1 ? "" : this.names.get(row);
        } else if (col == 1) {
            return row > this.values.size() - 1 ? "" : this.values.get(row);
        } else if (!altColumns && col == 2) {
            return row > this.types.size() - 1 ? "" : this.types.get(row);
        } else if (altColumns && col == 2) {
            return row > this.altValues.size() - 1 ? "" : this.altValues.get(row);
        } else {
            throw new IllegalArgumentException("Invalid column:" + col);
        }
    }

    /**
     * Leaves types untouched, so while alt mode is off, rows added here show "" in the type
     * column.
     */
    public synchronized void addRows(Vector names, Vector values, Vector altValues) {
        this.names.addAll(names);
        this.values.addAll(values);
        this.altValues.addAll(altValues);
        this.fireDataChangedLater();
    }

    /**
     * Adds nothing to altValues. The name cell is a VarBindValue built from the OID and its SNMP
     * type.
     */
    public synchronized void addRow(String oid, String value, SnmpDataType type, String typename) {
        this.names.add(new VarBindValue(oid, type));
        this.values.add(value);
        this.types.add(typename);
        this.fireDataChangedLater();
    }

    /**
     * Posts the TableStructureUpdater to the Swing event thread, so calling this from a worker
     * thread is acceptable.
     */
    public void refreshLater() {
        SwingUtilities.invokeLater(new TableStructureUpdater(this));
    }

    public void fireDataChangedLater() {
        SwingUtilities.invokeLater(new TableRefresher(this));
    }

    /**
     * Empties all four vectors and posts the change notification through invokeLater instead of
     * firing it on the caller's thread.
     */
    public void clearAll() {
        this.names.clear();
        this.values.clear();
        this.altValues.clear();
        this.types.clear();
        this.fireDataChangedLater();
    }

    /**
     * Returns "" for any column outside 0 to 2.
     */
    public String getColumnName(int col) {
        if (col == 0) {
            return AppUtils.getMessage("Name/OID");
        } else {
            if (!altColumns) {
                switch (col) {
                    case 1:
                        return AppUtils.getMessage("Value");
                    case 2:
                        return AppUtils.getMessage("Type");
                }
            }

            if (altColumns) {
                switch (col) {
                    case 1:
                        return AppUtils.getMessage(columnLabels[0]);
                    case 2:
                        return AppUtils.getMessage(columnLabels[1]);
                }
            }

            return "";
        }
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise the data is cleared before the flag
     * flips, because rows added for one mode lack the third-column entries of the other.
     */
    public void setAltColumns(boolean isMibDataComponent) {
        if (altColumns == isMibDataComponent) {
            return;
        }

        this.clearAll();
        altColumns = isMibDataComponent;
        this.refreshLater();
    }

    public static void setColumnLabels(String[] labels) {
        columnLabels = labels;
    }
}
