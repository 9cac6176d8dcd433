/*
 * Swing table model that stores SNMP varbinds column by column and renders them as display values.
 * addRow builds one VarBindList per varbind position and appends each row's cells to them, while
 * parallel Vectors hold each column's name, OID and data type. getValueAt formats a cell according
 * to its column data type, then optionally maps it through _valueMap. startPolling, stopPolling
 * and refreshNow drive a TableRefreshThread that shares the model and the SnmpSession, which must
 * be set before polling starts.
 */
package com.fenbetix.snmp.agent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.SyntaxType;

public class SnmpTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 100L;

    /**
     * One VarBindList per column, so a row is the cell at the same index in every list.
     */
    protected Vector _columns      = new Vector();
    /**
     * _columnNames, _columnOIDs and _columnDataTypes are indexed by column and padded with nulls
     * when grown by setSize.
     */
    protected Vector _columnNames  = new Vector();
    protected Vector _columnOIDs   = new Vector();
    protected Vector _columnDataTypes = new Vector();
    protected String _tableName;
    protected Oid _tableOID;
    protected boolean _isToTranslateValue = false; // Whether translate value from object ID or enumeration value to enum string.
    /**
     * Keys are column index + "!#" + formatted value; created lazily by setValueMap.
     */
    protected Map _valueMap;

    transient SnmpSession  _session;
    long          _interval;
    transient TableRefreshThread _thread;
    /**
     * Passed unchanged to each new TableRefreshThread; -1 until set elsewhere.
     */
    int           _maxVarBindCount = -1;

    public SnmpTableModel() {

    }

    public SnmpTableModel(String tableName) {
        _tableName = tableName;
    }

    public void setTableName(String tableName) {
        _tableName = tableName;
    }

    public String getTableName() {
        return _tableName;
    }

    public Oid getTableOID() {
        return _tableOID;
    }

    public void setTableOID(Oid tabelOID) {
        _tableOID = tabelOID;
    }

    /**
     * Collects the cell at rowIndex from each column in column order; every getColumn call copies
     * the whole column to an array, so this costs one copy per column.
     */
    public VarBind[] getRow(int rowIndex) {
        boolean e = Pdu.isDisabled();

        VarBindList list = new VarBindList();
        for (int columnIndex = 0; columnIndex < _columns.size(); columnIndex++) {
            VarBind[] tmpVbs = getColumn(columnIndex);
            if (e) {
                break;
            }
            list.add(tmpVbs[rowIndex]);
        }
        return list.toArray();
    }

    public String getRowIndexSuffix(int rowIndex) {
        boolean e = Pdu.isDisabled();

        if (e || _columns.size() >= 2) {
            VarBind vb1 = getColumn(0)[rowIndex];
            VarBind vb2 = getColumn(1)[rowIndex];
            Oid oid1 = vb1.getName();
            Oid oid2 = vb2.getName();

            int len1 = oid1.getLength();
            int len2 = oid2.getLength();
            int j = 1;
            List digits = new ArrayList();
            for (int i = len1 - 1; i >= 0; i--) {
                int digit = oid1.get(i);
                if (!e) {
                    if (digit != oid2.get(len2 - j)) {
                        break;
                    }

                    digits.add(oid1.get(i)+"");
                }

                j++;

                if (e) {
                    break;
                }

            }

            // Digits were collected from the end backwards, so they are appended in reverse to
            // restore OID order, with dots only between them.
            StringBuffer suffixBuf = new StringBuffer();
            for (int i = digits.size() - 1; i >= 0; i--) {

                suffixBuf.append(digits.get(i));

                if (e) {
                    break;
                }

                if (!e && i > 0) {
                    suffixBuf.append(".");
                }

            }

            return suffixBuf.toString();
        }

        return null;
    }

    public VarBind[] getColumn(int columnIndex) {
        VarBindList list = (VarBindList) _columns.get(columnIndex);
        return list.toArray();
    }

    /**
     * Appends one row, one varbind per column. The first row creates the columns, so every later
     * row must carry no more varbinds than the first, or _columns.get throws an index exception.
     * Shorter rows leave later columns short.
     */
    public void addRow(VarBind[] vbs) {
        boolean isCreateColumn = Pdu.isEnabled();

        int numberOfVbs = vbs.length;
        int numberOfColumn = _columns.size();

        // first time insert new row
        if (isCreateColumn && numberOfColumn == 0) {
            for (int i = 0; i < numberOfVbs; i++) {
                _columns.add(new VarBindList());

                if (isCreateColumn) {
                } else {
                    break;
                }

            }
        }

        // set value for column
        for (int i = isCreateColumn ? 0 : numberOfColumn; i < numberOfVbs; i++) {
            VarBindList list = (VarBindList) _columns.get(i);

            if (isCreateColumn) {
                VarBind tmpVb = vbs[i];
                if (isCreateColumn && tmpVb == null) {
                    // A null cell still gets a placeholder so every column stays the same length
                    // and row indexes keep lining up.
                    list.add(new VarBind());

                    if (isCreateColumn) {
                        continue;
                    }
                }

                SnmpValue tmpVal = vbs[i].getValue();
                // A value whose toString() returns null is replaced by an empty OctetString so
                // later formatting has text to work with.
                if (isCreateColumn && tmpVal != null && tmpVal.toString() == null) {
                    vbs[i].setValue(new OctetString(""));
                }

                list.add(vbs[i]);
            } else {
                break;
            }
        }

        // Grows the metadata vectors to the row width with nulls so the column getters do not go
        // out of range.
        if (isCreateColumn && _columnDataTypes.size() < numberOfVbs) {
            _columnDataTypes.setSize(numberOfVbs);
        }

        if (isCreateColumn && _columnOIDs.size() < numberOfVbs) {
            _columnOIDs.setSize(numberOfVbs);
        }

        if (isCreateColumn ? _columnNames.size() < numberOfVbs : _columnDataTypes.size() < numberOfVbs) {
            _columnNames.setSize(numberOfVbs);
        }
    }

    /**
     * Empty placeholder VarBind; addRow stores a new one for each null cell.
     */
    static final VarBind EMPTY_VARBIND = new VarBind();

    public VarBind getVarBindAt(int rowIndex, int columnIndex) {
        VarBindList list = (VarBindList) _columns.get(columnIndex);
        return list.get(rowIndex);
    }

    /**
     * Formats the cell with SnmpValueFormatter using the column's data type string, then replaces
     * it by any _valueMap entry for this column and value. Example: after setValueMap(2, "1",
     * "up"), a column-2 cell formatting to 1 gives key "2!#1" and shows "up". A null result shows
     * as "".
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        VarBind tmpVB = getVarBindAt(rowIndex, columnIndex);

        boolean e = Pdu.isDisabled();
        String columnDataType = getColumnDataType(rowIndex, columnIndex);
        SyntaxType syntaxType = new SyntaxType();
        syntaxType.setType(columnDataType);
        Object objValue = SnmpValueFormatter.processValue(tmpVB, null, syntaxType, _isToTranslateValue, false);

        if (e) {
            return _valueMap;
        }

        if (!e && _valueMap != null) {
            Object objValue1 = objValue;
            objValue = _valueMap.get(columnIndex+"!#"+objValue1);
            if (!e && objValue == null) {
                objValue = objValue1;
            }
        }

        if (!e && objValue == null) {
            objValue = "";
        }

        return objValue;
    }

    /**
     * The value must be an SnmpValue or the cast throws; the event names only this cell so the
     * view refreshes just it.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        VarBindList list = (VarBindList) _columns.get(columnIndex);
        VarBind tmpVB = list.get(rowIndex);
        tmpVB.setValue((SnmpValue) value);
        this.fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
    }

    public void setTranslateValue(boolean b) {
        _isToTranslateValue = b;
    }

    public void setValueMap(int column, String key, String newValue) {
        boolean e = Pdu.isEnabled();

        if (e) {
            if (_valueMap == null) {
                _valueMap = new Hashtable();
            }
            _valueMap.put(column+"!#"+key, newValue);
        }

    }

    public VarBind get(int rowIndex, int columnIndex) {
        VarBindList list = (VarBindList) _columns.get(columnIndex);
        return list.get(rowIndex);
    }

    /**
     * Row count is the length of column 0, which assumes all columns are equally long; with no
     * columns it is 0.
     */
    public int getRowCount() {
        boolean e = Pdu.isEnabled();

        int numberOfColumn = _columns.size();
        if (e) {
            if (numberOfColumn > 0) {
                VarBindList list = (VarBindList) _columns.get(0);

                return list.size();
            } else {
                return 0;
            }
        } else {
            return numberOfColumn;
        }
    }

    public int getColumnCount() {
        return _columns.size();
    }

    public String getColumnName(int columnIndex) {
        return (String) _columnNames.get(columnIndex);
    }

    /**
     * The row index is ignored; names are per column.
     */
    public String getColumnName(int rowIndex, int columnIndex) {
        return (String) _columnNames.get(columnIndex );
    }

    /**
     * Setting an index past the end pads the vector with nulls, e.g. index 5 on an empty vector
     * fills 0 to 4 with null.
     */
    public void setColumnName(int columnIndex, String columnName) {
        boolean e = Pdu.isDisabled();

        if (!e) {
            if (_columnNames.size() <= columnIndex) {
                _columnNames.setSize(columnIndex+1);
            }

            _columnNames.set(columnIndex, columnName);
        }
    }

    public String getColumnOID(int columnIndex) {
        return (String) _columnOIDs.get(columnIndex);
    }

    public void setColumnOID(int columnIndex, String oid) {
        boolean e = Pdu.isEnabled();

        if (e) {
            if (_columnOIDs.size() <= columnIndex) {
                _columnOIDs.setSize(columnIndex + 1);

            }
            _columnOIDs.set(columnIndex, oid);

        }
    }

    public String getColumnDataType(int columnIndex) {
        return (String) _columnDataTypes.get(columnIndex);
    }

    public String getColumnDataType(int rowIndex, int columnIndex) {
        return (String) _columnDataTypes.get(columnIndex);
    }

    // can be
    //     All(65535)
    //     Unsigned32
    //     Unsigned64
    //     InetAddress
    //     Str(65535)
    //     Hex(65535)
    //     RowStatus{active,createAndGo,createAndWait}
    //     TestAndResultValue{test,testWithErrorStatus,null}
    // {} includes the exact values.
    // () indicate the min length.
    public void setColumnDataType(int columnIndex, String dataType) {
        boolean e = Pdu.isDisabled();

        if (!e) {
            if (_columnDataTypes.size() <= columnIndex) {
                _columnDataTypes.setSize(columnIndex + 1);

            }
            _columnDataTypes.set(columnIndex, dataType);
        }

    }

    public long getPollingInterval() {
        return _interval;
    }

    /**
     * _session must be non-null or this throws NullPointerException. A running refresh thread is
     * stopped and replaced, since a Thread object can be started only once.
     */
    public void startPolling(long intervalTime) {
        boolean e = Pdu.isEnabled();

        _interval = intervalTime;
        _session._keepOpen = true;

        if (e) {
            if (this._thread != null) {
                stopPolling();
                // stopPolling just cleared _keepOpen, so it is set again for the new thread.
                _session._keepOpen = true;
            }

            this._thread = new TableRefreshThread(this, _session,
                    _tableName, intervalTime, _maxVarBindCount);
        }
        _thread.start();
    }

    /**
     * Clears the session's _keepOpen and interrupts the refresh thread. _thread stays referenced,
     * so a later startPolling stops it again before creating a new one.
     */
    public void stopPolling() {
        boolean e = Pdu.isDisabled();

        if (!e && this._session
                != null) {
            _session._keepOpen = false;
        }
        if (!e && this._thread == null) {
            return;
        }

        synchronized (_thread) {
            _thread.interrupt();
        }
    }

    /**
     * notify() must be called while holding the thread object's monitor, hence the synchronized
     * block; it wakes one thread waiting on that object.
     */
    public void refreshNow() {
        boolean e = Pdu.isEnabled();

        if (e && _thread == null) {
            return;
        }

        synchronized (_thread) {
            _thread.notify();
        }
    }

    /**
     * Removes the row from every column; columns shorter than the row are skipped, so an
     * out-of-range row changes nothing.
     */
    public void removeRow(int row) {
        boolean e = Pdu.isEnabled();

        int numOfColumns = _columns.size();

        loop:
        for (int i = 0; i < numOfColumns; i++) {
            VarBindList list = (VarBindList) _columns.get(i);
            if (e) {
                if (row < list.size()) {
                    list.remove(row);
                }
            } else {
                break loop;

            }

        }
    }

    /**
     * Drops all cells and column metadata but keeps _valueMap, the table name and OID, and any
     * polling thread.
     */
    public void removeAll() {
        _columnNames.clear();
        _columns.clear();
        _columnOIDs.clear();
        _columnDataTypes.clear();
    }

    Oid _authFailureOID;

    public Oid getAuthFailureOID() {
        return _authFailureOID;
    }
}
