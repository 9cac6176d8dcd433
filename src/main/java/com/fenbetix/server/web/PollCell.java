package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;

/**
 * One cell of the poll grid: the value one agent returned for one poll variable, or why it gave
 * none. A failed request leaves the value fields empty and sets error, and displays "N/A" as the
 * desktop poll table does.
 */
public final class PollCell {
    public final String oid;
    public final String name;
    public final String type;
    public final String rawValue;
    public final String displayValue;
    public final String error;

    PollCell(VarBind variable) {
        oid = variable.getName().toString();
        String translated = MibLoader.translateOID(oid, false);
        name = translated == null ? oid : translated;
        SnmpValue value = variable.getValue();
        type = value == null ? "Null" : value.getTypeString();
        rawValue = value == null ? "" : value.toString();
        displayValue = VarBindTranslator.getDisplayValue(variable, false);
        error = null;
    }

    PollCell(String oid, String error) {
        this.oid = oid;
        this.name = oid;
        this.type = "";
        this.rawValue = "";
        this.displayValue = "N/A";
        this.error = error;
    }
}
