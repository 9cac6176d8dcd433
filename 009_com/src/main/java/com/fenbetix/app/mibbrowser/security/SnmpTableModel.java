/*
 * Table model over SNMP column lists that shows each cell as the string form of a var bind's
 * value.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.snmp.VarBindList;

class SnmpTableModel extends com.fenbetix.snmp.agent.SnmpTableModel {
    final TableLayoutHelper helper;
    SnmpTableModel(TableLayoutHelper tableLayoutHelper) {
        super();
        helper = tableLayoutHelper;
    }
    @Override
    public Object getValueAt(int i, int j) {
        // Column j is a list of var binds and row i picks one entry in it.
        return ((VarBindList) _columns.get(j)).get(i).getValue().toString();
    }
}
