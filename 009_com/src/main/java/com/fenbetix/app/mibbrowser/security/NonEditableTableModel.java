/*
 * Table model with the given column names and row count whose cells can never be edited, for
 * display-only tables.
 */
package com.fenbetix.app.mibbrowser.security;

import javax.swing.table.DefaultTableModel;

class NonEditableTableModel extends DefaultTableModel {
    final TableLayoutHelper helper;
    NonEditableTableModel(TableLayoutHelper tableLayoutHelper, Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
        helper = tableLayoutHelper;
    }
    @Override
    public boolean isCellEditable(int r, int c) {
        return false;
    }
}
