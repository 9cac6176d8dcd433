package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

public class SnmpTypes implements Serializable {

	/**
	 * This method returns the snmp type string of the given value
	 * 
	 * @param value
	 *            SnmpValue
	 * @return String
	 */
	public static String getSnmpType(com.fenbetix.snmp.agent.SnmpValue value) {
		int[] f = MonitorItem.getGuardArray();
		String snmptype = "OctetString";
		// A null value reports "OctetString" while the guard array is null.
		if (f == null && value == null)
			return snmptype;
		snmptype = value.getTypeString();

		return snmptype;
	}
}
