/*
 * Turns one SNMP varbind into a display row with its OID, translated name, type, raw and display
 * values and agent address. When the row comes from a table, it also carries the table row, column
 * and index.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.VarBindTranslator;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;

/** Represents a poll row. */
public final class PollRow {
    public final String oid;
    public final String name;
    public final String type;
    public final String rawValue;
    public final String displayValue;
    public final String agent;
    public final Integer tableRow;
    public final Integer tableColumn;
    public final String tableIndex;
    PollRow(VarBind varbind, AgentProperties agent) {
        // Non-table rows leave the three table position fields null.
        this(varbind, agent, null, null, null);
    }
    PollRow(VarBind varbind, AgentProperties agent, Integer row, Integer column, String index) {
        this.oid = varbind.getName().toString();
        String translated = MibFacade.translateOID(oid, false);
        // Uses the raw OID as the name when no translation is found.
        this.name = translated == null ? oid : translated;
        SnmpValue value = varbind.getValue();
        // A varbind without a value is typed "Null" with an empty raw value.
        this.type = value == null ? "Null" : value.getTypeString();
        this.rawValue = value == null ? "" : value.toString();
        this.displayValue = VarBindTranslator.getDisplayValue(varbind, false);
        this.agent = agent.getIpAddress() + ":" + agent.getPort();
        this.tableRow = row;
        this.tableColumn = column;
        this.tableIndex = index;
    }
}
