/*
 * Table model that lists install entries under four localized columns: index, name, status and
 * date. When MainFrame.controlFlag is 0 and the given list is not null, that list is used as is.
 * In every other case an empty list is created, so rows is never null when getRowCount runs.
 */
package com.fenbetix.app.mibbrowser.cisco;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class EventTableModel extends AbstractTableModel
{
  private String[] columnNames;
  private List rows;
  private final InstallPanel context;

  public EventTableModel(InstallPanel context, List rows)
  {
    this.context = context;
    this.columnNames = new String[] { MibBrowserUtil.getString("Index"),  MibBrowserUtil.getString("Name"), 
      MibBrowserUtil.getString("Status"), MibBrowserUtil.getString("Date") };
    if (MainFrame.controlFlag == 0)
    {
      this.rows = rows;
      if (rows != null) return;
    }
    this.rows = new ArrayList();
  }

  public int getColumnCount() {
    return this.columnNames.length;
  }

  public int getRowCount() {
    return this.rows.size();
  }

  public String getColumnName(int col) {
    return this.columnNames[col];
  }

  /**
   * The Status column shows entry.getType(). Any column outside 0 to 3 yields null, and each row
   * has to be an InstallEntry or the cast fails.
   */
  public Object getValueAt(int row, int col) {
    InstallEntry entry = (InstallEntry)this.rows.get(row);
    switch (col)
    {
    case 0:
      return Integer.valueOf(entry.getIndex());
    case 1:
      return entry.getName();
    case 2:
      return entry.getType();
    case 3:
      return entry.getDate();
    }
    return null;
  }
}
