/*
 * Table model whose columns are added and removed by name, keeping names, types and OIDs in
 * parallel lists.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpTableModel;

class OidTableModel2 extends SnmpTableModel {
	public OidTableModel2() {
		super();
	}

	public void addEntry(String oidName, String oidSection, SnmpOID oid) {
		columnNames.add(oidName);
		columnTypes.add(oidSection);
		columnOids.add(oid);
	}
	
	public void removeEntry(String oidName) {
	    // Removes the first match only, and an unknown name changes nothing. rows also loses the
	    // entry at that same index.
	    int idx = columnNames.indexOf(oidName);
	    if (idx >= 0) {
	        columnNames.remove(idx);
	        columnTypes.remove(idx);
	        columnOids.remove(idx);
	        rows.remove(idx);
	    }
	}
}
