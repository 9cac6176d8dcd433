/*
 * Swing table model over SNMP results stored column by column: each column is a VarBindList, and
 * row r is index r in every list. addRow() creates the columns from the first row and pads the
 * parallel name, OID and data-type vectors to the row width. getValueAt() formats a cell with its
 * column's data type and can then replace the text through a per-column value map. Polling hands
 * this model and the session to a PollingThread, which refreshNow() wakes and stopPolling()
 * interrupts.
 */
package com.fenbetix.snmp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibSyntax;
import com.fenbetix.util.SnmpValueFormatter;

public class SnmpTableModel
extends AbstractTableModel {
    private static final long serialVersionUID = 100L;
    /**
     * One VarBindList per column. Row count is read from the first list alone.
     */
    protected Vector _columns = new Vector();
    /**
     * _columnNames, _columnOIDs and _columnDataTypes match _columns by index and may hold nulls
     * after setSize() padding.
     */
    protected Vector _columnNames;
    protected Vector _columnOIDs;
    protected Vector _columnDataTypes;
    protected String _tableName;
    protected Oid _tableOID;
    protected boolean _isToTranslateValue = false;
    /**
     * Keys join the column index, "!#" and the formatted value; for example, column 2 with value 1
     * gives "2!#1".
     */
    protected Map _valueMap;
    transient SnmpSession _session;
    long _interval;
    transient PollingThread _thread;
    /**
     * Passed unchanged to each new PollingThread.
     */
    int _maxVarBindCount = -1;
    Oid _authFailureOID;

    public SnmpTableModel() {
        this._columnNames = new Vector();
        this._columnOIDs = new Vector();
        this._columnDataTypes = new Vector();
    }

    public SnmpTableModel(String tableName) {
        this._columnNames = new Vector();
        this._columnOIDs = new Vector();
        this._columnDataTypes = new Vector();
        this._tableName = tableName;
    }

    public void setTableName(String tableName) {
        this._tableName = tableName;
    }

    public String getTableName() {
        return this._tableName;
    }

    public Oid getTableOID() {
        return this._tableOID;
    }

    public void setTableOID(Oid tableOID) {
        this._tableOID = tableOID;
    }

    /**
     * Gathers cell aRow from each column in column order; an index past a column's end throws from
     * the array access.
     */
    public VarBind2[] getRow(int aRow) {
        Logger2[] sentinel = PduBase.getSentinel();
        VarBindList colList = new VarBindList();
        int i = 0;
        while (i < this._columns.size()) {
            VarBind2[] varbindColumn = this.getColumn(i);
            if (sentinel == null) break;
            colList.add(varbindColumn[aRow]);
            ++i;
        }
        return colList.toArray();
    }

    /**
     * Derives the row index by walking the first two cells' OIDs from the end while their
     * sub-identifiers match, then joining the matched part in OID order. For example, ...1.1.10.3
     * and ...1.2.10.3 match on 3 and 10 and give "10.3".
     */
    public String getRowIndexSuffix(int aRow) {
        Logger2[] sentinel = PduBase.getSentinel();
        // The suffix comes from comparing two column OIDs, so fewer than two columns give null.
        if (sentinel != null && this._columns.size() < 2) {
            return null;
        }
        VarBind2 vb0 = this.getColumn(0)[aRow];
        VarBind2 vb1 = this.getColumn(1)[aRow];
        Oid oid1 = vb0.getName();
        Oid oid2 = vb1.getName();
        int len1 = oid1.getLength();
        int len2 = oid2.getLength();
        int pos2 = len2 - 1;
        ArrayList al = new ArrayList();
        // collect the trailing sub-identifiers that the first two columns share
        for (int j = len1 - 1; j >= 0; --j) {
            int subId = oid1.get(j);
            if (sentinel == null) break;
            if (subId != oid2.get(pos2)) break;
            al.add(oid1.get(j) + "");
            --pos2;
        }
        StringBuffer ret = new StringBuffer();
        // al holds the sub-identifiers last-first, so this loop walks it backwards and puts dots
        // only between them.
        for (int j = al.size() - 1; j >= 0; --j) {
            ret.append(al.get(j));
            if (sentinel == null) break;
            if (j > 0) {
                ret.append(".");
            }
        }
        return ret.toString();
    }

    public VarBind2[] getColumn(int aColumn) {
        VarBindList aCol = (VarBindList)this._columns.get(aColumn);
        return aCol.toArray();
    }

    /**
     * Appends one cell to each column. Columns are created only while _columns is empty, so the
     * first row fixes the width. A wider later row throws from _columns.get(), and a narrower one
     * leaves the extra columns without a cell for that row.
     */
    public void addRow(VarBind2[] aRow) {
        int size;
        int start;
        Logger2[] sentinel = PduBase.getSentinel();
        int rowLength = aRow.length;
        int callerLength = this._columns.size();
        if (sentinel != null) {
            if (callerLength == 0) {
                for (int i = 0; i < rowLength; ++i) {
                    this._columns.add(new VarBindList());
                }
            }
            start = 0;
        } else {
            start = callerLength;
        }
        if (sentinel != null) {
            for (int i = start; i < rowLength; ++i) {
                VarBindList aCol = (VarBindList)this._columns.get(i);
                if (aRow[i] == null) {
                    // Each null cell gets its own empty VarBind2 instance.
                    aCol.add(new VarBind2());
                    continue;
                }
                SnmpValue obj = aRow[i].getValue();
                // The replacement is set on the caller's VarBind2 itself, which is then stored.
                if (obj != null && obj.toString() == null) {
                    aRow[i].setValue(new OctetString(""));
                }
                aCol.add(aRow[i]);
            }
            // Vector.setSize() pads with nulls, so every column index is valid in the metadata
            // vectors even before names, OIDs or types are set.
            if (this._columnDataTypes.size() < rowLength) {
                this._columnDataTypes.setSize(rowLength);
            }
            if (this._columnOIDs.size() < rowLength) {
                this._columnOIDs.setSize(rowLength);
            }
            size = this._columnNames.size();
        } else if (start < rowLength) {
            this._columns.get(start);
            size = this._columnOIDs.size();
        } else {
            size = this._columnDataTypes.size();
        }
        if (size < rowLength) {
            this._columnNames.setSize(rowLength);
        }
    }

    static final VarBind2 EMPTY_VARBIND = new VarBind2();

    public VarBind2 getVarBindAt(int aRow, int aCol) {
        VarBindList colList = (VarBindList)this._columns.get(aCol);
        return colList.get(aRow);
    }

    /**
     * Builds a MibSyntax from the column's data type and formats the cell with the
     * _isToTranslateValue flag. A value-map entry for the column and formatted text then replaces
     * the result, and null becomes "". For example, after setValueMap(1, "2", "down"), a column-1
     * cell that formats as 2 shows "down".
     */
    @Override
    public Object getValueAt(int aRow, int aCol) {
        VarBind2 varBind = this.getVarBindAt(aRow, aCol);
        Logger2[] sentinel = PduBase.getSentinel();
        String columnName = this.getColumnDataType(aRow, aCol);
        MibSyntax syntax = new MibSyntax();
        syntax.setType(columnName);
        Object value = SnmpValueFormatter.processValue(varBind, null, syntax, this._isToTranslateValue, false);
        if (sentinel == null) {
            return this._valueMap;
        }
        if (this._valueMap != null) {
            Object tmpValue = this._valueMap.get(aCol + "!#" + value);
            if (tmpValue != null) {
                value = tmpValue;
            }
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * aValue must be an SnmpValue or the cast throws. The stored VarBind2 is changed in place, and
     * listeners get a single-cell update event.
     */
    @Override
    public void setValueAt(Object aValue, int aRow, int aCol) {
        VarBindList vbList = (VarBindList)this._columns.get(aCol);
        VarBind2 vb = vbList.get(aRow);
        vb.setValue((SnmpValue)aValue);
        this.fireTableChanged(new TableModelEvent(this, aRow, aRow, aCol));
    }

    public void setTranslateValue(boolean isToTranslateValue) {
        this._isToTranslateValue = isToTranslateValue;
    }

    /**
     * Creates the map on first use; a repeated column and key pair replaces the earlier value.
     */
    public void setValueMap(int col, String key, String value) {
        Logger2[] sentinel = PduBase.getSentinel();
        if (sentinel != null) {
            if (this._valueMap == null) {
                this._valueMap = new Hashtable();
            }
            this._valueMap.put(col + "!#" + key, value);
        }
    }

    public VarBind2 get(int aRow, int aCol) {
        VarBindList colList = (VarBindList)this._columns.get(aCol);
        VarBind2 varBind = colList.get(aRow);
        return varBind;
    }

    /**
     * With columns present, counts the cells of column 0; with none, returns 0.
     */
    @Override
    public int getRowCount() {
        Logger2[] sentinel = PduBase.getSentinel();
        int columnCount = this._columns.size();
        if (sentinel != null) {
            if (columnCount > 0) {
                VarBindList colList = (VarBindList)this._columns.get(0);
                return colList.size();
            }
            columnCount = 0;
        }
        return columnCount;
    }

    @Override
    public int getColumnCount() {
        return this._columns.size();
    }

    @Override
    public String getColumnName(int aCol) {
        return (String)this._columnNames.get(aCol);
    }

    /**
     * The row argument is ignored, since names are kept per column.
     */
    public String getColumnName(int aRow, int aCol) {
        return (String)this._columnNames.get(aCol);
    }

    /**
     * Grows the vector when aCol is past its end, so any gap in between stays null.
     */
    public void setColumnName(int aCol, String columnName) {
        Logger2[] sentinel = PduBase.getSentinel();
        if (sentinel != null) {
            if (this._columnNames.size() <= aCol) {
                this._columnNames.setSize(aCol + 1);
            }
            this._columnNames.set(aCol, columnName);
        }
    }

    public String getColumnOID(int aCol) {
        return (String)this._columnOIDs.get(aCol);
    }

    /**
     * Grows the vector as setColumnName() does, leaving gaps null.
     */
    public void setColumnOID(int aCol, String columnOID) {
        Logger2[] sentinel = PduBase.getSentinel();
        if (sentinel != null) {
            if (this._columnOIDs.size() <= aCol) {
                this._columnOIDs.setSize(aCol + 1);
            }
            this._columnOIDs.set(aCol, columnOID);
        }
    }

    public String getColumnDataType(int aCol) {
        return (String)this._columnDataTypes.get(aCol);
    }

    /**
     * The row argument is ignored; getValueAt() uses this overload to pick the column's syntax.
     */
    public String getColumnDataType(int aRow, int aCol) {
        return (String)this._columnDataTypes.get(aCol);
    }

    /**
     * Grows the vector as setColumnName() does; getValueAt() reads these types to build each
     * cell's MibSyntax.
     */
    public void setColumnDataType(int aCol, String columnDataType) {
        Logger2[] sentinel = PduBase.getSentinel();
        if (sentinel != null) {
            if (this._columnDataTypes.size() <= aCol) {
                this._columnDataTypes.setSize(aCol + 1);
            }
            this._columnDataTypes.set(aCol, columnDataType);
        }
    }

    public long getPollingInterval() {
        return this._interval;
    }

    /**
     * _session must already be set, because it is dereferenced at once. An existing thread is
     * stopped first, and _keepOpen is set back to true afterwards because stopPolling() clears it.
     */
    public void startPolling(long interval) {
        Logger2[] sentinel = PduBase.getSentinel();
        this._interval = interval;
        this._session._keepOpen = true;
        PollingThread thread = this._thread;
        if (sentinel != null) {
            if (thread != null) {
                this.stopPolling();
                this._session._keepOpen = true;
            }
            this._thread = new PollingThread(this, this._session, this._tableName, interval, this._maxVarBindCount);
            thread = this._thread;
        }
        thread.start();
    }

    /**
     * Clears the session's _keepOpen flag and interrupts the thread. _thread still refers to the
     * stopped thread afterwards.
     */
    public void stopPolling() {
        Logger2[] sentinel = PduBase.getSentinel();
        if (sentinel != null && this._session != null) {
            this._session._keepOpen = false;
        }
        if (sentinel == null || this._thread != null) {
            Object object = this._thread;
            synchronized (object) {
                this._thread.interrupt();
            }
        }
    }

    /**
     * notify() requires the thread's monitor, hence the synchronized block. It wakes the thread
     * only if that thread is waiting on its own monitor.
     */
    public void refreshNow() {
        Logger2[] sentinel = PduBase.getSentinel();
        if (sentinel == null || this._thread != null) {
            Object object = this._thread;
            synchronized (object) {
                this._thread.notify();
            }
        }
    }

    /**
     * Skips any column too short to hold aRow, so an out-of-range row is ignored rather than
     * throwing.
     */
    public void removeRow(int aRow) {
        int colNum = this._columns.size();
        Logger2[] sentinel = PduBase.getSentinel();
        int i = 0;
        while (i < colNum) {
            VarBindList vbList = (VarBindList)this._columns.get(i);
            if (sentinel == null) break;
            if (aRow < vbList.size()) {
                vbList.remove(aRow);
            }
            ++i;
        }
    }

    /**
     * With _columns empty, the next addRow() rebuilds the columns from its own width. The value
     * map, translate flag and polling state are kept.
     */
    public void removeAll() {
        this._columnNames.clear();
        this._columns.clear();
        this._columnOIDs.clear();
        this._columnDataTypes.clear();
    }

    public Oid getAuthFailureOID() {
        return this._authFailureOID;
    }
}
