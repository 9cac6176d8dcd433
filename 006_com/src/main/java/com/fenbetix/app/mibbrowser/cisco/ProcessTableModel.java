/*
 * Table model that lists process entries under six fixed English column names. The row list is
 * chosen as in the other row models: the given list when MainFrame.controlFlag is 0 and it is not
 * null, otherwise a new empty list. CPU time and memory arrive as strings and are converted to
 * Integer for display when present.
 */
package com.fenbetix.app.mibbrowser.cisco;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ProcessTableModel extends AbstractTableModel
{
  private String[] columnNames;
  private List rows;
  private final ProcessPanel context;

  public ProcessTableModel(ProcessPanel context, List rows)
  {
    this.context = context;
    this.columnNames = new String[] { "Index", "Name", "Type", "Status", "CPU Time", "Memory( byte )" };

    if (MainFrame.controlFlag == 0)
    {
      this.rows = rows;
      if (rows != null) return;
    }
    this.rows = new ArrayList();
  }

  public int getColumnCount()
  {
    return this.columnNames.length;
  }

  public String getColumnName(int col)
  {
    return this.columnNames[col];
  }

  public int getRowCount() {
    return this.rows.size();
  }

  public Object getValueAt(int row, int col)
  {
    boolean de = MainFrame.controlFlag != 0;
    // Each row has to be a ProcessEntry or the cast fails.
    ProcessEntry entry = (ProcessEntry)this.rows.get(row);

    switch (col)
    {
    case 0:
      return Integer.valueOf(entry.getIndex());
    case 1:
      return entry.getName();
    case 2:
      return entry.getType();
    case 3:
      return entry.getStatus();
    case 4:
      // With controlFlag 0, a non-empty CPU time such as "2048" is returned as Integer 2048, and
      // an empty string is returned unchanged. A non-numeric string makes Integer.valueOf throw
      // NumberFormatException.
      String value = entry.getPerfCPU();
      if (!de)
      {
        if (!value.equals("")) return Integer.valueOf(entry.getPerfCPU());
        value = "";
      }

      return value;
    case 5:
      // Memory follows the same rule as CPU time: non-empty text is parsed to an Integer and an
      // empty string is passed through.
      String value1 = entry.getPerfMem();
      if (!de)
      {
        if (!value1.equals("")) return Integer.valueOf(entry.getPerfMem());
        value1 = "";
      }

      return value1;
    }

    return null;
  }
}
