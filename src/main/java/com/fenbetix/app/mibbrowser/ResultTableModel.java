package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.BaseTableModel;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Model for action results. It shows names of OID's, their values, the type of the value and the agent address.
 *
 */
public class ResultTableModel extends BaseTableModel
{
    /**
     * Removes rows from the current data of the model using row indices
     *
     * @param filteredSelectedRows row indices to delete in filtered table model
     */
    public synchronized void removeRows(int[] filteredSelectedRows)
    {        
        // Start from the last row
        Arrays.sort(filteredSelectedRows);
        // Deletes from the highest index down so earlier removals never shift rows still to be
        // removed. The sort reorders the caller's array in place.
        for (int i = filteredSelectedRows.length - 1; i >= 0; i--)
        {
            super.removeRow(filteredSelectedRows[i]);
        }
    }

    public synchronized int getRowCount()
    {
        return super.getRowCount();
    }

    public int getColumnCount()
    {
    	/*
    	 * Name/OID, Value, Type and IP:Port.
    	*/
        return 4;
    }

    public synchronized void addRow(Vector names, Vector values, Vector types)
    {
        for (int i = 0, n = names.size(); i < n; i++)
        {
            // Rows added here have only three cells and no IP:Port entry. values and types must
            // hold at least as many entries as names.
            super.addRow(new Object[]{names.get(i), values.get(i), types.get(i)});
        }
        fireTableDataChanged();
    }

    public synchronized void addRow( String name, String value, SnmpValue snmpValue, String type, String IPAddress ) 
    {
        super.addRow(new Object[] {new VarBind(name, snmpValue), value, type, IPAddress });
        fireTableDataChanged();
    }
    
    public synchronized void addRow(String name, Object index, String value, SnmpValue snmpValue, String type, String IPAddress)
    {
        super.addRow(new Object[] {new VarBind(name, snmpValue, index), value, type, IPAddress});
        fireTableDataChanged();
    }

    /**
     * Fires a table data change event later on the event dispatch thread
     */
    public void delayedFireTableDataChanged()
    {
        // Only queues the change event, so listeners see it after the event-dispatch work already
        // pending.
        SwingUtilities.invokeLater(new TableDataChangedTask(this));
    }

    public void clear()
    {
    	// Rows go at once, but the change event comes later through delayedFireTableDataChanged.
    	super.getDataVector().clear();
        delayedFireTableDataChanged();
    }

    /**
     * Gets column name of given column index
     *
     * @param column column index
     * @return column name
     */
    public String getColumnName(int column) {
        switch (column)
        {
        case 0:
            return MibBrowserUtil.getString("Name/OID");
        case 1:
            return MibBrowserUtil.getString("Value");
        case 2:
            return MibBrowserUtil.getString("Type");
        case 3:
        	// Unlike the other headers, this one is not looked up through getString.
        	return "IP:Port";
        default:
            return "";
        }
    }
}
