/*
 * Adapts a list of Bookmark objects to a three-column Swing table showing each bookmark's name,
 * OID and operation, one row per list entry in list order. The model keeps the caller's list
 * itself, not a copy, and getBookmarks() hands that same list back. Edits made directly on the
 * list reach the table only when some later event fires. add, both delete methods and setBookmarks
 * each fire a full data-changed event.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class BookmarkTableModel extends AbstractTableModel
{
    /**
     * Header texts are looked up through MibBrowserUtil.getString once, when the class loads.
     */
    final private static String[] columnNames = new String[]{MibBrowserUtil.getString("Name"), MibBrowserUtil.getString("OID"), MibBrowserUtil.getString("Operation")};
    // hold all bookmarks
    private List bookmarks;

    public BookmarkTableModel(List bookmarks)
    {
        boolean l = MainFrame.l;
        this.bookmarks = bookmarks;
        // A null list, or MainFrame.l being set, gives the model its own empty ArrayList instead.
        if(l || bookmarks == null) this.bookmarks = new ArrayList();
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Bookmark b = (Bookmark)bookmarks.get(rowIndex);

        switch(columnIndex)
        {
        case 0:
            return b.getBookmarkName();
        case 1:
            return b.getBookmarkOID();
        case 2:
            return b.getOperation();
        }
        // Any column index past 2 yields null.
        return null;
    }

    public int getRowCount()
    {
        return bookmarks.size();
    }

    /**
     * Add a bookmark for user
     * @param b - item to add
     */
    public void add(Bookmark b)
    {
        bookmarks.add(b);
        fireTableDataChanged();
    }

    /**
     * Delete the specified row
     * @param index
     */
    public void delete(int index)
    {
        bookmarks.remove(index);
        fireTableDataChanged();
    }

    /**
     * Delete the specified bookmark from current list
     * @param mark
     */
    public void delete(Bookmark mark)
    {
        // Removes the first equal element, and the change event fires even when nothing matched.
        bookmarks.remove(mark);
        fireTableDataChanged();
    }

    public Bookmark getBookmarks(int index)
    {
        return (Bookmark)bookmarks.get(index);
    }

    public void setBookmarks(int index, Bookmark item)
    {
        bookmarks.set(index, item);
        fireTableDataChanged();
    }

    public List getBookmarks()
    {
        return bookmarks;
    }
}
