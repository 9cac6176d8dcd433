/*
 * Table model for the watch table, holding every watch row and, when a filter is active, a second
 * list of the rows it shows. With showValuesCode 16, row counts, cell values, removal indexes and
 * sorting use the full list; any other code uses the visible list. generatePartialWatchItemList
 * builds that list from items whose value-normal code matches toValueNormalCode of the filter.
 * Adds and removals by ID update both lists, so the filtered view needs no rebuild; removals by
 * row index first turn view rows into IDs.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.valnedor.TableData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class WatchTableModel extends AbstractTableModel implements TableData {
    /**
     * Column of the last sort, -1 until setSortByColumn is called.
     */
    int sortColumn = -1;
    boolean sortAscending;
    private ArrayList watchItems;
    private ArrayList visibleItems;
    /**
     * 16 shows every item; toValueNormalCode gives the match used for the other codes.
     */
    private int showValuesCode = 16;
    static final String[] columnNames = {"Agent", "Name", "Value", "Type", "Operation"};

    /**
     * Only stores the code; the visible list is rebuilt by generatePartialWatchItemList, as
     * WatchPanel.filterNormalValues does right after calling this.
     */
    public void setShowValuesCode(int i) {
        this.showValuesCode = i;
    }

    /**
     * Empties only the full list; the visible list is kept.
     */
    public void clearData() {
        this.watchItems.clear();
    }

    public void generatePartialWatchItemList() {
        this.visibleItems = buildVisibleList();
        fireTableDataChanged();
    }

    // maps a show-values code to the value-normal code of the items it shows
    private int toValueNormalCode(int i) {
        // Filter 14 shows items with normal code 12, filter 15 shows 13, and any other code maps
        // to -1.
        int i2 = i;
        if (WatchPanel.guardFlag == 0) {
            switch (i2) {
                case 14:
                    return 12;
                case 15:
                    return 13;
                default:
                    i2 = -1;
                    break;
            }
        }
        return i2;
    }

    private ArrayList buildVisibleList() {
        int i = WatchPanel.guardFlag;
        ArrayList arrayList = new ArrayList();
        boolean z = false;
        // For code 16 the full list itself is returned, so the visible list then refers to the
        // same ArrayList as watchItems.
        if (16 == this.showValuesCode) {
            z = true;
        }
        if (i == 0 && z) {
            return this.watchItems;
        }
        int normalCode = toValueNormalCode(this.showValuesCode);
        Iterator it = this.watchItems.iterator();
        while (it.hasNext()) {
            WatchItem2 watchItem2 = (WatchItem2) it.next();
            if (i == 0 && watchItem2.getValueNormalCode() == normalCode) {
                arrayList.add(watchItem2);
            }
            if (i != 0) {
                break;
            }
        }
        return arrayList;
    }

    public WatchTableModel() {
        this.watchItems = new ArrayList();
        this.visibleItems = new ArrayList();
    }

    /**
     * Code 16 counts the full list; any other code counts the visible list.
     */
    public int getRowCount() {
        int i = this.showValuesCode;
        if (WatchPanel.guardFlag == 0) {
            switch (i) {
                case 16:
                    return this.watchItems.size();
                default:
                    i = this.visibleItems.size();
                    break;
            }
        }
        return i;
    }

    public String getColumnName(int i) {
        return columnNames[i];
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Keeps the visible list current for a new item without rebuilding it; nothing is added while
     * code 16 is set.
     */
    private void addToVisible(WatchItem2 watchItem2) {
        int i = WatchPanel.guardFlag;
        int code = this.showValuesCode;
        int expected = 16;
        if (i == 0) {
            if (code == expected) {
                return;
            }
            code = watchItem2.getValueNormalCode();
            if (i != 0) {
                return;
            }
            expected = toValueNormalCode(this.showValuesCode);
        }
        if (code == expected) {
            this.visibleItems.add(watchItem2);
        }
    }

    /**
     * Appends to the full list, adds the item to the visible list if the filter matches, then
     * notifies table listeners.
     */
    public synchronized void addItem(WatchItem2 watchItem2) {
        this.watchItems.add(watchItem2);
        addToVisible(watchItem2);
        fireTableDataChanged();
    }

    /**
     * Does nothing at code 16, where the full list is the one shown; for "Get Subtree" items every
     * entry with the ID is removed, for other items only the first.
     */
    private void removeVisibleItem(int i) {
        int i2 = WatchPanel.guardFlag;
        WatchTableModel watchTableModel = this;
        if (i2 == 0) {
            if (watchTableModel.showValuesCode == 16) {
                return;
            }
            watchTableModel = this;
        }
        Iterator it = watchTableModel.visibleItems.iterator();
        while (it.hasNext()) {
            WatchItem2 watchItem2 = (WatchItem2) it.next();
            if (i2 == 0) {
                if (watchItem2.getID() == i) {
                    it.remove();
                    if (!"Get Subtree".equalsIgnoreCase(watchItem2.getOperation())) {
                        return;
                    }
                }
            }
            if (i2 != 0) {
                return;
            }
        }
    }

    /**
     * The row indexes are looked up in the list currently shown. Null is returned when there are more rows
     * than items.
     */
    private int[] getIdsOfRows(int[] rows) {
        int i = WatchPanel.guardFlag;
        ArrayList arrayList = this.watchItems;
        if (i == 0 && arrayList == null) {
            return null;
        }
        int size = this.watchItems.size();
        if (i == 0) {
            if (size < rows.length) {
                return null;
            }
            size = rows.length;
        }
        int[] ids = new int[size];
        int i2 = 0;
        while (i2 < rows.length) {
            // With code 16 and rows {0, 2}, ids holds the IDs of the first and third items of the
            // full list.
            ids[i2] = ((WatchItem2) (this.showValuesCode == 16 ? this.watchItems : this.visibleItems).get(rows[i2])).getID();
            i2++;
            if (i != 0) {
                break;
            }
        }
        return ids;
    }

    public int[] removeMultiRow(int[] rows) {
        int i = WatchPanel.guardFlag;
        ArrayList arrayList = this.watchItems;
        if (i == 0) {
            if (arrayList == null) {
                return null;
            }
            arrayList = this.watchItems;
        }
        if (i == 0) {
            if (arrayList.size() < rows.length) {
                return null;
            }
        }
        // All IDs are read before any removal, because removing by index would shift the rows that
        // follow.
        int[] idsOfRows = getIdsOfRows(rows);
        int i2 = 0;
        while (i2 < idsOfRows.length) {
            removeRowByID(idsOfRows[i2]);
            removeVisibleItem(idsOfRows[i2]);
            i2++;
            if (i != 0) {
                break;
            }
        }
        return idsOfRows;
    }

    /**
     * Turns a view row into an ID, removes that ID from both lists and returns it; returns -1 when
     * the list is null or the index exceeds the size.
     */
    public int removeRow(int i) {
        int i2 = WatchPanel.guardFlag;
        ArrayList arrayList = this.watchItems;
        if (i2 == 0) {
            if (arrayList == null) {
                return -1;
            }
            arrayList = this.watchItems;
        }
        if (i2 == 0) {
            if (arrayList.size() < i) {
                return -1;
            }
        }
        int id = ((WatchItem2) (this.showValuesCode == 16 ? this.watchItems : this.visibleItems).get(i)).getID();
        removeRowByID(id);
        removeVisibleItem(id);
        return id;
    }

    /**
     * Same removal rule as removeVisibleItem, applied to the full list.
     */
    public void removeRowByID(int i) {
        int i2 = WatchPanel.guardFlag;
        ArrayList arrayList = this.watchItems;
        if (i2 == 0) {
            if (arrayList == null) {
                return;
            }
            arrayList = this.watchItems;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            WatchItem2 watchItem2 = (WatchItem2) it.next();
            if (i2 == 0) {
                if (watchItem2.getID() == i) {
                    it.remove();
                    if (!"Get Subtree".equalsIgnoreCase(watchItem2.getOperation())) {
                        return;
                    }
                }
            }
            if (i2 != 0) {
                return;
            }
        }
    }

    /**
     * Returns null while the full list is empty; otherwise the row comes from the list in view,
     * and the column selects agent IP, name, value, data type or operation.
     */
    public Object getValueAt(int i, int i2) {
        int i3 = WatchPanel.guardFlag;
        int size = this.watchItems.size();
        WatchItem2 watchItem2;
        if (i3 == 0) {
            if (size <= 0) {
                return null;
            }
            size = this.showValuesCode;
        }
        if (size != 16) {
            watchItem2 = (WatchItem2) this.visibleItems.get(i);
        } else {
            watchItem2 = (WatchItem2) this.watchItems.get(i);
        }
        switch (i2) {
            case 0:
                return watchItem2.getAgentIP();
            case 1:
                return watchItem2.getName();
            case 2:
                return watchItem2.getValue();
            case 3:
                return watchItem2.getDataType();
            case 4:
                return watchItem2.getOperation();
            default:
                return null;
        }
    }

    public ArrayList getWatchItemList() {
        return this.watchItems;
    }

    /**
     * The row index refers to the list in view, as in getValueAt.
     */
    public WatchItem2 getRowObject(int i) {
        return (WatchItem2) (this.showValuesCode == 16 ? this.watchItems : this.visibleItems).get(i);
    }

    public boolean isSortable(int i) {
        return true;
    }

    /**
     * Sorts only the list in view with WatchRowComparator and records the column and direction for
     * isAscending and getSortedColumnIndex.
     */
    public void setSortByColumn(int i, boolean ascending) {
        int i2 = WatchPanel.guardFlag;
        WatchTableModel watchTableModel = this;
        if (i2 == 0) {
            if (watchTableModel.showValuesCode == 16) {
                Collections.sort(this.watchItems, new WatchRowComparator(i, ascending));
                if (i2 == 0) {
                    this.sortAscending = ascending;
                    this.sortColumn = i;
                    return;
                }
            }
            watchTableModel = this;
        }
        Collections.sort(watchTableModel.visibleItems, new WatchRowComparator(i, ascending));
        this.sortAscending = ascending;
        this.sortColumn = i;
    }

    public boolean isAscending() {
        return this.sortAscending;
    }

    public int getSortedColumnIndex() {
        return this.sortColumn;
    }
}
