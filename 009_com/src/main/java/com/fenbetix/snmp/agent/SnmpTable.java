package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base class of a table the agent serves under a MIB table node (MibNode.setSnmpTable). Its rows
 * are TableEntry objects. Before a request reads the table, MibNode refreshes it through
 * update(pdu, oid) and update() when an update interval is set and has passed, then records the
 * time with setLastUpdateTime.
 */
public abstract class SnmpTable implements Serializable
{
    /**
     * Rows of the table, TableEntry objects.
     */
    protected Vector _rows = new Vector();

    /**
     * Milliseconds between refreshes of the rows; 0 or less means the rows are never refreshed
     * on request.
     */
    long _updateInterval;

    /**
     * When the rows were last refreshed; -1 until the first refresh, so the first request is due.
     */
    long _lastUpdateTime = -1;

    public int getRowCount()
    {
        return _rows.size();
    }

    /**
     * A table that answers SNMP requests itself (a self-managed table, reached through its MBean)
     * returns true; then its rows are not mapped onto nodes of the MIB tree.
     */
    public boolean isProcessSnmpRequestDirectly()
    {
        return false;
    }

    /**
     * True when more than the update interval has passed since the last refresh. The time is not
     * reset here: the caller sets it with setLastUpdateTime after refreshing.
     */
    public boolean isTimeToUpdate()
    {
        return System.currentTimeMillis() - _lastUpdateTime > _updateInterval;
    }

    /**
     * Refreshes the rows for a request on oid. The base table has nothing to refresh.
     */
    public void update(SnmpPdu pdu, Oid oid)
    {
    }

    /**
     * Refreshes the rows. The base table has nothing to refresh.
     */
    public void update()
    {
    }

    public void setLastUpdateTime(long time)
    {
        _lastUpdateTime = time;
    }
}
