/*
 * Swing table model showing monitor records in six columns, with a full list and a filtered list
 * chosen by a show-values code. With all values shown rows come from the full list; otherwise from
 * the filtered list, which generatePartialWatchItemList rebuilds by status code and addItem keeps
 * current. Removal maps selected rows to record IDs first, then deletes by ID from both lists,
 * treating "Get Subtree" records as groups. Most methods branch on MonitorItem.isEnabled() and act
 * differently in each mode.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.valnedor.TableData;

/** Table model for watch items. */
public class WatchTableModel extends AbstractTableModel implements TableData
{
	/**
	 * Stays -1 until setSortByColumn first runs.
	 */
	int _column = -1;
	boolean _isAscending;
    /**
     * Column order here fixes the case numbers in getValueAt, from 0 for agent to 5 for query
     * time.
     */
    final static String[] TITLE =
    {
        "Agent", "Name", "Value", "Type", "Operation", "Query Time"
    };
    private Vector<MonitorRecord> _watchItemList;
	/**
	 * After generatePartialWatchItemList in show-all mode this can be the very same Vector as
	 * _watchItemList.
	 */
	private Vector<MonitorRecord> _partialWatchItemList;
	private int _showValuesCode = WatchConstants.SHOW_ALL_VALUES; // 16 shows all values

    /**
     * Sets which values are shown; 16 shows all values.
     */
	public void setShowValuesCode(int showValuesCode)
	{
		// The partial list is not rebuilt here; call generatePartialWatchItemList afterwards, or
		// getRowCount already switches to a partial list built for the old code.
		this._showValuesCode = showValuesCode;
	}
	
	public void clearData(){
		_watchItemList.clear();
		_partialWatchItemList.clear();
		fireTableDataChanged();
	}
	
	public void generatePartialWatchItemList()
	{
		// Replaces the list object rather than editing it, then notifies the table.
		_partialWatchItemList = this.getPartialWatchItemListByShowValuesCode();
		this.fireTableDataChanged();
	}
	
	private int getShowNormalCodeByShowValuesCode(int showValuesCode)
	{
		// Any other show code yields -1, so the filter then keeps only records whose status byte
		// is -1.
		int normalCode = -1;
		switch (showValuesCode) {
		case WatchConstants.SHOW_NORMAL_VALUES:
			normalCode = WatchConstants.NORMAL_VALUES;
			break;

		case WatchConstants.SHOW_WARNING_VALUES:
			normalCode = WatchConstants.ALARM_VALUES;
			break;
		}
		return normalCode;
	}
	
	private Vector getPartialWatchItemListByShowValuesCode()
	{
		Vector items = new Vector();
		// when enabled, the result stays empty
		if(!MonitorItem.isEnabled()){
			// if _values Code is 16, the result should be _watchItemList
			int status; // the normal code
			if (WatchConstants.SHOW_ALL_VALUES != _showValuesCode) {
				status = getShowNormalCodeByShowValuesCode(_showValuesCode);
			} else {
				// The full list itself is returned, not a copy, so afterwards edits to either
				// field affect both.
				return this._watchItemList;
			}

			MonitorRecord item;
			
			for (Iterator iterator = _watchItemList.iterator(); iterator.hasNext();) {
				item = (MonitorRecord) iterator.next();
				byte code = item.getValueStatusCode();
				// Example: SHOW_WARNING_VALUES maps to ALARM_VALUES, so only records with that
				// status are copied.
				if (code == status) {
					items.add(item);
				}
			}
		}
		return items;
	}
	
    public WatchTableModel()
    {
        _watchItemList = new Vector<MonitorRecord>();
		_partialWatchItemList = new Vector<MonitorRecord>();
    }


    public int getRowCount()
    {
    	if(MonitorItem.isEnabled()){
    		// In this mode the row count is the show code itself, so 16 rows for show-all whatever
    		// the list sizes.
    		return _showValuesCode;
    	}else{
    		if(WatchConstants.SHOW_ALL_VALUES == _showValuesCode){
    			return _watchItemList.size();
    		}
    		
    		return this._partialWatchItemList.size();
    	}
    }


    public String getColumnName(int i)
    {
        // An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return TITLE[i];
    }


    public int getColumnCount()
    {
        return TITLE.length;
    }


    /**
     * Adds the item to the partial list if it matches the shown values.
     */
	private void addItemInPartialWatchItemList(MonitorRecord item)
	{
		// Show-all is excluded because rows then come from the full list, which may share this
		// Vector, and adding would duplicate the record.
		if ((WatchConstants.SHOW_ALL_VALUES != this._showValuesCode)
				&& (item.getValueStatusCode() == getShowNormalCodeByShowValuesCode(_showValuesCode))) {
			_partialWatchItemList.add(item);
		}
	}
    
    public void addItem(MonitorRecord item)
    {
        // A record with an existing ID replaces the first match in place, keeping its row;
        // otherwise it is appended.
        int id = item.getID();
        boolean found = false;
        for(int i = 0; i < _watchItemList.size(); i++)
        {
            MonitorRecord wi = _watchItemList.get(i);
            if(wi.getID() == id)
            {
                _watchItemList.removeElementAt(i);
                _watchItemList.insertElementAt(item, i);
                // When both fields hold one Vector, the swap above already updated it, so this
                // removal is skipped.
                if (_partialWatchItemList != _watchItemList)
                {
                    _partialWatchItemList.remove(wi);
                }
                found = true;
                break;
            }
        }

        if(!found)
        {
            _watchItemList.add(item);
        }
        // In the filtered view a replaced record moves to the end, or drops out if its new status
        // no longer matches.
        addItemInPartialWatchItemList(item);
        fireTableDataChanged();
    }

    
    private void removePartialWatchItemByID(int id){
    if(MonitorItem.isNotEnabled()){
    	// In show-all mode removeRowByID on the full list already covers removal.
    	if(WatchConstants.SHOW_ALL_VALUES == _showValuesCode){
			return;
		}
		boolean groupRemove = false;
		MonitorRecord mr = null;
		
		for (Iterator iterator = _partialWatchItemList.iterator(); iterator.hasNext();) {
			mr = (MonitorRecord) iterator.next();
			int itemID = mr.getID();
			
			// in order to remove
			if (itemID == id) {
				// Iterator.remove avoids ConcurrentModificationException while scanning, and a
				// non-subtree match after a subtree match still ends the scan.
				iterator.remove();
				// for a subtree, keep removing items with this ID
				groupRemove = "Get Subtree".equalsIgnoreCase(mr.getOperation());
				if (!groupRemove) {
					return;
				}
			} 
		}
    }
	}
	public int[] removeMultiRow(int[] rows)
	{
		boolean notEnabled = MonitorItem.isNotEnabled();
		if(notEnabled){
			if(_watchItemList == null)
		    {
		        return null;
		    }
		}

	    // Returns null when more rows are selected than records exist.
	    if(_watchItemList.size() < rows.length)
	    {
	        return null;
	    }
		
	    // All IDs are fetched before any removal because each removal shifts later row indexes;
	    // e.g. rows {0, 2} yield two IDs, then each is removed by ID.
	    int[] ids = getIDAddrBySelectRows(rows);
	    for(int i = 0; i < ids.length; i++)
	    {
	        removeRowByID(ids[i]);
	        // remove in the partial list
		    removePartialWatchItemByID(ids[i]);
		    // Outside the disabled mode only the first ID is processed.
		    if(!notEnabled)
		    {
		        break;
		    }
	    }

	    return ids;
	}

    /**
     * Removes a row from the item list.
     *
     * @return The id of the old watch item.
     */
    public int removeRow(int row)
    {
    	int id = -1;
    	
    	if(!MonitorItem.isEnabled()){
    		if(_watchItemList == null)
    		{
    			return -1;
    		}
    		if(_watchItemList.size() < row)
    		{
    			return -1;
    		}
        }
        // In the disabled mode the row goes through getRowObject, so it indexes whichever list is
        // shown; otherwise it indexes the full list directly.
        id = (MonitorItem.isEnabled() ? _watchItemList.get(row) : getRowObject(row)).getID();
        removeRowByID(id);
        // remove in the partial list
		removePartialWatchItemByID(id);

        return id;
    }


    /**
     * Removes a row from the list
     */
    public void removeRowByID(int id)
    {
        // Removal from the full list happens only in the disabled mode.
        if(MonitorItem.isEnabled()){
            return;
        }
        if(_watchItemList == null)
        {
            return;
        }

		boolean groupRemove = false;
		MonitorRecord item = null;

		for (Iterator iterator = _watchItemList.iterator(); iterator.hasNext();) {
			item = (MonitorRecord) iterator.next();
			int itemID = item.getID();
			// need to be removed / in order to remove
			if (itemID == id) {
				// As in the partial list, a "Get Subtree" match keeps the scan going for more
				// records with this ID.
				iterator.remove();
				// for a subtree, keep removing items with this ID
				groupRemove = "Get Subtree".equalsIgnoreCase(item.getOperation());
				if (!groupRemove) {
					return;
				}
			}
		}

    }

    private static String colorValue(byte code, String value)
    	{
    		// Example: "5" with NORMAL_VALUES comes back as "5", any other status gives it wrapped
    		// in red HTML, and null first becomes empty; when MonitorItem.isEnabled() the value,
    		// null included, is returned unchanged.
    		if(!MonitorItem.isEnabled()){
    			if(value == null)
    	        {
    	            value = "";
    	        }
    	        value = "<html><font color=red>" + value + "</font></html>";
    	        if(code == WatchConstants.NORMAL_VALUES)
    	        {
    	            value = value.substring("<html><font color=red>".length(), value.length() - "</font></html>".length());
    	        }
    		}
			return value;
        }
    

	public MonitorRecord getRowObject(int row)
	{
		if (MonitorItem.isNotEnabled()) {
			// if this list is empty
			if (_watchItemList.size() <= 0) {
				return null;
			}
			// if all values are shown
			if (WatchConstants.SHOW_ALL_VALUES == this._showValuesCode) {
				return this._watchItemList.get(row);
			}
			return this._partialWatchItemList.get(row);
		}else{
			// In the enabled mode the full list is used only when it holds exactly 16 records,
			// otherwise the partial list.
			if (16 == _watchItemList.size()) {
				return this._watchItemList.get(row);
			} else {
				return this._partialWatchItemList.get(row);
			}
		}
	}

    public Object getValueAt(int row, int col)
    {
    	boolean enabled = MonitorItem.isEnabled();
    	if(!enabled){
    		// if this list is empty
    		if (_watchItemList.size() <= 0) {
    			return null;
    		}
    		// if this row is invalid
    		if (row >= _watchItemList.size()) {
    			return null;
    		}
    	}
    	MonitorRecord item = null;
        if(enabled){
    		item = this._watchItemList.get(row);
        }else{
        	if (WatchConstants.SHOW_ALL_VALUES == this._showValuesCode) {
    			item = this._watchItemList.get(row);
    		} else {
    			item = this._partialWatchItemList.get(row);
    		}
        }
        switch(col)
        {
        case 0:
            return item.getAgentIP();

        case 1:
            return item.getName();

        case 2:
            // Swing labels render the leading <html>, so non-normal values appear red.
            return colorValue(item.getValueStatusCode(), item.getValue());

        case 3:
            return item.getDataType();

        case 4:
            return item.getOperation();

        case 5:
            // The query time goes to new Date(long) as epoch milliseconds and is formatted in the
            // default time zone.
            return DATE_FORMAT.format(new Date(item.getQueryTime()));
        }
        // Column indexes past 5 give null.
        return null;
    }
	/**
	 * Maps selected row indices to IDs from the shown list. For example, rows {0, 2} give the IDs
	 * of shown items 0 and 2. Returns null when more rows than items are given.
	 */
	private int[] getIDAddrBySelectRows(int[] rows)
	{
		if(MonitorItem.isNotEnabled()){
			if(_watchItemList == null)
		    {
		        return null;
		    }
		    int[] ids = new int[_watchItemList.size()];
		    if(ids.length < rows.length)
		    {
		        return null;
		    }
		    // The first array only compares sizes; this one holds exactly one ID per selected row.
		    ids = new int[rows.length];
		    for(int i = 0; i < rows.length; i++)
		    {
		        MonitorRecord wi = getRowObject(rows[i]);
		        ids[i] = wi.getID();
		    }
		    return ids;
		}else{
			// the ids are left unset in this mode
			int[] ids = new int[_watchItemList.size()];
			if (rows.length > 0) {
				_watchItemList.get(rows[0]).getID();
			}
			return ids;
		}
	}

    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public Vector getWatchItemList()
    {
        // Returns the live list, not a copy, so changes by callers fire no table events.
        return _watchItemList;
    }


    //-----------TableData Implementation-----------------//
    public boolean isSortable(int col)
    {
        // Every column reports sortable, including the HTML value and formatted time columns.
        return true;
    }


    public void setSortByColumn(int col, boolean ascending)
    {
   	if(MonitorItem.isNotEnabled()){
		// Disabled show-all sorts the full list; every other case sorts the partial list, which
		// may be the same Vector, and no table event is fired here.
		if (WatchConstants.SHOW_ALL_VALUES == this._showValuesCode) {
			Collections.sort(_watchItemList, new RowComparator(col, ascending));
			_isAscending = ascending;
			_column = col;
			return;
		}
   	}
	Collections.sort(this._partialWatchItemList, new RowComparator(col, ascending));
	_isAscending = ascending;
	_column = col;
    }


    public boolean isAscending()
    {
        return _isAscending;
    }


    public int getSortedColumnIndex()
    {
        return _column;
    }
}
