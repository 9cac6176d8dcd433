package com.fenbetix.snmp.agent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import com.fenbetix.util.SyntaxType;

/**
 * Table data is stored column-wise: _columns holds one VarBindList per column, and row r is
 * position r in every list. Names, OIDs and data types are kept in parallel vectors indexed by
 * column.
 */
public class SnmpTableModel extends AbstractTableModel{
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 100l;

    protected Vector _columns  = new Vector();

    protected Vector _columnNames  = new Vector();

    protected Vector _columnOIDs   = new Vector();

    protected Vector _columnDataTypes = new Vector();


    protected String _tableName;

    protected Oid _tableOID;

    /**
     * To indicate whether or not to translate the VB into a readable text.
     */
    protected boolean _isToTranslateValue = false;

    /**
     * A map of all column-valu(int)-valu(String).
     * Key: colIndex & oldValue,a string which has a form "colIndex!#oldValue"
     * Value: new value (String)
     * The display value will be newValue/oldValue.
     */
    protected Map _valueMap;



    transient SnmpSession _session;

    /**
     * Polling interval
     */
    long _interval;

    /**
     * Polling thread
     */
    transient TablePollingThread _thread;


    /**
     * -1 is passed unchanged to TablePollingThread.
     */
    int _maxVarBindCount = -1;

    Oid _authFailureOID;

    public SnmpTableModel(){
	}

	public SnmpTableModel(String tableName){
	    _tableName = tableName;
	}

    public void setTableName(String tblName) {
        this._tableName = tblName;
    }

    public String getTableName() {
        return _tableName;
    }

    public Oid getTableOID() {
        return _tableOID;
    }

    public void setTableOID(Oid tableOID) {
        this._tableOID = tableOID;
    }

    /**
	 * Get entire row specified by the index.
	 * @param row - int
	 * @return VarBind[]
	 */
	public   VarBind[] getRow(int row) {
	    // The row must exist in every column, or an index exception is thrown.
	    VarBindList vbl = new VarBindList();
	    for (int iCol = 0; iCol < _columns.size(); iCol++) {
		    VarBind[] vbs = getColumn(iCol);
            vbl.add(vbs[row]);
        }
	    return vbl.toArray();
	}


	/**
	 * Get the table suffix of particular row.
	 * @param row - int
	 * @return String
	 */
	public   String getRowIndexSuffix(int row) {
        // The index is read from the first two columns' OIDs, so fewer than two columns gives
        // null.
        if (_columns.size() < 2) {
            return null;
        }
	    VarBind[] vbs1 = getColumn(0);
	    VarBind[] vbs2 = getColumn(1);

	    Oid oid1 = vbs1[row].getName();
	    Oid oid2 = vbs2[row].getName();

	    int  len1 = oid1.getLength();
	    int  len2 = oid2.getLength();
	    int idx = 1;
        ArrayList list = new ArrayList();
	    // Walks both OIDs from the end while the sub-identifiers match. The shared tail is the row
	    // index. Example: ...1.1.5 and ...1.2.5 give "5".
	    for (int i = len1 - 1; i >= 0; i--) {
	        if (oid1.get(i) == oid2.get(len2-idx)) {
                list.add(oid1.get(i)+"");
                idx++;
            } else {
                break;
            }
        }

        StringBuffer tableValue = new StringBuffer();
        // The list was filled from the end backwards, so it is read in reverse to put the
        // sub-identifiers back in order.
        for (int i = list.size() -1; i >= 0; i--) {
            tableValue.append(list.get(i));
            if (i > 0) {
                tableValue.append(".");
            }
        }
	    return tableValue.toString();
	}

	/**
     * Get column
     *
     * @return VarBind[]
     *
     * @param index 
     */
    public   VarBind[] getColumn(int index) {
        return ((VarBindList)_columns.get(index)).toArray();
    }


	/**
	 * Add a row to the table model. The rows specified by the parameters are not cloned, so the changed probably
	 * will be reflected on rows stored in this model.
     *
     * @param vbs
	 */
	public   void addRow(VarBind[] vbs) {
	    int               cols      = vbs.length;
	    VarBindList vbl;

	    // The first row added fixes the column count. Later rows must not have more cells than
	    // that.
	    if (_columns.size() == 0) {
            for (int iCol = 0; iCol < cols; iCol++) {
		        vbl = new VarBindList();
	            _columns.add(vbl);
            }
        }

	    for (int i = 0; i < cols; i++) {
	        vbl = (VarBindList)_columns.get(i);
            if (vbs[i] == null) {
                // A null cell becomes an empty VarBind of its own, so the column lengths stay equal.
                vbl.add(new VarBind());
                continue;
            }
            SnmpMessage2 value = vbs[i].getValue();
            // A value whose text is null is replaced with an empty OctetString so rendering has a
            // string to show.
            if ((value != null) && (value.toString() == null)) {
                vbs[i].setValue(new OctetString(""));
            }
            vbl.add(vbs[i]);
        }

	    // The metadata vectors are grown to the column count so their getters return null instead
	    // of throwing for new columns.
	    if (_columnDataTypes.size() < cols) {
            _columnDataTypes.setSize(cols);
        }
	    if (_columnOIDs.size() < cols) {
            _columnOIDs.setSize(cols);
        }
	    if (_columnNames.size() < cols) {
            _columnNames.setSize(cols);
        }
	}

	static final VarBind  EMPTY_VARBIND = new VarBind();

	/**
	 * Get VarBind at specified row and column.
     *
     * @param row
     * @param col
     *
     * @return VarBind
	 */
	public   VarBind getVarBindAt(int row, int col) {
	    VarBindList vbl = (VarBindList) _columns.get(col);
	    return vbl.get(row);
	}

	/**
	 * Get the value object of the given <code>row</code> and <code>column</code>.
     *
     * @param row
     * @param column
     *
     * @return Val
	 */
	public   Object getValueAt(int row, int column) {
	    VarBind vb = getVarBindAt(row, column);
        String dataType = getColumnDataType(row, column);
        SyntaxType st = new SyntaxType();
        st.setType(dataType);

	    Object val = com.fenbetix.util.ValueProcessor.processValue(
                vb,null,st,_isToTranslateValue,false);

        if (_valueMap != null) {
            // Lookup uses the "colIndex!#value" key written by setValueMap. Example: column 2 and
            // value 1 give "2!#1".
            Object val2 = _valueMap.get(column + "!#" + val);
            if (val2 != null) {
                val = val2;
            }
        }

        // Never returns null, so an empty cell shows as blank.
        if (val == null) {
            val = "";
        }
	    return val;
	}



	/**
	 * Set the value of specified row and column. Then fire an table changed event.
     *
     * @param value
     * @param row
     * @param column
	 */
	public   void setValueAt(Object value, int row, int column) {
	    VarBindList vbl = (VarBindList)_columns.get(column);
	    VarBind vb = vbl.get(row);
	    // The value must be an SnmpMessage2, or a ClassCastException is thrown. The change event
	    // covers just this one cell.
	    vb.setValue((SnmpMessage2)value);
	    fireTableChanged(new TableModelEvent(this, row, row, column));
	}

    public void setTranslateValue(boolean isToTranslate) {
        _isToTranslateValue = isToTranslate;
    }

    /**
     * ColIndex (int), oldValue, newValue
     * @param colIndex
     * @param oldValue
     * @param newValue
     */
    public void setValueMap(int colIndex, String oldValue, String newValue) {
        if (_valueMap == null) {
            // Hashtable rejects null keys and values, so newValue must not be null.
            _valueMap = new Hashtable();
        }

        _valueMap.put(colIndex + "!#" + oldValue, newValue);
    }

    /**
	 * Get VarBind at specified row and column.
	 * @param row - int
	 * @param col - int
	 * @return VarBind
	 */
	public   VarBind get(int row, int col) {
	    VarBindList vbl = (VarBindList) _columns.get(col);
	    return vbl.get(row);
	}

	/**
	 * Number Of rows
	 * @return int
	 */
	public int getRowCount() {
	    int rowCount = _columns.size();
	    if (rowCount > 0) {
		    // Taken from the first column alone, which assumes every column has the same length.
		    rowCount = ((VarBindList)_columns.get(0)).size();
		}
	    return rowCount;
	}

	/**
	 * Number of columns
	 * @return int
	 */
    public int getColumnCount() {
        return _columns.size();
    }

	/**
	 * Gets column name of specified column.
	 * @param   iColumn     Column index
	 * @return   String
	 */
	public String getColumnName(int iColumn) {
	    return (String)_columnNames.get(iColumn);
	}

    public String getColumnName(int row, int iColumn) {
        return (String)_columnNames.get(iColumn);
    }


	/**
	 * Sets column name.
	 * @param   iColumn     Column index
	 * @param   name        Column name to be set
	 */
	public   void setColumnName(int iColumn, String name) {
	    if (_columnNames.size() <= iColumn) {
            _columnNames.setSize(iColumn+1);
        }
	    _columnNames.set(iColumn, name);
	}


	/**
	 * Gets the column OID of specified column index.
	 * @param iColumn
	 * @return String  OID String
	 */
	public String getColumnOID(int iColumn) {
	    return (String)_columnOIDs.get(iColumn);
	}

	/**
	 * Set column OID
	 * @param iColumn - column index
	 * @param oid - OID String
	 */
	public   void setColumnOID(int iColumn, String oid) {
	    if (_columnOIDs.size() <= iColumn) {
            _columnOIDs.setSize(iColumn+1);
        }
	    _columnOIDs.set(iColumn, oid);
	}

	/**
	 * Get column data type
	 * @param iColumn - column index
	 * @return String
	 */
	public String getColumnDataType(int iColumn) {
	    return (String)_columnDataTypes.get(iColumn);
	}

    /**
     * Get column data type
     * @param row
     * @param iColumn - column index
     * @return String
     */
    public String getColumnDataType(int row, int iColumn) {
        return (String)_columnDataTypes.get(iColumn);
    }
	/**
	 * Set the data type of column.
	 * @param iColumn - column index
	 * @param dataType - data type String
	 */
	public   void setColumnDataType(int iColumn, String dataType) {
	    if (_columnDataTypes.size() <= iColumn) {
            _columnDataTypes.setSize(iColumn+1);
        }
	    _columnDataTypes.set(iColumn, dataType);
	}



	 public   long getPollingInterval() {
	    return _interval;
	}

	/**
	 * Starts polling the agent to refresh the SnmpTableModel.
	 * @param interval - polling interval
	 */
	public   void startPolling(long interval) {
	    _interval = interval;
	    if (_thread != null) {
            // Only one polling thread runs at a time.
            stopPolling();
        }
	    // _session must be set before this call. Keeping it open lets the session be reused across
	    // polls.
	    _session._keepOpen = true;
	    _thread = new TablePollingThread(this, _session, _tableName, interval, _maxVarBindCount);
        _thread.start();
	}


	/**
	 * Stops the SnmpTableModel polling.
	 */
	public   void stopPolling() {
        if (_session != null) {
            _session._keepOpen = false;
        }
        if (_thread == null) {
            return;
        }
        synchronized(_thread) {
            _thread.interrupt();
        }
	}


	/**
	 * Ask for a refresh of current SnmpTableModel right now. This method will only take effect when the
	 * SnmpTableModel goes to polling state (after startPolling() is called, stopPolling() is not called).
	 */
	public   void refreshNow() {
	    if (_thread == null) {
            return;
        }
	    synchronized(_thread) {
            // notify() must be called while holding the thread's monitor. It wakes the poller if
            // it is waiting on that monitor, before its interval ends.
            _thread.notify();
        }
	}


	/**
     * @param row - removed row number
     */
	public   void removeRow(int row) {
	    int size = _columns.size();
	    for (int i = 0; i < size; i++) {
	        VarBindList vbl = (VarBindList)_columns.get(i);
	        // Columns shorter than the row are left alone instead of throwing.
	        if (row < vbl.size()) {
                vbl.remove(row);
            }
        }
	}

	/**
	 * Remove all the data in SnmpTableModel including data type of column, name of column, and so on.
	 */
	public   void removeAll() {
	    // The value map, translation flag, table name and table OID are kept.
	    _columnNames.clear();
        _columns.clear();
        _columnOIDs.clear();
        _columnDataTypes.clear();
	}


	/**
     * @return the authentication failure OID
     */
    public Oid getAuthFailureOID() {
       return _authFailureOID;
    }

}
