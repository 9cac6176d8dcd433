/*
 * Two-column table model backed by parallel name and value vectors. addRow appends to both and
 * clear empties both, and each fires a full data-changed event so attached tables redraw.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.talvanix.BaseTableModel;

import java.util.Vector;

public class NameValueTableModel extends BaseTableModel {
  Vector names = new Vector();
  Vector values = new Vector();
  int count = 0;


  public int getRowCount() {
    return this.names == null ? 0 : this.names.size();
  }


  public int getColumnCount() {
    return 2;
  }


  public Object getValueAt(int row, int col) {
    if (col == 0) {
      return names.get(row);
    }

    if (col == 1) {
      return values.get(row);
    }

    // Only columns 0 and 1 exist; any other index throws.
    throw new IllegalArgumentException("Invalid column:" + col);
  }


  public void addRow(String name, String value) {
    names.add(name);
    values.add(value);
    fireTableDataChanged();
  }


  public void clear() {
    names.clear();
    values.clear();
    fireTableDataChanged();
  }


  public String getColumnName(int col) {
    // Every column other than 0 gets the Value heading.
    return col == 0 ? MibBrowserUtil.getString("Name/OID") : MibBrowserUtil.getString("Value");
  }
}
