/*
 * Mutable value for one SNMP set: the target OID, value type and value text.
 */
package com.fenbetix.server.diagnostics;

public final class SetBinding {
    public String oid;
    public String setType;
    public String setValue;
}
