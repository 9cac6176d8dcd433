/*
 * Pairs a Java object name and leaf name with an Oid parsed from the name string; compareTo orders
 * entries by that Oid alone.
 */
package com.fenbetix.mibcodegen;

import com.fenbetix.snmp.Oid;

/**
 * Java object and leaf name, ordered by OID.
 */

class OidEntry implements Comparable
{
    String javaObj;
    String leave;
    Oid oid;

    OidEntry(String javaObj, String leave, String name)
    {
        this.javaObj = javaObj;
        this.leave = leave;
        this.oid = new Oid(name);
    }

    @Override
    public int compareTo(Object obj)
    {
        // A non-OidEntry argument makes this cast throw ClassCastException.
        OidEntry entry = (OidEntry) obj;
        return oid.compareTo(entry.oid);
    }

}
