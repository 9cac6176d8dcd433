/*
 * Table model for watch items that keeps a full list and a filtered list selected by a show-values
 * code. Code 16 shows the full list. Code 14 shows only items whose value status code is 48, and
 * code 15 only those with 50. Adding and removing items update both lists in place, and
 * generatePartialWatchItemList rebuilds the filtered list after the code changes. Row indexes, row
 * counts and sorting all refer to whichever list the current code shows.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.priledor.TableDataModel;

public class WatchItemTableModel
        extends AbstractTableModel
        implements TableDataModel
{
    /**
     * -1 means no column has been sorted yet.
     */
    int _column = -1;
    boolean _isAscending;
    static final String[] TITLE = {
            "Agent", "Name", "Value", "Type", "Operation",
            "Query Time"
    };

    private Vector<WatchItem> _watchItemList;
    private Vector<WatchItem> _partialWatchItemList;
    /**
     * The default of 16 shows every item.
     */
    private int _showValuesCode = 16;

    /**
     * Only stores the code; the filtered list and the table stay as they are until
     * generatePartialWatchItemList is called.
     */
    public void setShowValuesCode(int code) {
        this._showValuesCode = code;
    }

    /**
     * Empties only the full list; the filtered list is left unchanged and no table event is fired.
     */
    public void clearData() {
        this._watchItemList.clear();
    }

    public void generatePartialWatchItemList() {
        this._partialWatchItemList = getPartialWatchItemListByShowValuesCode();
        fireTableDataChanged();
    }

    /**
     * Maps a show-values code to the status code its rows must have: 14 gives 48, 15 gives 50, and
     * any other code gives -1.
     */
    private int getShowNormalCodeByShowValuesCode(int showValuesCode) {
        int showNormalCode = -1;
        switch (showValuesCode) {
            case 14:
                showNormalCode = 48;
                break;
            case 15:
                showNormalCode = 50;
                break;
        }

        return showNormalCode;
    }

    private Vector getPartialWatchItemListByShowValuesCode() {
        Vector<WatchItem> partientList = new Vector();

        // 16 shows every item, so no filtering is needed
        if (16 == this._showValuesCode) {
            // Returns the full list itself, so afterwards both fields refer to the same vector.
            return this._watchItemList;
        }
        int showNormalCode = getShowNormalCodeByShowValuesCode(this._showValuesCode);

        for (WatchItem item : this._watchItemList) {
            byte normalCode = item.getValueStatusCode();
            if (normalCode == showNormalCode) {
                partientList.add(item);
            }
        }

        return partientList;
    }

    public WatchItemTableModel() {
        this._watchItemList = new Vector();
        this._partialWatchItemList = new Vector();
    }

    @Override
    public int getRowCount() {
        // In code 16 the filtered list is not kept up to date, so the count has to come from the
        // full list.
        switch (this._showValuesCode) {
            case 16:
                return this._watchItemList.size();
        }
        return this._partialWatchItemList.size();
    }

    @Override
    public String getColumnName(int column)
    {
        return TITLE[column];
    }

    @Override
    public int getColumnCount() {
        return TITLE.length;
    }

    /**
     * Appends only while a filter is active and the item's status matches it; in code 16 the
     * filtered list is left alone.
     */
    private void addItemInPartialWatchItemList(WatchItem item) {
        if (16 != this._showValuesCode) {
            int normalCode = getShowNormalCodeByShowValuesCode(this._showValuesCode);
            if (item.getValueStatusCode() == normalCode)
                this._partialWatchItemList.add(item);
        }
    }

    /**
     * Replaces the first item with the same ID in place, keeping its row position, or appends the
     * item if the ID is new. For an existing ID under a filter, the filtered copy is replaced if
     * the status still matches, or dropped otherwise. For example, under code 14, an item whose
     * status changes from 48 to 50 is removed from the filtered list and is not added back.
     */
    public void addItem(WatchItem item)
    {
        int id = item.getID();

        boolean exists = false;
        for (int i = 0; i < this._watchItemList.size(); i++) {
            if (((WatchItem)this._watchItemList.get(i)).getID() == id) {
                this._watchItemList.removeElementAt(i);
                this._watchItemList.insertElementAt(item, i);
                exists = true;
                break;
            }
        }
        if (!exists) {
            this._watchItemList.add(item);
        }

        // Set only on an in-place replacement, so the append below cannot add a second copy of the
        // row.
        boolean replaced = false;
        if (exists && 16 != this._showValuesCode) {
            for (int i = 0; i < this._partialWatchItemList.size(); i++) {
                if (((WatchItem)this._partialWatchItemList.get(i)).getID() == id) {
                    if (item.getValueStatusCode() == getShowNormalCodeByShowValuesCode(this._showValuesCode)) {
                        this._partialWatchItemList.set(i, item);
                        replaced = true;
                    } else {
                        this._partialWatchItemList.removeElementAt(i);
                    }
                    break;
                }
            }
        }
        if (!replaced) {
            addItemInPartialWatchItemList(item);
        }

        fireTableDataChanged();
    }

    private void removePartialWatchItemByID(int id)
    {
        // In code 16 the filtered list is not shown, so there is nothing to keep in step.
        if (16 == this._showValuesCode) {
            return;
        }
        for (Iterator i = this._partialWatchItemList.iterator(); i.hasNext(); ) {
            WatchItem item = (WatchItem)i.next();
            int existId = item.getID();
            if (existId == id)
            {
                i.remove();
                // "Get Subtree" rows share one ID, so keep removing the rest of them
                boolean deleteAll = ("Get Subtree".equalsIgnoreCase(item.getOperation())) ;
                if (!deleteAll) {
                    return;
                }
            }
        }
    }

    /**
     * Row indexes are read against the shown list. Returns null when more rows are selected than
     * items exist.
     */
    private int[] getIDAddrBySelectRows(int[] selectRows) {
        if (this._watchItemList == null)
            return null;
        int rowCount = this._watchItemList.size();
        if (rowCount < selectRows.length) {
            return null;
        }
        int[] idAddr = new int[selectRows.length];
        for (int i = 0; i < selectRows.length; i++) {
            // getRowObject reads the list that is currently shown, so a row index in filtered mode
            // maps to the filtered item.
            idAddr[i] = getRowObject(selectRows[i]).getID();
        }
        return idAddr;
    }

    /**
     * Returns the removed IDs, or null when more rows are selected than items exist. All IDs are
     * collected before any removal, because removing rows one by one would shift the indexes of
     * the rows selected after them.
     */
    public int[] removeMultiRow(int[] selectRows) {
        if ((this._watchItemList == null) || (this._watchItemList.size() < selectRows.length)) {
            return null;
        }

        int[] idAddr = getIDAddrBySelectRows(selectRows);
        for (int i = 0; i < idAddr.length; i++) {
            removeRowByID(idAddr[i]);
            removePartialWatchItemByID(idAddr[i]);
        }
        return idAddr;
    }

    /**
     * Returns the ID of the removed row, or -1 if the full list is null or has fewer items than
     * the row index.
     */
    public int removeRow(int row) {
        if ((this._watchItemList == null) || (this._watchItemList.size() < row)) {
            return -1;
        }
        int id = getRowObject(row).getID();
        removeRowByID(id);
        removePartialWatchItemByID(id);
        return id;
    }

    /**
     * Removes from the full list only and stops at the first match, unless that match is a "Get
     * Subtree" row.
     */
    public void removeRowByID(int id)
    {
        if (this._watchItemList == null)
            return;
        for (Iterator i = this._watchItemList.iterator(); i.hasNext(); ) {
            WatchItem item = (WatchItem)i.next();
            int existId = item.getID();
            if (existId == id)
            {
                i.remove();
                // "Get Subtree" rows share one ID, so keep removing the rest of them
                boolean deleteAll = ("Get Subtree".equalsIgnoreCase(item.getOperation())) ;
                if (!deleteAll) {
                    return;
                }
            }
        }
    }

    /**
     * Returns the value as it is for status 48, and wraps any other status in red HTML. For
     * example, status 50 with value "5" gives "<html><font color=red>5</font></html>". A null
     * value becomes "".
     */
    private static String colorValue(byte valueStatusCode, String value) {
        String displayValue = "<html><font color=red>";
        if (value == null) {
            value = "";
        }
        displayValue = displayValue + value + "</font></html>";

        if (valueStatusCode == 48) {
            return value;
        }
        return displayValue;
    }

    public WatchItem getRowObject(int row) {
        // Returns null whenever the full list is empty, even in filtered mode.
        if (this._watchItemList.size() <= 0) {
            return null;
        }

        switch (this._showValuesCode) {
            case 16:
                return (WatchItem)this._watchItemList.get(row);
        }
        return (WatchItem)this._partialWatchItemList.get(row);
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        if (this._watchItemList.size() <= 0) {
            return null;
        }
        if (row >= this._watchItemList.size()) {
            return null;
        }
        WatchItem item = null;

        switch (this._showValuesCode) {
            case 16:
                item = (WatchItem)this._watchItemList.get(row);
                break;
            default:
                item = (WatchItem)this._partialWatchItemList.get(row);
        }

        // Column indexes follow the order of TITLE.
        switch (column)
        {
            case 0:
                return item.getAgentIP();
            case 1:
                return item.getName();
            case 2:
                return colorValue(item.getValueStatusCode(), item.getValue());
            case 3:
                return item.getDataType();
            case 4:
                return item.getOperation();
            case 5:
                // The query time is read as milliseconds since the epoch.
                return DATE_FORMAT.format(new Date(item.getQueryTime()));
        }
        return null;
    }

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns the live vector, so changes made by the caller affect the model directly.
     */
    public Vector getWatchItemList() {
        return this._watchItemList;
    }

    @Override
    public boolean isSortable(int column)
    {
        return true;
    }

    @Override
    public void setSortByColumn(int column, boolean isAscending)
    {
        // Sorts only the list being shown and fires no table event. The column and direction are
        // stored for isAscending and getSortedColumnIndex.
        if (16 == this._showValuesCode) {
            Collections.sort(this._watchItemList, new WatchItemComparator(column, isAscending));
        }
        else {
            Collections.sort(this._partialWatchItemList, new WatchItemComparator(column, isAscending));
        }
        this._isAscending = isAscending;
        this._column = column;
    }

    @Override
    public boolean isAscending()
    {
        return this._isAscending;
    }

    @Override
    public int getSortedColumnIndex()
    {
        return this._column;
    }
}
