/*
 * Describes an SNMP table from its model. It finds the MIB node that holds row status and index
 * definitions, then builds the indexes first and the columns second, since the columns need the
 * indexes to flag index members.
 */
package com.fenbetix.server.web;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;

import java.util.List;

public final class TableInfo {
	public final String name;
	public final String oid;
	public final boolean dynamic;
	public final String rowStatusOid;
	public final List<ColumnInfo> columns;
	public final List<IndexInfo> indexes;

	TableInfo(SnmpTableModel table) {
		// A missing table name falls back to "Table".
		this.name = table.getTableName() == null ? "Table" : table.getTableName();
		this.oid = table.getTableOID() == null ? "" : table.getTableOID().toString();
		MibNode tableNode = table.getTableOID() == null ? null : MibNodeIndex.get(table.getTableOID());
		// Row status and indexes are defined on the table node, not on its entry node
		MibNode parent = tableNode != null && tableNode.isTableEntryNode() ? (MibNode)tableNode.getParent() : tableNode;
		Oid rowStatusOid = parent == null ? null : parent.getRowStatusOID();
		this.rowStatusOid = rowStatusOid == null ? "" : rowStatusOid.toString();
		// A table counts as dynamic only when a row-status OID was found.
		this.dynamic = this.rowStatusOid.length() > 0;
		this.indexes = PollService.tableIndexes(parent);
		this.columns = PollService.tableColumns(table, this.indexes, this.rowStatusOid);
	}
}
