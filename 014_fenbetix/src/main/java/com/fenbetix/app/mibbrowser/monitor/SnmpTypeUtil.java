/*
 * Returns the type name of an SNMP value, or "OctetString" when the value is null.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.snmp.SnmpValue;

import java.io.Serializable;

public class SnmpTypeUtil implements Serializable
{
	
	public static String getSnmpType(SnmpValue value)
	{
		if ( value == null )
			return "OctetString";

		return value.getTypeString();
	}
}
