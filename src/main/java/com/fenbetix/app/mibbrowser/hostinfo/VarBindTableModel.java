/*
 * Shows a list of VarBinding objects as two columns, the binding name and then its value.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class VarBindTableModel extends AbstractTableModel {
  private List all = null;
  public VarBindTableModel(List all) {
    this.all = all;
  }

  public int getColumnCount() {
    return 2;
  }

  public int getRowCount() {
    return all.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    VarBinding vb = (VarBinding)all.get(rowIndex);
    switch(columnIndex) {
      case 0: return vb.getName();
      case 1: return vb.getValue();
    }

    return null;
  }

  /**
   * Returns the whole binding for a row. OidTable uses it to read the Oid for tooltips. An
   * out-of-range index throws.
   */
  public VarBinding getRow(int rowIndex) {
    return (VarBinding)all.get(rowIndex);
  }
}
