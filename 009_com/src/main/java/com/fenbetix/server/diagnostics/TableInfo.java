/*
 * Builds table metadata from an SNMP table model. It resolves the table's MIB node to find its row
 * status column, indexes and columns.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;

import java.util.List;

/** Represents table info. */
public final class TableInfo {
    public final String name;
    public final String oid;
    public final boolean dynamic;
    public final String rowStatusOid;
    public final List<ColumnInfo> columns;
    public final List<IndexInfo> indexes;
    TableInfo(SnmpTableModel model) {
        this.name = model.getTableName() == null ? "Table" : model.getTableName();
        this.oid = model.getTableOID() == null ? "" : model.getTableOID().toString();
        MibNode table = model.getTableOID() == null ? null : MibNodeIndex.get(model.getTableOID());
        // A model that points at the entry node is moved up to its parent table, so row status and
        // indexes are read from the table itself.
        if (table != null && table.isTableEntryNode()) table = (MibNode) table.getParent();
        Oid rs = table == null ? null : table.getRowStatusOID();
        rowStatusOid = rs == null ? "" : rs.toString();
        // The table counts as dynamic only when a row status OID was found.
        dynamic = rowStatusOid.length() > 0;
        this.indexes = QueryService.tableIndexes(table);
        this.columns = QueryService.tableColumns(model, indexes, rowStatusOid);
    }
}
