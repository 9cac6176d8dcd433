/*
 * Opens a variable binding dialog for the selected row of a TrapConfigPanel table, passing in the
 * row's first three columns and the table model.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RowDetailsActionListener implements ActionListener {
  private final TrapConfigPanel panel;

  RowDetailsActionListener(TrapConfigPanel tcp) {
    this.panel = tcp;
  }

  public void actionPerformed(ActionEvent evt) {
    int n = TrapConfigPanel.getTable(panel).getSelectedRowCount();
    // Does nothing with no selection; with several rows selected, getSelectedRow gives the lowest
    // selected index, so only that row is shown.
    if (n <= 0) {
      return;
    }
    int row = TrapConfigPanel.getTable(panel).getSelectedRow();
    // Columns 0, 1 and 2 are read as OID, type and value and passed in that order, together with
    // the model and the row index.
    Object oid = TrapConfigPanel.getTableModel(this.panel).getValueAt(row, 0);
    Object type = TrapConfigPanel.getTableModel(this.panel).getValueAt(row, 1);
    Object value = TrapConfigPanel.getTableModel(this.panel).getValueAt(row, 2);
    Object[] params = new Object[] {oid, type, value};

    VariableBindingDialog dialog = new VariableBindingDialog(MainFrame.
        getFrame(), true, TrapConfigPanel.getTableModel(this.panel), params, row);
    SwingUtils.centerOnFrame(MainFrame.getFrame(),
                             dialog);
    dialog.setVisible(true);
  }
}
