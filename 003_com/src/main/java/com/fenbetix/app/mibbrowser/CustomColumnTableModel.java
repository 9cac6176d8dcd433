/*
 * Three-column table model whose rows hold a name, a value and a type, appended in batches from
 * parallel vectors. Change events are posted to the Swing event thread rather than fired directly.
 * The headers of columns 1 and 2 are localized from the names given to setColumnNames, so that
 * must be called with at least two entries before those headers are asked for.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Vector;

import javax.swing.SwingUtilities;

class CustomColumnTableModel extends com.valnedor.BaseTableModel
{
  private String[] _columnNames;

  public synchronized void addRow(Vector names, Vector values, Vector types)
  {
    // Row i takes element i of each vector, so values and types must hold at least names.size()
    // elements.
    for (int count = names.size(),
         i = 0; i < count; i++)
    {
      super.addRow(new Object[]
                   {
                   names.get(i), values.get(i), types.get(i)});
    }
    delayedFireTableDataChanged();
  }

  public void delayedFireTableDataChanged()
  {
    SwingUtilities.invokeLater(new ColumnTableUpdater(this));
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
        return MibBrowserUtil.getString(_columnNames[0]);
      case 2:
        return MibBrowserUtil.getString(_columnNames[1]);
      default:
        return "";
    }
  }

  public void setColumnNames(String[] columnNames)
  {
    _columnNames = columnNames;
  }

  public int getColumnCount()
  {
    return 3;
  }

}
