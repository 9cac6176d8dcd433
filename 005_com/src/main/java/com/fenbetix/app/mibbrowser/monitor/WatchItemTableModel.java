/*
 * Keeps every watch item in watchItems and, under any filter other than Show All, a second list
 * filteredItems that holds only the items whose status byte matches the filter. Row counts, row
 * objects, cell values and sorting all read whichever list showValuesCode selects. Items are
 * removed by ID rather than by position, and both lists are updated on add and on remove.
 * setShowValuesCode only records the code, so generatePartialWatchItemList must be called after it
 * to rebuild filteredItems and refresh the table.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.minerix.SortableTableModel;

public class WatchItemTableModel extends AbstractTableModel implements SortableTableModel {

    int sortedColumn = -1;
    boolean ascending = false;

    /**
     * The column order matches the getValueAt switch and, for columns 0 to 4, the indexes
     * WatchItemComparator sorts on.
     */
    static final String[] columnNames = {
            "Agent", "Name", "Value", "Type", "Operation", "Query Time"
    };

    private  Vector watchItems ;
    private  Vector filteredItems ;

    private  int showValuesCode = MonitorConstants.SHOW_ALL_VALUES;

    public void setShowValuesCode(int code){
        showValuesCode = code;
    }

    /**
     * Only the full list is cleared here; filteredItems keeps its items until the next rebuild.
     */
    public void clearData(){
        watchItems.clear();
    }

    public void generatePartialWatchItemList(){
        filteredItems = buildFilteredList();
        super.fireTableDataChanged();
    }

	/**
	 * Turns a filter code into the status byte that filter keeps: 14 gives 0, 15 gives 50, and any
	 * other code gives -1.
	 */
	private int statusCodeFor(int code) {
		switch (code) {
		case MonitorConstants.SHOW_NORMAL_VALUES:
			return MonitorConstants.NORMAL_VALUES;
		case MonitorConstants.SHOW_WARNING_VALUES:
			return MonitorConstants.ALARM_VALUES;
		}
		return -1;
	}

	private Vector buildFilteredList() {
		Vector resultList = new Vector();

		// For Show All this returns watchItems itself, not a copy, so filteredItems then refers to
		// the same Vector.
		if (showValuesCode == MonitorConstants.SHOW_ALL_VALUES)
			return watchItems;

		int matchStatus = statusCodeFor(showValuesCode);

		for (WatchItem item : (Vector<WatchItem>) watchItems) {
			byte itemStatusCode = item.getValueStatusCode();

			if (itemStatusCode == matchStatus) {
				resultList.add(item);
			}
		}

		return resultList;
	}

	public WatchItemTableModel() {
		watchItems = new Vector();
		filteredItems = new Vector();
	}

	public int getRowCount() {
		return showValuesCode == MonitorConstants.SHOW_ALL_VALUES ? watchItems.size() : filteredItems.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	private void addToFilteredList(WatchItem item) {
        // Under Show All nothing is added, because rows are then read from watchItems.
        switch (showValuesCode){
            case MonitorConstants.SHOW_ALL_VALUES:
                break;
            case MonitorConstants.SHOW_NORMAL_VALUES:
            case MonitorConstants.SHOW_WARNING_VALUES:
            default:
                int statusCode = statusCodeFor(showValuesCode);
                if(item.getValueStatusCode() == statusCode){
                    filteredItems.add(item);
                }
                break;
        }
    }

	public void addItem(WatchItem item) {
		watchItems.add(item);
		addToFilteredList(item);
		fireTableDataChanged();

	}

	private void removeFromFilteredList(int rowID) {

		if (showValuesCode == MonitorConstants.SHOW_ALL_VALUES) return;

		for (Iterator it = filteredItems.iterator(); it.hasNext();) {
			WatchItem item =  (WatchItem) it.next();

			// For a 'Get Subtree' operation the scan keeps going so every row with that ID is
			// removed; for any other operation it stops at the first match.
			if (item.getID() == rowID) {
				it.remove();
				// a subtree operation can have several rows with the same ID
				boolean always = "Get Subtree".equalsIgnoreCase(item
						.getOperation());
				if (always) {
					continue;
				} else {
					return;
				}
			}
		}

	}

    /**
     * Rows are positions in the shown list. IDs are collected before any removal because each removal
     * shifts later positions. Returns null if more rows are given than there are items.
     */
    private int[] collectIDs(int[] rows) {
		if (watchItems == null)
			return null;
		if (watchItems.size() < rows.length)
			return null;

		int[] rowIDs = new int[rows.length];

		for (int i = 0; i < rows.length; i++) {
			// getRowObject reads the active list, so under a filter a row number is a position in
			// the filtered list.
			WatchItem watchItem = getRowObject(rows[i]);
			int ID = watchItem.getID();

			rowIDs[i] = ID;
		}

		return rowIDs;
	}

	public int[] removeMultiRow(int[] rows) {
		if (watchItems == null)
			return null;
		if (watchItems.size() < rows.length)
			return null;

		int[] rowsID = collectIDs(rows);

		// Each ID is removed from the full list and then from the filtered list, and no table
		// event is fired here.
		for (int i = 0; i < rowsID.length; i++) {
			removeRowByID(rowsID[i]);
			removeFromFilteredList(rowsID[i]);
		}
		return rowsID;
	}

	/**
	 * Returns the removed row's ID, or UNKNOWN_SYMBOL (-1) when there is no list or rowIndex is
	 * larger than its size.
	 */
	public int removeRow(int rowIndex) {
		if (watchItems == null)
			return MonitorConstants.UNKNOWN_SYMBOL;
		if (watchItems.size() < rowIndex)
			return MonitorConstants.UNKNOWN_SYMBOL;

		int rowID = getRowObject(rowIndex).getID();

		removeRowByID(rowID);
		removeFromFilteredList(rowID);

		return rowID;
	}

	public void removeRowByID(int rowID) {
		if (watchItems == null)
			return;

		for (Iterator it = watchItems.iterator(); it.hasNext();) {
			WatchItem temp = (WatchItem) it.next();
			int id = temp.getID();

			if (id == rowID) {
				it.remove();
				// a subtree operation can have several rows with the same ID
				boolean always = "Get Subtree"
						.equalsIgnoreCase(temp.getOperation());
				if (always) {
					continue;
				} else {
					return;
				}
			}
		}
	}

	private static String formatValue(byte status, String value) {
		// Ampersands are escaped first so the &lt; and &gt; added next are not escaped a second
		// time. A value 'a<b' with status 50 becomes '<html><font color=red>a&lt;b</font></html>',
		// while status 0 returns the raw value.
		String escaped = String.valueOf(value).replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;");
		String red = "<html><font color=red>" + escaped + "</font></html>";
		return status == MonitorConstants.NORMAL_VALUES ? value : red;
	}

	public WatchItem getRowObject(int rowIndex) {
		// An empty full list gives null even when a filter is active.
		if (watchItems.size() <= 0)
			return null;
		WatchItem item = showValuesCode == MonitorConstants.SHOW_ALL_VALUES ? (WatchItem) watchItems.get(rowIndex)
				: (WatchItem) filteredItems.get(rowIndex);
		return item;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (watchItems.size() <= 0)
			return null;
		WatchItem item = showValuesCode == MonitorConstants.SHOW_ALL_VALUES ? (WatchItem) watchItems.get(rowIndex)
				: (WatchItem) filteredItems.get(rowIndex);

		switch (columnIndex) {
		case 0:
			return item.getAgentIP();

		case 1:
			return item.getName();

		case 2:
			return formatValue(item.getValueStatusCode(), item.getValue());

		case 3:
			return item.getDataType();

		case 4:
			return item.getOperation();

		case 5:
			// getQueryTime is passed to java.util.Date as milliseconds and shown as yyyy-MM-dd
			// HH:mm:ss.
			return dateFormat.format(new Date(item.getQueryTime()));
		}

		return null;
	}

	private final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns the live Vector, so any changes a caller makes show in the model without a table
	 * event.
	 */
	public Vector getWatchItemList() {
		return watchItems;
	}

	public boolean isSortable(int column) {
		return true;
	}

	public void setSortByColumn(int column, boolean ascending) {//impl SortableTableModel
		// Sorts the active list in place and records the column and direction for
		// getSortedColumnIndex and isAscending; no table event is fired.
		Collections.sort((showValuesCode == MonitorConstants.SHOW_ALL_VALUES ? watchItems : filteredItems),
				new WatchItemComparator(column, ascending));
		this.ascending = ascending;
		this.sortedColumn = column;

	}

	public boolean isAscending() {
		return ascending;
	}

	public int getSortedColumnIndex() {
		return sortedColumn;
	}

}
