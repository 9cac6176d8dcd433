/*
 * Shows an SnmpTableData transposed: this model's rows are the data's columns and its columns are
 * the data's rows, so every index pair is swapped before delegating. When the data is also an
 * SnmpTableModelIndex, cell values come from its three-argument getValueAt with true; otherwise
 * they come from the plain table.
 */
package com.fenbetix.app.mibbrowser;

@SuppressWarnings("ALL")
class SnmpTableModelAdapter extends DecodedTableModel {
    com.fenbetix.snmp.core.SnmpTableData table;
    SnmpTableModelIndex richTable;

    public SnmpTableModelAdapter(com.fenbetix.snmp.core.SnmpTableData tableData) {
        this.table = null;
        this.richTable = null;
        SnmpTableModelAdapter adapter = this;
        com.fenbetix.snmp.core.SnmpTableData data = tableData;
        // With controlFlag 0, richTable stays null for plain tables, and getValueAt uses that null
        // to choose the plain path.
        if (MainFrame.controlFlag == 0) {
            adapter.table = data;
            if (!(tableData instanceof SnmpTableModelIndex)) {
                return;
            }
            adapter = this;
            data = tableData;
        }
        adapter.richTable = (SnmpTableModelIndex) data;
    }

    @Override
    public String getColumnDataType(int n, int n2) {
        return this.table.getColumnDataType(n2, n);
    }

    @Override
    public String getColumnName(int n, int n2) {
        return this.table.getColumnName(n2, n);
    }

    @Override
    public int getRowCount() {
        return this.table.getColumnCount();
    }

    @Override
    public int getColumnCount() {
        return this.table.getRowCount();
    }

    @Override
    public Object getValueAt(int n, int n2) {
        Object object = this.richTable;
        if (MainFrame.controlFlag == 0) {
            if (object != null) {
                return this.richTable.getValueAt(n2, n, true);
            }
            object = this.table.getValueAt(n2, n);
        }
        return object;
    }

    /**
     * Headers are 1-based numbers, so column 0 is labeled 1.
     */
    @Override
    public String getColumnName(int n) {
        return "" + (n + 1);
    }

    /**
     * getRow and getColumn swap too: row n here is the data's column n.
     */
    @Override
    public com.fenbetix.snmp.VarBind[] getRow(int n) {
        return this.table.getColumn(n);
    }

    @Override
    public com.fenbetix.snmp.VarBind[] getColumn(int n) {
        return this.table.getRow(n);
    }
}
