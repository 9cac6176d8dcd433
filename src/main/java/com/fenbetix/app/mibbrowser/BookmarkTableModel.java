/*
 * Backs a Swing table of bookmarks, one Bookmark per row, shown as three columns whose localized
 * headers come from MibBrowserUtil. Rows change only through add, delete and setBookmarks, and
 * each of these fires a full data-changed event, so an attached JTable redraws every row.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class BookmarkTableModel extends AbstractTableModel {
    private static final String[] COLUMN_NAMES = {MibBrowserUtil.getString("Name"),
            MibBrowserUtil.getString("OID"),
            MibBrowserUtil.getString("Operation")
           };

    private List _bookmarks;

    /**
     * The given list is kept as is, not copied, so changes made through either reference show in
     * both; a null list, or a non-zero mode code, is replaced by a new empty list.
     */
    public BookmarkTableModel(List initialData) {
        super();
        int mode = BuildMode.getModeCode();
        _bookmarks = initialData;
        if (mode != 0 || _bookmarks == null) {
            _bookmarks = new ArrayList();
        }
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    /**
     * Column 0 maps to the name, 1 to the OID and 2 to the operation; any other index returns
     * null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        Bookmark rowVector = (Bookmark) _bookmarks.get(rowIndex);

        switch (columnIndex) {
            case 0 : {
                value = rowVector.getBookmarkName();
                break;
            }
            case 1 : {
                value = rowVector.getBookmarkOID();
                break;
            }
            case 2 : {
                value = rowVector.getOperation();
                break;
            }
        }

        return value;
    }

    public int getRowCount() {
        return _bookmarks.size();
    }

    public void add(Bookmark bookMark) {
        _bookmarks.add(bookMark);
        fireTableDataChanged();
    }
    public void delete(int rowIndex) {
        _bookmarks.remove(rowIndex);
        fireTableDataChanged();
    }
    /**
     * Removes by equality, so only the first matching entry goes; if nothing matches, the list is
     * unchanged but the event still fires.
     */
    public void delete(Bookmark bookMark) {
        _bookmarks.remove(bookMark);
        fireTableDataChanged();
    }

    public Bookmark getBookmarks(int rowIndex) {
        return (Bookmark) _bookmarks.get(rowIndex);
    }

    public void setBookmarks(int rowIndex, Bookmark bookMark) {
        _bookmarks.set(rowIndex, bookMark);
        fireTableDataChanged();
    }

    /**
     * Returns the live backing list; changing it directly fires no table event.
     */
    public List getBookmarks() {
        return _bookmarks;
    }
}
