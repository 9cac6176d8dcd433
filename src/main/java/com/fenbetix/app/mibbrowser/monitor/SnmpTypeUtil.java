/*
 * Gives the type name of an SNMP value, with a fixed fallback when there is none.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.snmp.SnmpValue;

import java.io.Serializable;

public class SnmpTypeUtil implements Serializable {
	/**
	 * A null value is reported as "OctetString".
	 */
	public static String getSnmpType(SnmpValue v) {
		String type = "OctetString";
		if (v == null) {
			return type;
		}
		// A non-null value reports its own type string.
		type = v.getTypeString();
		return type;
	}
}
