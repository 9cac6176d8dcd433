/*
 * Static helpers that turn an SNMP value into display text and give its type name. A null value
 * yields an empty string and the type name OctetString respectively.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.util.SnmpTypeNames;

import java.io.Serializable;

public class SnmpValueUtil implements Serializable
{
    public static String getSnmpValue(SnmpValue val, Oid oid)
    {
        String strVal ="";
        if (val == null)
        {
            strVal = "";
		}
		else if (val.getType() == 67) // TimeTicks
		{
			TimeTicks timeTicksValue = (TimeTicks)val;
			strVal = timeTicksValue.getTimeString();
		}
		else if (val.getType() == 4) // OctetString
		{
			strVal = SnmpTypeNames.processOctetString(val, "");
		}
		else
		{
			strVal = val.toString();
		}

		// The text from every branch, including the empty one for null, goes through
		// MibLoader.translateValue with the OID.
		return MibLoader.translateValue(oid, strVal);
    }

    public static String getSnmpType(SnmpValue val)
    {
        String type = "OctetString";
        if (val == null)
        {
            return type;
        }
        type = val.getTypeString();
        return type;

    }
}
