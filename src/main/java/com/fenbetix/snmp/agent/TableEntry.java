package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.Oid;

import java.io.Serializable;

/**
 * One row of an SnmpTable. Subclasses add the column values; their constructors take the table
 * first and then one argument per column (see JNIFunction.createEntry). The OID is the row's
 * instance OID, which a self-managed table sets before the agent builds a node for the row.
 */
public class TableEntry implements Serializable
{
    protected final SnmpTable _table;
    protected Oid _oid;

    public TableEntry(SnmpTable table)
    {
        _table = table;
    }

    public Oid getOID()
    {
        return _oid;
    }

    public void setOID(Oid oid)
    {
        _oid = oid;
    }
}
