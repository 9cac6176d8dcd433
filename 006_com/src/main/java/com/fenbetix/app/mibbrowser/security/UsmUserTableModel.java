/*
 * Table model that returns every cell as a string: it looks up the column's data, takes that row's
 * entry and calls toString on its value.
 */
package com.fenbetix.app.mibbrowser.security;

import com.fenbetix.core.snmp.ColumnData;
import com.fenbetix.snmp.SnmpTableModel;
class UsmUserTableModel extends SnmpTableModel {
  private final UsmUsersPanel owner;

  UsmUserTableModel(UsmUsersPanel owner){
    this.owner = owner;
  }

  public Object getValueAt(int row, int column) {
    return ((ColumnData)_columns.get(column)).get(row).getValue().toString();
  }
}
