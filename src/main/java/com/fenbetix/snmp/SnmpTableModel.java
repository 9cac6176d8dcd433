package com.fenbetix.snmp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.SyntaxType;

/**
 * A table model holding SNMP table records, one <tt>VarBindList</tt> per
 * column. It can be used as the model of a <b>JTable</b> to display
 * SNMP table records.<p>
 *
 * SnmpTableModel is a subclass of AbstractTableModel. It can also poll
 * its table periodically through a polling thread.
 */
public class SnmpTableModel extends AbstractTableModel{
	private static final long serialVersionUID = 100L;
	/**
	 * Cells are stored column by column: each element is one VarBindList, and row r is element r
	 * of every list.
	 */
	protected Vector _columns = new Vector();
	protected Vector _columnNames = new Vector();
	protected Vector _columnOIDs = new Vector();
	protected Vector _columnDataTypes = new Vector();
	protected String _tableName;
	protected Oid _tableOID;
	protected boolean _isToTranslateValue = false;
	protected Map _valueMap;
	transient SnmpSession _session;

	long _interval;
	transient PollingThread _thread;


	/**
	 * The maximum number of <code>VarBind</code>s a single SNMP request
	 * should contain. Default value of this property is <code>-1</code>.
	 */
	int _maxVarBindCount = -1;

	Oid _authFailureOID;

	public SnmpTableModel()
	{
	}

	/**
	 * Constructs a table model with table name to be
	 * <code>tableName</code>.
	 */
    public SnmpTableModel(String tableName){
		_tableName = tableName;
	}

	/**
     * Sets table name of this table.
     */
    public void setTableName(String aName){
		_tableName = aName;
	}

	/**
     * Gets table name of this table.
     */
    public String getTableName(){
		return _tableName;
	}

	/**
     * Gets table OID.
     */
    public Oid getTableOID(){
		return _tableOID;
	}

	/**
     * Sets table OID.
     */
    public void setTableOID(Oid tableOID){
		_tableOID = tableOID;
	}

	/**
     * Gets <tt>row</tt>th row from table.
     */
    public VarBind[] getRow(int row){
		// Throws if any column has fewer than row + 1 cells.
		VarBindList vbl = new VarBindList();
		for(int j = 0; j < _columns.size(); j++){
			VarBind[] columns = getColumn(j);
			vbl.add(columns[row]);
		}
		return vbl.toArray();
	}

	/**
     * Gets SNMP row index of <tt>rowIndex</tt>th row.
     * @return SNMP index string of the given row, return null if the table has fewer than two columns.
     */
    public String getRowIndexSuffix(int rowIndex){
		if(_columns.size() < 2){
			return null;
		}

		VarBind vb1 = getColumn(0)[rowIndex];
		VarBind vb2 = getColumn(1)[rowIndex];

		Oid oid1 = vb1.getName();
		Oid oid2 = vb2.getName();

		int len1 = oid1.getLength();
		int len2 = oid2.getLength();
		int count = 0;
		ArrayList oidList = new ArrayList();
		// Walks both names from the end while their sub-ids match. For 1.3.6.1.2.1.2.2.1.1.5 and
		// 1.3.6.1.2.1.2.2.1.2.5 only the trailing 5 matches, giving "5".
		for(int i = len1 - 1; i >= 0; i--){
			if(oid1.get(i) == oid2.get(len2 - 1 - count)){
				oidList.add("" + oid1.get(i));
			}
			else{
				break;
			}
			count++;
		}
		StringBuffer sb = new StringBuffer();
		for(int i = oidList.size() - 1; i >= 0; i--){
			sb.append(oidList.get(i));
			if(i > 0){
				sb.append(".");
			}
		}
		// An empty string when the last sub-ids already differ.
		return sb.toString();
	}

	/**
     * Gets <tt>column</tt>th column from table.
     */
    public VarBind[] getColumn(int column){
		return ((VarBindList)_columns.get(column)).toArray();
	}

    /**
     * Append a new record to the table.
     * @param record - the data of the new record, a null element means an empty cell.
     * The dimension of this array should be equal to or less than the
     * number of columns of this table.
     */
    public void addRow(VarBind[] record){
		int columnCount = record.length;
		// The column count is set only by the first record added to an empty table. Later records
		// must not be longer, or get() throws.
		if(_columns.size() == 0){
			for(int i = 0; i < columnCount; i++){
				_columns.add(new VarBindList());
			}
		}

		for(int j = 0; j < columnCount; j++){
			VarBindList columnVBList = (VarBindList)_columns.get(j);
			if(record[j] == null){
				// Every empty cell gets an empty VarBind of its own, so the column lengths stay equal.
				columnVBList.add(new VarBind());
				continue;
			}
			SnmpValue v = record[j].getValue();
			// A value whose text is null is replaced with empty text so display code never meets a
			// null string.
			if(v != null && v.toString() == null){
				record[j].setValue(new OctetString(""));
			}
			columnVBList.add(record[j]);
		}

		// Name, OID and type lists are padded with nulls so their getters don't throw for any
		// existing column.
		if(_columnDataTypes.size() < columnCount){
			_columnDataTypes.setSize(columnCount);
		}

		if(_columnOIDs.size() < columnCount){
			_columnOIDs.setSize(columnCount);
		}

		if(_columnNames.size() < columnCount){
			_columnNames.setSize(columnCount);
		}
	}

	static final VarBind EMPTY_VARBIND = new VarBind(); 

	/**
     * Gets table data value at the specified location.
     */
    public VarBind getVarBindAt(int row, int col){
		VarBindList vbl = (VarBindList) _columns.get(col);
		return vbl.get(row);
	}

	/**
     * Gets a value from this table model.
     */
    public Object getValueAt(int rowIndex, int columnIndex){
		VarBind vb = getVarBindAt(rowIndex, columnIndex);

		Object result = null;

		{
			String assumedSyntax = getColumnDataType(rowIndex, columnIndex);
			SyntaxType syntax = new SyntaxType();
			syntax.setType(assumedSyntax);
			result = SnmpValueFormatter.processValue(vb, null, syntax, _isToTranslateValue, false);
		}

		if(_valueMap != null){
			Object tempResult;
			// Map keys are "column!#value". For example, value "1" in column 2 looks up "2!#1";
			// unmapped values pass through unchanged.
			tempResult = _valueMap.get(columnIndex + "!#" + result);
			if(tempResult != null){
				result = tempResult;
			}
		}
		if(result == null){
			// A null result is returned as "", so a JTable cell never receives null.
			result = "";
		}
		return result;
	}

	/**
     * Sets a value to this table model.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex){
		((VarBindList)_columns.get(columnIndex)).get(rowIndex).setValue((SnmpValue)value);
		// Only the single changed cell is reported to listeners.
		fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
	}

	/**
     * Specifies whether to translate the values of this table model.
     */
    public void setTranslateValue(boolean isToTranslateValue){
		_isToTranslateValue = isToTranslateValue;
	}


	/**
     * Sets the value map for specified column.
     */
    public void setValueMap(int columnIndex, String key, String value){
		if(_valueMap == null){
			_valueMap = new Hashtable();
		}
		_valueMap.put(columnIndex+"!#"+key, value);
	}


	/**
     * Gets a VarBind object from this table model.
     */
    public VarBind get(int rowIndex, int columnIndex){
		VarBindList vb = (VarBindList) _columns.get(columnIndex);
		return vb.get(rowIndex);
	}

	/**
     * Gets the total number of row.
     */
    public int getRowCount(){
		int column = _columns.size();
		if(column > 0){
			return ((VarBindList)_columns.get(0)).size();
		}
		return 0;
	}

	/**
     * Gets the total number of column.
     */
    public int getColumnCount(){
		return _columns.size();
	}

	/**
     * Gets column name of specified column.
     */
    public String getColumnName(int columnIndex){
		return (String) _columnNames.get(columnIndex);
	}

    /**
     * Get column name of specified column. This method takes same parameter as
     * #getValueAt method.
     */
    public String getColumnName(int rowIndex, int columnIndex){
		return (String) _columnNames.get(columnIndex);
	}

	/**
     * Sets column name of specified column.
     */
    public void setColumnName(int column, String name){
		if(_columnNames.size() <= column){
			_columnNames.setSize(column + 1);
		}
		_columnNames.set(column, name);
	}

	/**
     * Gets column OID of specified column.
     */
    public String getColumnOID(int column){
		return (String) _columnOIDs.get(column);
	}

	/**
     * Sets column OID of specified column.
     */
    public void setColumnOID(int column, String oidStr){
		if(_columnOIDs.size() <= column){
			_columnOIDs.setSize(column + 1);
		}
		_columnOIDs.set(column, oidStr);
	}

	/**
     * Gets data type of specified column.
     */
    public String getColumnDataType(int column){
		return (String) _columnDataTypes.get(column);
	}

	/**
     * Gets data type of specified column. This method takes same parameter
     * as #getValueAt method.
     */
    public String getColumnDataType(int rowIndex, int columnIndex){
		return (String) _columnDataTypes.get(columnIndex);
	}

	/**
     * Sets data type of specified column.
     */
    public void setColumnDataType(int column, String dataType){
		if(_columnDataTypes.size() <= column){
			_columnDataTypes.setSize(column + 1);
		}
		_columnDataTypes.set(column, dataType);
	}

	/**
	 * Gets polling interval.
	 */
	public long getPollingInterval(){
		return _interval;
	}

	/**
	 * Starts polling as a separate thread with specified polling interval.
	 *
	 * @param interval polling interval in milliseconds
	 */
	public void startPolling(long interval){
		_interval = interval;
		if(_thread != null){
			// An existing poller is only interrupted, not waited for, so it may still be running
			// briefly when the new one starts.
			stopPolling();
		}
		// _session must already be set, or this throws before any thread starts.
		_session._keepOpen = true;
		_thread = new PollingThread(this, _session, _tableName, interval, _maxVarBindCount);
		_thread.start();
	}

	/**
	 * Stops polling.
	 */
	public void stopPolling(){
		if(_session != null){
			_session._keepOpen = false;
		}
		if(_thread == null){
			return;
		}
		// The thread reference is kept, so a later refreshNow() still has a target.
		synchronized(_thread){
			_thread.interrupt();
		}
	}

	/**
	 * Wakes the polling thread so that it fetches records immediately.
	 * Has no effect if no polling thread has been created.
	 */
	public void refreshNow(){
		if(_thread == null){
			return;
		}
		// notify() needs the thread's monitor, hence the lock.
		synchronized(_thread){
			_thread.notify();
		}
	}

	/**
     * Deletes a row from the table.
     */
    public void removeRow(int row){
		int count = _columns.size();
		for(int i = 0; i < count; i++){
			VarBindList columnVB = (VarBindList) _columns.get(i);
			// Columns shorter than the row are skipped, so ragged columns don't throw.
			if(row < columnVB.size()){
				columnVB.remove(row);
			}
		}
	}

	/**
     * Removes everything from this table. This will clear the table cells,
     * column names, column OIDs and data types.
     */
    public void removeAll(){
		// Metadata is cleared along with the cells; polling is left running.
		_columnNames.clear();
		_columns.clear();
		_columnOIDs.clear();
		_columnDataTypes.clear();
	}

	public Oid getAuthFailureOID(){
		return _authFailureOID;
	}
}
