/*
 * Lets a column table be built one column at a time on top of OidTableModel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.snmp.data.OidTableModel;

/**
 * Table model for column table
 */
class ColumnTableModel
    extends OidTableModel {
    public ColumnTableModel() {
    }

    /**
     * Appends to three inherited lists in step, so index i in each list refers to the same
     * column's name, data type and OID.
     */
    public void addColumn(String name, String dataType, Oid oid) {
        _columnNames.add(name);
        _columnDataTypes.add(dataType);
        _columnOIDs.add(oid);
    } // addColumn

} // ColumnTableModel
