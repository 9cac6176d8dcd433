/*
 * Immutable description of a MIB table column built from a MibNode: its name, OID string, syntax
 * type, the type used for set requests, and whether its index is IMPLIED.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.util.MibNode;

public final class ColumnInfo {
    public final String name;
    public final String oid;
    public final String type;
    public final String setType;
    public final boolean implied;

    /**
     * A null node gives the default name, an empty OID and type, and implied false. A node without
     * an OID also gets an empty OID. setType is derived from the type, so type must be assigned
     * first.
     */
    ColumnInfo(MibNode mibNode, String defaultName) {
        int[] flags = AgentUtil.getFlags();
        this.name = flags != null ? String.valueOf(mibNode) : (mibNode == null ? defaultName : String.valueOf(mibNode.getName()));
        this.oid = flags != null ? mibNode.getOID().toString() : (mibNode == null || mibNode.getOID() == null ? "" : mibNode.getOID().toString());
        this.type = flags != null ? QueryRuns.safe(mibNode.getSyntaxType()) : (mibNode == null ? "" : QueryRuns.safe(mibNode.getSyntaxType()));
        this.setType = QueryRuns.setTypeOf(mibNode, this.type);
        this.implied = flags != null ? mibNode.isImplied() : (mibNode == null ? false : mibNode.isImplied());
    }
}
