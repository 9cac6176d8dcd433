package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.snmp.SnmpValue;

import java.io.Serializable;

/**
 * SNMP data types represent the data type of SNMP variables.
 */
public class SnmpTypes implements Serializable {
    /**
     * Gets the SNMP type of a SnmpValue.
     * @param snmpValue snmp object to get the type for.
     * @return the snmp data type as string.
     */
    public static String getSnmpType(SnmpValue snmpValue) {
        // A null value reports "OctetString". Any other value reports its own type string.
        String snmpType = "OctetString";
        if (snmpValue != null)
            snmpType = snmpValue.getTypeString();
        return snmpType;
    }
}
