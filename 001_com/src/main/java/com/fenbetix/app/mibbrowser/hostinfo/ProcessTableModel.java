/*
 * Presents a list of ProcessEntry objects as a six-column Swing table, one row per entry. The last
 * two columns turn the entry's numeric text into Integer values.
 */
package com.fenbetix.app.mibbrowser.hostinfo;


import com.fenbetix.app.mibbrowser.MainFrame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ProcessTableModel extends AbstractTableModel
{
  /**
   * Headers are fixed English text, not passed through MibBrowserUtil.getString.
   */
  private String[] columnNames = {"Index", "Name", "Type", "Status", "CPU Time", "Memory( byte )"};
  private List rows;
  final ProcessInfoPanel owner;

  public ProcessTableModel(ProcessInfoPanel processInfoPanel, List rows)
  {
    this.owner = processInfoPanel;
    // When MainFrame.state is 0, a non-null list is held by reference, so changes the caller
    // makes to it show in the table. Otherwise an empty list is used.
    if (MainFrame.state == 0)
    {
      this.rows = rows; 
      if (null != rows)
        return;
    }
    this.rows = new ArrayList();
  }

    public int getColumnCount()
    {
      return columnNames.length; 
    }


  @Override
  public String getColumnName(int i) 
  { 
     return columnNames[i]; 
  }

  public int getRowCount()
  {
    return rows.size(); 
  }

  public Object getValueAt(int rownum, int col) 
  { 
    String str;
    int state = MainFrame.state;
    
    // Rows must be ProcessEntry objects; any other type makes this cast throw ClassCastException.
    ProcessEntry pEntry = (ProcessEntry)rows.get(rownum);
    switch (col) 
    {
      case 0: 
        return Integer.valueOf(pEntry.getIndex());
      case 1: 
        return pEntry.getName();
      case 2:         
        return pEntry.getType();    
      case 3: 
        return pEntry.getStatus();   
      case 4: 
        // When state is 0, a non-empty string such as "2048" comes back as Integer 2048 and an
        // empty one stays the empty string. Non-digit text makes Integer.valueOf throw
        // NumberFormatException.
        str = pEntry.getPerfCPU();
        if (state == 0)
        {
          if (!str.equals(""))
            return Integer.valueOf(pEntry.getPerfCPU()); 
          str = "";         
        }
        return str;
      case 5: 
        str = pEntry.getPerfMem();
        if (state == 0)
        {
          if (!str.equals(""))
            return Integer.valueOf(pEntry.getPerfMem()); 
          str = ""; 
        }
        return str;
    }
    return null;
  }
}
