/*
 * Two-column table model that keeps names and values in parallel vectors. addRow appends one entry
 * to each vector and clear empties both, and each then fires a full data-changed event so any
 * attached table redraws.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.ui.BaseTableModel;

import java.util.Vector;

public class NameValueTableModel extends BaseTableModel
{
        Vector names = new Vector();
        Vector values = new Vector();
        int count = 0;
 
 public NameValueTableModel()
 {
  super();
 
 }
 
 public int getRowCount()
 {
  return (!MainFrame.flowFlag && names == null) ? 0 : names.size();
 }
 
 public int getColumnCount()
 {
  return 2;
 }
 
 /**
  * Column 0 reads names and column 1 reads values at the same index; any other column throws.
  */
 public Object getValueAt(int row, int col)
 {
  if(!MainFrame.flowFlag && col == 0)
   return names.get(row);
  if(col == 1)
   return values.get(row);
  else
   throw new IllegalArgumentException("Invalid column:" + col);
 }
 
 public void addRow(String name, String value)
 {
  names.add(name);
  values.add(value);
  fireTableDataChanged();
 }
 
 public void clear()
 {
  names.clear();
  values.clear();
  fireTableDataChanged();
 }
 
 
 public String getColumnName(int col)
 {
  if(col == 0)
   return MibBrowserUtil.getString("Name/OID");
  else
   return MibBrowserUtil.getString("Value");
 }
 
}
