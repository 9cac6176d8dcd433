/*
 * Turns one SNMP variable binding into display strings: its OID, a translated name, the value's
 * type, raw and display text, and the agent's ip:port, optionally tagged with a table position.
 */
package com.fenbetix.server.access;

import com.fenbetix.app.mibbrowser.AlarmSound;
import com.fenbetix.util.AgentProperties;

public final class ResultRow {
  public final String oid;
  public final String name;
  public final String type;
  public final String rawValue;
  public final String displayValue;
  public final String agent;
  public final Integer tableRow;
  public final Integer tableColumn;
  public final String tableIndex;

  ResultRow(com.fenbetix.snmp.VarBind2 vb, AgentProperties agent) {
    // Plain results carry null table row, column and index.
    this(vb, agent, null, null, null);
  }

  ResultRow(
      com.fenbetix.snmp.VarBind2 vb,
      AgentProperties agent,
      Integer tableRow,
      Integer tableColumn,
      String tableIndex) {
    this.oid = vb.getName().toString();
    String translated = com.fenbetix.snmp.MibLoader.translateOID(this.oid, false);
    // When the MIB lookup yields no name, the numeric OID doubles as the name.
    this.name = translated == null ? this.oid : translated;
    com.fenbetix.snmp.SnmpValue value = vb.getValue();
    // A binding without a value gets the type "Null" and an empty raw value.
    this.type = value == null ? "Null" : value.getTypeString();
    this.rawValue = value == null ? "" : value.toString();
    this.displayValue = AlarmSound.getDisplayValue(vb, false);
    this.agent = agent.getIpAddress() + ":" + agent.getPort();
    this.tableRow = tableRow;
    this.tableColumn = tableColumn;
    this.tableIndex = tableIndex;
  }
}
