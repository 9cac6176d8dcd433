/*
 * Read-only table model that starts with no rows and three columns labelled OID/Name, Value and
 * Type. getColumnName indexes the fixed label array, so it accepts only 0 to 2.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.table.DefaultTableModel;

class OidTableModel extends DefaultTableModel {

    public OidTableModel() {
        super(0, 3);
    }

    private static final String COLUMN_NAMES[] = {"OID/Name", "Value", "Type"};

    public String getColumnName(int columnIndex) {
        return COLUMN_NAMES[columnIndex];
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }    
}
