package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Vector;

public class NameValueTableModel extends com.priledor.RowTableModel
{
  Vector _names = new Vector();
  Vector _values = new Vector();
  int _count = 0;

  /**
   * Return row count of grid
   *
   * @return number of rows, 0 if there are no names
   */
  public int getRowCount()
  {
    // Row count follows _names alone; addRow and clear keep _values the same length.
    return _names == null ? 0 : _names.size();
  }

  /**
   * Return column count of grid
   *
   * @return always 2
   */
  public int getColumnCount()
  {
    return 2;
  }

  /**
   * Return value at row and column
   *
   * @param row row index
   * @param column column index, 0 for the name and 1 for the value
   * @return the name or value of the row
   */
  public Object getValueAt(int row, int column)
  {
    if (column == 0)
    {
      // A row out of range throws from the vector.
      return (Object) _names.get(row);
    }
    if (column == 1)
    {
      return (Object) _values.get(row);
    }
    else throw new IllegalArgumentException("Invalid column:" + column);
  }

  /**
   * Add row to grid
   *
   * @param name name of the row
   * @param value value of the row
   */
  public void addRow(String name, String value)
  {
    _names.add(name);
    _values.add(value);
    // Each added row fires a full data-changed event.
    fireTableDataChanged();
  }

  /**
   * Clear grid
   */
  public void clear()
  {
    _names.clear();
    _values.clear();
    fireTableDataChanged();
  }

  /**
   * Return name of column according to id
   *
   * @param column column index
   * @return localized column name
   */
  public String getColumnName(int column)
  {
    // Any column other than 0 is named "Value".
    return column == 0 ? MibBrowserUtil.getString("Name/OID") : MibBrowserUtil.getString("Value");
  }
}
