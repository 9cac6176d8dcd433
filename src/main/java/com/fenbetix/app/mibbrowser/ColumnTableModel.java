package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpTableModel;

/**
 * SnmpTableModel whose columns are added explicitly.
 */
class ColumnTableModel extends SnmpTableModel {
    public ColumnTableModel() {
        super();
    }
    
    /**
     * Adds the specified column.
     *
     * @param name name of the table column
     * @param dataType SNMP data type
     * @param oid OID of the table column
     */
    public void addColumn(String name, String dataType, Oid oid) {
        _columnNames.add(name);
        _columnDataTypes.add(dataType);
        _columnOIDs.add(oid);
    }
}
