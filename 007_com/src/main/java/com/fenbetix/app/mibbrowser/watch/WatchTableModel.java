/*
 * Table model for watch results stored as AgentConfig rows. allRows keeps every row, and
 * visibleRows keeps the subset whose version matches the current filter. With filter 16 every read
 * uses allRows directly; with any other filter reads use visibleRows. Only refresh rebuilds
 * visibleRows fully, while addRow and the removal methods keep it in step one row at a time. Rows
 * are keyed by port for removal, and sorting reorders whichever list is in view.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.belvario.SelectableTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class WatchTableModel extends AbstractTableModel implements SelectableTableModel
{
  
  int sortColumn = -1;
  
  boolean sortAscending;
  
  static final String[] columnNames = { "Agent", "Name", "Value", "Type", "Operation" };
  
  private ArrayList allRows;
  
  private ArrayList visibleRows;
  
  // 16 shows all rows, 14 and 15 show only rows of one type
  private int filter = 16;
  
  public void setFilter(int filter)
  {
    // Setting the filter alone does not rebuild visibleRows. Call refresh afterwards, as
    // WatchPanel.setPollInterval does.
    this.filter = filter;
  }
  
  public void clearAll()
  {
    // Clears only allRows and fires no event. visibleRows keeps its rows unless it is the same
    // list as allRows.
    allRows.clear();
  }
  
  public void refresh()
  {
    visibleRows = filterRows();
    fireTableDataChanged();
  }
  
  private int mapFilterType(int interval)
  {
    // Turns a filter code into the row version it selects: 14 gives 12, 15 gives 13, and any other
    // code gives -1.
    switch(interval)
    {
      case 14 : return 12;
      case 15 : return 13;
      
      default:
        return -1;
    }
  }
  
  private ArrayList filterRows()
  {
    ArrayList rows = new ArrayList();
    
    boolean all = (16 == filter);
    
    // With filter 16 the returned list is allRows itself, so visibleRows then shares that list.
    if(all)
      return allRows;
    else
    {
      int filterType = mapFilterType(filter);
      
      for(Iterator it = allRows.iterator(); it.hasNext();)
      {
        AgentConfig row = (AgentConfig)it.next();
        
        if(row.getVersion() == filterType)
          rows.add(row);
      }
    }
    
    return rows;
  }
  
  public WatchTableModel()
  {
    allRows = new ArrayList();
    visibleRows = new ArrayList();
  }
  
  public int getRowCount()
  {
    int count = 0;
    
    switch(filter)
    {
      
      case 16:
        count = allRows.size();
      break;
      
      default:
        count = visibleRows.size();
      break;
    }
    
    return count;
  }
  
  public String getColumnName(int column)
  {
    return columnNames[column];
  }
  
  public int getColumnCount()
  {
    return columnNames.length;
  }
  
  private void addIfMatches(AgentConfig agent)
  {
    // Skipped for filter 16, because visibleRows is not read then and may be the same list as
    // allRows, which would add the row twice.
    if(filter == 16)
      return;
    
    if(agent.getVersion() == mapFilterType(filter))
    {
      visibleRows.add(agent);
    }
  }
  
  public synchronized void addRow(AgentConfig agent)
  {
    allRows.add(agent);
    
    addIfMatches(agent);
    
    fireTableDataChanged();
  }
  
  private void removeFromView(int port)
  {
    if(filter == 16)
      return;
    
    for(Iterator it = visibleRows.iterator(); it.hasNext();)
    {
      AgentConfig agent = (AgentConfig)it.next();
      
      if(agent.getPort() == port)
      {
        it.remove();
        
        if(!"Get Subtree".equalsIgnoreCase(agent.getUser()))
          break;
      }
    }
  }
  
  private int[] getRowKeys(int[] rows)
  {
    if(allRows == null)
      return null;
    
    if(allRows.size() < rows.length)
      return null;
    
    int[] keys = new int[rows.length];
    
    for(int i = 0; i < rows.length; i++)
    {
      // All ports are read before anything is removed, so later indexes are not shifted. For
      // example, rows {0, 2} of a 3-row view give the ports of the first and third rows.
      keys[i] = ((AgentConfig)(filter == 16 ? allRows : visibleRows).get(rows[i])).getPort();
    }
    
    return keys;
  }
  
  public int[] removeRows(int[] rows)
  {
    if(allRows == null)
      return null;
    
    if(allRows.size() < rows.length)
      return null;
    
    int[] keys = getRowKeys(rows);
    
    for(int i = 0; i < keys.length; i++)
    {
      removeFromAll(keys[i]);
      
      removeFromView(keys[i]);
    }
    
    return keys;
  }
  
  public int removeRow(int row)
  {
    int agentPort = -1;
    
    if(allRows == null)
      return -1;
    
    if(allRows.size() < row)
      return -1;
    
    // The row index is read against the list in view, matching what the table shows.
    agentPort = ((AgentConfig)(filter == 16 ? allRows : visibleRows).get(row)).getPort();
    
    removeFromAll(agentPort);
    
    removeFromView(agentPort);
    
    return agentPort;
  }
  
  public void removeFromAll(int port)
  {
    if(allRows == null)
      return;
    
    for(Iterator it = allRows.iterator(); it.hasNext();)
    {
      AgentConfig agent = (AgentConfig)it.next();
      
      // Removes the first row with this port, or every row with it when the removed row's user is
      // "Get Subtree". removeFromView applies the same rule to visibleRows.
      if(agent.getPort() == port)
      {
        it.remove();
        
        if(!"Get Subtree".equalsIgnoreCase(agent.getUser()))
          break;
      }
    }
  }
  
  // values of any type other than 12 are shown in red
  private static String formatValue(int type, String value)
  {
    String res = "<html><font color=red>" + value + "</font></html>";

    switch(type)
    {
      case 12 :
        return value;
      
      case 13 :
        return res;
      
      default:
        return res;
    }
  }
  
  public Object getCellValue(int row, int col)
  {
    AgentConfig watchItem = null;
    
    if(allRows.size() > 0)
    {
      if(filter != 16)
        watchItem = (AgentConfig)visibleRows.get(row);
      else
        watchItem = (AgentConfig)allRows.get(row);
      
      switch(col)
      {
        // Same column mapping as getValueAt but without formatting. Returns null when there are no
        // rows or the column is outside 0 to 4.
        case 0 : return watchItem.getWriteCommunity();
        
        case 1 : return watchItem.getAuth();
        
        case 2 : return watchItem.getAuthPasswd();
        
        case 3 : return watchItem.getPrivPasswd();
        
        case 4 : return watchItem.getUser();
      }
    }
    
    return null;
  }
  
  public Object getValueAt(int row, int col)
  {
    AgentConfig watchItem = null;
    
    if(allRows.size() > 0)
    {
      if(filter != 16)
        watchItem = (AgentConfig)visibleRows.get(row);
      else
        watchItem = (AgentConfig)allRows.get(row);
      
      switch(col)
      {
        case 0 : return watchItem.getWriteCommunity();
        
        case 1 : return watchItem.getAuth();
        
        // Only column 2 goes through formatValue, keyed by the row's version.
        case 2 : return formatValue(watchItem.getVersion(), watchItem.getAuthPasswd());
        
        case 3 : return watchItem.getPrivPasswd();
        
        case 4 : return watchItem.getUser();
      }
    }
    
    return null;
  }
  
  public ArrayList getRows()
  {
    // Returns the live list, not a copy, so callers that change it change the model.
    return allRows;
  }

  @Override
  public boolean isRowSelected(int row)
  {
    return true;
  }

  @Override
  public void setRowSelected(int column, boolean ascending)
  {
    // Sorts the list in view with RowComparator and records the column and direction.
    // getSelectedCount and hasSelection then return these, and a column of -1 means no sort has
    // happened yet.
    if(filter == 16)
    {
      Collections.sort(allRows, new RowComparator(column, ascending));
    }
    else
    {
      Collections.sort(visibleRows, new RowComparator(column, ascending));
    }
    
    sortAscending = ascending;
    sortColumn = column;
    
  }

  @Override
  public boolean hasSelection()
  {
    return sortAscending;
  }

  @Override
  public int getSelectedCount()
  {
    return sortColumn;
  }

}
