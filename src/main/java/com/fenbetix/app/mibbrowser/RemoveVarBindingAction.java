package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveVarBindingAction implements ActionListener
{
  final TrapSender trapSender;

  RemoveVarBindingAction(TrapSender sender)
  {
    this.trapSender = sender;
  }

  public void actionPerformed(ActionEvent ae)
  {
    // getSelectedRows returns indices in ascending order, which the offset below relies on.
    // Example: selected {2, 5} removes row 2, then row 4 (formerly 5).
    int[] rows = trapSender._vbTable.getSelectedRows();

    for (int i = 0, n = rows.length; i < n; i++)
    {
      /**
       * We need to adjust the rownumber of the selected row for each deleted
       * row, because every earlier removal shifts the following rows up by one.
       */
      trapSender._model.removeRow(rows[i] - i);
    }

    /**
     * We need to re-paint the table after the rows have been deleted
     */
    trapSender._model.fireTableDataChanged();
  }
}
