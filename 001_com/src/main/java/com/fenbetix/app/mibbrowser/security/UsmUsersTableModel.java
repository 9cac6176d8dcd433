/*
 * Display model for the USM users table that returns every cell as text: getValueAt fetches the
 * column's binding at the row and calls toString on its value.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.snmp.SnmpColumn;
import com.fenbetix.snmp.SnmpTableModel;

class UsmUsersTableModel extends SnmpTableModel {
   final UsmUsersPanel owner;

   UsmUsersTableModel(UsmUsersPanel panel) {
      super();
      this.owner=panel;
   }

   @Override
   public Object getValueAt(int row, int column) {
      SnmpColumn snmpColumn = (SnmpColumn)this._columns.get(column);
      return snmpColumn.get(row).getValue().toString();
   }
}
