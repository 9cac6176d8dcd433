package com.fenbetix.protocol.snmp;

import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.SyntaxType;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * An SNMP table as a Swing table model: one row per table row (index), one column per table
 * column, each cell the variable binding of the agent. The cells are held column by column:
 * rows holds one SnmpVarBindList per column, from the first row down. columnNames, columnTypes
 * (the syntax names) and columnOids describe the columns. A transposed model (see
 * TransposedTableModel) puts each source row in rows, so it becomes a display column.
 */
public class SnmpTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 100L;

    protected Vector rows = new Vector();

    protected Vector columnNames = new Vector();

    protected Vector columnTypes = new Vector();

    protected Vector columnOids = new Vector();

    protected String tableName;

    protected SnmpOID tableOid;

    protected boolean transposed = false;

    protected boolean translateValue = false;

    protected Map valueMap;

    transient SnmpSession session;

    static final SnmpVarBind EMPTY_VARBIND = new SnmpVarBind();

    public SnmpTableModel()
    {
    }

    public SnmpTableModel(String tableName)
    {
        this.tableName = tableName;
    }

    /**
     * @return a model holding the names, OIDs, types and rows of a table the SNMP core retrieved
     */
    static SnmpTableModel fromCore(com.fenbetix.snmp.SnmpTableModel cm, SnmpSession session)
    {
        SnmpTableModel m = new SnmpTableModel();
        m.fillFromCore(cm, session);
        return m;
    }

    /**
     * Replaces the rows and columns of this model with those of a table the SNMP core retrieved.
     */
    void fillFromCore(com.fenbetix.snmp.SnmpTableModel cm, SnmpSession session)
    {
        rows.clear();
        columnNames.clear();
        columnTypes.clear();
        columnOids.clear();
        this.session = session;
        if (tableName == null) {
            tableName = cm.getTableName();
        }
        if (cm.getTableOID() != null) {
            tableOid = SnmpPdu.fromCoreOid(cm.getTableOID());
        }
        int cols = cm.getColumnCount();
        int rowCount = cm.getRowCount();
        for (int r = 0; r < rowCount; r++) {
            SnmpVarBind[] row = new SnmpVarBind[cols];
            for (int c = 0; c < cols; c++) {
                com.fenbetix.snmp.VarBind vb = cm.get(r, c);
                row[c] = vb == null ? null : SnmpPdu.fromCoreVarBind(vb);
            }
            addRow(row);
        }
        if (rows.size() == 0) {
            for (int c = 0; c < cols; c++) {
                rows.add(new SnmpVarBindList());
            }
        }
        for (int c = 0; c < cols; c++) {
            setColumnName(c, cm.getColumnName(c));
            setColumnType(c, cm.getColumnDataType(c));
            String oid = cm.getColumnOID(c);
            setColumnOID(c, oid == null ? null : new SnmpOID(oid));
        }
        fireTableStructureChanged();
    }

    public String getTableName()
    {
        return tableName;
    }

    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }

    public SnmpOID getTableOID()
    {
        return tableOid;
    }

    public void setTableOID(SnmpOID tableOid)
    {
        this.tableOid = tableOid;
    }

    public SnmpSession getSession()
    {
        return session;
    }

    public void setTransposed(boolean transposed)
    {
        this.transposed = transposed;
    }

    public boolean isTransposed()
    {
        return transposed;
    }

    /**
     * Whether getValueAt shows values translated by the MIB (enumeration labels, display hints)
     * instead of their raw text.
     */
    public void setTranslateValue(boolean translateValue)
    {
        this.translateValue = translateValue;
    }

    public void setValueMap(int columnIndex, String key, String value)
    {
        if (valueMap == null) {
            valueMap = new Hashtable();
        }
        valueMap.put(columnIndex + "!#" + key, value);
    }

    /**
     * Adds one row; an empty cell holds a shared empty binding. The column lists are padded so
     * their getters do not throw for any column of the row.
     */
    public void addRow(SnmpVarBind[] record)
    {
        // The column lists are made by the first row added to an empty table; a later row must
        // not be longer.
        if (rows.size() == 0) {
            for (int j = 0; j < record.length; j++) {
                rows.add(new SnmpVarBindList());
            }
        }
        for (int j = 0; j < record.length; j++) {
            ((SnmpVarBindList) rows.get(j)).add(record[j] == null ? EMPTY_VARBIND : record[j]);
        }
        if (columnNames.size() < record.length) {
            columnNames.setSize(record.length);
        }
        if (columnTypes.size() < record.length) {
            columnTypes.setSize(record.length);
        }
        if (columnOids.size() < record.length) {
            columnOids.setSize(record.length);
        }
        int last = getRowCount() - 1;
        fireTableRowsInserted(last, last);
    }

    public SnmpVarBind[] getRow(int row)
    {
        SnmpVarBind[] r = new SnmpVarBind[rows.size()];
        for (int j = 0; j < r.length; j++) {
            r[j] = ((SnmpVarBindList) rows.get(j)).get(row);
        }
        return r;
    }

    public SnmpVarBind[] getColumn(int column)
    {
        return ((SnmpVarBindList) rows.get(column)).toArray();
    }

    public SnmpVarBind get(int row, int column)
    {
        return ((SnmpVarBindList) rows.get(column)).get(row);
    }

    public SnmpVarBind getVarBindAt(int row, int column)
    {
        return get(row, column);
    }

    /**
     * The instance suffix the cells of a row share, e.g. "5" for ifIndex 5 of the ifTable; null
     * for a table of fewer than two columns.
     */
    public String getRowIndexSuffix(int row)
    {
        if (getColumnCount() < 2) {
            return null;
        }
        long[] oid1 = get(row, 0).getName().getSubIds();
        long[] oid2 = get(row, 1).getName().getSubIds();
        int count = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = oid1.length - 1; i >= 0 && oid2.length - 1 - count >= 0; i--) {
            if (oid1[i] != oid2[oid2.length - 1 - count]) {
                break;
            }
            sb.insert(0, (count > 0 ? "." : "")).insert(0, oid1[i]);
            count++;
        }
        return sb.toString();
    }

    public void removeRow(int row)
    {
        for (int j = 0; j < rows.size(); j++) {
            SnmpVarBindList column = (SnmpVarBindList) rows.get(j);
            // Columns shorter than the row are skipped.
            if (row < column.size()) {
                column.removeAt(row);
            }
        }
        fireTableRowsDeleted(row, row);
    }

    /**
     * Clears the rows and the column descriptions.
     */
    public void removeAll()
    {
        rows.clear();
        columnNames.clear();
        columnTypes.clear();
        columnOids.clear();
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount()
    {
        if (rows.size() > 0) {
            return ((SnmpVarBindList) rows.get(0)).size();
        }
        return 0;
    }

    @Override
    public int getColumnCount()
    {
        return rows.size();
    }

    @Override
    public String getColumnName(int column)
    {
        Object name = columnNames.get(column);
        return name == null ? "" : name.toString();
    }

    public void setColumnName(int column, String name)
    {
        if (columnNames.size() <= column) {
            columnNames.setSize(column + 1);
        }
        columnNames.set(column, name);
    }

    /**
     * @return the syntax name of the column, e.g. "DisplayString"
     */
    public String getColumnType(int column)
    {
        return (String) columnTypes.get(column);
    }

    public void setColumnType(int column, String type)
    {
        if (columnTypes.size() <= column) {
            columnTypes.setSize(column + 1);
        }
        columnTypes.set(column, type);
    }

    public SnmpOID getColumnOID(int column)
    {
        return (SnmpOID) columnOids.get(column);
    }

    public void setColumnOID(int column, SnmpOID oid)
    {
        if (columnOids.size() <= column) {
            columnOids.setSize(column + 1);
        }
        columnOids.set(column, oid);
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        SnmpVarBind vb = get(row, column);
        Object result;
        if (translateValue && vb != EMPTY_VARBIND) {
            SyntaxType syntax = new SyntaxType();
            syntax.setType(getColumnType(column));
            result = SnmpValueFormatter.processValue(SnmpPdu.toCoreVarBind(vb), null, syntax, true, false);
        }
        else {
            result = vb.getValue() == null ? null : vb.getValue().toString();
        }
        if (valueMap != null) {
            Object mapped = valueMap.get(column + "!#" + result);
            if (mapped != null) {
                result = mapped;
            }
        }
        return result == null ? "" : result;
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        get(row, column).setValue((SnmpDataType) value);
        fireTableChanged(new TableModelEvent(this, row, row, column));
    }
}
