/*
 * Holds SNMP table data column by column, each column a VarBindList whose position i is row i, and
 * exposes it as a Swing table model. addRow creates the column lists on its first call and pads
 * the parallel name, OID and data-type vectors to the row width. getValueAt formats a cell through
 * SnmpValueFormatter using its column's data type, then applies an optional per-column value map.
 * startPolling hands the session, table name, interval and _maxVarBindCount to a PollingThread,
 * which stopPolling interrupts and refreshNow notifies.
 */
package com.fenbetix.snmp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.SyntaxType;

/**
 * SnmpTableModel extends AbstractTableModel, and provides the capability
 * to support SNMP table polling.
 *
 */
public class SnmpTableModel extends javax.swing.table.AbstractTableModel
{
	private static final long serialVersionUID = 100L;
    /**
     * _columns holds one VarBindList per column; the other three vectors are indexed by column and
     * may hold null entries after setSize pads them.
     */
    protected Vector _columns = new Vector(), _columnNames = new Vector();
    protected Vector _columnOIDs = new Vector(), _columnDataTypes = new Vector();

	protected String _tableName;
	protected Oid _tableOID;

	protected boolean _isToTranslateValue = false;
    /**
     * Created lazily by setValueMap; while null, getValueAt applies no mapping.
     */
    protected Map _valueMap;

    transient SnmpSession _session;

    long _interval;

    transient PollingThread _thread;
    int _maxVarBindCount=-1;
    Oid _authFailureOID;

	public SnmpTableModel()
	{
	}

	public SnmpTableModel(String tableName)
	{
		_tableName = tableName;
	}

    public void setTableName(String tname)
    {
        _tableName = tname;
    }

    public String getTableName()
    {
        return _tableName;
    }

    public Oid getTableOID()
    {
        return _tableOID;
        
    }
    public void setTableOID(Oid oid)
    {
        _tableOID=oid;
    }
    // 0 base
    public VarBind[] getRow(int index)
    {
    	// Takes entry index from every column in order, so index must be below the length of each
    	// column or the array access throws.
    	VarBindList vbl = new VarBindList();
        int n = _columns.size();

        for(int i = 0; i < n; ++i)
        {
            VarBind[] vbs = getColumn(i);

            vbl.add(vbs[index]);
        }

        return vbl.toArray();
    }
    
    /**
     * Get index suffix of a row, that is the trailing sub-identifiers which
     * the OIDs of the first two columns of the row have in common.
     * Returns null if the table has fewer than two columns.
     * @param index row index
     * @return the index suffix
     */
    public String getRowIndexSuffix(int index)
    {
    	if(_columns.size() < 2) return null;
    	VarBind vb1 = this.getColumn(0)[index];
    	VarBind vb2 = this.getColumn(1)[index];
    	Oid oid1 = vb1.getName();
    	Oid oid2 = vb2.getName();
    	
    	int oidLen1 = oid1.getLength();
    	int oidLen2 = oid2.getLength();
    	
    	// same counts positions from the end of oid2 while i walks oid1 backward, stopping at the
    	// first difference; e.g. 1.3.6.1.2.1.2.2.1.1.5 and 1.3.6.1.2.1.2.2.1.2.5 match only on the
    	// trailing 5, giving "5".
    	int same = 1;
    	ArrayList alIndex = new ArrayList();
    	for(int i = oidLen1 -1; i>=0; i--)
    	{
    		if(oid1.get(i) == oid2.get(oidLen2 - same))
    		{
    			alIndex.add("" + oid1.get(i));  
    		}
    		else
    		{
    			break;
    		}
    		
    		same++;
    	}
    	
    	// alIndex was filled last sub-identifier first, so it is read in reverse and joined with
    	// dots.
    	StringBuffer index2 = new StringBuffer();
    	int indexsize = alIndex.size();
    	for(int i=indexsize-1; i>=0; i--)
    	{
    		index2.append(alIndex.get(i));
    		if(i > 0)
    		{
    			index2.append(".");
    		}
    	}
    	
    	return index2.toString();
    }

    public VarBind[] getColumn(int index)
    {
        VarBindList vbl = (VarBindList)_columns.get(index);

        return vbl.toArray();
    }

    public void addRow(VarBind[] row)
    {
        // Every row should be as wide as the first one added: a wider row makes _columns.get(i)
        // throw, and a narrower one leaves later columns shorter than column 0, whose size
        // getRowCount reports.
        int n = row.length;

        // if there are no columns yet, create one list per column
        if(_columns.size() == 0)
        {
            for(int i = 0; i < n; ++i)
            {
                VarBindList vbl = new VarBindList();
                _columns.add(vbl);
            }
        }

        for(int i = 0; i < n; ++i)
        {
            VarBindList vbl = (VarBindList)_columns.get(i);

            if(row[i] == null)
            {
                // A null cell is stored as an empty VarBind so that row positions stay aligned
                // across columns.
                vbl.add(new VarBind());
            }
            else
            {
                SnmpValue val = row[i].getValue();
                if(val != null)
                {
                    // A value whose toString() returns null is replaced, in the caller's own
                    // VarBind, by an empty OctetString before that VarBind is stored.
                    if(val.toString() == null)
                    {
                        row[i].setValue(new OctetString(""));
                    }
                }

                vbl.add(row[i]);
            }
        }

        // create column data types, OIDs and names lists if needed
        if(_columnDataTypes.size() < n) _columnDataTypes.setSize(n);
        // These only grow, padding with null, so names and types set earlier keep their index;
        // getColumnName and getColumnDataType return null for columns never set.
        if(_columnOIDs.size() < n) _columnOIDs.setSize(n);
        if(_columnNames.size() < n) _columnNames.setSize(n);
    }

    final static VarBind EMPTY_VARBIND = new VarBind();

    public VarBind getVarBindAt(int row, int col)
    {
        VarBindList vbl = (VarBindList)_columns.get(col);
        return vbl.get(row);
    }

    public Object getValueAt(int row, int col)
    {
        VarBind vb = getVarBindAt(row, col);
        
        // getColumnDataType ignores the row argument, so every cell in a column is formatted with
        // one type.
        String dataType = getColumnDataType(row, col);
        SyntaxType type=new SyntaxType();
        type.setType(dataType);
        Object value = SnmpValueFormatter.processValue(vb,null,type,_isToTranslateValue,false);

        // if a value map is set, map the value
        if(_valueMap != null)
        {
            // The key joins the column index and the formatted value with "!#", as setValueMap
            // builds it; column 0 showing "asa" looks up "0!#asa".
            Object obj = _valueMap.get(col+"!#"+value);

            if(obj != null)
            {
                value = obj;
            }
        }

        // never return null
        if(value == null) value = "";

        return value;
    }

    public void setValueAt(Object objValue, int row, int col)
    {
        VarBindList vbl = (VarBindList)_columns.get(col);
        VarBind vb = vbl.get(row);

        // objValue must be an SnmpValue or the cast throws; listeners are then told that only this
        // one cell changed.
        vb.setValue((SnmpValue)objValue);

        this.fireTableChanged(new TableModelEvent(this, row, row, col));
    }

    public void setTranslateValue(boolean b)
    {
        _isToTranslateValue = b;
    }

    /**
     * To map the value for display.
     * For column 0, mapping:
     * setValueMap(0, "asa", "superuser");
     * setValueMap(0, "superuser", "supervisor");
     * For column 1, mapping:
     * setValueMap(1, "asa", "superuser");
     * setValueMap(1, "superuser", "supervisor");
     */
    public void setValueMap(int colIndex, String valueToMap, String mappedValue)
    {
        if(_valueMap == null) _valueMap = new Hashtable();

        _valueMap.put(colIndex+"!#"+valueToMap, mappedValue);
    }

    public VarBind get(int row, int col)
    {
        VarBindList vbl = (VarBindList)_columns.get(col);

        return vbl.get(row);
    }

    public int getRowCount()
    {
        return _columns.size() > 0 ? ((VarBindList)_columns.get(0)).size() : 0;
    }

    public int getColumnCount()
    {
        return _columns.size();
    }

    public String getColumnName(int colIndex)
    {
        return (String)_columnNames.get(colIndex);
    }

    public String getColumnName(int rowIndex, int colIndex)
    {
        return (String)_columnNames.get(colIndex);
    }

    public void setColumnName(int colIndex, String name)
    {
        // Setters grow the vector to colIndex+1 so metadata can be set before any row exists; the
        // getters never grow it and throw for an index past the end.
        if(_columnNames.size()<=colIndex)
            _columnNames.setSize(colIndex+1);

        _columnNames.set(colIndex, name);
    }

    public String getColumnOID(int colIndex)
    {
        return (String)_columnOIDs.get(colIndex);
    }

    public void setColumnOID(int colIndex, String oid)
    {
        if(_columnOIDs.size()<=colIndex)
            _columnOIDs.setSize(colIndex+1);

        _columnOIDs.set(colIndex, oid);
    }

    public String getColumnDataType(int colIndex)
    {
        return (String)_columnDataTypes.get(colIndex);
    }

    public String getColumnDataType(int rowIndex, int colIndex)
    {
        return (String)_columnDataTypes.get(colIndex);
    }

    public void setColumnDataType(int colIndex, String dataType)
    {
        if(_columnDataTypes.size()<=colIndex)
            _columnDataTypes.setSize(colIndex+1);

        _columnDataTypes.set(colIndex, dataType);
    }

    /**
     * Returns the polling interval of the table model.
     * @return the polling interval.
     */
    public long getPollingInterval()
    {
        return _interval;
    }

    /**
     * start a polling thread to automatically refresh the table data.
     */
    public void startPolling(long interval)
    {
        _interval = interval;

        // An existing thread is interrupted before a new one is made; _session must already be
        // non-null, since it is dereferenced without a check.
        if(_thread != null) stopPolling();
        _session._keepOpen = true;

        _thread = new PollingThread(this, _session, _tableName, interval, _maxVarBindCount);

        _thread.start();
    }

    public void stopPolling()
    {
        // Clears _keepOpen even when no thread exists; the thread is interrupted but not joined,
        // and _thread keeps its reference.
        if(_session != null) _session._keepOpen = false;
        if(_thread == null) return;

        synchronized(_thread)
        {
            _thread.interrupt();
        }
    }

    /**
     * Wakes up the polling thread so that it refreshes the table data now.
     */
    public void refreshNow()
    {
        if(_thread == null) return;

        // notify is only legal while holding the thread's monitor, and it wakes the thread only if
        // it is waiting on that same object.
        synchronized(_thread)
        {
            _thread.notify();
        }
    }

    /**
     * Remove a row.
     * @param row row number.
     */
    public void removeRow(int row)
	{
		int colnum = _columns.size();
		for(int i = 0; i < colnum; ++i) {
			VarBindList vbl = (VarBindList) _columns.get(i);
			// Columns too short to have this row are skipped rather than throwing.
			if(row<vbl.size())
                vbl.remove(row);
		}
	}

    public void removeAll()
    {
        // Clears the data and all column metadata but leaves the value map, translate flag and
        // polling thread as they are, and fires no table event.
        _columnNames.clear();
        _columns.clear();
        _columnOIDs.clear();
        _columnDataTypes.clear();
    }

	/**
	 * Get authentication failure trap oid.
	 * @return the authentication failure trap oid.
	 */
	public Oid getAuthFailureOID()
	{
		return _authFailureOID;
	}
}
