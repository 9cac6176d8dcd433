/*
 * Removes the currently selected row from the given GridTable, whose model must be a
 * DefaultTableModel.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

class DeleteRowAction implements ActionListener {

  final SnmpSettingsPanel panel;
  private com.valnedor.GridTable   _table;

  public DeleteRowAction(SnmpSettingsPanel snmpSettingsPanel1,
                         com.valnedor.GridTable resultTable1) {
    this.panel = snmpSettingsPanel1;
    _table = resultTable1;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    DefaultTableModel model = (DefaultTableModel)_table.getModel();
    int i = _table.getSelectedRow();
    // Does nothing on an empty table, or, below, when no row is selected and getSelectedRow
    // returns -1.
    if (model.getRowCount() <= 0) {
      return;
    }
    if (i!=-1){
        model.removeRow(i);
    }
  }
  
}
