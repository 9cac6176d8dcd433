/*
 * Table model for SNMP results with four columns: name/OID, value, type and IP:Port. Row count,
 * additions and removals run under the model's lock. After each addition or clear, a
 * TableRefreshTask is queued with SwingUtilities.invokeLater instead of notifying listeners from
 * the calling thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpValue;
import com.fenbetix.util.MibBrowserUtil;
import com.minerix.BaseTableModel;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ResultTableModel extends BaseTableModel
{
    /**
     * Sorts the given array in place, so the caller's order changes, then removes rows from the
     * highest index down; for rows 1 and 3, row 3 goes first, so index 1 still names the same row.
     */
    public synchronized void removeRows(int[] rows)
    {
        Arrays.sort(rows);
        for (int i = rows.length - 1; i >= 0; i--)
        {
            super.removeRow(rows[i]);
        }
    }

    @Override
    public synchronized int getRowCount()
    {
        return super.getRowCount();
    }

    @Override
    public int getColumnCount()
    {
        return 4;
    }

    /**
     * Adds one row per address, taking the varbind and type at the same position, so both vectors
     * must be at least as long as addresses; each row holds three values and one refresh is queued
     * for the whole batch.
     */
    public synchronized void addRow(Vector addresses, Vector varbinds, Vector types)
    {
        for (int i = 0, l = addresses.size(); i < l; i++)
            super.addRow(new Object[]{addresses.get(i), varbinds.get(i), types.get(i)});
        delayedFireTableDataChanged();
    }

    public synchronized void addRow(String name, String value, SnmpValue val, String type, String address)
    {
        super.addRow(new Object[]{new Pair(name, val), value, type, address});
        delayedFireTableDataChanged();
    }

    public void delayedFireTableDataChanged()
    {
        SwingUtilities.invokeLater(new TableRefreshTask(this));
    }


    /**
     * Empties the data vector directly, so listeners hear of it only through the queued refresh.
     */
    public void clear()
    {
        super.getDataVector().clear();
        this.delayedFireTableDataChanged();
    }

    @Override
    public String getColumnName(int col)
    {
        switch (col)
        {
            case 0:
                return MibBrowserUtil.getString("Name/OID");
            case 1:
                return MibBrowserUtil.getString("Value");
            case 2:
                return MibBrowserUtil.getString("Type");
            case 3:
                return "IP:Port";
            default:
                return "";
        }
    }
}
