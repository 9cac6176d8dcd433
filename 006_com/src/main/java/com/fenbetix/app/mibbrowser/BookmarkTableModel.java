package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class BookmarkTableModel extends AbstractTableModel
{
  /**
   * Column headers are looked up once, when the class loads.
   */
  private static final String[] columnNames = new String[]{MibBrowserUtil.getString("Name"), MibBrowserUtil.getString("OID"), MibBrowserUtil.getString("Operation")};

  private List bookmarks;
	
	
  public BookmarkTableModel( List list_ )
  {
    // The given list is kept, not copied, as the backing store. Direct edits to it, or to the list
    // from getBookmarks(), fire no table event. A null list is replaced with a new empty one.
    bookmarks = list_;
    if( bookmarks == null )
    {
      bookmarks = new ArrayList();
    }
  } 
	    
  /**
   * Get the number of columns in the model.
   */
  public int getColumnCount()
  {
    return columnNames.length;
  }
    
  /**
   * Get the column name at column.
   */
  public String getColumnName( int column )
  {
    return columnNames[column];
  }
	
  /**
   * Get the value at location row, column.
   */
  public Object getValueAt( int row, int column )
  {
    // Rows must hold BookmarkEntry objects. An out-of-range row throws from List.get, and a column
    // beyond 2 returns null.
    BookmarkEntry entry = (BookmarkEntry) bookmarks.get( row );

    switch( column )
    {
      case 0: return entry.getBookmarkName();
      case 1: return entry.getBookmarkOID();
      case 2: return entry.getOperation();
    }
	    	
    return null;  	
  }
	    
    
  /**
   * Get the number of rows in the model.
   */
  public int getRowCount()
  {
    return bookmarks.size();	
	
  }
	    	    
  /**
   * Add a new item.
   */
  public void add( BookmarkEntry item )
  {
    bookmarks.add( item );
    // Every change fires a full data-changed event rather than row-level events.
    fireTableDataChanged();
		
  }
	    
  /**
   * Delete item at location.
   */
  public void delete( int index )
  {
    bookmarks.remove( index );
    fireTableDataChanged();		
  }
	    
    
  public void delete( BookmarkEntry item )
  {
    // Removes the first entry equal to item. The event fires even when nothing matched.
    bookmarks.remove( item );
    fireTableDataChanged();
  }
    
  /**
   * Get the item at index.
   */
  public BookmarkEntry getBookmarks( int index )
  {
    return (BookmarkEntry) bookmarks.get( index );	
	
  }
    
    
  public void setBookmarks( int index, BookmarkEntry item )
  {
    bookmarks.set( index, item );
    fireTableDataChanged();		
  }	    
    
  public List getBookmarks()
  {
    return bookmarks;
  }
}
