/*
 * Shows a list of InterfaceEntry objects as a three-column table of interface index, IP address
 * and physical address, with localized headers. It has no setter, so it never edits the rows.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class InterfaceTableModel extends AbstractTableModel {
  private String[] columnNames = new String[] {
                                 MibBrowserUtil.getString("ifIndex"),
                                 MibBrowserUtil.getString("IP Address"),
                                 MibBrowserUtil.getString("MAC Address")};
  private List interfaces = null;
  final InterfaceInfoPanel owner ;

  public InterfaceTableModel(InterfaceInfoPanel infoInfoPanel,List interfaces) {
    super();

    owner = infoInfoPanel;

    this.interfaces = interfaces;
    // A null list becomes an empty one, so getRowCount returns 0 instead of throwing. A non-null
    // list is kept as given, not copied.
    if(interfaces != null) {
      return;
    }

    this.interfaces = new ArrayList();
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return interfaces.size();
  }

  public String getColumnName(int columnIndex) {
    return columnNames[columnIndex];
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // Each row must be an InterfaceEntry. Columns 0 to 2 map to index, IP and physical address.
    InterfaceEntry interf = (InterfaceEntry)interfaces.get(rowIndex);
    switch(columnIndex) {
      case 0: return interf.getIfIndex();
      case 1: return interf.getIPAddress();
      case 2: return interf.getPhyAddress();
    }

    // Any column outside 0 to 2 yields null.
    return null;
  }
}
