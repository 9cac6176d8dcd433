/*
 * Describes one table column for display and editing. Its type, set type, value hint and access
 * come from the MIB node found for its OID, falling back to caller-supplied values when no node is
 * found.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.snmp.Oid;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibNodeIndex;

import java.util.List;

/** Represents column info. */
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
    ColumnInfo(String name, String oid, String fallbackType, List<IndexInfo> indexes, String rowStatusOID) {
        this.name = name == null ? oid : name;
        this.oid = oid == null ? "" : oid;
        // An empty OID skips the MIB lookup and leaves node null, so type falls back and access
        // becomes empty.
        MibNode node = this.oid.length() == 0 ? null : MibNodeIndex.searchOther(new Oid(this.oid));
        this.type = node != null && node.getSyntaxType() != null ? node.getSyntaxType() : QueryService.safe(fallbackType);
        this.setType = QueryService.setTypeFor(node, type);
        this.valueHint = QueryService.valueHintFor(node);
        this.access = node == null ? "" : QueryService.safe(node.getAccess());
        String loweredAccess = access.toLowerCase();
        // Matching is case-insensitive, so any access string containing "write" or "create", such
        // as "read-write" or "read-create", marks the column writable.
        this.writable = loweredAccess.indexOf("write") >= 0 || loweredAccess.indexOf("create") >= 0;
        this.index = QueryService.containsIndex(indexes, this.oid, this.name);
        this.rowStatus = this.oid.equals(rowStatusOID);
    }
}
