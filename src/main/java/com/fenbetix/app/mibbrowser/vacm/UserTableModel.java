package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.snmp.SnmpTableModel;

/**
 * The USM user table as shown: translated columns that cannot be edited in place.
 */
class UserTableModel extends SnmpTableModel {
    final VacmPanel panel;

    UserTableModel(VacmPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
