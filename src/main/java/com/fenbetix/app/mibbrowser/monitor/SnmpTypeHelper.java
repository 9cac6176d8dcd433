/*
 * Names the SNMP type of a value, falling back to "OctetString" for null, so a null argument never
 * throws here.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.snmp.SnmpValue;

import java.io.Serializable;

/**
 * Class should be used to get SnmpType string by SnmpValue v.
 */

public class SnmpTypeHelper implements Serializable
{
    /**
     * Convert a snmpValue to a snmp type string represented it.
     *
     * @param v a snmpValue to be converted into a string represented snmp type
     * @return a string representing a snmp type
     */
    public static String getSnmpType(SnmpValue v)
    {
        String snmpType = "OctetString";
        if (v == null) return snmpType;
        // A non-null value supplies its own name through getTypeString.
        snmpType = v.getTypeString();
        return snmpType;
    }
}
