/*
 * Table model that shows a list of Bookmark objects in three localized columns: name, OID and
 * operation. Changes made through add, delete and setBookmarks alter the backing list and fire a
 * full data-changed event, so any JTable on this model repaints. The constructor keeps the list
 * reference it is given and getBookmarks returns that same list, so edits made directly on it show
 * up in the table but fire no event.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class BookmarkTableModel extends AbstractTableModel {
   private static final String[] columnNames;
   private List bookmarks;

   public BookmarkTableModel(List bookmarks) {
      // When MainFrame.flowMode is 0, a non-null list is used as given and a null one falls
      // through to a new empty ArrayList, so the row count starts at 0.
      if (MainFrame.flowMode == 0) {
         this.bookmarks = bookmarks;
         if (this.bookmarks != null) {
            return;
         }
      }

      this.bookmarks = new ArrayList();
   }

   public int getColumnCount() {
      return columnNames.length;
   }

   public String getColumnName(int columnIndex) {
      return columnNames[columnIndex];
   }

   public Object getValueAt(int rowIndex, int columnIndex) {
      Bookmark bookmark = (Bookmark)this.bookmarks.get(rowIndex);
      // Columns 0 to 2 each map to one bookmark field; any other index yields null.
      switch(columnIndex) {
      case 0:
         return bookmark.getBookmarkName();
      case 1:
         return bookmark.getBookmarkOID();
      case 2:
         return bookmark.getOperation();
      default:
         return null;
      }
   }

   public int getRowCount() {
      return this.bookmarks.size();
   }

   public void add(Bookmark bookmark) {
      this.bookmarks.add(bookmark);
      this.fireTableDataChanged();
   }

   public void delete(int idx) {
      // remove(int) shifts every later row up by one.
      this.bookmarks.remove(idx);
      this.fireTableDataChanged();
   }

   public void delete(Bookmark bookmark) {
      // Removes the first equal element, and fires the change event even when nothing matched.
      this.bookmarks.remove(bookmark);
      this.fireTableDataChanged();
   }

   public Bookmark getBookmarks(int idx) {
      return (Bookmark)this.bookmarks.get(idx);
   }

   public void setBookmarks(int idx, Bookmark bookmark) {
      this.bookmarks.set(idx, bookmark);
      this.fireTableDataChanged();
   }

   public List getBookmarks() {
      return this.bookmarks;
   }

   static {
      // Headers are looked up once, when the class loads.
      columnNames = new String[]{MibBrowserUtil.getString("Name"), MibBrowserUtil.getString("OID"), MibBrowserUtil.getString("Operation")};
   }
}
