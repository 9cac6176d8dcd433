/*
 * Describes one variable binding for the API: its OID, MIB name, value type and text, display
 * value and agent address, with an optional table position.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.EmailForwarder;
import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;

public final class VarBindInfo {

	public final String oid;
	public final String name;
	public final String type;
	public final String rawValue;
	public final String displayValue;
	public final String agent;
	public final Integer tableRow;
	public final Integer tableColumn;
	public final String tableIndex;

	VarBindInfo(VarBind varbind, AgentProperties properties) {
		// This constructor leaves the table row, column and index null.
		this(varbind, properties, null, null, null);
	}

	VarBindInfo(VarBind varbind, AgentProperties properties, Integer tableRow, Integer tableColumn, String tableIndex) {
		String oid;
		oid = varbind.getName().toString();
		String name = MibFacade.translateOID(oid, false);
		this.oid = oid;
		// Only a null translation falls back to the OID; a blank name is kept as it is.
		this.name = name == null ? oid : name;
		SnmpValue value = varbind.getValue();
		// A null value is reported as type "Null" with an empty raw value.
		type = value == null ? "Null" : value.getTypeString();
		rawValue = value == null ? "" : value.toString();
		displayValue = EmailForwarder.getDisplayValue(varbind, false);
		// The agent is formatted as address:port; for example, address host and port 161 give
		// "host:161".
		agent = properties.getIpAddress() + ":" + properties.getPort();
		this.tableRow = tableRow;
		this.tableColumn = tableColumn;
		this.tableIndex = tableIndex;
	}
}
