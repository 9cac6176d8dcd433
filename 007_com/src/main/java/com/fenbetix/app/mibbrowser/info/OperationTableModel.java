/*
 * Swing table model for OperationEntry rows, shown in three localized columns: name or OID,
 * operation and display name. It keeps the list passed to the constructor without copying it. So
 * addRow and removeRow change the caller's list, and getRows returns that same list. The list must
 * not be null, because getRowCount calls size on it.
 */
package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.util.AppUtils;

import java.util.List;

import javax.swing.table.AbstractTableModel;

    class OperationTableModel extends AbstractTableModel {

        private final String columnNames[] = new String[]{AppUtils.getMessage("Name/OID"), AppUtils.getMessage("Operation"), AppUtils.getMessage("DisplayName")};

        private List rows;

        public OperationTableModel(List rows) {
            this.rows = rows;
        }

        @Override
        public int getColumnCount() {
            int ncols;
            ncols = columnNames.length;
            return ncols;
        }

        @Override
        public int getRowCount() {
            int size;
            size = rows.size();
            return size;
        }

        @Override
        public Object getValueAt(int r, int c) {
            Object result = null;
            OperationEntry row = (OperationEntry) rows.get(r);
            switch (c) {
                case 0:
                    result = row.getName();
                    break;
                case 1:
                    result = row.getOperation();
                    break;
                case 2:
                    result = row.getDisplayName();
                    break;
            }
            return result;
        }

        @Override
        public String getColumnName(int col) {
            String var = columnNames[col];
            return var;
        }

        public void addRow(OperationEntry entry) {
            rows.add(entry);
            // Both addRow and removeRow fire a whole-table data-changed event, so listeners redraw
            // all rows.
            fireTableDataChanged();

        }

        public OperationEntry getRow(int index) {

            return (OperationEntry) rows.get(index);
        }

        public void removeRow(int index) {
            // remove(int) shifts later rows up by one place. An index outside the list throws
            // IndexOutOfBoundsException.
            rows.remove(index);
            fireTableDataChanged();
        }

        public List getRows() {
            return rows;
        }
    }
