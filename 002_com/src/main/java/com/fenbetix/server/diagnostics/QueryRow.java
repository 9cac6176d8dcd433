/*
 * Converts one result variable binding into display strings: its OID, MIB name, value type, raw
 * and formatted value, and the agent address. Rows from a table also carry a table row, column and
 * index.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.EmailForwarder;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;

public final class QueryRow {
    public final String oid;
    public final String name;
    public final String type;
    public final String rawValue;
    public final String displayValue;
    public final String agent;
    public final Integer tableRow;
    public final Integer tableColumn;
    public final String tableIndex;

    /**
     * Used for rows outside a table; the three table fields stay null.
     */
    QueryRow(VarBind varBind, AgentProperties agentProperties) {
        this(varBind, agentProperties, null, null, null);
    }

    QueryRow(VarBind varBind, AgentProperties agentProperties, Integer tableRow, Integer tableColumn, String tableIndex) {
        int[] flags = AgentUtil.getFlags();
        this.oid = varBind.getName().toString();
        // If the OID cannot be translated to a MIB name, the numeric OID string is used as the
        // name.
        String translated = MibLoader.translateOID(this.oid, false);
        this.name = flags != null ? translated : (translated == null ? this.oid : translated);
        SnmpValue snmpValue = varBind.getValue();
        // A binding with no value gets the type "Null" and an empty raw value.
        this.type = flags != null ? snmpValue.getTypeString() : (snmpValue == null ? "Null" : snmpValue.getTypeString());
        this.rawValue = flags != null ? snmpValue.toString() : (snmpValue == null ? "" : snmpValue.toString());
        this.displayValue = EmailForwarder.getDisplayValue(varBind, false);
        // Built from the agent's address and port, in the same form as QueryJob.agentAddress.
        this.agent = agentProperties.getIpAddress() + ":" + agentProperties.getPort();
        this.tableRow = tableRow;
        this.tableColumn = tableColumn;
        this.tableIndex = tableIndex;
    }
}
