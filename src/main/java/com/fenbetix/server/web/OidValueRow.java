/*
 * One displayable row for a polled OID. It is built either from a returned variable binding, with
 * its MIB name, type and formatted value, or as an error row for a poll variable.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.PollVariable;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;

public final class OidValueRow {
    public final String oid;
    public final String name;
    public final String type;
    public final String rawValue;
    public final String displayValue;
    public final String error;

    private OidValueRow(PollVariable variable, VarBind vb) {
        oid = vb.getName().toString();
        // The MIB name is used when the OID translates; the poll variable's own name is the
        // fallback when translation returns null.
        String translated = MibLoader.translateOID(oid, false);
        name = translated == null ? variable.name : translated;
        SnmpValue value = vb.getValue();
        // A missing value gives type "Null" and an empty raw value instead of a
        // NullPointerException.
        type = value == null ? "Null" : value.getTypeString();
        rawValue = value == null ? "" : value.toString();
        displayValue = VarBindTranslator.getDisplayValue(vb, false);
        error = null;
    }

    /**
     * Error rows keep the configured OID and name, leave type and raw value empty, and display
     * N/A.
     */
    private OidValueRow(PollVariable variable, String error) {
        oid = variable.oid;
        name = variable.name;
        type = "";
        rawValue = "";
        displayValue = "N/A";
        this.error = error;
    }

    static OidValueRow error(PollVariable variable, String error) {
        return new OidValueRow(variable, error);
    }
}
