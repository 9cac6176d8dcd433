package com.fenbetix.app.mibbrowser;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only three-column table of OID or name, value and type.
 */
class InstanceTableModel extends DefaultTableModel
{
    public InstanceTableModel()
    {
        // The column count must match the length of SNMP_TABLE_COLUMNS, because getColumnName
        // indexes it directly.
        super(0, 3); // initial row count: 0, column count: 3
    }

    public String getColumnName(int column)
    {
        return SNMP_TABLE_COLUMNS[column];
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // This only blocks editing through the view. Model methods can still change rows.
        return false; // make all columns read-only
    }

    private static final String[] SNMP_TABLE_COLUMNS = new String[] {
            "OID/Name", "Value", "Type"};
} // end of InstanceTableModel class
