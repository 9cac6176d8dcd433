/*
 * Describes one table index component from its MIB node. When the node is null, the name comes
 * from the fallback, the OID and type are empty, and implied is false.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.util.MibNode;

/** Represents index info. */
public final class IndexInfo {
    public final String name;
    public final String oid;
    public final String type;
    public final String setType;
    public final boolean implied;
    IndexInfo(MibNode m, String fallback) {
        this.name = m == null ? fallback : String.valueOf(m.getName());
        this.oid = m == null ? "" : (m.getOID() == null ? "" : m.getOID().toString());
        this.type = m == null ? "" : QueryService.safe(m.getSyntaxType());
        this.setType = QueryService.setTypeFor(m, type);
        this.implied = m != null && m.isImplied();
    }
}
