/*
 * Represents one polled variable's result, built either from a returned VarBind or, through
 * error(), from a failure message. Success rows take their name from MIB translation of the OID,
 * falling back to the variable's name, and carry type, raw and display values with a null error.
 * Error rows keep the configured OID and name, show N/A and leave type and raw value empty.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.PollVariable;
import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;

public final class VariableValue {
    public final String oid;
    public final String name;
    public final String type;
    public final String rawValue;
    public final String displayValue;
    public final String error;

    private VariableValue(PollVariable variable, VarBind varBind) {
        // The OID is taken from the response, not from the configured variable.
        this.oid = varBind.getName().toString();
        String translated = MibFacade.translateOID(this.oid, false);
        this.name = translated == null ? variable.name : translated;
        SnmpValue value = varBind.getValue();
        // A VarBind without a value gets type Null and an empty raw value instead of failing.
        this.type = value == null ? "Null" : value.getTypeString();
        this.rawValue = value == null ? "" : value.toString();
        this.displayValue = VarBindTranslator.getDisplayValue(varBind, false);
        this.error = null;
    }

    private VariableValue(PollVariable variable, String error) {
        this.oid = variable.oid;
        this.name = variable.name;
        this.type = "";
        this.rawValue = "";
        this.displayValue = "N/A";
        this.error = error;
    }

    static VariableValue error(PollVariable variable, String error) {
        return new VariableValue(variable, error);
    }
}
