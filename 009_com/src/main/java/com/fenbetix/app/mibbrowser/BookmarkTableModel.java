/*
 * Presents a list of Bookmark objects as a three-column Swing table of name, OID and operation. A
 * row index is the list index, so getValueAt, getBookmarks(int) and setBookmarks all address the
 * same element. Each mutator changes the list first and then fires a full data-changed event, so
 * attached tables re-query the row count and repaint every cell.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class BookmarkTableModel extends AbstractTableModel {
    private static final String[] COLUMN_NAMES;
    private List _bookmarks;

    /**
     * When RuntimeState.getState() returns null and bookmarks is non-null, the caller's list is
     * kept and shared, so both sides see later changes. Otherwise a new empty ArrayList is used,
     * which means a null argument gives an empty table rather than a null list.
     */
    public BookmarkTableModel(List bookmarks) {
        super();
        String[] state = RuntimeState.getState();
        if(state == null) {
            this._bookmarks = bookmarks;
            if(bookmarks != null) {
                return;
            }
        }

        this._bookmarks = new ArrayList();
    }

    @Override
    public int getColumnCount() {
        return BookmarkTableModel.COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return BookmarkTableModel.COLUMN_NAMES[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        // A row outside the list throws from List.get, and any column past 2 falls to default and
        // yields null.
        Bookmark bookmark = (Bookmark) this._bookmarks.get(row);
        switch(column) {
            case 0: {
                return bookmark.getBookmarkName();
            }
            case 1: {
                return bookmark.getBookmarkOID();
            }
            case 2: {
                return bookmark.getOperation();
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public int getRowCount() {
        return this._bookmarks.size();
    }

    public void add(Bookmark bookmark) {
        this._bookmarks.add(bookmark);
        this.fireTableDataChanged();
    }

    public void delete(int index) {
        this._bookmarks.remove(index);
        this.fireTableDataChanged();
    }

    public void delete(Bookmark bookmark) {
        this._bookmarks.remove(bookmark);
        this.fireTableDataChanged();
    }

    public Bookmark getBookmarks(int index) {
        return (Bookmark) this._bookmarks.get(index);
    }

    public void setBookmarks(int index, Bookmark bookmark) {
        this._bookmarks.set(index, bookmark);
        this.fireTableDataChanged();
    }

    /**
     * Returns the live backing list, and changes made through it fire no table event.
     */
    public List getBookmarks() {
        return this._bookmarks;
    }

    static {
        // The headers are resolved once when the class loads, so getColumnName returns the strings
        // as they were at that moment.
        String[] names = new String[]{MibBrowserUtil.getString("Name"), MibBrowserUtil.getString("OID"), MibBrowserUtil.getString("Operation")};
        COLUMN_NAMES = names;
    }
}
