/*
 * Thread that refreshes a table model on a fixed period. Each cycle waits for the interval, clears
 * the model, refetches the named table through the session, and fires a data-changed event. An
 * interrupt ends the thread. Any other exception is logged and the loop restarts.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import java.util.Date;

import com.fenbetix.util.Logger;

class TableRefreshThread extends Thread
{

    long _interval;
    SnmpSession _session;
    String _tableName;
    SnmpTableModel _model;

    int _maxVarBindCount = -1;

    public TableRefreshThread(SnmpTableModel model, SnmpSession session,
                              String tableName, long interval, int maxVarBindCount)
    {
        _model = model;
        // The interval is given in seconds and stored in milliseconds; for example, 30 becomes
        // 30,000. An interval of 0 makes wait block until notified.
        _interval = interval * 1000;
        _session = session;
        _tableName = tableName;
        _maxVarBindCount = maxVarBindCount;
    }

    @Override
    public void run()
    {
        while (true)
        {
            try
            {
                while (true)
                {
                    synchronized (this)
                    {
                        // wait requires holding this object's monitor. A notify on this object
                        // wakes the thread early and triggers an immediate refresh.
                        this.wait(_interval);
                    }
                    // The model is cleared before the fetch, so listeners are notified only after
                    // the new rows are loaded.
                    _model.removeAll();
                    Logger.info("Refresh table (" + _tableName + ") @ " + new Date());
                    _session.snmpGetTable(_tableName, _model, _maxVarBindCount);
                    _model.fireTableDataChanged();
                }
            }
            catch (InterruptedException ex)
            {
                return;
            }
            catch (Exception ex)
            {
                Logger.error(ex);
            }
        }
    }

}
