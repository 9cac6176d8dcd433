/*
 * A Swing table model for watch items that can show all of them or only those with one value
 * status code. Every item is kept in one Vector. A second Vector holds the rows that pass the
 * active filter and is the source of row indices whenever the filter code is not 16. Additions and
 * removals update both lists. A filter change takes effect only after generatePartialWatchItemList
 * rebuilds the filtered list. Sorting reorders the list currently on display in place, using
 * RowComparator.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.gui.SortableTableModel;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class WatchTableModel extends AbstractTableModel implements SortableTableModel
{
	/**
	 * The value stays at -1 until the first call to setSortByColumn.
	 */
	int sortedColumn = -1;
	boolean ascending;
	static final String columnNames[] = {
		"Agent","Name","Value","Type","Operation","Query Time"
	};
	/**
	 * Calling generatePartialWatchItemList under filter 16 makes filteredItems the same Vector
	 * object as items.
	 */
	private Vector items, filteredItems;
	
	// filter codes: 16 shows all values, 14 only normal values, 15 only warning values
	private int valueFilter = 16;
	
	/**
	 * Only the code is stored here; the table shows the new row set only after
	 * generatePartialWatchItemList is called.
	 */
	public void setShowValuesCode(int showWhat)
	{
		this.valueFilter = showWhat;
	}
	/**
	 * No table event is fired, and filteredItems is left as it is unless it is the same Vector as
	 * items.
	 */
	public void clearData()
	{
		items.clear();
	}
	public void generatePartialWatchItemList()
	{
		filteredItems = filterItems();
		fireTableDataChanged();
	}
	
	// maps a filter code to the value status code it accepts
	private int statusForFilter(int filter) {
		// Code 14 accepts status 0, code 15 accepts status 50, and any other code maps to -1.
		switch (filter) {
		case 14:
			return 0;
		case 15:
			return 50;
		default:
			return -1;
		}
	}
	
	private Vector filterItems()
	{
		final Vector src = this.items, filtered = new Vector();
		// Under filter 16 the full list itself is returned, not a copy.
		if (valueFilter == 16) 
			return src;
		
		int acceptStatus = statusForFilter(valueFilter);
		for (WatchItem i : (Vector<WatchItem>)src) {
			if (i.getValueStatusCode() == acceptStatus)
				filtered.add(i);
		}
		return filtered;
	}
		
	public WatchTableModel()
	{
		super();
		items = new Vector();
		filteredItems = new Vector();
	}
	
	/**
	 * The row count comes from whichever list getValueAt reads, so the two always agree.
	 */
	public int getRowCount()
	{
		switch (valueFilter) {
		case 16:
			return items.size();
		default:
			return filteredItems.size();
		}
	}
	
	public String getColumnName(int col)
	{
		return columnNames[col];
	}
	
	public int getColumnCount()
	{
		return columnNames.length;
	}
	
	private void addToFiltered(WatchItem i) {
		// Under filter 16 only items is shown, so filteredItems is left alone.
		if (valueFilter != 16) {
			if (i.getValueStatusCode() == statusForFilter(valueFilter))
				filteredItems.add(i);
		}
	}
	
	public void addItem(WatchItem i)
	{
		items.add(i);
		addToFiltered(i);
		fireTableDataChanged();
	}

	/**
	 * Only the first item with the ID is removed, unless its operation is "Get Subtree". In that
	 * case the loop keeps going, so every row of that subtree sharing the ID is removed.
	 */
	private void removeFilteredByID(int id) {
		if (valueFilter == 16) 
			return;
		
		for (Iterator iter = filteredItems.iterator(); iter.hasNext();) {
			final WatchItem watchItem = (WatchItem) iter.next();
			if (watchItem.getID() != id)
				continue;
			
			iter.remove();
			if ("Get Subtree".equalsIgnoreCase(watchItem.getOperation()))
				continue;
			else
				break;
		}
	}
	
	/**
	 * IDs are gathered before any row is removed, because each removal shifts the row indices that
	 * follow. For rows {1,3}, removing row 1 first would make old row 3 become row 2.
	 */
	private int[] idsOf(int[] rows) { 
		if (this.items ==null) return null;
		if (this.items.size() < rows.length) return null;
		
		int[] ids = new int[rows.length];
		for (int i=0; i<rows.length; ++i) {
			ids[i] = this.getRowObject(rows[i]).getID();
		}
		return ids;
	}
	
	public int[] removeMultiRow(int[] rows) {
		if (this.items == null) return null;
		if (this.items.size() < rows.length) return null;
		
		final int[] ids = this.idsOf(rows);
		// Each ID is removed from both lists so the two stay consistent.
		for (int i=0; i<ids.length; ++i) {
			this.removeRowByID(ids[i]);
			this.removeFilteredByID(ids[i]);
		}
		return ids;
	}
	public int removeRow(int row) {
		if (this.items == null) return -1;
		if (this.items.size() < row) return -1;
		int id = this.getRowObject(row).getID();
		this.removeRowByID(id);
		this.removeFilteredByID(id);
		return id;
	}
	
	public void removeRowByID(int watchItemID)
	{
		Vector itemsList = null;
		if (items != null)
			itemsList = items;
		else
			return;
		Iterator i = itemsList.iterator();
		while (i.hasNext())
		{
			WatchItem item = (WatchItem)i.next();
			if (item.getID() == watchItemID)
			{
				i.remove();
				if ("Get Subtree".equalsIgnoreCase(item.getOperation()))
					continue;
				else
					break;
			}
		}
	}
	
	/**
	 * Status 0 returns the plain text. Any other status wraps the text in red HTML, so "7" becomes
	 * "<html><font color=red>7</font></html>".
	 */
	private static String decorateValue(byte statusCode, String value) {
		String fmt =  "<html><font color=red>" + value + "</font></html>";
		switch (statusCode) {
		case 0: return value;
		default: return fmt;
		}
	}
	
	public WatchItem getRowObject(int row) {
		if (items.size() <= 0) return null;
		switch (valueFilter) {
		case 16:
			return (WatchItem)items.get(row);
		default:
			return (WatchItem)filteredItems.get(row);
		}
	}
	
	public Object getValueAt(int row, int col)
	{
		if (items.size() <= 0) return null;;
		WatchItem item = null;
		switch (valueFilter) {
		case 16:
			item = (WatchItem)items.get(row);
			break;
		default:
			item = (WatchItem)filteredItems.get(row);
			break;
		}
		switch (col)
		{
			case 0:
				return item.getAgentIP();
			case 1:
				return item.getName();
			case 2:
			{
				final String value = item.getValue();
				return decorateValue(item.getValueStatusCode(), value);
			}
			case 3:
				return item.getDataType();
			case 4:
				return item.getOperation();
			case 5:
				// The query time is read as epoch milliseconds and formatted as "yyyy-MM-dd
				// HH:mm:ss".
				return dateFormat.format(new Date(item.getQueryTime()));
			default:
				return null;
		}
	}
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat(
	"yyyy-MM-dd HH:mm:ss");
	
	public Vector getWatchItemList()
	{
		return items;
	}

	
	public boolean isSortable(int col)
	{ 
		return true;
	}
	
	/**
	 * The list is sorted in place and no table event is fired here.
	 */
	public void setSortByColumn(int col, boolean ascending)
	{
		// sort either items or filteredItems depending on the current rows displayed
		final Vector itemsBeingSorted;
		switch (valueFilter) {
		case 16:
			itemsBeingSorted = items;
			break;
		default:
			itemsBeingSorted = filteredItems;
			break;
		}
		final Comparator cmp = new RowComparator(col, ascending);
		Collections.sort(itemsBeingSorted, cmp );
		this.ascending = ascending;
		this.sortedColumn = col;
	}
	
	public boolean isAscending()
	{
		return ascending;
	}
	
	public int getSortedColumnIndex()
	{
		return sortedColumn;
	}
}
