/*
 * Four-column table model of name/OID, value, type and IP:port rows. The single-row additions
 * store a VarBind wrapping the name and SNMP value in the first cell. Mutators are synchronized on
 * the model. Additions fire change events at once, while clear posts its event to the Swing event
 * thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.util.MibBrowserUtil;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class IpPortTableModel extends com.valnedor.BaseTableModel
{
  public synchronized void removeRows(int[] rows)
  {
    // Sorting first and then deleting from the highest index down keeps the indices still pending
    // valid: for {5, 2}, row 5 is removed first, then row 2. The caller's array is sorted in
    // place.
    Arrays.sort(rows);
    for (int i = rows.length - 1; i >= 0; i--)
    {
      super.removeRow(rows[i]);
    }
  }

  public synchronized int getRowCount()
  {
    return super.getRowCount();
  }

  public int getColumnCount()
  {
    return 4;
  }

  public synchronized void addRow(Vector names, Vector values, Vector types)
  {
    // Row i is built from element i of each vector, so values and types must hold at least
    // names.size() elements.
    for (int count = names.size(),
         i = 0; i < count; i++)
    {
      super.addRow(new Object[]
                   {
                   names.get(i), values.get(i), types.get(i)});
    }
    fireTableDataChanged();
  }

  public synchronized void addRow(String name, String value, SnmpValue pdu, String type, String ipPort)
  {
    super.addRow(new Object[]
                 {
                 new VarBind(name, pdu), value, type, ipPort});
    fireTableDataChanged();
  }

  public synchronized void addRow(String name, Object data, String value, SnmpValue pdu, String type, String ipPort)
  {
    super.addRow(new Object[]
                 {
                 new VarBind(name, pdu, data), value, type, ipPort});
    fireTableDataChanged();
  }

  public void delayedFireTableDataChanged()
  {
    SwingUtilities.invokeLater(new IpPortTableUpdater(this));
  }

  public void clear()
  {
    super.getDataVector().clear();
    delayedFireTableDataChanged();
  }

  public String getColumnName(int column)
  {
    switch (column)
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
