/*
 * Represents the result for one polled variable. It is built either from a returned variable
 * binding or, through error(), from the poll variable and an error message. The binding form takes
 * the OID from the binding, names it through MIB translation and falls back to the variable's
 * name, then fills type, raw and display text from the value. The error form keeps the configured
 * OID and name, leaves type and raw value blank, and shows N/A.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.EmailForwarder;
import com.fenbetix.app.mibbrowser.PollVariable;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;

/** One polled OID result. */
public final class VarBindResult {
    public final String oid;
    public final String name;
    public final String type;
    public final String rawValue;
    public final String displayValue;
    public final String error;

    private VarBindResult(PollVariable variable, VarBind binding) {
        int[] check = AgentUtil.checkState();
        oid = binding.getName().toString();
        String translated = MibLoader.translateOID(oid, false);
        if (check == null && translated == null) translated = variable.name;
        name = translated;
        SnmpValue value = binding.getValue();
        // A binding with no value is reported as type Null with empty raw text.
        type = check != null ? value.getTypeString() : value == null ? "Null" : value.getTypeString();
        rawValue = check != null ? value.toString() : value == null ? "" : value.toString();
        displayValue = EmailForwarder.getDisplayValue(binding, false);
        error = null;
    }

    private VarBindResult(PollVariable variable, String error) {
        oid = variable.oid;
        name = variable.name;
        type = "";
        rawValue = "";
        displayValue = "N/A";
        this.error = error;
    }

    static VarBindResult error(PollVariable variable, String error) {
        return new VarBindResult(variable, error);
    }
}
