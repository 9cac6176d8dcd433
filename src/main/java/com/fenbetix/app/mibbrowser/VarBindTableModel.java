/*
 * Read-only table model with three columns, for OID or name, value and type. It starts with zero
 * rows.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.table.DefaultTableModel;

/**
 * Table model used by MibBrowser.
 * 
 */
class VarBindTableModel extends DefaultTableModel {

  private static final String[] columnNames = new String[] {
           "OID/Name", 
           "Value",
           "Type"
  };
  
  public VarBindTableModel() {
      super(0, 3);
  }

  @Override
  public String getColumnName(int i) {
    // i must be 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
    return columnNames[i];
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    return false;
  }
}
