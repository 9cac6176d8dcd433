/*
 * Describes one table column by looking up its MIB node from the OID. The node supplies the syntax
 * type, set type, value hint and access, and falls back to the caller's values when the OID has no
 * node. The column is then flagged as writable, as an index and as the row-status column.
 */
package com.fenbetix.server.web;

import com.fenbetix.snmp.Oid;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;

import java.util.List;

public final class ColumnInfo {
	public final String name;
	public final String oid;
	public final String type;
	public final String setType;
	public final String valueHint;
	public final String access;
	public final boolean writable;
	public final boolean index;
	public final boolean rowStatus;

	ColumnInfo(String columnName, String columnOid, String fallbackType, List<IndexInfo> indexes, String rowStatusOid) {
		// Without a name the OID doubles as the display name.
		name = columnName != null ? columnName : columnOid;
		oid = columnOid == null ? "" : columnOid;
		// An empty OID skips the lookup, leaving every MIB-derived field at its fallback.
		MibNode node = oid.isEmpty() ? null : MibNodeIndex.searchOther(new Oid(oid));
		// The MIB syntax wins when known; otherwise fall back to the type reported by the table
		String resolvedType = node != null && node.getSyntaxType() != null ? node.getSyntaxType() : PollService.safe(fallbackType);
		type = resolvedType;
		setType = PollService.setTypeOf(node, type);
		valueHint = PollService.valueHintOf(node);
		String access = node == null ? "" : PollService.safe(node.getAccess());
		this.access = access;
		String lowerAccess = access.toLowerCase();
		// Matches access strings such as "read-write" or "read-create"; "read-only" or an empty
		// access stays non-writable.
		this.writable = lowerAccess.indexOf("write") >= 0 || lowerAccess.indexOf("create") >= 0;
		this.index = PollService.containsIndex(indexes, oid, name);
		// Empty OID matches an empty rowStatusOid, so such columns are flagged too.
		this.rowStatus = oid.equals(rowStatusOid);
	}
}
