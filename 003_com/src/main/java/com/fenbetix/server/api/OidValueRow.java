/*
 * Builds one result row for an SNMP variable, either from a returned variable binding or, through
 * the static error factory, from its definition plus an error message. A success row carries the
 * OID, a resolved name, the value's type, its raw text and a display form, with error left null.
 * An error row takes OID and name from the definition, leaves type and raw value empty and shows
 * N/A.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.VariableDefinition2;
import com.fenbetix.app.mibbrowser.EmailForwarder;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;

public final class OidValueRow {
    public final String oid;
    public final String name;
    public final String type;
    public final String rawValue;
    public final String displayValue;
    public final String error;

    private OidValueRow(VariableDefinition2 def, VarBind vb) {
        String nm;
        this.oid = vb.getName().toString();
        // A translated name is preferred. When translation returns null, the definition's own name
        // is used instead.
        String tmp = MibFacade.translateOID(this.oid, false);
        nm = tmp;
        if (nm == null) {
            nm = def.name;
        }
        this.name = nm;
        SnmpValue v = vb.getValue();
        // A missing value gives type "Null" and an empty raw value instead of a null dereference.
        this.type = v == null ? "Null" : v.getTypeString();
        this.rawValue = v == null ? "" : v.toString();
        this.displayValue = EmailForwarder.getDisplayValue(vb, false);
        this.error = null;
    }

    private OidValueRow(VariableDefinition2 def, String error) {
        this.oid = def.oid;
        this.name = def.name;
        this.type = "";
        this.rawValue = "";
        this.displayValue = "N/A";
        this.error = error;
    }

    static OidValueRow error(VariableDefinition2 def, String error) {
        return new OidValueRow(def, error);
    }
}
