/*
 * Describes one SNMP OID result as an immutable row. The result either comes from a returned
 * variable binding or is an error row that keeps only the requested OID's identity.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.AlarmSound;
import com.fenbetix.app.mibbrowser.OidInfo;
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

    private OidValueRow(OidInfo info, VarBind binding) {
        oid = binding.getName().toString();
        // The MIB translation of the returned OID is preferred. The requested OidInfo name is used
        // only when translation yields null.
        String translated = MibLoader.translateOID(oid, false);
        name = translated == null ? info.name : translated;
        SnmpValue value = binding.getValue();
        // A binding without a value gives type "Null" and an empty raw value, and error stays
        // null.
        type = value == null ? "Null" : value.getTypeString();
        rawValue = value == null ? "" : value.toString();
        displayValue = AlarmSound.getDisplayValue(binding, false);
        error = null;
    }

    private OidValueRow(OidInfo info, String error) {
        oid = info.oid;
        name = info.name;
        type = "";
        rawValue = "";
        // Error rows show "N/A" with an empty type and raw value. Only this constructor sets
        // error.
        displayValue = "N/A";
        this.error = error;
    }

    static OidValueRow error(OidInfo info, String error) {
        return new OidValueRow(info, error);
    }
}
