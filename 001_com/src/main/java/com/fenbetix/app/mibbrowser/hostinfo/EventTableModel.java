/*
 * Presents a list of FileEntry objects as a four-column Swing table with localized headers, one
 * row per entry in list order.
 */
package com.fenbetix.app.mibbrowser.hostinfo;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

 /**
 *  Table model listing file entries
 */
public class EventTableModel extends AbstractTableModel
 {
	  /**
	   * Header text goes through MibBrowserUtil.getString once, when the model is created.
	   */
	  private String[] columnNames = {MibBrowserUtil.getString("Index"), MibBrowserUtil.getString("Name"), MibBrowserUtil.getString("Status"), MibBrowserUtil.getString("Date")};
	 
	  
	  private List rows;
	  final InstalledSoftwarePanel owner;

	  /**
	   * When MainFrame.state is 0, a non-null list is held by reference. Otherwise an empty
	   * list is used.
	   */
	  public EventTableModel(InstalledSoftwarePanel softwarePanel, List rows)
	  {
	    this.owner = softwarePanel;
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

	    public int getRowCount()
	    {
			return rows.size(); 
	    }

	  @Override
	  public String getColumnName(int i) 
	  { 
	     return columnNames[i]; 
	  }


	/**
	 * Each row must hold a FileEntry or the cast fails. The Status column shows the entry's type,
	 * and a column outside 0 to 3 gives null.
	 */
	public Object getValueAt(int rownum, int col) 
	{ 
		
		FileEntry pEntry = (FileEntry)rows.get(rownum);
		switch (col) 
		{
		  case 0: 
			// Boxed as Integer so the cell holds a number rather than text.
			return Integer.valueOf(pEntry.getIndex());
		  case 1: 
			return pEntry.getName();
		  case 2:         
			return pEntry.getType();    
		  case 3: 
			return pEntry.getDate();   
		}
		return null;
	}
}
