/*
 * Gives the name of an SNMP data type from getName2, or "OctetString" when the type is null.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.protocol.snmp.SnmpDataType;

import java.io.Serializable;

public class SnmpTypes
    implements Serializable
{

    public SnmpTypes()
    {
    }

    public static String typeName(SnmpDataType validtype)
    {
        String ret = "OctetString";
        if(validtype != null)
            ret = validtype.getName2();
        return ret;
    }
}
