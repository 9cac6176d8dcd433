/*
 * Keeps three-column rows of name, OID and type and, after each bulk add or clear, queues a
 * TableRefreshTask on the Swing event thread. Headers go through MibBrowserUtil.getString; columns
 * 1 and 2 use the names from setColumnNames, which must be called first, since indexing a null
 * array throws NullPointerException.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.BaseTableModel;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * 
 * The Table model with localization support
 */
class LocalizedTableModel extends BaseTableModel
{
  /**
   * The row count comes from name; oid and type need as many elements, or Vector.get throws
   * ArrayIndexOutOfBoundsException. A single refresh is queued after the whole batch.
   */
  public synchronized void addRow(Vector name, Vector oid, Vector type)
  {
    for (int i = 0, size = name.size(); i < size; i++)
    {
      super.addRow(new Object[]
      {
          name.get(i), oid.get(i), type.get(i)
      });
    }
    delayedFireTableDataChanged();
  }

  /**
   * Notifies the listeners of the data change later on the event dispatch thread.
   */
  public void delayedFireTableDataChanged()
  {
    SwingUtilities.invokeLater(new TableRefreshTask(LocalizedTableModel.this));
  }

  public void clear()
  {
    super.getDataVector().clear();
    delayedFireTableDataChanged();
  }

  @Override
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

  public void setColumnNames(String strings[])
  {
    _columnNames = strings;
  }

  private String _columnNames[];

  @Override
  public int getColumnCount()
  {
    return 3;
  }

}
