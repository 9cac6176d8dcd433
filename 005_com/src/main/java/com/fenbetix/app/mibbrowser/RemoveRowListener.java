/*
 * Removes the selected row from a table whose model must be a DefaultTableModel; any other model
 * makes the cast throw ClassCastException.
 */
package com.fenbetix.app.mibbrowser;

import com.minerix.AlternateRowTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

class RemoveRowListener
  implements ActionListener
{
  private AlternateRowTable table;
  final ActionOwner owner;

  public RemoveRowListener(ActionOwner owner, AlternateRowTable table)
  {
    this.owner = owner;
    this.table = table;
  }

  public void actionPerformed(ActionEvent e) {
    DefaultTableModel model = (DefaultTableModel)this.table.getModel();
    int selectedRow = this.table.getSelectedRow();
    int rowCount = model.getRowCount();

    if (rowCount <= 0) {
      return;
    }
    // getSelectedRow returns -1 when nothing is selected, and then the click does nothing.
    if (selectedRow != -1)
      model.removeRow(selectedRow);
  }
}
