/*
 * Converts one SNMP variable binding into plain strings for results: the OID, its MIB name, the
 * type, raw and display values, the agent as ip:port, and an optional table position.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;

/**
 * One translated SNMP variable binding.
 */
public final class VarBindResult {
    public final String oid;
    public final String name;
    public final String type;
    public final String rawValue;
    public final String displayValue;
    public final String agent;
    public final Integer tableRow;
    public final Integer tableColumn;
    public final String tableIndex;

    VarBindResult(VarBind variable, AgentProperties agent) {
        // Plain bindings have no table position, so all three table fields are null.
        this(variable, agent, null, null, null);
    }

    VarBindResult(VarBind variable, AgentProperties agent, Integer tableRow,
                  Integer tableColumn, String tableIndex) {
        oid = variable.getName().toString();
        String translated = MibLoader.translateOID(oid, false);
        // Falls back to the numeric OID when the MIB has no name for it.
        name = translated == null ? oid : translated;
        SnmpValue value = variable.getValue();
        // A binding without a value is typed Null and has an empty raw value.
        type = value == null ? "Null" : value.getTypeString();
        rawValue = value == null ? "" : value.toString();
        displayValue = VarBindTranslator.getDisplayValue(variable, false);
        this.agent = agent.getIpAddress() + ":" + agent.getPort();
        this.tableRow = tableRow;
        this.tableColumn = tableColumn;
        this.tableIndex = tableIndex;
    }
}
